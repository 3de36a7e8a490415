// Stand-in for the Baidu Location SDK (com.baidu.location), not served by any registry here and built on Android native
// code: a plain stand-in holding only the members this project calls.
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Locates the device and reports to its listeners on the main looper. The stand-in takes the host's location: the
 * newest last known location of Android's LocationManager (a Robolectric test sets it through the LocationManager
 * shadow), as given, without converting coordinate systems; its address, with its city, district and street, comes from
 * Baidu's reverse geocoder at the base URL in the system property "baidu.api.url" (the stand-in server's, as for
 * PoiSearch), else from the host's Geocoder. With no known location the fix has the type TypeCriteriaException.
 */
public class LocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.getScanSpan() >= 1000) {
                main.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            main.post(locate);
        }
    }

    public void stop() {
        started = false;
        main.removeCallbacks(locate);
    }

    private BDLocation locate() {
        BDLocation fix = new BDLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (best == null || known.getTime() > best.getTime())) {
                    best = known;
                }
            } catch (SecurityException e) {
                // no permission for this provider: it gives nothing
            }
        }
        if (best == null) {
            fix.locType = BDLocation.TypeCriteriaException;
            return fix;
        }
        fix.locType = LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        fix.latitude = best.getLatitude();
        fix.longitude = best.getLongitude();
        fix.radius = best.getAccuracy();
        if (best.hasBearing()) {
            fix.direction = best.getBearing();
        }
        if (option.needAddress && System.getProperty("baidu.api.url") != null) {
            JSONObject result = reverseGeocode(System.getProperty("baidu.api.url"), fix.latitude, fix.longitude);
            if (result != null) {
                fix.addrStr = result.optString("formatted_address", null);
                JSONObject parts = result.optJSONObject("addressComponent");
                if (parts != null) {
                    fix.city = parts.optString("city", null);
                    fix.district = parts.optString("district", null);
                    fix.street = parts.optString("street", null);
                }
            }
        } else if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<android.location.Address> found = new Geocoder(context).getFromLocation(fix.latitude, fix.longitude, 1);
                if (found != null && !found.isEmpty()) {
                    android.location.Address address = found.get(0);
                    fix.addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                    fix.city = address.getLocality();
                    fix.district = address.getSubLocality();
                    fix.street = address.getThoroughfare();
                }
            } catch (Exception e) {
                // the host's geocoder failed: the fix keeps no address
            }
        }
        return fix;
    }

    /** Baidu's reverse geocoder's result (geocoder/v2 at the base URL: the address and its parts) for the point, null when it fails. */
    private static JSONObject reverseGeocode(String base, double latitude, double longitude) {
        try {
            URL url = new URL(base + (base.endsWith("/") ? "" : "/") + "geocoder/v2/?location=" + latitude + "," + longitude
                    + "&output=json&pois=0");
            try (InputStream in = url.openStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                JSONObject answer = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
                return answer.optInt("status", -1) != 0 ? null : answer.getJSONObject("result");
            }
        } catch (Exception e) {
            return null;
        }
    }
}
