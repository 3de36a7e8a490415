// Stand-in for the AMap SDK's internal com.autonavi.amap.mapcore.FileUtil, which no served AMap jar holds:
// only the member this project calls.
package com.autonavi.amap.mapcore;

import java.io.File;

public class FileUtil {

    /** Deletes the file, or the folder with everything in it; true when it is gone. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
