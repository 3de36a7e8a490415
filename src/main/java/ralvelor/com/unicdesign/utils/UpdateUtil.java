/*
 * Both methods read the running package's own PackageInfo from the PackageManager. If the manager
 * cannot find the package, they return a fallback instead: -1 for the code and an empty string for
 * the name.
 */
package ralvelor.com.unicdesign.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version code and name, compared with the server's newest version.
 */
public class UpdateUtil {

    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
