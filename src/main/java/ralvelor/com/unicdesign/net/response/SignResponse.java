/*
 * Sign-in reply adding the outcome, name, current time, location and sign time to the base fields.
 */
package ralvelor.com.unicdesign.net.response;

public class SignResponse extends HttpBaseResponse {
    public String signResult;//签到结果1正常,2迟到
    public String realName;
    public String time;//当前时间
    public String signLocation;//经纬度
    public String signTime;//签到时间
}
