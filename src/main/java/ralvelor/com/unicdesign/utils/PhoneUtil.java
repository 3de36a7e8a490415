package ralvelor.com.unicdesign.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import ralvelor.com.unicdesign.sharepreferences.SharePreferencesHelper;

/**
 * Reads the device's IMEI once the phone-state permission is granted and keeps it in the "serialnum"
 * preference, which registration sends as the serial number.
 */
public class PhoneUtil {

    public static String getIMEI(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        String imei;
        try {
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
        if (!TextUtils.isEmpty(imei)) {
            SharePreferencesHelper.getInstance().put("serialnum", imei);
        }
        return imei;
    }
}
