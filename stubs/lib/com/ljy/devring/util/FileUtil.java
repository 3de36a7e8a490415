// Stand-in for DevRing (com.ljy.devring), not served here: only the member this project calls.
package com.ljy.devring.util;

import android.os.Environment;

public class FileUtil {

    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
