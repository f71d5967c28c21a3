package com.tencent.mm.algorithm;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the old WeChat SDK (not served by any registry): its MD5 helper, which the app uses
 * to name cached pictures after their url.
 */
public final class MD5 {

    private MD5() {
    }

    /** The MD5 of the string's UTF-8 bytes as 32 lower-case hex digits */
    public static String getMD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
