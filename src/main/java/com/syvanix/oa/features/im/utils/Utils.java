/*
 * Small helpers: dp-to-pixel conversion rounded to the nearest pixel, and whole-string checks for
 * ASCII letters or ASCII digits.
 */
package com.syvanix.oa.features.im.utils;

import android.content.Context;

public class Utils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds; e.g. 3dp at density 1.5 gives 4.5 + 0.5 = 5 pixels.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 是否全是字母
     */
    public static boolean isLetter(String str) {
        // Null and empty strings both give false, since + needs at least one character.
        return str != null && str.matches("[a-zA-Z]+");
    }

    /**
     * 是否全是数字
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
