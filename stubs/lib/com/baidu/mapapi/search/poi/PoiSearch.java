// Stand-in for the Baidu Map SDK (com.baidu.mapapi), not served by any registry here and built on Android native code:
// a plain stand-in holding only the members this project calls.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Place search. The stand-in asks Baidu's place web service (place/v2/search, the one the sign app calls itself) at the
 * base URL in the system property "baidu.api.url" (the stand-in server's), keeps the places within the radius, sorted
 * near to far when asked, and hands the result to the listener on the main looper. Without that setting, or when
 * the service fails, the result holds no places (getAllPoi() null).
 */
public class PoiSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private volatile boolean destroyed;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (destroyed || option.location == null || option.keyword == null) {
            return false;
        }
        new Thread(() -> {
            PoiResult result = new PoiResult(search(option));
            main.post(() -> {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(result);
                }
            });
        }, "PoiSearch").start();
        return true;
    }

    public void destroy() {
        destroyed = true;
    }

    private static List<PoiInfo> search(PoiNearbySearchOption option) {
        String base = System.getProperty("baidu.api.url");
        if (base == null) {
            return null;
        }
        try {
            LatLng at = option.location;
            URL url = new URL(base + (base.endsWith("/") ? "" : "/") + "place/v2/search?query="
                    + URLEncoder.encode(option.keyword, "UTF-8") + "&location=" + at.latitude + "," + at.longitude
                    + "&radius=" + option.radius + "&page_size=" + option.pageCapacity + "&page_num=" + option.pageNum
                    + "&output=json");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject answer = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
            JSONArray results = answer.optJSONArray("results");
            if (answer.optInt("status", -1) != 0 || results == null) {
                return null;
            }
            List<PoiInfo> places = new ArrayList<>();
            for (int i = 0; i < results.length(); i++) {
                JSONObject item = results.getJSONObject(i);
                JSONObject location = item.optJSONObject("location");
                if (location == null) {
                    continue;
                }
                PoiInfo info = new PoiInfo();
                info.name = item.optString("name");
                info.address = item.optString("address");
                info.location = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
                if (distance(at, info.location) <= option.radius) {
                    places.add(info);
                }
            }
            if (option.sortType == PoiSortType.distance_from_near_to_far) {
                places.sort(Comparator.comparingDouble(p -> distance(at, p.location)));
            }
            return places;
        } catch (Exception e) {
            return null;
        }
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
