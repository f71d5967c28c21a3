package com.alipay.security.mobile.module.common;

public final class StringUtils {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String str) {
        // trim removes only characters up to U+0020, so other Unicode spaces count as text.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * True when the text holds no control characters other than tab and line breaks and no
     * replacement characters, as a correct decryption gives.
     */
    public static boolean isValidText(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // U+FFFD is what a decoder puts in place of bytes it cannot decode.
            if (c == '\uFFFD' || (Character.isISOControl(c) && c != '\t' && c != '\n' && c != '\r')) {
                return false;
            }
        }
        return true;
    }
}
