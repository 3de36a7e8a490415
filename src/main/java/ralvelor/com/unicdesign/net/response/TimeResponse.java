/*
 * Server time reply carrying a date string along with the code and message.
 */
package ralvelor.com.unicdesign.net.response;

public class TimeResponse {
   public String code;
   public String message;
   public String date;
}
