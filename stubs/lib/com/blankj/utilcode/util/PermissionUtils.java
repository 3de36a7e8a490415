// Stand-in for AndroidUtilCode (com.blankj.utilcode), whose served builds are AndroidX and do not fit this
// support-library code: runtime permissions, only the members this project calls. The request
// runs in the top activity through the RxPermissions stand-in, so there is no permission screen to theme.
package com.blankj.utilcode.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils {

    private final List<String> mPermissions = new ArrayList<>();
    private OnRationaleListener mOnRationaleListener;
    private FullCallback mFullCallback;

    /** Permissions or permission groups ("android.permission-group.MICROPHONE", ...). */
    public static PermissionUtils permission(String... permissions) {
        PermissionUtils utils = new PermissionUtils();
        for (String permission : permissions) {
            switch (permission) {
                case "android.permission-group.MICROPHONE":
                    utils.mPermissions.add(Manifest.permission.RECORD_AUDIO);
                    break;
                case "android.permission-group.CAMERA":
                    utils.mPermissions.add(Manifest.permission.CAMERA);
                    break;
                default:
                    utils.mPermissions.add(permission);
            }
        }
        return utils;
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        mOnRationaleListener = listener;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        mFullCallback = callback;
        return this;
    }

    /** Themes the permission screen of the library, which the stand-in does not open. */
    public PermissionUtils theme(ThemeCallback callback) {
        return this;
    }

    /**
     * Asks the top activity for the permissions not granted yet. When one of them has been denied before
     * and a rationale listener is set, that listener decides first whether to ask again.
     */
    public void request() {
        FragmentActivity activity = (FragmentActivity) ActivityUtils.getTopActivity();
        if (mOnRationaleListener != null) {
            for (String permission : mPermissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    mOnRationaleListener.rationale(again -> {
                        if (again) {
                            ask(activity);
                        } else {
                            answer(current(activity));
                        }
                    });
                    return;
                }
            }
        }
        ask(activity);
    }

    private void ask(FragmentActivity activity) {
        new RxPermissions(activity).requestEach(mPermissions.toArray(new String[0])).toList().subscribe(this::answer);
    }

    private List<Permission> current(Activity activity) {
        List<Permission> permissions = new ArrayList<>();
        for (String permission : mPermissions) {
            boolean granted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            permissions.add(new Permission(permission, granted, !granted));
        }
        return permissions;
    }

    private void answer(List<Permission> permissions) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (Permission permission : permissions) {
            if (permission.granted) {
                granted.add(permission.name);
            } else if (permission.shouldShowRequestPermissionRationale) {
                denied.add(permission.name);
            } else {
                deniedForever.add(permission.name);
            }
        }
        if (mFullCallback == null) {
            return;
        }
        if (denied.isEmpty() && deniedForever.isEmpty()) {
            mFullCallback.onGranted(granted);
        } else {
            mFullCallback.onDenied(deniedForever, denied);
        }
    }

    public interface OnRationaleListener {

        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }

    public interface FullCallback {

        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    public interface ThemeCallback {
        void onActivityCreate(Activity activity);
    }
}
