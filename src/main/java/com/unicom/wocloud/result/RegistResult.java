/*
 * Registration result whose error code is the raw response status and whose message is a fixed
 * Chinese string picked by that status.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.RegistRequest;
import com.unicom.wocloud.response.RegistResponse;

/**
 * Description：注册的返回结果
 */
public class RegistResult extends BaseResult<RegistRequest, RegistResponse>{

    @Override
    protected int dataErrorCode() {
        return response.getStatus();
    }

    @Override
    protected String dataErrorString() {
        return getErrorStr( this.dataErrorCode());
    }

    private String getErrorStr(int status) {
        // Used for any status without a case, that is anything other than 0 to 4.
        String msg = "注册失败，请稍候再试";
        switch (status) {
            case 0:
                msg = "注册成功";
                break;
            case 1:
                msg = "验证码错误";
                break;
            case 2:
                msg = "验证码已过期";
                break;
            case 3:
                msg = "手机号格式错误";
                break;
            case 4:
                msg = "该号码已注册";
                break;
        }
        return msg;
    }

}
