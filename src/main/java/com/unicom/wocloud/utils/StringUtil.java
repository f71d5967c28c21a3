/*
 * String checks: blank, all digits, emoji-like characters, and cutting a url down to its scheme,
 * host and port.
 */
package com.unicom.wocloud.utils;

import java.net.URI;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");

    public static boolean isNullOrEmpty(String str) {
        // Whitespace-only counts as empty.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNumeric(String str) {
        // Signs and decimal points fail, e.g. -1 or 1.5.
        return str != null && NUMERIC.matcher(str).matches();
    }

    /**
     * 是否含有表情字符（代理对或补充平面的字符）
     */
    public static boolean isEmoji(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // A surrogate char means a character outside the basic plane; chars in the
            // 0x2600..0x27BF range count too.
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 取地址的协议、主机和端口部分，去掉其后的路径
     */
    public static String extractAddressFromUrl(String url) {
        if (url == null) {
            return "";
        }
        try {
            URI uri = URI.create(url.trim());
            if (uri.getScheme() != null && uri.getRawAuthority() != null) {
                return uri.getScheme() + "://" + uri.getRawAuthority();
            }
        } catch (IllegalArgumentException e) {
            // not a URI: fall through
        }
        String s = url.trim();
        int start = s.indexOf("://");
        // Fallback without a parsed authority: cuts at the first slash after ://, e.g.
        // host:8080/a/b gives host:8080.
        int slash = s.indexOf('/', start < 0 ? 0 : start + 3);
        return slash < 0 ? s : s.substring(0, slash);
    }
}
