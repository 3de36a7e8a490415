/*
 * Response listing a project's members with their role, account and real name, on top of the
 * shared base fields.
 */
package ralvelor.com.unicdesign.net.response;

import java.util.List;

public class ChanDaoProjectMemberResponse extends HttpBaseResponse {
   public List<Member> data;
   public static class Member{
      public String role;
      public String account;
      public String realname;
   }
}
