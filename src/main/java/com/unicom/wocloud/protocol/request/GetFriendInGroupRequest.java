/*
 * Encodes a paged call to sns/groupfriend with action get, naming the group in groupid before
 * limit and offset.
 */
package com.unicom.wocloud.protocol.request;

import java.util.Vector;

/**
 * A page of the members of a group: limit entries from offset.
 */
public class GetFriendInGroupRequest extends Request {

	private String groupId;
	private int limit;
	private int offset;

	@Override
	public void encoding() {
		name = "sns/groupfriend";
		action = "get";
		params = new Vector<String>();
		// An unset group id is sent as groupid=null; limit 50 with offset 0 asks for the first 50
		// members.
		params.addElement("groupid=" + groupId);
		params.addElement("limit=" + limit);
		params.addElement("offset=" + offset);
		params.addElement("responsetime=true");
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
