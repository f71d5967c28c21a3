package com.sdk.base.framework.config;

/**
 * How a request is made.
 */
public interface RequestConfig {

    /** Connect and read timeout, in seconds. */
    int getTimeOut();
}
