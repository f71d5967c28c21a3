/*
 * Result type for a loading page call. It always reports code 0 and an empty message string.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.LoadingPageRequest;
import com.unicom.wocloud.response.LoadingPageResponse;

public class LoadingPageResult extends BaseResult<LoadingPageRequest, LoadingPageResponse> {

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return "";
	}

}
