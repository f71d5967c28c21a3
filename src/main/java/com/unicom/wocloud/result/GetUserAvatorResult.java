/*
 * Pairs the avatar request and response types and exposes the avatar URL from the response.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.GetUserAvatorRequest;
import com.unicom.wocloud.response.GetUserAvatorResponse;

public class GetUserAvatorResult extends BaseResult<GetUserAvatorRequest,GetUserAvatorResponse> {
	
	public GetUserAvatorResult(){
		
	}
	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return null;
	}

	/**
	 * Reads straight from response, which must already be set.
	 */
	public String getUserAvatorUrl(){
		return response.getUrl();
	}
}
