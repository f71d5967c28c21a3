/*
 * Decodes Base64 text into bytes with Android's default flags.
 */
package com.alipay.security.mobile.module.crypto;

import android.util.Base64;

public final class APBase64 {

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
