package com.sdk.base.framework.bootstrap;

import android.content.Context;

/**
 * Holds the application context the SDK was started with.
 */
public class SdkBootstrap {
    private static final SdkBootstrap instance = new SdkBootstrap();
    private Context context;

    public static SdkBootstrap getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Null until init. */
    public Context getContext() {
        return context;
    }
}
