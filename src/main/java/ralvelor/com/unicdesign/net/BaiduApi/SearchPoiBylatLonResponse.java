/*
 * Parsed reply of the location lookup, whose POI list sits one level down under result.
 */
package ralvelor.com.unicdesign.net.BaiduApi;

import java.util.List;

public class SearchPoiBylatLonResponse {
   public int status;
   public Result result;
   public static class Result {
      public List<POI> pois;
   }
}
