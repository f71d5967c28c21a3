package com.sdk.base.api;

/**
 * The answer of an SDK call: code 0 with the server's message, status, result and sequence
 * number, or a failure code, status and message.
 */
public interface CallBack<T> {

    void onSuccess(int code, String msg, int status, T response, String seq);

    void onFailure(int code, int status, String msg);
}
