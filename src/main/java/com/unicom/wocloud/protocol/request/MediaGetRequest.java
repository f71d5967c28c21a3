package com.unicom.wocloud.protocol.request;

import java.util.Vector;

/**
 * A page of the user's media of one type ("bpicture", "bvideo", ...): limit entries from offset.
 */
public class MediaGetRequest extends Request {

	private String type;
	private int limit;
	private int offset;

	@Override
	public void encoding() {
		// type is part of the module path: "bpicture" gives media/bpicture, and an unset type
		// gives media/null.
		name = "media/" + type;
		action = "get";
		params = new Vector<String>();
		// Both go out as 0 unless set, and neither is checked.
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
