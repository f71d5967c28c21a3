/*
 * Sends debug lines to Logcat only while the public static ISDEUG flag is true; a null message
 * prints as "null".
 */
package com.unicom.wocloud.log;

import android.util.Log;

/**
 * 日志工具：ISDEUG 为 true 时才输出调试日志
 */
public class LogUtil {

    public static boolean ISDEUG = true;

    public static void d(String tag, String msg) {
        if (ISDEUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
