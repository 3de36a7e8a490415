/*
 * Paged leave record reply that declares its own code and message instead of extending the base
 * response, and adds a total count.
 */
package ralvelor.com.unicdesign.net.response;

import java.util.List;

import ralvelor.com.unicdesign.bean.LeaveRecordDetailBean;

public class LeaveRecordResponse {
    public String code;
    public String message;
    public List<LeaveRecordDetailBean> data;
    public int total;
}
