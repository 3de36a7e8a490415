/*
 * Static helpers that read and write string, int and boolean values in one private
 * SharedPreferences file. The file is looked up from the given Context on every call. Missing keys
 * read as the empty string, 0 or a given default, and false.
 */
package com.syvanix.oa.features.map.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 页面间共用的本地设置；getString 没有值时返回 ""。
 */
public class SPUtils {
    /**
     * File name shared by every helper here; code elsewhere reading the same keys must open this
     * name.
     */
    private static final String NAME = "oa_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply changes the in-memory values at once and writes to disk in the background. A read
        // right after sees the new value, but no success result is returned. The int and boolean
        // setters behave the same way.
        sp(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // Defaults to 0 when the key is missing.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // Defaults to false when the key is missing.
        return sp(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
