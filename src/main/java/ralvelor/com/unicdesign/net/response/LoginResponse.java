/*
 * Login reply adding the department id and a separate mesaage string to the inherited base fields.
 */
package ralvelor.com.unicdesign.net.response;

public class LoginResponse extends HttpBaseResponse {
  public  String deptId;//用户部门id
  public  String mesaage;//用户信息
}
