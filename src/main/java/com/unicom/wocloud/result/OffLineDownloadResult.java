/*
 * Result type for an offline download call. It always reports code 0 and an empty message string.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.OffLineDownloadRequest;
import com.unicom.wocloud.response.OffLineDownloadResponse;

public class OffLineDownloadResult extends BaseResult<OffLineDownloadRequest, OffLineDownloadResponse> {

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return "";
	}

}
