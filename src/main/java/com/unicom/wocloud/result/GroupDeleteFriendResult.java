package com.unicom.wocloud.result;

import com.evberia.wocloud.R;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.request.GroupDeleteFriendRequest;
import com.unicom.wocloud.response.GroupDeleteFriendResponse;

import java.util.List;

/**
 * Pairs the delete-friend request and response types and reports a success message from resources.
 * It also echoes the removed friend ids and the group id from the request.
 */
public class GroupDeleteFriendResult extends BaseResult<GroupDeleteFriendRequest, GroupDeleteFriendResponse>{
	public GroupDeleteFriendResult() {

	}

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return WoCloudApplication.i().getString(R.string.group_delete_friend_success);
	}
	
	/**
	 * Both getters read from request.getData(), so the request and its data must be set before
	 * either is called.
	 */
	public List<String> getDelFriendIdList(){
		return request.getData().getIds();
	}
	
	public String getGroupid(){
		return request.getData().getGroupid();
	}
}
