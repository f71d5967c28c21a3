/*
 * Result type for fetching storage data. It always reports code 0 with a success text from the
 * string resources. It also exposes the storage data of its response, which must be non-null.
 */
package com.unicom.wocloud.result;

import com.evberia.wocloud.R;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.obj.config.StorageData;
import com.unicom.wocloud.request.StorageGetRequest;
import com.unicom.wocloud.response.StorageGetResponse;

public class StorageGetResult extends BaseResult<StorageGetRequest, StorageGetResponse> {

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return  WoCloudApplication.i().getString(R.string.storage_get_success);
	}
	
	public StorageData getStorageData() {
		return response.getData();
	}

}
