/*
 * Implements the result callback and the query progress listener with empty bodies, so an instance
 * ignores success, failure and query start, progress and end unless a subclass overrides them.
 */
package com.evberia.wocloud.util;

import com.evberia.wocloud.exception.MyException;
import com.unicom.wocloud.manage.sapi.WoCloudSapiHandler;

public class ProgressResultCallback implements
        ResultCallback, WoCloudSapiHandler.SapiQueryListener{

    @Override
    public void onSuccess(Object obj) {

    }

    @Override
    public void onFail(MyException exception) {

    }

    @Override
    public void queryStarted(long totalCount) {

    }

    @Override
    public void queryProgress(long currentValue) {

    }

    @Override
    public void queryEnded() {

    }
}
