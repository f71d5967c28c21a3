/*
 * Result type for submitting a suggestion. It always reports code 0 and a fixed literal message.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.SuggestionRequest;
import com.unicom.wocloud.response.SuggestionResponse;

public class SuggestionResult extends BaseResult<SuggestionRequest, SuggestionResponse> {

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return "提交成功";
	}

}
