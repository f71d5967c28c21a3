package com.unicom.wocloud.protocol.request;

import java.util.Vector;

/**
 * A page of the user's messages of one type: limit entries from offset.
 */
public class MessageGetRequest extends Request {

	private String type;
	private int limit;
	private int offset;

	@Override
	public void encoding() {
		// Pages come from sms/ plus type, a different module from the profile/changes one
		// MessageGetChangeRequest uses.
		name = "sms/" + type;
		action = "get";
		params = new Vector<String>();
		params.addElement("limit=" + limit);
		params.addElement("offset=" + offset);
		params.addElement("responsetime=true");
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
