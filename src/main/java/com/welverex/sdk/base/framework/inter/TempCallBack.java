/*
 * Makes the two-argument onFailure a no-op, so subclasses handle failures in the overload that
 * adds an error code.
 */
package com.welverex.sdk.base.framework.inter;

import com.welverex.sdk.base.framework.net.callback.ResultCallback;

public abstract class TempCallBack<T> implements ResultCallback<T> {

    @Override
    public void onFailure(int type, String errorString) {


    }

    public abstract void onFailure(int type, int errorCode, String errorString);


}
