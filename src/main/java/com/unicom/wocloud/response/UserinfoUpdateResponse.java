/*
 * Holds an UpdateUserinfoData payload on a BaseResponse through a plain getter and setter.
 */
package com.unicom.wocloud.response;

import com.unicom.wocloud.obj.config.UpdateUserinfoData;

public class UserinfoUpdateResponse extends BaseResponse {

	private UpdateUserinfoData data;

	public UpdateUserinfoData getData() {
		return data;
	}

	public void setData(UpdateUserinfoData data) {
		this.data = data;
	}

}
