// Stand-in for the JPush SDK (not served here), written from the project's callers.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Push switch of the app. No push server exists here: the state is kept in the app's preferences,
 * and while push is stopped the JMessage stand-in shows no notifications.
 */
public class JPushInterface {
    private static final String PREFS = "jpush_standin";
    private static boolean debugMode;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) Log.d("JPush", "init, push " + (isPushStopped(context) ? "stopped" : "on"));
    }

    public static void stopPush(Context context) {
        setStopped(context, true);
        clearAllNotifications(context);
    }

    public static void resumePush(Context context) {
        setStopped(context, false);
    }

    public static boolean isPushStopped(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("stopped", false);
    }

    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /** Sets the device's alias, kept in the push preferences (the sequence numbers the request). */
    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
    }

    /** Replaces the device's tags, kept in the push preferences. */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet("tags", new HashSet<>(tags)).apply();
    }

    private static void setStopped(Context context, boolean stopped) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("stopped", stopped).apply();
        if (debugMode) Log.d("JPush", stopped ? "push stopped" : "push resumed");
    }
}
