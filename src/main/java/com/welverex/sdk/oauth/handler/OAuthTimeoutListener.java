package com.welverex.sdk.oauth.handler;

import com.welverex.sdk.base.framework.net.callback.ResultCallback;

/**
 * Passes a request's outcome to its holder, which drops it once the login timed out.
 */
public class OAuthTimeoutListener<T> implements ResultCallback<T> {
    private final OAuthCallbackHolder<T> holder;

    public OAuthTimeoutListener(OAuthCallbackHolder<T> holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess(int type, T args) {
        // Both paths go through the holder, so anything arriving after the first outcome is
        // dropped.
        holder.succeed(type, args);
    }

    @Override
    public void onFailure(int type, String errorString) {
        // The request's type argument is passed on as the failure code.
        holder.fail(type, errorString);
    }
}
