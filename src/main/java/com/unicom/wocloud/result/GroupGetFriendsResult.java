/*
 * Exposes a group's friend list. The list is either set directly or taken from a chained
 * friend-detail result. The data error hooks return code 0 and an empty message.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.database.entity.GroupFriend;
import com.unicom.wocloud.request.GroupGetFriendsRequest;
import com.unicom.wocloud.response.GroupGetFriendByIdResponse;
import com.unicom.wocloud.response.GroupGetFriendsResponse;

import java.util.List;

public class GroupGetFriendsResult extends BaseResult<GroupGetFriendsRequest, GroupGetFriendsResponse> {
	
	private List<GroupFriend> friends;
	public GroupGetFriendsResult() {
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
	 * If resultList has any entry, its first element is cast to GetFriendsDetailResult, and that
	 * result's friends replace the stored list. Any other type there throws ClassCastException.
	 */
	public List<GroupFriend> getFriends(){
		List<GroupFriend> result = friends;
		if(resultList.size()>0){
			GetFriendsDetailResult getFriendByIdResult = (GetFriendsDetailResult) resultList.get(0);
			GroupGetFriendByIdResponse getFriendByIdResponse = getFriendByIdResult.getResponse();
			result = getFriendByIdResponse.getFriends();
		}
		return result;
	}
	
	public void setFriends(List<GroupFriend> fs){
		friends = fs;
		// Creates an empty response when none exists, so response is non-null after friends are
		// set directly.
		if(response==null) response = new GroupGetFriendsResponse();
	}

}
