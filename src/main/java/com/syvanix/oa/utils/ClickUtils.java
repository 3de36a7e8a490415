/*
 * Debounces taps by comparing the current time with the previous call. The check uses a static
 * timestamp shared by both overloads and by every caller in the process.
 */
package com.syvanix.oa.utils;

public class ClickUtils {

    //两次点击间隔不能少于1000ms
    private static final int MIN_DELAY_TIME = 1000;
    private static long lastClickTime;


    /**
     * Returns true when called within 1000 ms of the previous call. The timestamp is updated even
     * on rejected calls, so steady tapping stays blocked. For example, taps at 0, 600 and 1300 ms
     * give false, true, true, because 1300 − 600 = 700 < 1000.
     */
    public static boolean fastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            flag = false;
        }

        lastClickTime = currentClickTime;
        return flag;
    }
    /**
     * Same rule with a caller-chosen window. It shares lastClickTime with the default overload, so
     * mixing windows affects both.
     */
    public static boolean fastClick(int delayTime) {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= delayTime) {
            flag = false;
        }

        lastClickTime = currentClickTime;
        return flag;
    }
}
