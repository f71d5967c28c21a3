package com.duowan.mobile.netroid;

import org.apache.http.Header;

/**
 * Part of a small working replacement for the Netroid HTTP library (not served by any registry).
 * Hears what happens to one request. The request queue calls every hook on the main thread, except
 * onRetrySync, which runs on the worker thread before a retry and may veto it. onFinish comes last,
 * whatever the outcome.
 */
public abstract class Listener<T> {

    public void onPreExecute() {
    }

    public void onNetworking() {
    }

    public void onUsedCache() {
    }

    public void onResponseHeaders(Header[] headers) {
    }

    public void onProgressChange(long fileSize, long downloadedSize) {
    }

    /** Runs on the worker thread before a retry; "auth" after a 401/403. False stops the retry. */
    public boolean onRetrySync(Request<?> request, String message) {
        return true;
    }

    public void onRetry(Request<?> request, String message) {
    }

    public abstract void onSuccess(T response);

    public void onError(NetroidError error) {
    }

    public void onCancel() {
    }

    public void onFinish() {
    }
}
