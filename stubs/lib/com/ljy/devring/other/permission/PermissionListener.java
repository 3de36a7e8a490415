// Stand-in for DevRing (com.ljy.devring), not served here: the permission callback the project implements.
package com.ljy.devring.other.permission;

public interface PermissionListener {

    void onGranted(String permissionName);

    /** Denied, and the user may be asked again. */
    void onDenied(String permissionName);

    /** Denied with "never ask again": only the system settings can grant it now. */
    void onDeniedWithNeverAsk(String permissionName);
}
