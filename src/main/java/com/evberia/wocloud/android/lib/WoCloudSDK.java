/*
 * Holds the process-wide WoCloudHelper that the API classes read through getmHelper(); init
 * rejects a null helper, and getmHelper() returns null until init has run.
 */
package com.evberia.wocloud.android.lib;

import android.app.Application;

import com.evberia.wocloud.android.lib.utils.WoCloudHelper;

public class WoCloudSDK {

    private static WoCloudHelper mHelper = null;

    public static void init(Application application, WoCloudHelper helper) throws IllegalArgumentException {
        if (helper == null) {
            throw new IllegalArgumentException("WoCloudHelper is NULL");
        }
        mHelper = helper;
    }

    public static WoCloudHelper getmHelper() {
        return mHelper;
    }
}
