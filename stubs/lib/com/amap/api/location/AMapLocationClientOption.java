// Stand-in for the AMap location SDK (com.amap.api.location), whose served jar takes no fix from the host: a plain
// stand-in holding only the members this project calls.
package com.amap.api.location;

/**
 * How an {@link AMapLocationClient} locates: once, or every interval ms; with the address or without. The mode and
 * the GPS timeout change nothing here: the host's location manager gives the fix.
 */
public class AMapLocationClientOption {
    long interval = 2000;
    boolean needAddress = true;
    boolean onceLocation;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setGpsFirstTimeout(long gpsFirstTimeout) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
