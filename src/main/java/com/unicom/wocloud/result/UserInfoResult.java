/*
 * Result type for a user info call. It always reports code 0 and an empty message string.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.UserInfoRequest;
import com.unicom.wocloud.response.UserInfoResponse;

public class UserInfoResult extends BaseResult<UserInfoRequest, UserInfoResponse> {

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return "";
	}

}
