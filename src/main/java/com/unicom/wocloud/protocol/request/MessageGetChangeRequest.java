package com.unicom.wocloud.protocol.request;

import java.util.Vector;

/**
 * The changes of the user's messages of one type since a time (the epoch when none is set).
 */
public class MessageGetChangeRequest extends Request {

	private String type;
	private String from;

	@Override
	public void encoding() {
		name = "profile/changes";
		action = "get";
		params = new Vector<String>();
		// With no from set, the start of 1970 UTC is sent, which asks for every change. A caller's
		// from is sent unchanged.
		params.addElement("from=" + (from == null ? "19700101T000000Z" : from));
		params.addElement("type=" + type);
		params.addElement("responsetime=true");
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setFrom(String from) {
		this.from = from;
	}
}
