package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Stand-in for the Weibo SDK (not served by any registry). Weibo sign-in is a service that can't
 * be had here: authorize() tells the listener the sign-in was cancelled, and no sign-in screen is
 * started, so no result ever comes back to authorizeCallBack().
 */
public class SsoHandler {

    public SsoHandler(Activity activity, WeiboAuth auth) {
    }

    public void authorize(WeiboAuthListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /** No sign-in screen was started by this stand-in, so there is no result to hand on. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
