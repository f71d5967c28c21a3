/*
 * Holds a StorageData payload on a BaseResponse through a plain getter and setter.
 */
package com.unicom.wocloud.response;

import com.unicom.wocloud.obj.config.StorageData;

public class StorageGetResponse extends BaseResponse {

	private StorageData data;

	public StorageData getData() {
		return data;
	}

	public void setData(StorageData data) {
		this.data = data;
	}
}
