// Stand-in for AndroidUtilCode (com.blankj.utilcode), whose served builds are AndroidX and do not fit this
// support-library code: conversions, only the member this project calls.
package com.blankj.utilcode.util;

public final class ConvertUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /** Upper-case hex, two characters a byte. */
    public static String bytes2HexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            hex[2 * i] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            hex[2 * i + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(hex);
    }
}
