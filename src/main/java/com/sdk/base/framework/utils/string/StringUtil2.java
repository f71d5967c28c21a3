package com.sdk.base.framework.utils.string;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

/**
 * 字符串助手类
 */
public class StringUtil2 {
    /**
     * 字符串字节长度
     *
     * @param sequence 内容
     * @param charsets 字符集
     * @return 字节长度，内容为空时返回0
     */
    public static long byteLength(String sequence, String charsets) throws UnsupportedEncodingException {
        long ret = 0;
        if (TextUtils.isEmpty(sequence))
            return 0L;
        int length = sequence.length();
        // 长度不小于100时按每100个字符分段作byte转换
        if (length < 100)
            ret = sequence.getBytes(charsets).length;
        else {
            for (int i = 0; i < length; i += 100) {
                int end = i + 100;
                if (end >= length)
                    end = length;
                String sSubstring = substringRange(sequence, i, end);
                byte[] sSubByte = sSubstring.getBytes(charsets);
                ret += sSubByte.length;
            }
        }
        return ret;
    }

    /**
     * 该方法用来判断给定的字符串是否为空字符串，如果是，返回true 字符串为null 或者字符串为"" 或者 字符串为"null" 或者 字符串中没有非空字符 任一情况 都返回true
     *
     * @param str 传入的字符串
     * @return 返回值， true代表是空，false代表非空
     */
    public static Boolean isBlank(String str) {
        // The literal "null" counts as blank. This check must stay the exact negation of
        // isNotBlank.
        if (str == null || str.length() == 0 || str.trim().length() == 0 || str.equals("null") || str.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查所有的字符串是否都不为null且不为""，params为null时返回false
     */
    public static Boolean allNotEmpty(String... params) {
        // Unlike isBlank, this accepts whitespace and "null". Empty varargs return true, and only
        // a null array returns false.
        if (params != null) {
            for (String param : params) {
                if (param == null
                        || param.length() < 1) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 该方法用来判断给定的字符串是否非空，字符串为null 或者字符串为"" 或者 字符串为"null" 或者 字符串中没有非空字符 任一情况 都返回false
     *
     * @param str 传入的字符串
     * @return Boolean: 返回值， true代表非空，false代表空
     */
    public static Boolean isNotBlank(String str) {
        if (str == null || str.length() == 0 || str.trim().length() == 0 || str.equals("null") || str.equals("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取指定区间字符串
     *
     * @param sequence
     * @param start    起始
     * @param end      结束（最终结果不包括该字符）
     * @return
     */
    public static String substringRange(String sequence, int start, int end) {
        // An out-of-range start or end throws StringIndexOutOfBoundsException.
        return new String(sequence.substring(start, end));
    }
}
