/*
 * Turns a registration status into an error code and a localized message. dataErrorString passes
 * the raw status to RegisterError.valueOfString. dataErrorCode remaps two statuses to
 * RegisterError ordinals. The code and the message are therefore derived separately from the same
 * status and can differ.
 */
package com.unicom.wocloud.result;

import android.content.res.Resources;

import com.evberia.wocloud.R;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.request.RegisterRequest;
import com.unicom.wocloud.response.RegisterResponse;

/**
 * Description：注册的返回结果
 */
public class RegisterResult extends BaseResult<RegisterRequest, RegisterResponse>{

    /**
     * Constants are used by ordinal; REGISTER_FAILUER_NO_INVITED sits at ordinal 6 although the
     * server status for it is 13.
     */
    enum RegisterError{
        //无故障信息
        SUCCESS,
        //注册错误信息
        REGISTER_PENDING_ACTIVE,
        REGISTER_FAILUER_INVIAD_SECUODE,
        REGISTER_FAILUER_INVIAD_FORMAT,
        REGISTER_FAILUER_MOBILE_EXIST,
        REGISTER_FAILUER_MAIL_EXIST,
        REGISTER_FAILUER_NO_INVITED;


        /**
         * Keyed by the raw server status: 0 to 5 and 13 have strings, and anything else gives the
         * empty string.
         */
        public static String valueOfString(int errCode) {
            String result = "";
            Resources res = WoCloudApplication.i().getResources();
            switch (errCode) {
                case 0:
                    result = res.getString(R.string.register_success);
                    break;
                case 1:
                    result = res.getString(R.string.register_pending_active);
                    break;
                case 2:
                    result = res.getString(R.string.register_inviad_secuode);
                    break;
                case 3:
                    result = res.getString(R.string.register_inviad_format);
                    break;
                case 4:
                    result = res.getString(R.string.register_mobile_exist);
                    break;
                case 5:
                    result = res.getString(R.string.register_mail_exist);
                    break;
                case 13:
                    result = res.getString(R.string.register_no_invited);
                    break;    
            }

            return result;
        }
    }

    @Override
    protected String dataErrorString(){
        return RegisterError.valueOfString(response.getStatus());
    }

    @Override
    protected int dataErrorCode() {
        // Status 13 becomes 6, and status 1 becomes 0, the ordinal of SUCCESS; other statuses pass
        // through unchanged, so status 4 stays 4.
        int val = response.getStatus();
        
        if (val == 13) {
            val = RegisterError.REGISTER_FAILUER_NO_INVITED.ordinal();
        }
        
        if (val == 1) val = RegisterError.SUCCESS.ordinal();
        
        return val;
    }
}
