/*
 * Computes the MD5 digest of a string's bytes and returns it as lowercase hex, two characters per
 * byte, so the 16-byte digest becomes 32 characters. Blank input (null, empty, whitespace-only or
 * the literal "null") gives null, and if the digest cannot be obtained the error is logged and
 * null is returned.
 */
package com.sdk.base.framework.utils.crypto;

import com.sdk.base.framework.config.SdkConfig;
import com.sdk.base.framework.utils.BaseUtil;
import com.sdk.base.framework.utils.string.StringUtil2;

import java.security.MessageDigest;

/**
 * MD5加密
 */
public class Md5Util extends BaseUtil {
    private static final String TAG = Md5Util.class.getName();
    private static boolean logEnabled = SdkConfig.isDebug;

    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2',
            '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 计算字符串的MD5值，返回小写16进制字符串；空字符串返回null
     */
    public static String md5(String source) {
        if (StringUtil2.isBlank(source)) {
            return null;
        }
        String encryptStr = null;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the same text can hash differently
            // where that charset differs.
            md.update(source.getBytes());
        } catch (Exception e) {
            logError(TAG, "encrypt", e.getMessage(), logEnabled);
        }

        if (null != md) {
            encryptStr = new String(toHexChars(md.digest()));
        }
        return encryptStr;
    }

    /**
     * 把字节数组转换成16进制字符数组
     */
    private static char[] toHexChars(byte[] bytes) {
        int j = bytes.length;
        char str[] = new char[j * 2];
        int k = 0;
        for (byte tmp : bytes) { //把字节转换成字符
            // The mask is needed because a negative byte sign-extends when shifted; e.g. byte 0xA7
            // (-89) shifted right by 4 keeps high ones, and & 0xf leaves 0xa, giving 'a', then the
            // low nibble 7 gives '7'.
            str[k++] = HEX_DIGITS[(tmp >>> 4) & 0xf]; //取字节中高4位的数字转换
            str[k++] = HEX_DIGITS[tmp & 0xf]; //取字节中低4位的数字转换
        }
        return str;
    }
}
