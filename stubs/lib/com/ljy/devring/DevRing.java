// Stand-in for DevRing (com.ljy.devring), a library no registry serves here: only the members this project
// calls, done on the served Retrofit/OkHttp/RxJava 2, Glide, EventBus and RxLifecycle.
package com.ljy.devring;

import android.app.Application;

import com.ljy.devring.base.LifecycleWatcher;
import com.ljy.devring.bus.BusManager;
import com.ljy.devring.http.HttpConfig;
import com.ljy.devring.http.HttpManager;
import com.ljy.devring.image.GlideManager;
import com.ljy.devring.other.permission.PermissionManager;

/**
 * Entry point: init(Application) keeps the application and watches activities and fragments (EventBus
 * registration of those whose isUseEventBus() is true, lifecycle events for RxLifecycleUtil);
 * configureHttp() is set up before create(), which builds the http manager (the others need no setup).
 */
public class DevRing {

    private static Application sApplication;
    private static final HttpConfig sHttpConfig = new HttpConfig();
    private static final BusManager sBusManager = new BusManager();
    private static final GlideManager sImageManager = new GlideManager();
    private static final PermissionManager sPermissionManager = new PermissionManager();
    private static HttpManager sHttpManager;

    public static void init(Application application) {
        sApplication = application;
        application.registerActivityLifecycleCallbacks(new LifecycleWatcher());
    }

    public static HttpConfig configureHttp() {
        return sHttpConfig;
    }

    public static void create() {
        sHttpManager = new HttpManager(sHttpConfig);
    }

    public static Application application() {
        return sApplication;
    }

    public static HttpManager httpManager() {
        return sHttpManager;
    }

    public static BusManager busManager() {
        return sBusManager;
    }

    public static GlideManager imageManager() {
        return sImageManager;
    }

    public static PermissionManager permissionManager() {
        return sPermissionManager;
    }
}
