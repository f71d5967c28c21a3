package com.testin.agent.network;

import android.util.Log;

public class ExceptionHandler {

    /**
     * Logs an exception the agent recovers from.
     */
    public static void handle(Throwable t) {
        // Logged at warning level with its stack trace; nothing is rethrown.
        Log.w("TestinAgent", "ignored", t);
    }
}
