package com.gallavio.client.push;

import com.unicom.wocloud.WoCloudApplication;
import com.wo.android.push.PushManager;

/**
 * The push service the app listens to for server notices; handed on to the operator's push
 * client (com.wo.android.push).
 */
public class CTPService {

    private static CTPService instance;

    /**
     * The instance is made lazily, once. Synchronizing the method makes concurrent first calls
     * share one instance.
     */
    public static synchronized CTPService getInstance() {
        if (instance == null) {
            instance = new CTPService();
        }
        return instance;
    }

    /** Stops listening for pushes (at logout). */
    public void stopService() {
        PushManager.stopPush(WoCloudApplication.i());
    }
}
