package com.ralvelor.face.utils;

import android.util.Log;

/**
 * Logging of the face component.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
