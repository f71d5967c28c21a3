package com.unicom.wocloud.result;

import com.evberia.wocloud.R;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.request.GroupCreateRequest;
import com.unicom.wocloud.response.GroupCreateResponse;

/**
 * Pairs the group-create request and response types. It reports code 0 and a success message read
 * from the app's string resources.
 */
public class GroupCreateResult extends BaseResult<GroupCreateRequest, GroupCreateResponse> {
	public GroupCreateResult() {

	}

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return WoCloudApplication.i().getResources().getString(R.string.group_create_success);
	}
}
