// Stand-in for AndroidUtilCode (com.blankj.utilcode), whose served builds are AndroidX and do not fit this
// support-library code: file contents, only the members this project calls.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class FileIOUtils {

    /** The UTF-8 text of the file; null when it cannot be read. */
    public static String readFile2String(String filePath) {
        if (filePath == null) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(new File(filePath).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes (replaces) the file as UTF-8, creating its folders. */
    public static boolean writeFileFromString(String filePath, String content) {
        if (filePath == null || content == null || !FileUtils.createOrExistsFile(new File(filePath))) {
            return false;
        }
        try {
            Files.write(new File(filePath).toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
