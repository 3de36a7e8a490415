// Stand-in for the CC component bus (com.billy.cc), a library no registry serves here: an in-process bus,
// only the members this project calls plus init and registerComponent, with which the app's start
// registers its components.
package com.billy.cc.core.component;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One call of an action of a registered component. The component runs on the main thread when it asks for
 * it (IMainThread), else on the caller's thread (call) or a worker (callAsync...). Its result comes through
 * sendCCResult, at once or later; a call to an unregistered component fails with CODE_ERROR_NO_COMPONENT_FOUND.
 */
public class CC {

    /** How long a synchronous call waits for a result the component sends later. */
    private static final long SYNC_TIMEOUT_MILLIS = 2000;

    private static final Map<String, IComponent> COMPONENTS = new ConcurrentHashMap<>();
    private static final Map<String, CC> RUNNING = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_CALL_ID = new AtomicInteger();
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Application sApplication;

    private final String mComponentName;
    private final String mActionName;
    private final Map<String, Object> mParams;
    private final String mCallId = "cc_" + NEXT_CALL_ID.incrementAndGet();
    private final CountDownLatch mFinished = new CountDownLatch(1);
    private volatile CCResult mResult;
    private IComponentCallback mCallback;

    private CC(Builder builder) {
        mComponentName = builder.mComponentName;
        mActionName = builder.mActionName;
        mParams = builder.mParams;
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static void registerComponent(IComponent component) {
        COMPONENTS.put(component.getName(), component);
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(componentName);
    }

    /** Ends the call callId with result; later results of the same call are dropped. */
    public static void sendCCResult(String callId, CCResult result) {
        CC cc = RUNNING.remove(callId);
        if (cc != null) {
            cc.finish(result);
        }
    }

    public CCResult call() {
        start(false);
        try {
            mFinished.await(SYNC_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        sendCCResult(mCallId, CCResult.error(CCResult.CODE_ERROR_TIMEOUT, "no result within " + SYNC_TIMEOUT_MILLIS + " ms"));
        return mResult;
    }

    /** The callback runs on the main thread, after this method has returned. */
    public void callAsyncCallbackOnMainThread(IComponentCallback callback) {
        mCallback = callback;
        start(true);
    }

    private void start(boolean async) {
        RUNNING.put(mCallId, this);
        IComponent component = COMPONENTS.get(mComponentName);
        if (component == null) {
            sendCCResult(mCallId, CCResult.error(CCResult.CODE_ERROR_NO_COMPONENT_FOUND, "component not found: " + mComponentName));
            return;
        }
        Runnable run = () -> {
            try {
                if (!component.onCall(this)) {
                    sendCCResult(mCallId, CCResult.error(CCResult.CODE_ERROR_NO_RESULT, mComponentName + " sent no result for " + mActionName));
                }
            } catch (RuntimeException e) {
                sendCCResult(mCallId, CCResult.error(CCResult.CODE_ERROR_EXCEPTION, e.toString()));
            }
        };
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        if (component instanceof IMainThread && ((IMainThread) component).shouldActionRunOnMainThread(mActionName, this)) {
            if (onMain) {
                run.run();
            } else {
                MAIN.post(run);
            }
        } else if (async) {
            WORKERS.execute(run);
        } else {
            run.run();
        }
    }

    private void finish(CCResult result) {
        mResult = result;
        mFinished.countDown();
        if (mCallback != null) {
            MAIN.post(() -> mCallback.onResult(this, result));
        }
    }

    public String getCallId() {
        return mCallId;
    }

    public String getComponentName() {
        return mComponentName;
    }

    public String getActionName() {
        return mActionName;
    }

    public Map<String, Object> getParams() {
        return mParams;
    }

    public Context getContext() {
        return sApplication;
    }

    /** As JSON. */
    @Override
    public String toString() {
        try {
            return new JSONObject().put("callId", mCallId).put("componentName", mComponentName)
                    .put("actionName", mActionName).put("params", new JSONObject(mParams)).toString();
        } catch (JSONException e) {
            return mCallId;
        }
    }

    public static class Builder {

        private final String mComponentName;
        private String mActionName;
        private final Map<String, Object> mParams = new HashMap<>();

        private Builder(String componentName) {
            mComponentName = componentName;
        }

        public Builder setActionName(String actionName) {
            mActionName = actionName;
            return this;
        }

        public Builder addParam(String key, Object value) {
            mParams.put(key, value);
            return this;
        }

        public CC build() {
            return new CC(this);
        }
    }
}
