/*
 * TV login result that reports code 0 and the tv_login_success string from the app resources,
 * regardless of the response.
 */
package com.unicom.wocloud.result;

import com.evberia.wocloud.R;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.request.TvLoginRequest;
import com.unicom.wocloud.response.TvLoginResponse;

public class TvLoginResult extends BaseResult<TvLoginRequest,TvLoginResponse>{
    @Override
    protected int dataErrorCode() {
        return 0;
    }

    @Override
    protected String dataErrorString() {
        return WoCloudApplication.i().getString(R.string.tv_login_success);
    }
}
