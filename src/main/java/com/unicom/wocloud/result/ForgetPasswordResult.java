/*
 * Reports a password recovery result using the raw response status as the error code and a fixed
 * Chinese message chosen from that status.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.ForgetPasswordRequest;
import com.unicom.wocloud.response.ForgetPasswordResponse;

/**
 * Description: 找回密码的返回结果
 */
public class ForgetPasswordResult extends BaseResult<ForgetPasswordRequest, ForgetPasswordResponse> {

    @Override
    protected int dataErrorCode() {
        return response.getStatus();
    }

    @Override
    protected String dataErrorString() {
        return getErrorStr( this.dataErrorCode());
    }

    private String getErrorStr(int status) {
        // Default text for any status outside 0 to 5, such as a negative or unknown code.
        String msg = "密码重置失败";
        switch (status) {
            case 0:
                msg = "密码重置成功";
                break;
            case 1:
                msg = "帐号未填写";
                break;
            case 2:
                msg = "帐号未注册";
                break;
            case 3:
                msg = "验证码已过期";
                break;
            case 4:
                msg = "验证码错误";
                break;
            case 5:
                msg = "两次输入密码不一致";
                break;
        }
        return msg;
    }
}
