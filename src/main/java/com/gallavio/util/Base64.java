package com.gallavio.util;

/**
 * Base64 (RFC 4648, with padding, no line breaks), handed on to android.util.Base64.
 */
public final class Base64 {

    private Base64() {
    }

    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        // DEFAULT accepts line breaks in the input. Malformed input throws
        // IllegalArgumentException.
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
