package com.welverex.sdk.base.core.manager;

import android.content.Context;

import com.welverex.sdk.base.api.CallBack;

/**
 * State shared by the SDK's managers: the application context and whether requests log.
 */
public class BaseManager {
    protected static Context appContext;
    public static boolean debug;

    public static void init(Context context, boolean isDebug) {
        // Only the application context is kept, so the static field holds no activity.
        appContext = context.getApplicationContext();
        debug = isDebug;
    }

    /**
     * With a null callback the failure is dropped.
     */
    protected static <T> void toFailer(CallBack<T> callback, int code, String msg) {
        if (callback != null) {
            callback.onFailure(code, msg);
        }
    }
}
