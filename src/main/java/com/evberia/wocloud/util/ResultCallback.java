/*
 * Callback contract for an operation's outcome: the result object on success, or the exception on
 * failure.
 */
package com.evberia.wocloud.util;

import com.evberia.wocloud.exception.MyException;

public interface ResultCallback {

    public void onSuccess(Object obj);

    public void onFail(MyException exception);
}
