/*
 * Result type for an unmark call. It always reports code 0 and a null message.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.UnmarkRequest;
import com.unicom.wocloud.response.UnmarkResponse;

public class UnmarkResult extends BaseResult<UnmarkRequest, UnmarkResponse> {

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return null;
	}

}
