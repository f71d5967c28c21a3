/*
 * A typed result callback, where each outcome carries the caller's type code.
 */
package com.welverex.sdk.base.api;

public interface CallBack<T> {

    /**
     * 成功回调
     */
    void onSuccess(int type, T args);

    /**
     * 失败回调
     */
    void onFailure(int type, String errorString);

}
