package com.evberia.wocloud.util;

import android.util.Log;

/**
 * Logs the errors the older screens and the SAPI layer catch.
 */
public class LogUtil {

    private static final String TAG = "WoCloud";

    public static void logger(Throwable t) {
        // Warning level with the stack trace, so a caught error is recorded without being thrown
        // on.
        Log.w(TAG, t.toString(), t);
    }
}
