package com.sdk.base.framework.utils;

import com.sdk.base.framework.utils.logging.LogUtils;

public class BaseUtil {

    protected static void logError(String tag, String method, String msg, boolean logEnabled) {
        LogUtils.error(tag, method + ": " + msg, logEnabled);
    }
}
