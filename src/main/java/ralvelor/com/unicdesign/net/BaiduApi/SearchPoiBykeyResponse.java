/*
 * Parsed reply of the keyword place search, with its status, message and list of POI results.
 */
package ralvelor.com.unicdesign.net.BaiduApi;

import java.util.List;

public class SearchPoiBykeyResponse {
   public String message;
   public int status;
   public List<POI> results;
}
