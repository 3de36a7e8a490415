// Stand-in for DevRing (com.ljy.devring), not served here: only the member this project calls.
package com.ljy.devring.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SystemTypeUtil {

    /** The system settings page of this app (where a permission denied for good can be granted). */
    public static Intent getAppDetailSettingIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", context.getPackageName(), null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
