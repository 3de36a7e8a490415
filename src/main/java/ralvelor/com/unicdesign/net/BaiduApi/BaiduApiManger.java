/*
 * Issues Baidu place queries through Retrofit with RxJava 2. Every call builds a service from the
 * current base-URL setting and runs the request on the IO scheduler. The parsed reply goes to the
 * caller's Observer on the Android main thread.
 */
package ralvelor.com.unicdesign.net.BaiduApi;

import android.preference.PreferenceManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.app.RalvelorSignApp;

/**
 * Client of Baidu's LBS web API (place search, reverse geocoding with nearby places). Its address
 * is the "baiduUrl" setting (default preferences; R.string.sign_baidu_url when unset).
 */
public class BaiduApiManger {

    public static final String KEY_BAIDU_URL = "baiduUrl";
    private static BaiduApiManger instance;

    /**
     * Lazily created single instance, synchronized so concurrent first calls share one object; it
     * holds no state of its own.
     */
    public static synchronized BaiduApiManger getInstence() {
        if (instance == null) {
            instance = new BaiduApiManger();
        }
        return instance;
    }

    /**
     * Rebuilt on each request, so a changed "baiduUrl" setting takes effect on the next call.
     * Retrofit rejects a base URL without a trailing slash, so one is appended: a setting ending
     * in "v2" becomes "v2/".
     */
    private BaiduRetrofitService service() {
        RalvelorSignApp app = RalvelorSignApp.getInstance();
        String url = PreferenceManager.getDefaultSharedPreferences(app)
                .getString(KEY_BAIDU_URL, app.getString(R.string.sign_baidu_url));
        return new Retrofit.Builder()
                .baseUrl(url.endsWith("/") ? url : url + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(BaiduRetrofitService.class);
    }

    /** Places around location ("lat,lng"). */
    public void getPoiByLocation(String location, Observer<SearchPoiBylatLonResponse> observer) {
        // The observer's callbacks run on the main thread, so it may update views directly.
        service().getPoiByLatlon(location).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /** Places matching key within 500 m of location ("lat,lng"). */
    public void getPoiByKey(String key, String location, Observer<SearchPoiBykeyResponse> observer) {
        service().getPoiByKey(key, location).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
