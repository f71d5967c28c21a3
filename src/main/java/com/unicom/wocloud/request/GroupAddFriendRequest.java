/*
 * Request that adds members to a group: it passes sns/groupfriend and save to BaseRequest, reports
 * addGroupFriend as its tag, and keeps the group id and the given member id list in a nested Data
 * holder.
 */
package com.unicom.wocloud.request;

import java.util.List;

/**
 * Adds members to a group: {"data":{"groupid":...,"ids":[...]}}.
 */
public class GroupAddFriendRequest extends BaseRequest {

	private static final String TAG = "addGroupFriend";

	@Override
	public String getTag() {
		return TAG;
	}

	private final Data data;

	public GroupAddFriendRequest(String groupid, List<String> ids) {
		super("sns/groupfriend", "save");
		data = new Data(groupid, ids);
	}

	private static class Data {
		private final String groupid;
		private final List<String> ids;

		Data(String groupid, List<String> ids) {
			this.groupid = groupid;
			this.ids = ids;
		}
	}
}
