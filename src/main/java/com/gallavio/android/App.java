package com.gallavio.android;

import android.content.ContextWrapper;

import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

/**
 * The older screens' handle on the running application (WoCloudApplication) and its
 * AppInitializer, with the flags they share.
 */
public class App extends ContextWrapper {

    /** Whether the older screens write their debug log lines. */
    public static final boolean ISDEUG = false;
    /** Set when the server told of a newer client release. */
    public static boolean new_version_update = false;
    /** 1 while the device has no WLAN, else 0. */
    public static int action_state_nowifi = 0;

    private static App instance;

    /**
     * The base context is the running application, so this object works as that application's
     * Context.
     */
    private App() {
        super(WoCloudApplication.i());
    }

    public static synchronized App i() {
        // The wrapper is rebuilt when the running application object differs from the one it
        // wraps, so callers get a wrapper of the current one.
        if (instance == null || instance.getBaseContext() != WoCloudApplication.i()) {
            instance = new App();
        }
        return instance;
    }

    public static App getContext() {
        return i();
    }

    public AppInitializer getAppInitializer() {
        return AppInitializer.getInstance();
    }
}
