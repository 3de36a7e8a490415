/*
 * Request body for a daily work report, reusing the task entries of the undone-task list response
 * as its report items.
 */
package ralvelor.com.unicdesign.net.request;

import java.util.List;

import ralvelor.com.unicdesign.net.response.UnDoTaskListResponse;

public class DailyReportBody {
   public String account;//登录账号
   public List<UnDoTaskListResponse.UndoTask> tasks;//工作汇报
   public String to;//日志接收人id
   public String cc;//抄送人
   public String rDate;//提交日期 系统时间
}
