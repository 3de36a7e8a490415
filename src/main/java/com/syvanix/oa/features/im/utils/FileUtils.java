/*
 * Formats a byte count for display in 1024-based steps, with two decimals above the byte range.
 */
package com.syvanix.oa.features.im.utils;

import java.text.DecimalFormat;

public class FileUtils {

    /**
     * 文件大小显示为 B / KB / MB / GB
     */
    public static String getFileSize(Number size) {
        long bytes = size.longValue();
        // With "#.00", 1536 bytes gives 1536 / 1024.0 = 1.5 and so "1.50KB", while 512 bytes stays
        // "512B".
        DecimalFormat df = new DecimalFormat("#.00");
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return df.format(bytes / 1024.0) + "KB";
        } else if (bytes < 1024 * 1024 * 1024) {
            return df.format(bytes / (1024.0 * 1024)) + "MB";
        }
        return df.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
    }
}
