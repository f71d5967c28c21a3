/*
 * Encodes a paged get of "media/baddressbook" and replaces the headers with a single JSON content
 * type entry.
 */
package com.unicom.wocloud.protocol.request;

import java.util.Hashtable;
import java.util.Vector;

public class ContactGetRequest extends Request {
	/*
	 * 同步联系人
	 * */
	private int limit;
	private int offset;

	@Override
	public void encoding() {
		name = "media/baddressbook";
		action = "get";

		// get 参数
		params = new Vector<String>();
		params.addElement("responsetime=true");
		// Both limit and offset default to 0, and a value of 0 leaves that parameter out, so an
		// offset of 0 and an unset offset look the same. For example, limit 50 with offset 0 sends
		// only responsetime and limit=50.
		if (this.limit != 0) {
			params.addElement("limit=" + this.limit);
		}
		if (this.offset != 0) {
			params.addElement("offset=" + this.offset);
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
