/*
 * Result of requesting registration: the code is the raw response status and the message is a
 * fixed Chinese string picked from the same status.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.RegistVerifyReuqest;
import com.unicom.wocloud.response.RegistVerifyResponse;

/**
 * Description: 请求注册后服务器返回结果
 */
public class RegistVerifyResult extends BaseResult<RegistVerifyReuqest, RegistVerifyResponse> {

    @Override
    protected int dataErrorCode() {
        return response.getStatus();
    }

    @Override
    protected String dataErrorString() {
        // Reads the status directly instead of calling dataErrorCode; both give the same value
        // here.
        return getErrorStr( response.getStatus());
    }

    private String getErrorStr(int status) {
        // Fallback for any status other than 0, 1 and 2.
        String msg = "获取失败，请稍候再试";
        switch (status) {
            case 0:
                msg = "注册成功,密码以短信方式发送请注意查收";
                break;
            case 1:
                msg = "手机号已注册";
                break;
            case 2:
                msg = "操作过于频繁，请稍候再试";
                break;
        }
        return msg;
    }
}
