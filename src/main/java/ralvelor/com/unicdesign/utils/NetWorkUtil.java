/*
 * Both checks ask ConnectivityManager for the active network through one helper. They return false
 * when there is none or it is not connected, and isWifiConnected also returns false when its type
 * is not Wi-Fi.
 */
package ralvelor.com.unicdesign.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service yields null, which both callers turn into false.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
