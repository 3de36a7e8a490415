package ralvelor.com.unicdesign.bean;

/**
 * The same fields as LoginBean plus userName.
 */
public class RegisterBean {
    // 序列号
    public String serialNum;
    // 手机号码
    public String phoneNum;
    // 密码
    public String pass;
    // 用户名
    public String userName;
}
