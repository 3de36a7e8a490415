// Stand-in for AndroidUtilCode (com.blankj.utilcode), whose served builds are AndroidX and do not fit this
// support-library code: support fragments, only the members this project calls.
package com.blankj.utilcode.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Each change is committed at once (state loss allowed). */
public final class FragmentUtils {

    /** The manager each fragment was added with. */
    private static final Map<Fragment, FragmentManager> MANAGERS = new WeakHashMap<>();

    public static void add(FragmentManager manager, Fragment fragment, int containerId, boolean isHide) {
        FragmentTransaction transaction = manager.beginTransaction().add(containerId, fragment, fragment.getClass().getName());
        if (isHide) {
            transaction.hide(fragment);
        }
        MANAGERS.put(fragment, manager);
        transaction.commitNowAllowingStateLoss();
    }

    /** Adds them all, showing the one at showIndex (none for -1). */
    public static void add(FragmentManager manager, List<Fragment> fragments, int containerId, int showIndex) {
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            transaction.add(containerId, fragment, fragment.getClass().getName());
            if (i != showIndex) {
                transaction.hide(fragment);
            }
            MANAGERS.put(fragment, manager);
        }
        transaction.commitNowAllowingStateLoss();
    }

    /** Shows show and hides the others of hide. */
    public static void showHide(Fragment show, List<Fragment> hide) {
        FragmentTransaction transaction = manager(show).beginTransaction().show(show);
        for (Fragment fragment : hide) {
            if (fragment != show) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
    }

    public static void remove(Fragment fragment) {
        FragmentManager manager = manager(fragment);
        MANAGERS.remove(fragment);
        if (manager != null) {
            manager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    private static FragmentManager manager(Fragment fragment) {
        FragmentManager manager = MANAGERS.get(fragment);
        return manager != null ? manager : fragment.getFragmentManager();
    }
}
