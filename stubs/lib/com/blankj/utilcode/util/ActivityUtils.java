// Stand-in for AndroidUtilCode (com.blankj.utilcode), whose served builds are AndroidX and do not fit this
// support-library code: activities, only the members this project calls.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** Knows the activities created since Utils.init (or the first use of Utils). */
public final class ActivityUtils {

    /** The activity resumed last that still lives; null when there is none. */
    public static Activity getTopActivity() {
        Utils.getApp();
        for (int i = Utils.ACTIVITIES.size() - 1; i >= 0; i--) {
            Activity activity = Utils.ACTIVITIES.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public static void startActivity(Intent intent) {
        Activity top = getTopActivity();
        Context context = top != null ? top : Utils.getApp();
        if (top == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Finishes the activities above the topmost clz (and that one too when isIncludeSelf); false, finishing
     * nothing, when no clz lives.
     */
    public static boolean finishToActivity(Class<? extends Activity> clz, boolean isIncludeSelf, boolean isLoadAnim) {
        Utils.getApp();
        List<Activity> above = new ArrayList<>();
        for (int i = Utils.ACTIVITIES.size() - 1; i >= 0; i--) {
            Activity activity = Utils.ACTIVITIES.get(i);
            if (activity.getClass() == clz) {
                if (isIncludeSelf) {
                    above.add(activity);
                }
                for (Activity finishing : above) {
                    finishing.finish();
                    if (!isLoadAnim) {
                        finishing.overridePendingTransition(0, 0);
                    }
                }
                return true;
            }
            above.add(activity);
        }
        return false;
    }
}
