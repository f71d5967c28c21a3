package com.gallavio.util;

/**
 * The framework's log with levels; messages go to android.util.Log. Only ERROR and INFO are
 * written: isLoggable tells the callers whether building a DEBUG or TRACE message is worth it.
 */
public final class Log {

    public static final int ERROR = 0;
    public static final int INFO = 1;
    public static final int DEBUG = 2;
    public static final int TRACE = 3;

    /**
     * Fixed at INFO, so debug and trace never write. Raising it to DEBUG or TRACE turns them on.
     */
    private static final int LEVEL = INFO;

    private Log() {
    }

    public static boolean isLoggable(int level) {
        // Lower numbers are more severe. A level is written when it is at or below LEVEL.
        return level <= LEVEL;
    }

    public static void error(String tag, String msg) {
        // Errors skip isLoggable and are always written.
        android.util.Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        android.util.Log.e(tag, msg, t);
    }

    public static void info(String tag, String msg) {
        if (isLoggable(INFO)) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void debug(String msg) {
        debug("gallavio", msg);
    }

    public static void debug(String tag, String msg) {
        if (isLoggable(DEBUG)) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void trace(String tag, String msg) {
        if (isLoggable(TRACE)) {
            android.util.Log.v(tag, msg);
        }
    }
}
