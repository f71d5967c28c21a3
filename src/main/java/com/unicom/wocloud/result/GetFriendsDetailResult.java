/*
 * Pairs a friend-by-id request with its response and exposes the response's friend list. The data
 * error hooks return code 0 and an empty message.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.database.entity.GroupFriend;
import com.unicom.wocloud.request.GroupGetFriendByIdRequest;
import com.unicom.wocloud.response.GroupGetFriendByIdResponse;

import java.util.List;

public class GetFriendsDetailResult extends BaseResult<GroupGetFriendByIdRequest,GroupGetFriendByIdResponse> {
	
	public GetFriendsDetailResult() {
		super();
	}

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return "";
	}
	
	/**
	 * Dereferences response directly, so response must be set before this is called.
	 */
	public List<GroupFriend> getGroupFriends(){
		return response.getFriends();
	}

}
