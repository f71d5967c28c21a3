package com.evberia.wocloud.util;

import android.util.Log;

/**
 * Logs the errors the older screens and the SAPI layer catch.
 */
public final class LogUtil {

    private static final String TAG = "WoCloud";

    private LogUtil() {
    }

    public static void logger(Throwable t) {
        Log.w(TAG, t.toString(), t);
    }
}
