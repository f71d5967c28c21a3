package com.testin.agent.util;

import android.util.Log;

public class Logger {
    /**
     * Same tag as ExceptionHandler, so all agent output filters together.
     */
    private static final String TAG = "TestinAgent";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
