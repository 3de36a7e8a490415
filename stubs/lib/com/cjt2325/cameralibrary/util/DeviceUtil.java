// Stand-in for cjt2325's CameraView (cjt2325:cameralibrary), not served here: holds only the members this project calls.
package com.cjt2325.cameralibrary.util;

import android.os.Build;

public class DeviceUtil {

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
