package com.sdk.base.framework.callback;

/**
 * The answer of one request: code 0 with the server's msg, status, result object and sequence
 * number, or a failure code, status and message.
 */
public interface ResponseCallback<T> {

    void notifySuccess(int code, String msg, int status, T response, String seq);

    void notifyFailure(int code, int status, String msg);
}
