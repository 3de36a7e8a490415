// Stand-in for DevRing (com.ljy.devring), not served here: the permission manager on RxPermissions; only the
// member this project calls.
package com.ljy.devring.other.permission;

import android.support.v4.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class PermissionManager {

    /** One answer for the whole group: granted only when every permission is. */
    public void requestEachCombined(FragmentActivity activity, PermissionListener listener, String... permissions) {
        new RxPermissions(activity).requestEachCombined(permissions).subscribe(permission -> {
            if (permission.granted) {
                listener.onGranted(permission.name);
            } else if (permission.shouldShowRequestPermissionRationale) {
                listener.onDenied(permission.name);
            } else {
                listener.onDeniedWithNeverAsk(permission.name);
            }
        });
    }
}
