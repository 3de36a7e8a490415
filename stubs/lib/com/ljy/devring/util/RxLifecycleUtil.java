// Stand-in for DevRing (com.ljy.devring), not served here: lifecycle binding on the served RxLifecycle 2;
// only the members this project calls.
package com.ljy.devring.util;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.ljy.devring.base.LifecycleWatcher;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;

/** Lifecycle events come from DevRing.init's watcher. */
public class RxLifecycleUtil {

    /** Ends the stream when the activity or support fragment is destroyed; anything else binds to no lifecycle. */
    public static <T> LifecycleTransformer<T> bindUntilDestroy(Object lifecycleOwner) {
        if (lifecycleOwner instanceof Activity) {
            return RxLifecycle.bindUntilEvent(LifecycleWatcher.activityEvents((Activity) lifecycleOwner), ActivityEvent.DESTROY);
        }
        if (lifecycleOwner instanceof Fragment) {
            return bindUntilEvent((Fragment) lifecycleOwner, FragmentEvent.DESTROY);
        }
        return RxLifecycle.bind(Observable.never());
    }

    public static <T> LifecycleTransformer<T> bindUntilEvent(Fragment fragment, FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(LifecycleWatcher.fragmentEvents(fragment), event);
    }
}
