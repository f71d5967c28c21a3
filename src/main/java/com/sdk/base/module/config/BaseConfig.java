package com.sdk.base.module.config;

import com.sdk.base.framework.config.RequestConfig;

/**
 * The request settings the SDK's own requests use: 30 seconds unless set.
 */
public class BaseConfig implements RequestConfig {
    private int timeOut = 30;

    public BaseConfig setTimeOut(int timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    @Override
    public int getTimeOut() {
        return timeOut;
    }
}
