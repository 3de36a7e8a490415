/*
 * Holds app-wide static state, here a flag set when a newer version exists.
 */
package com.ralvelor.base.data;

/**
 * 应用的全局状态。
 */
public class AppData {
    private static boolean sHasNewVersion;

    public static void hasNewVersion(boolean hasNewVersion) {
        sHasNewVersion = hasNewVersion;
    }
}
