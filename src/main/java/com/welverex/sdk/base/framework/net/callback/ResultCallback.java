package com.welverex.sdk.base.framework.net.callback;

import com.welverex.sdk.base.api.CallBack;

/**
 * What a request task reports to: the public CallBack.
 */
public interface ResultCallback<T> extends CallBack<T> {
}
