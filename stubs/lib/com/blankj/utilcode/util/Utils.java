// Stand-in for AndroidUtilCode (com.blankj.utilcode), whose served builds are AndroidX and do not fit this
// support-library code: the application and its activities, only the members this project calls.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * init(Application) at the app's start lets ActivityUtils follow the activities; without it getApp() finds
 * the application by itself (ActivityThread.currentApplication) and activities are followed from then on;
 * a new Application (a new process) is followed in place of the old one.
 */
public final class Utils {

    private static Application sApp;
    /** Created activities, the one resumed last at the end. */
    static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();

    public static void init(Application app) {
        if (sApp != null) {
            return;
        }
        sApp = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                toTop(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                toTop(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ACTIVITIES.remove(activity);
            }
        });
    }

    private static void toTop(Activity activity) {
        ACTIVITIES.remove(activity);
        ACTIVITIES.addLast(activity);
    }

    public static Application getApp() {
        Application current = null;
        try {
            current = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            // no current process (a thread that outlived it): the last application
            if (sApp == null) throw new IllegalStateException("Utils.init(Application) was not called", e);
        }
        if (current != null && current != sApp) {
            // a new Application is a new process: its activities are followed, the old ones forgotten
            sApp = null;
            ACTIVITIES.clear();
            init(current);
        }
        return sApp;
    }
}
