/*
 * Deletes one group by putting its id, quoted inside a JSON ids array, into the "id" query
 * parameter of "sns/group" "delete". The id is also kept for getDelId.
 */
package com.unicom.wocloud.request;

import java.util.Vector;

public class GroupDeleteRequest extends BaseRequest {
	private final static String TAG = "deleteGroup";

	@Override
	public String getTag() {
		return TAG;
	}

	private final String delId;

	public GroupDeleteRequest(String groupId) {
		super("sns/group", "delete", getParams(groupId));
		this.delId = groupId;
	}

	/**
	 * This method is static so it can run inside the super(...) call. For groupId 7 the result is
	 * id={"ids":["7"]}.
	 */
	private static Vector<String> getParams(String groupId) {
		Vector<String> tmp = new Vector<String>();
		String param = "id={\"ids\":[\"" + groupId + "\"]}";
		tmp.add(param);
		return tmp;
	}

	public String getDelId() {
		return delId;
	}
}
