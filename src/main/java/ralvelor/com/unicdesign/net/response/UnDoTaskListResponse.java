/*
 * Reply with the user's undone tasks. The entries are Serializable, and the daily report body
 * reuses them as its task list.
 */
package ralvelor.com.unicdesign.net.response;

import java.io.Serializable;
import java.util.List;

public class UnDoTaskListResponse extends HttpBaseResponse{
    public List<UndoTask> data;
    public static class UndoTask implements Serializable {
        /**
         * Both ids default to 0, so an entry built without them is sent with 0.
         */
        public int taskId=0;//任务ID
        public int taskProjectid=0;//任务所属项目id
        public String taskName;//任务名称
        public String taskStarted;//开始时间
        public String taskcontent;//工作内容
        public String taskAssignedto;//任务指定给
        public int taskRate;//完成率
        public String taskStatus;//任务状态

        public double taskAbsolutetime;//总耗时
        public String taskDeadline;//截止时间
        public String taskProjname;//所属项目
        public double taskPercenttime;//任务已完成的占比时间


    }
}
