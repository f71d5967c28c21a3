/*
 * Maps the user status in a password update response to a code and a localized message through
 * PasswordUpdateError. value turns the status into an enum ordinal, and valueOfString switches on
 * the raw status. Both share the case list 0, 1, 2, 8 and 12.
 */
package com.unicom.wocloud.result;

import android.content.res.Resources;

import com.evberia.wocloud.R;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.request.PasswordUpdateRequest;
import com.unicom.wocloud.response.PasswordUpdateResponse;

public class PasswordUpdateResult extends BaseResult<PasswordUpdateRequest, PasswordUpdateResponse> {

	enum PasswordUpdateError{
		SUCCESS, Old_Error, Old_AS_LIKE_New,
		FAILURE_MISSING_SECUCODE_CHECK,
		FAILUER_MISMATCH_PASSWD,
		FAILED;

		/**
		 * For example, status 8 gives FAILURE_MISSING_SECUCODE_CHECK, ordinal 3, and status 12
		 * gives ordinal 4. Any unlisted status gives FAILED, ordinal 5.
		 */
		public static int value(int status){
			int code = FAILED.ordinal();
			
			switch(status){
			case 0:		code = SUCCESS.ordinal();		break;
			case 1:		code = Old_Error.ordinal();		break;
			case 2:		code = Old_AS_LIKE_New.ordinal();		break;
			case 8:		code = FAILURE_MISSING_SECUCODE_CHECK.ordinal();		break;
			case 12:		code = FAILUER_MISMATCH_PASSWD.ordinal();		break;
			default:	code = FAILED.ordinal();		break;
			}
			return code;
		}
		
		/**
		 * Takes the raw server status rather than the ordinal from value. Unlisted statuses get
		 * the generic failure text.
		 */
		public static  String valueOfString(int status){
			Resources res = WoCloudApplication.i().getResources();
			String msg = "";
			switch(status){
			case 0:		msg = res.getString(R.string.password_update_success);		break;
			case 1:		msg = res.getString(R.string.password_update_olderr);		break;
			case 2:		msg = res.getString(R.string.password_update_repeat);		break;
			case 8:		msg = res.getString(R.string.password_update_tokenerr);		break;
			case 12:	msg = res.getString(R.string.password_update_mismatch);		break;
			default:	msg = res.getString(R.string.password_update_failed);		break;
			}
			return msg;
		}
		
	}

	@Override
	protected int dataErrorCode() {
		// The response, its data and its user must all be non-null, or this call chain throws a
		// NullPointerException.
		return PasswordUpdateError.value(response.getData().getUser().getStatus());
	}

	@Override
	protected String dataErrorString() {
		return PasswordUpdateError.valueOfString(response.getData().getUser().getStatus());
	}

}
