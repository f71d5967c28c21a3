/*
 * Turns a user info update response into a code and a localized message. dataErrorCode returns the
 * user status from the response data unchanged. getErrorMsg, which dataErrorString calls, switches
 * on that code to pick a string resource.
 */
package com.unicom.wocloud.result;

import android.content.res.Resources;

import com.evberia.wocloud.R;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.obj.config.UpdateUserinfoData;
import com.unicom.wocloud.request.UserinfoUpdateRequest;
import com.unicom.wocloud.response.UserinfoUpdateResponse;

public class UserinfoUpdateResult extends BaseResult<UserinfoUpdateRequest, UserinfoUpdateResponse> {

	enum UserinfoUpdateError{
		SUCCESS,
		REGISTER_PENDING_ACTIVE,
		REGISTER_FAILUER_MOBILE_EXIST,
		REGISTER_FAILUER_MAIL_EXIST,
		FAILED;
		
		/**
		 * For example, status 4 gives REGISTER_FAILUER_MOBILE_EXIST, ordinal 2, and status 5 gives
		 * ordinal 3. Every unlisted status gives FAILED.
		 */
		public static int value(int status){
			int code = FAILED.ordinal();
			
			switch(status){
			case 0:		code = SUCCESS.ordinal();		break;
			case 1:		code = REGISTER_PENDING_ACTIVE.ordinal();		break;
			case 4:		code = REGISTER_FAILUER_MOBILE_EXIST.ordinal();		break;
			case 5:		code = REGISTER_FAILUER_MAIL_EXIST.ordinal();		break;
			default:	code = FAILED.ordinal();		break;
			}
			return code;
		}
	}

	@Override
	public int dataErrorCode() {
		// Missing data gives the FAILED ordinal. Otherwise the user must be non-null.
		UpdateUserinfoData upData = response.getData();
		if(upData == null){
			return UserinfoUpdateError.FAILED.ordinal();
		}
		return upData.getUser().getStatus();
	}

	@Override
	protected String dataErrorString() {
		return getErrorMsg();
	}
	
	protected String getErrorMsg() {
		Resources res = WoCloudApplication.i().getResources();
		String msg = "";
		// Reads the response again through dataErrorCode. Codes other than 0, 1, 4 and 5 get the
		// generic failure text.
		switch(dataErrorCode()){
		case 0:		msg = res.getString(R.string.userinfo_update_success);				break;
		case 1:		msg = res.getString(R.string.userinfo_update_waiting);				break;
		case 4:		msg = res.getString(R.string.userinfo_update_phone_exist);			break;
		case 5:		msg = res.getString(R.string.userinfo_update_mail_exist);			break;
		default:	msg = res.getString(R.string.userinfo_update_failed);				break;
		}
		return msg;
	}

}
