/*
 * Reports the device brand string from Build.BRAND.
 */
package com.syvanix.oa.utils;

import android.os.Build;

/**
 * 设备信息。
 */
public class SystemUtils {

    /** 手机品牌，如 HUAWEI、xiaomi、vivo、samsung、google */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
