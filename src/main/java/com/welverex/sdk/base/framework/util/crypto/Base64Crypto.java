/*
 * Wraps Base64Util, converting text through UTF-8 on the way in and on the way out.
 */
package com.welverex.sdk.base.framework.util.crypto;

import com.sdk.base.framework.utils.Base64Util;

import java.io.UnsupportedEncodingException;

public class Base64Crypto {

    public static String encode(String data) throws UnsupportedEncodingException {
        return Base64Util.encode(data.getBytes("UTF-8"));
    }

    public static String encode(byte[] data) {
        return Base64Util.encode(data);
    }

    /** The UTF-8 text the Base64 data holds. */
    public static String decode(String data) {
        try {
            return new String(Base64Util.decode(data), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8, so this exception is only rethrown to satisfy the checked
            // signature.
            throw new IllegalStateException(e);
        }
    }
}
