// Stand-in for AndroidUtilCode (com.blankj.utilcode), whose served builds are AndroidX and do not fit this
// support-library code: hashing and RSA, only the members this project calls.
package com.blankj.utilcode.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class EncryptUtils {

    /** MD5 of the UTF-8 bytes, as upper-case hex. */
    public static String encryptMD5ToString(String data) {
        if (data == null) {
            return "";
        }
        try {
            return ConvertUtils.bytes2HexString(MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * key: X.509 (public) or PKCS#8 (private) encoded; transformation e.g. "RSA/None/PKCS1Padding".
     * Returns null when it fails.
     */
    public static byte[] encryptRSA(byte[] data, byte[] key, boolean isPublicKey, String transformation) {
        if (data == null || data.length == 0 || key == null || key.length == 0) {
            return null;
        }
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            Key rsaKey = isPublicKey ? keyFactory.generatePublic(new X509EncodedKeySpec(key))
                    : keyFactory.generatePrivate(new PKCS8EncodedKeySpec(key));
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(transformation);
            } catch (NoSuchAlgorithmException e) {
                // The JDK's provider names RSA's single-block mode "ECB" where Android's says "None".
                cipher = Cipher.getInstance(transformation.replace("/None/", "/ECB/"));
            }
            cipher.init(Cipher.ENCRYPT_MODE, rsaKey);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
