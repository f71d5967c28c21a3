/*
 * Holds a UserInfoData payload on a BaseResponse; the field is public as well as reachable through
 * its accessors.
 */
package com.unicom.wocloud.response;

import com.unicom.wocloud.obj.config.UserInfoData;

public class UserInfosResphones extends BaseResponse {
	public UserInfoData data;

	public UserInfoData getData() {
		return data;
	}

	public void setData(UserInfoData data) {
		this.data = data;
	}
}
