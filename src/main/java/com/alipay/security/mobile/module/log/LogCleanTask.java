package com.alipay.security.mobile.module.log;

import org.json.JSONException;

/**
 * Runs one clean-up of a LogCleaner off the calling thread.
 */
final class LogCleanTask implements Runnable {
    private final LogCleaner cleaner;

    LogCleanTask(LogCleaner cleaner) {
        this.cleaner = cleaner;
    }

    @Override
    public void run() {
        try {
            // A JSONException ends this run quietly; other exceptions still reach the running
            // thread.
            cleaner.cleanOldLogs();
        } catch (JSONException ignore) {
        }
    }
}
