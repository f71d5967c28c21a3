/*
 * Pairs the group-delete request and response types with a resource success message, and exposes
 * the deleted id taken from the request.
 */
package com.unicom.wocloud.result;

import com.evberia.wocloud.R;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.request.GroupDeleteRequest;
import com.unicom.wocloud.response.GroupDeleteResponse;

public class GroupDeleteResult extends BaseResult<GroupDeleteRequest, GroupDeleteResponse> {
	public GroupDeleteResult() {

	}

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return WoCloudApplication.i().getResources().getString(R.string.group_delete_success);
	}
	
	/**
	 * Reads from request, which must already be set.
	 */
	public String getRequestId(){
		return request.getDelId();
	}
}
