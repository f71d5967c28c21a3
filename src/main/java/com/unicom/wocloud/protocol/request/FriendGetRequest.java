/*
 * Encodes a paged friend list call to sns/friend with action get, passing limit and offset as
 * parameters.
 */
package com.unicom.wocloud.protocol.request;

import java.util.Vector;

/**
 * A page of the user's friends: limit entries from offset.
 */
public class FriendGetRequest extends Request {

	/**
	 * Both default to 0 when unset; limit 20 with offset 40 asks for entries 41 to 60.
	 */
	private int limit;
	private int offset;

	@Override
	public void encoding() {
		name = "sns/friend";
		action = "get";
		params = new Vector<String>();
		params.addElement("limit=" + limit);
		params.addElement("offset=" + offset);
		params.addElement("responsetime=true");
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
