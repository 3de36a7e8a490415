// Stand-in for the AMap location SDK (com.amap.api.location), whose served jar takes no fix from the host: a plain
// stand-in holding only the members this project calls.
package com.amap.api.location;

/** Receives the fixes of an {@link AMapLocationClient}. */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
