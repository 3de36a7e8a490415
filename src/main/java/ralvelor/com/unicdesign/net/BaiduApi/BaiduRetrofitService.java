/*
 * Retrofit interface for two Baidu map web API calls, a keyword place search near a location and a
 * lookup of places around a location, each emitted as an RxJava Observable of the parsed reply.
 */
package ralvelor.com.unicdesign.net.BaiduApi;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BaiduRetrofitService {
    @GET("place/v2/search?radius=500&radius_limit=true&output=json&ak=YOUR_BAIDU_AK")
    Observable<SearchPoiBykeyResponse> getPoiByKey(@Query("query") String query, @Query("location") String location);
    @GET("geocoder/v2/?radius=500&output=json&ak=YOUR_BAIDU_AK&pois=100")
    Observable<SearchPoiBylatLonResponse> getPoiByLatlon(@Query("location") String location);
}
