/*
 * Logout result that reports code 0 and a null message, ignoring the response status.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.LogoutRequest;
import com.unicom.wocloud.response.LogoutResponse;

/**
 * Description：退出的返回结果
 */
public class LogoutResult extends BaseResult<LogoutRequest, LogoutResponse>{

    @Override
    protected int dataErrorCode() {
        return 0;
    }

    @Override
    protected String dataErrorString() {
        return null;
    }
}
