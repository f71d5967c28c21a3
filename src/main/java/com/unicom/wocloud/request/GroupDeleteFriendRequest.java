/*
 * Holds the body of a call to sns/groupfriend with action delete, built once in the constructor
 * and tagged deleteGroupFriend.
 */
package com.unicom.wocloud.request;

import java.util.List;

/**
 * Removes members from a group: {"data":{"groupid":...,"ids":[...]}}.
 */
public class GroupDeleteFriendRequest extends BaseRequest {

	private static final String TAG = "deleteGroupFriend";

	@Override
	public String getTag() {
		return TAG;
	}

	private final Data data;

	/**
	 * The ids list is kept, not copied, so later changes to it show through getData().getIds().
	 */
	public GroupDeleteFriendRequest(String groupid, List<String> ids) {
		super("sns/groupfriend", "delete");
		data = new Data(groupid, ids);
	}

	public Data getData() {
		return data;
	}

	/**
	 * Its field names match the body's keys, and its constructor can be called only from this
	 * package.
	 */
	public static class Data {
		private final String groupid;
		private final List<String> ids;

		Data(String groupid, List<String> ids) {
			this.groupid = groupid;
			this.ids = ids;
		}

		public String getGroupid() {
			return groupid;
		}

		public List<String> getIds() {
			return ids;
		}
	}
}
