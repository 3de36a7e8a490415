// Stand-in for AndroidUtilCode (com.blankj.utilcode), whose served builds are AndroidX and do not fit this
// support-library code: paths, only the member this project calls.
package com.blankj.utilcode.util;

import java.io.File;

public final class PathUtils {

    /** The app's folder on external storage; "" when there is none. */
    public static String getExternalAppFilesPath() {
        File dir = Utils.getApp().getExternalFilesDir(null);
        return dir == null ? "" : dir.getAbsolutePath();
    }
}
