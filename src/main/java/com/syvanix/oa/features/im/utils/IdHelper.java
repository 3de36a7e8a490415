/*
 * Each method wraps Resources.getIdentifier with one fixed resource type. The result is 0 when no
 * resource of that name and type exists, so callers must check it before inflating a layout or
 * finding a view.
 */
package com.syvanix.oa.features.im.utils;

import android.content.Context;

/**
 * Looks up the IM dialogs' resources by name in the app's own package.
 */
public class IdHelper {

    public static int getLayout(Context context, String layoutName) {
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }

    public static int getViewID(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    public static int getString(Context context, String stringName) {
        return context.getResources().getIdentifier(stringName, "string", context.getPackageName());
    }

    public static int getStyle(Context context, String styleName) {
        return context.getResources().getIdentifier(styleName, "style", context.getPackageName());
    }
}
