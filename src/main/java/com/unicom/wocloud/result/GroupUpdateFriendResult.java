/*
 * Result type for a group friend update. It always reports code 0, and its message is the group
 * update friend success string loaded through the application's resources.
 */
package com.unicom.wocloud.result;

import com.evberia.wocloud.R;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.request.GroupUpdateFriendRequest;
import com.unicom.wocloud.response.GroupUpdateFriendResponse;

public class GroupUpdateFriendResult extends BaseResult<GroupUpdateFriendRequest, GroupUpdateFriendResponse> {

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return WoCloudApplication.i().getString(R.string.group_update_friend_success);
	}

}
