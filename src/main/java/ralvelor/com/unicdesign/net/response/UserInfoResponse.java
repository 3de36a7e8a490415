/*
 * Profile of the logged-in user, nested under data beside the code and message.
 */
package ralvelor.com.unicdesign.net.response;

public class UserInfoResponse {
    public String code; //success
    public String message;//请求成功
    public Data data;

    public static  class  Data{
        public String userName;//用户名
        public String name;//真实姓名
        /**
         * deptId is an int here but a string in the login reply, so comparing the two needs a
         * conversion.
         */
        public int deptId;//部门id
        public String gmtModified;
        public String city;
        public int status; //1 启用 0 停用
        public String gmtCreate; //创建时间
        public int sex; //1女 2男
        public String mobile; //手机
        public int userIdCreate;
        public String email;
        public String password;
        public String province;
        public String hobby;
        public String birth;//生日
        /**
         * userId is a string here, while the staff entries hold it as an int.
         */
        public String userId;
        public String deptName;
        public String liveAddress;
        public String district;
        public String roleName;
        public int picId;
        /**
         * Role ids arrive as an array, alongside a single roleName string.
         */
        public int [] roleIds;
    }

}
