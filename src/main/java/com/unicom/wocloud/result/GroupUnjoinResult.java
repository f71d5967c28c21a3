/*
 * Result type for leaving a group. It reports code 0 and a success text looked up in the app
 * string resources, and it exposes the request id.
 */
package com.unicom.wocloud.result;

import com.evberia.wocloud.R;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.request.GroupUnjoinRequest;
import com.unicom.wocloud.response.GroupUnjoinResponse;

public class GroupUnjoinResult extends BaseResult<GroupUnjoinRequest, GroupUnjoinResponse> {

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return WoCloudApplication.i().getString(R.string.group_unjoin_success);
	}

	/**
	 * Reads the request without a null check, so a request must be set first.
	 */
	public String getRequestId(){
		return request.getRequestId();
	}
}
