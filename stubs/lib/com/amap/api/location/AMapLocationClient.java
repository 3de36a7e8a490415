// Stand-in for the AMap location SDK (com.amap.api.location), whose served jar takes no fix from the host: a plain
// stand-in holding only the members this project calls.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;

/**
 * Locates the device and reports to its listener on the main looper, once or every interval. The stand-in takes the
 * host's location: the newest last known location of Android's LocationManager (a Robolectric test sets it through
 * the LocationManager shadow), as given, without converting coordinate systems; its address comes from the reverse
 * geocoder of {@link GeocodeSearch} (the stand-in server's, see there). With no known location the fix has error
 * code 12, as without the location permission or service.
 */
public class AMapLocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = locate();
            if (started && listener != null) {
                listener.onLocationChanged(location);
            }
            if (started && !option.onceLocation) {
                main.postDelayed(this, option.interval);
            } else {
                started = false;
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        main.removeCallbacks(locate);
        started = true;
        main.post(locate);
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        Location best = AMap.hostLocation(context);
        if (best == null) {
            AMapLocation none = new AMapLocation(LocationManager.GPS_PROVIDER);
            none.errorCode = 12;
            none.errorInfo = "缺少定位权限或定位服务未开启";
            return none;
        }
        AMapLocation fix = new AMapLocation(best);
        if (option.needAddress) {
            RegeocodeAddress address = new GeocodeSearch(context).getFromLocation(
                    new RegeocodeQuery(new LatLonPoint(fix.getLatitude(), fix.getLongitude()), 200, GeocodeSearch.AMAP));
            fix.address = address == null ? "" : address.getFormatAddress();
        }
        return fix;
    }
}
