// Stand-in for the AMap search SDK (com.amap.api.services), whose served jar asks AMap's web host, out of reach here:
// a plain stand-in holding only the members this project calls.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reverse geocoding. The stand-in asks AMap's reverse geocoder web service (v3/geocode/regeo, location given as
 * "longitude,latitude") at the base URL in the system property "amap.api.url" (the stand-in server's). The
 * asynchronous lookup answers its listener on the main looper with code 1000 and the address, or, without that
 * setting or when the service fails, with no result and code 1900.
 */
public class GeocodeSearch {
    /** The coordinate type of AMap's own points. */
    public static final String AMAP = "autonavi";
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        new Thread(() -> {
            RegeocodeAddress address = getFromLocation(query);
            main.post(() -> {
                if (listener != null) {
                    listener.onRegeocodeSearched(address == null ? null : new RegeocodeResult(address), address == null ? 1900 : 1000);
                }
            });
        }, "GeocodeSearch").start();
    }

    /** The address at the query's point, null when the lookup fails. */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) {
        String base = System.getProperty("amap.api.url");
        if (base == null) {
            return null;
        }
        try {
            URL url = new URL(base + (base.endsWith("/") ? "" : "/") + "v3/geocode/regeo?location=" + query.point.getLongitude()
                    + "," + query.point.getLatitude() + "&radius=" + query.radius + "&output=json");
            try (InputStream in = url.openStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                JSONObject answer = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
                return !"1".equals(answer.optString("status")) ? null
                        : new RegeocodeAddress(answer.getJSONObject("regeocode").optString("formatted_address"));
            }
        } catch (Exception e) {
            return null;
        }
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
