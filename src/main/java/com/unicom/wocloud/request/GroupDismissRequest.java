/*
 * Dismisses a group via "sns/group" "dismiss", putting the id in a JSON ids array in the URL along
 * with responsetime=true.
 */
package com.unicom.wocloud.request;

import java.util.Vector;

public class GroupDismissRequest extends BaseRequest {
	public static final String TAG = "groupDismiss";

	@Override
	public String getTag() {
		return TAG;
	}

	public GroupDismissRequest(String groupId) {
		super("sns/group", "dismiss", getVector(groupId));
	}

	/**
	 * The id is written unquoted, so "7" gives id={"ids":[7]}. The method is static so that
	 * super(...) can call it.
	 */
	private static Vector<String> getVector(String groupId) {
		Vector<String> vector = new Vector<String>();
		vector.addElement("id={\"ids\":[" + groupId + "]}");
		vector.addElement("responsetime=true");
		return vector;
	}
}
