package com.sdk.base.framework.bean;

/**
 * A request's JSON data; the same payload as the OAuth module's DataInfo.
 */
public class DataInfo extends com.welverex.sdk.base.framework.bean.DataInfo {

    public void putData(String key, Object value) {
        putSafely(key, value);
    }
}
