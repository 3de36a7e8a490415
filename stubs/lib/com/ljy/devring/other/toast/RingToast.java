// Stand-in for DevRing (com.ljy.devring), not served here: the toast helper, only the member this project calls.
package com.ljy.devring.other.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ljy.devring.DevRing;

public class RingToast {

    private static Toast sToast;

    /** Replaces the toast still showing; may be called from any thread. */
    public static void show(CharSequence text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(text));
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(DevRing.application(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
