/*
 * Maps a password reset status to an error code and a localized message. dataErrorCode folds
 * server statuses 8 to 12 down onto ResetPwdErr ordinals 4 to 8. dataErrorString passes that
 * folded code to ResetPwdErr.valueOfString, which reads the text from the app's string resources.
 */
package com.unicom.wocloud.result;

import android.content.res.Resources;

import com.evberia.wocloud.R;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.request.ResetPasswordRequest;
import com.unicom.wocloud.response.ResetPasswordResponse;

/**
 * Description: 重设密码相应结果
 */
public class ResetPasswordResult extends BaseResult<ResetPasswordRequest,ResetPasswordResponse>{

    /**
     * Ordinals 0 to 8 are the codes; their order must match the cases in valueOfString and the
     * shift applied in dataErrorCode.
     */
    public static enum ResetPwdErr{
        //无故障信息
        SUCCESS,
        //注册错误信息
        REGISTER_PENDING_ACTIVE,
        REGISTER_FAILUER_INVIAD_SECUODE,
        REGISTER_FAILUER_INVIAD_FORMAT,
        //重置密码错误信息
        FAILURE_MISSING_SECUCODE_CHECK,
        FAILURE_MISSING_AUTHCODE,
        FAILURE_MISSING_REQUIRED_FIELD,
        FAILUER_INVIAD_AUTHCODE,
        FAILUER_MISMATCH_PASSWD;

        /**
         * Codes 1 and 2 reuse the security code check strings; any code outside 0 to 8 returns the
         * empty string.
         */
        public static String valueOfString(int errCode) {
            String result = "";
            Resources res = WoCloudApplication.i().getResources();
            switch (errCode) {
                case 0:
                    result = res.getString(R.string.reset_pwd_success);
                    break;
                case 1:
                    result = res.getString(R.string.check_secucode_1);
                    break;
                case 2:
                    result = res.getString(R.string.check_secucode_2);
                    break;
                case 3:
                    result = res.getString(R.string.reset_pwd_3);
                    break;
                case 4:
                    result = res.getString(R.string.reset_pwd_4);
                    break;
                case 5:
                    result = res.getString(R.string.reset_pwd_5);
                    break;
                case 6:
                    result = res.getString(R.string.reset_pwd_6);
                    break;
                case 7:
                    result = res.getString(R.string.reset_pwd_7);
                    break;
                case 8:
                    result = res.getString(R.string.reset_pwd_8);
                    break;
            }

            return result;
        }
    }

    @Override
    protected int dataErrorCode() {
        int result = response.getStatus();
        //状态码8~12对应枚举中的4~8
        if(result >= 8 && result <= 12 ){
            result -= 4;
        }
        return result;
    }

    @Override
    protected String dataErrorString() {
        return ResetPwdErr.valueOfString (dataErrorCode());
    }
}
