/*
 * Result for the auth code request that reports code 0 and a null message, whatever the response
 * status is.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.AuthcodeRequest;
import com.unicom.wocloud.response.AuthcodeResponse;

/**
 * Description：请求授权码返回结果
 */
public class AuthcodeResult extends BaseResult<AuthcodeRequest, AuthcodeResponse> {

    @Override
    protected int dataErrorCode() {
        return 0;
    }

    @Override
    protected String dataErrorString() {
        return null;
    }
}
