/*
 * Holds a PasswordUpdateData payload on a BaseResponse through a plain getter and setter; nothing
 * here fills it.
 */
package com.unicom.wocloud.response;

import com.unicom.wocloud.obj.config.PasswordUpdateData;

public class PasswordUpdateResponse extends BaseResponse {
	
	private PasswordUpdateData data;

	public PasswordUpdateData getData() {
		return data;
	}

	public void setData(PasswordUpdateData data) {
		this.data = data;
	}

}
