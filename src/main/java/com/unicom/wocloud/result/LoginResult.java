/*
 * Turns a login response into a status code and a localized message. dataErrorCode maps the user
 * id in the response data to a LoginError ordinal, and dataErrorString passes that ordinal to
 * valueOfString to pick a string resource.
 */
package com.unicom.wocloud.result;

import android.content.res.Resources;

import com.evberia.wocloud.R;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.obj.account.LoginSuccessData;
import com.unicom.wocloud.request.LoginRequest;
import com.unicom.wocloud.response.LoginResponse;

public class LoginResult extends BaseResult<LoginRequest, LoginResponse> {


	/**
	 * The ordinals 0 to 3 are the codes this class reports, and valueOfString switches on those
	 * same numbers.
	 */
	enum LoginError{
		SUCCESS, NAME_PWD_ERR, FAILED, TIMEOUT;
		public static String valueOfString(int errorCode){
			String errString = "";
			Resources res = WoCloudApplication.i().getResources();
			switch(errorCode){
			case 0: errString = res.getString(R.string.login_success);	break;
			case 1: errString = res.getString(R.string.name_pwd_err);	break;
			case 2: errString = res.getString(R.string.login_failed);	break;
			case 3: errString = res.getString(R.string.login_timeout);	break;
			}
			// Any code outside 0 to 3 returns the empty string.
			return errString;
		}
	}
	
	@Override
	protected int dataErrorCode() {
		// FAILED, ordinal 2, stays the result when data is null. The response itself must be
		// non-null. For example, user id -3 gives TIMEOUT, ordinal 3, and any id other than -1, -2
		// or -3 gives SUCCESS, ordinal 0.
		int errorNo = LoginError.FAILED.ordinal();
		LoginSuccessData loginData = response.getData();
		if(loginData != null){
			// negative user ids are error markers from the server
			long userid = loginData.getUserid();
			if(userid == -1){
				errorNo = LoginError.NAME_PWD_ERR.ordinal();
			}else if(userid == -2){
				errorNo = LoginError.FAILED.ordinal();
			}else if(userid == -3){
				errorNo = LoginError.TIMEOUT.ordinal();
			}else{
				errorNo = LoginError.SUCCESS.ordinal();
			}
		}
		return errorNo;
	}

	@Override
	protected String dataErrorString() {
		return LoginError.valueOfString(dataErrorCode());
	}

}
