package com.welverex.sdk.base.framework.util.crypto;

import com.sdk.base.framework.utils.crypto.Md5Util;

/**
 * Static only; Md5Utils extends it to offer the same method under the digest package.
 */
public class Md5Crypto {

    /** Lowercase hex MD5 of the text; null for blank text. */
    public static String encrypt(String data) {
        // Adds nothing to Md5Util, so any input handling is Md5Util's own.
        return Md5Util.md5(data);
    }
}
