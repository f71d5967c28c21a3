/*
 * Result type for saving metadata. It always reports code 0 and returns a fixed literal message.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.SaveMateDataRequest;
import com.unicom.wocloud.response.SaveMetaDataResponse;

public class SaveMetaDataResult extends BaseResult<SaveMateDataRequest, SaveMetaDataResponse> {

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return "加入群组成功";
	}

}
