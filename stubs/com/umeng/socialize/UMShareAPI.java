package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the UMShare SDK (not served by any registry). The app hands it the results of the
 * share apps' screens; the stand-in starts no share app, so no result is ever pending for it.
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** No share app was started by the stand-in, so there is no pending share to finish. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
