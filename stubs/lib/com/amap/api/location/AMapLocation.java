// Stand-in for the AMap location SDK (com.amap.api.location), whose served jar takes no fix from the host: a plain
// stand-in holding only the members this project calls.
package com.amap.api.location;

import android.location.Location;

/** One fix: error code 0 with its point and address (empty when none is known), else the code and why it failed. */
public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "success";
    String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    AMapLocation(Location fix) {
        super(fix);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAddress() {
        return address;
    }
}
