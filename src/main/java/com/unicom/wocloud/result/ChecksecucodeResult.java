/*
 * Turns the server status of a security code check into an error code and a localized message.
 * dataErrorCode maps the response status onto SecucodeErr ordinals. dataErrorString feeds that
 * code into SecucodeErr.valueOfString, which looks the text up in the app's string resources.
 */
package com.unicom.wocloud.result;

import android.content.res.Resources;

import com.evberia.wocloud.R;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.request.ChecksecucodeRequest;
import com.unicom.wocloud.response.ChecksecucodeResponse;

/**
 * Description: 检测验证码返回结果
 */
public class ChecksecucodeResult extends BaseResult<ChecksecucodeRequest, ChecksecucodeResponse>{

    /**
     * Only the ordinals of these constants are used, as codes 0 to 5, so reordering or inserting
     * constants changes the codes passed to valueOfString.
     */
    public static enum SecucodeErr {
        //无故障信息
        SUCCESS,
        //注册错误信息
        REGISTER_PENDING_ACTIVE,
        REGISTER_FAILUER_INVIAD_SECUODE,
        REGISTER_FAILUER_INVIAD_FORMAT,
        //重置密码错误信息
        FAILURE_MOBILE_UNACTIVED_OR_NOEXIST,
        FAILURE_MAIL_UNACTIVED_OR_NOEXIST;

        /**
         * Maps a code from 0 to 5 to a string resource; any other code returns the empty string.
         */
        public static String valueOfString(int errCode) {
            String result = "";
            Resources res = WoCloudApplication.i().getResources();
            switch (errCode) {
                case 0:
                    result = res.getString(R.string.check_secucode_success);
                    break;
                case 1:
                    result = res.getString(R.string.check_secucode_1);
                    break;
                case 2:
                    result = res.getString(R.string.check_secucode_2);
                    break;
                case 3:
                    result = res.getString(R.string.register_inviad_format);
                    break;
                case 4:
                    result = res.getString(R.string.check_secucode_4);
                    break;
                case 5:
                    result = res.getString(R.string.check_secucode_5);
                    break;
            }

            return result;
        }
    }

    //返回errorCode
    protected int dataErrorCode(){
        int secucodeError = 0;

        // Statuses 0 to 4 keep their value, and status 6 becomes 5, the ordinal of
        // FAILURE_MAIL_UNACTIVED_OR_NOEXIST; a status without a case leaves the code at 0.
        switch (response.getStatus()){
            case 0:
                secucodeError = SecucodeErr.SUCCESS.ordinal() ;
                break;

            case 1:
                secucodeError = SecucodeErr.REGISTER_PENDING_ACTIVE.ordinal();
                break;

            case 2:
                secucodeError = SecucodeErr.REGISTER_FAILUER_INVIAD_SECUODE.ordinal();
                break;

            case 3:
                secucodeError = SecucodeErr.REGISTER_FAILUER_INVIAD_FORMAT.ordinal();
                break;

            case 4:
                secucodeError = SecucodeErr.FAILURE_MOBILE_UNACTIVED_OR_NOEXIST.ordinal();
                break;

            case 6:
                secucodeError = SecucodeErr.FAILURE_MAIL_UNACTIVED_OR_NOEXIST.ordinal();
                break;

        }
        return secucodeError;
    }

    //返回errorString
    protected String dataErrorString(){
        // Recomputes the code on each call, so status 6 gives code 5 and the check_secucode_5
        // text.
        return SecucodeErr.valueOfString(dataErrorCode());
    }
}
