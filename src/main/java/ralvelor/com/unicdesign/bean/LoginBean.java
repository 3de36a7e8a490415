/*
 * Carries a serial number, phone number and password for login.
 */
package ralvelor.com.unicdesign.bean;

public class LoginBean {
    // 序列号
    public String serialNum;
    // 手机号码
    public String phoneNum;
    // 密码
    public String pass;

}
