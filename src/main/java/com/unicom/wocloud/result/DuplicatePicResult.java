/*
 * Pairs the duplicate-picture request and response types. The data error hooks return code 0 with
 * a null message.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.DuplicatePicRequest;
import com.unicom.wocloud.response.DuplicatePicResponse;

public class DuplicatePicResult extends BaseResult<DuplicatePicRequest, DuplicatePicResponse> {

	public DuplicatePicResult() {

	}

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return null;
	}

}
