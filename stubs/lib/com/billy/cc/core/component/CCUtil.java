// Stand-in for the CC component bus (com.billy.cc), not served here: opening a component's activity with
// the call's params; only the members this project calls.
package com.billy.cc.core.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Map;

public class CCUtil {

    private static final String EXTRA_PARAMS = "cc_params";
    private static final String EXTRA_CALL_ID = "cc_call_id";

    /** Starts activityClass with the call's params (read back with getNavigateParam). */
    public static void navigateTo(CC cc, Class<? extends Activity> activityClass) {
        Context context = cc.getContext();
        Bundle params = new Bundle();
        for (Map.Entry<String, Object> param : cc.getParams().entrySet()) {
            Object value = param.getValue();
            if (value instanceof Parcelable) {
                params.putParcelable(param.getKey(), (Parcelable) value);
            } else if (value instanceof Serializable) {
                params.putSerializable(param.getKey(), (Serializable) value);
            } else {
                params.putString(param.getKey(), String.valueOf(value));
            }
        }
        Intent intent = new Intent(context, activityClass).putExtra(EXTRA_PARAMS, params)
                .putExtra(EXTRA_CALL_ID, cc.getCallId());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getNavigateParam(Activity activity, String key, T defaultValue) {
        Bundle params = activity.getIntent().getBundleExtra(EXTRA_PARAMS);
        Object value = params == null ? null : params.get(key);
        return value == null ? defaultValue : (T) value;
    }

    /** The id of the call that opened activity, for the activity to send the call's result. */
    public static String getNavigateCallId(Activity activity) {
        return activity.getIntent().getStringExtra(EXTRA_CALL_ID);
    }
}
