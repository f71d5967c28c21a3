/*
 * Result type for resuming an upload. It reports code 0 and an empty message, and it exposes the
 * response's from-byte value, which needs a non-null response.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.UploadContinueReuqest;
import com.unicom.wocloud.response.UploadContinueResponse;

public class UploadContinueResult extends BaseResult<UploadContinueReuqest, UploadContinueResponse> {

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return "";
	}
	
	public Long getFromByte() {
		return response.getFromByte();
	}

}
