/*
 * Result type for a user infos call. It always reports code 0 and a null message, and it hands out
 * its response's user info data, which needs a non-null response.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.obj.config.UserInfoData;
import com.unicom.wocloud.request.UserInfosRequest;
import com.unicom.wocloud.response.UserInfosResphones;

public class UserInfosResult extends BaseResult<UserInfosRequest, UserInfosResphones> {

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return null;
	}

	public UserInfoData getUserInfoData(){
		return response.getData();
	}
}
