/*
 * Prepares a local path for writing by creating missing parent folders and an empty file, and
 * returns the File either way.
 */
package com.syvanix.oa.features.mail.utils;

import java.io.File;
import java.io.IOException;

/**
 * 附件、图片的本地文件。
 */
public class FileUtils {

    /**
     * 建好上级目录和空文件后返回该文件
     */
    public static File makeFilePath(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // An existing file is left as it is, not truncated; on an IOException the stack trace
            // is printed and the File is still returned, possibly with no file behind it.
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static File makeFilePath(String dir, String name) {
        return makeFilePath(dir + File.separator + name);
    }
}
