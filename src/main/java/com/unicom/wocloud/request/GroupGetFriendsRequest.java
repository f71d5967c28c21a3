/*
 * Pages through the members of a group. For offset 20 and limit 10 the query holds
 * responsetime=true, offset=20, limit=10 and groupid, in that order.
 */
package com.unicom.wocloud.request;

import java.util.Vector;

/**
 * 获取群中成员<br>
 * <p>
 * sns/group/getFriends
 */
public class GroupGetFriendsRequest extends BaseRequest {
	public final static String TAG = "groupGetFriends";

	@Override
	public String getTag() {
		return TAG;
	}

	public GroupGetFriendsRequest(String groupid, int offset, int limit) {
		super("sns/group", "getFriends", getParams(groupid, offset, limit));
	}

	/**
	 * This method is static because it runs inside the super(...) call, before the instance
	 * exists.
	 */
	private static Vector<String> getParams(String groupId, int offset,
			int limit) {
		Vector<String> vector = new Vector<String>();
		vector.addElement("responsetime=true");
		vector.addElement("offset=" + offset);
		vector.addElement("limit=" + limit);
		vector.addElement("groupid=" + groupId);
		return vector;
	}

}
