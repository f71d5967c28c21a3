/*
 * Builds a paged "get" call on "groupshared", adding limit and offset parameters and a
 * text/javascript UTF-8 Content-Type header.
 */
package com.unicom.wocloud.protocol.request;

import java.util.Hashtable;
import java.util.Vector;

public class GroupShareGetRequest extends Request {

	private int limit;
	private int offset;

	public GroupShareGetRequest() {

	}

	@Override
	public void encoding() {
		name = "groupshared";
		action = "get";
		params = new Vector<String>();
		// Zero means unset here, so a limit or offset of 0 adds no parameter; limit 20 and offset
		// 40 give limit=20 and offset=40.
		if (limit != 0) {
			params.addElement("limit=" + limit);
		}
		if (offset != 0) {
			params.addElement("offset=" + offset);
		}
		headers = new Hashtable<String, String>();
		headers.put("Content-Type", "text/javascript;charset=UTF-8");
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
