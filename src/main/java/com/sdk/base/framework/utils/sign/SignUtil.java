/*
 * Builds a request signature: host, path and '?' are followed by key=value pairs in the TreeMap's
 * ascending key order, joined with '&', and the whole string is MD5-hashed through Md5Util. Null
 * parameters or any exception give null.
 */
package com.sdk.base.framework.utils.sign;

import com.sdk.base.framework.config.SdkConfig;
import com.sdk.base.framework.utils.BaseUtil;
import com.sdk.base.framework.utils.crypto.Md5Util;
import com.sdk.base.framework.utils.logging.LogUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 接口签名处理
 */
public class SignUtil extends BaseUtil {
    private static final String TAG = SignUtil.class.getName();
    private static boolean logEnabled = SdkConfig.isDebug;


    public static String buildSign(String host, String path, TreeMap<String, Object> parameters) {

        try {
            if (parameters != null) {
                StringBuffer sb = new StringBuffer();
                //以 String的格式 拼接所有的 请求参数
                sb.append(host).append(path).append('?');

                for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                    String key = entry.getKey();
                    // Concatenation turns a null value into the text "null", which the check below
                    // then treats as empty, like a real null.
                    String value = entry.getValue() + "";
                    if (entry.getValue() == null || value.length() <= 0 || "null".equals(value) || "sign".equals(key) || key.startsWith("_") || "file".equals(key)) {//空值、sign、以_开头及名为file的参数不参与签名计算
                        continue;
                    }

                    sb.append(key).append('=').append(entry.getValue()).append('&');
                }

                // Drops the trailing separator; e.g. {a=1, b=2} gives host + path + "?a=1&b=2". If
                // every parameter is skipped, the string ends with '?' and is left as it is.
                if (sb.charAt(sb.length() - 1) == '&') {
                    sb.deleteCharAt(sb.length() - 1);
                }

                // The string always contains '?', so it is never blank; null comes back here only
                // if the digest fails.
                return Md5Util.md5(sb.toString());
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e.getMessage(), logEnabled);
        }
        return null;
    }

}
