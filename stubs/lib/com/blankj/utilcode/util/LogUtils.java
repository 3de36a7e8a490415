// Stand-in for AndroidUtilCode (com.blankj.utilcode), whose served builds are AndroidX and do not fit this
// support-library code: logging, only the members this project calls.
package com.blankj.utilcode.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The tag is the calling class's simple name unless given; several contents are logged space-separated. */
public final class LogUtils {

    public static void d(Object... contents) {
        Log.d(callerTag(), text(contents));
    }

    public static void dTag(String tag, Object... contents) {
        Log.d(tag, text(contents));
    }

    public static void e(Object... contents) {
        Log.e(callerTag(), text(contents));
    }

    /** Logs json indented when it parses as a JSON object or array, as it is otherwise. */
    public static void json(String json) {
        String text = json;
        try {
            String trimmed = json.trim();
            if (trimmed.startsWith("{")) {
                text = new JSONObject(trimmed).toString(4);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(4);
            }
        } catch (JSONException | NullPointerException e) {
            text = json;
        }
        Log.d(callerTag(), String.valueOf(text));
    }

    private static String callerTag() {
        String className = new Throwable().getStackTrace()[2].getClassName();
        className = className.substring(className.lastIndexOf('.') + 1);
        int inner = className.indexOf('$');
        return inner > 0 ? className.substring(0, inner) : className;
    }

    private static String text(Object[] contents) {
        if (contents == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder();
        for (Object content : contents) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(content instanceof Throwable ? Log.getStackTraceString((Throwable) content) : String.valueOf(content));
        }
        return text.toString();
    }
}
