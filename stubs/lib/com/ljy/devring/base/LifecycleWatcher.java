// Stand-in for DevRing (com.ljy.devring), not served here: what DevRing.init installs to watch activities
// and fragments.
package com.ljy.devring.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.ljy.devring.DevRing;
import com.ljy.devring.base.activity.IBaseActivity;
import com.ljy.devring.base.fragment.IBaseFragment;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.Map;
import java.util.WeakHashMap;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Registers each IBaseActivity / IBaseFragment whose isUseEventBus() is true with the bus from its creation
 * to its destruction, hands an IBaseFragment its saved and restored state, and keeps the lifecycle events of every activity and support fragment for
 * RxLifecycleUtil.
 */
public class LifecycleWatcher implements Application.ActivityLifecycleCallbacks {

    private static final Map<Activity, BehaviorSubject<ActivityEvent>> ACTIVITY_EVENTS = new WeakHashMap<>();
    private static final Map<Fragment, BehaviorSubject<FragmentEvent>> FRAGMENT_EVENTS = new WeakHashMap<>();

    public static synchronized BehaviorSubject<ActivityEvent> activityEvents(Activity activity) {
        BehaviorSubject<ActivityEvent> events = ACTIVITY_EVENTS.get(activity);
        if (events == null) {
            events = BehaviorSubject.create();
            ACTIVITY_EVENTS.put(activity, events);
        }
        return events;
    }

    public static synchronized BehaviorSubject<FragmentEvent> fragmentEvents(Fragment fragment) {
        BehaviorSubject<FragmentEvent> events = FRAGMENT_EVENTS.get(fragment);
        if (events == null) {
            events = BehaviorSubject.create();
            FRAGMENT_EVENTS.put(fragment, events);
        }
        return events;
    }

    private final FragmentManager.FragmentLifecycleCallbacks mFragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
            fragmentEvents(f).onNext(FragmentEvent.ATTACH);
        }

        @Override
        public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
            fragmentEvents(f).onNext(FragmentEvent.CREATE);
            if (f instanceof IBaseFragment && ((IBaseFragment) f).isUseEventBus()) {
                DevRing.busManager().register(f);
            }
            if (f instanceof IBaseFragment && savedInstanceState != null) {
                ((IBaseFragment) f).onRestoreState(savedInstanceState);
            }
        }

        @Override
        public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
            if (f instanceof IBaseFragment) {
                ((IBaseFragment) f).onSaveState(outState);
            }
        }

        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
            fragmentEvents(f).onNext(FragmentEvent.CREATE_VIEW);
        }

        @Override
        public void onFragmentStarted(FragmentManager fm, Fragment f) {
            fragmentEvents(f).onNext(FragmentEvent.START);
        }

        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment f) {
            fragmentEvents(f).onNext(FragmentEvent.RESUME);
        }

        @Override
        public void onFragmentPaused(FragmentManager fm, Fragment f) {
            fragmentEvents(f).onNext(FragmentEvent.PAUSE);
        }

        @Override
        public void onFragmentStopped(FragmentManager fm, Fragment f) {
            fragmentEvents(f).onNext(FragmentEvent.STOP);
        }

        @Override
        public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
            fragmentEvents(f).onNext(FragmentEvent.DESTROY_VIEW);
        }

        @Override
        public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
            fragmentEvents(f).onNext(FragmentEvent.DESTROY);
            DevRing.busManager().unregister(f);
        }

        @Override
        public void onFragmentDetached(FragmentManager fm, Fragment f) {
            fragmentEvents(f).onNext(FragmentEvent.DETACH);
        }
    };

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityEvents(activity).onNext(ActivityEvent.CREATE);
        if (activity instanceof IBaseActivity && ((IBaseActivity) activity).isUseEventBus()) {
            DevRing.busManager().register(activity);
        }
        // This stub hooks the fragment callbacks into every FragmentActivity and never reads
        // isUseFragment(). DevRing checks that flag on an IBaseActivity first, so there a fragment
        // only gets bus registration and saved-state hand-off when its activity opts in.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(mFragmentCallbacks, true);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityEvents(activity).onNext(ActivityEvent.START);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activityEvents(activity).onNext(ActivityEvent.RESUME);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activityEvents(activity).onNext(ActivityEvent.PAUSE);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityEvents(activity).onNext(ActivityEvent.STOP);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityEvents(activity).onNext(ActivityEvent.DESTROY);
        DevRing.busManager().unregister(activity);
    }
}
