/*
 * Result type for a mark call. It always reports code 0 and a null message.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.MarkRequest;
import com.unicom.wocloud.response.MarkResponse;

public class MarkResult extends BaseResult<MarkRequest, MarkResponse> {

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return null;
	}

}
