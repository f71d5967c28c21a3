/*
 * Encodes a query on "profile/changes" for changes since a given time, for the change type held in
 * type. type should be set before encoding, since a null one is sent as "type=null".
 */
package com.unicom.wocloud.protocol.request;

import java.util.Vector;

public class ContactGetChangeReqeust extends Request {
	private String type;
	private String from;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/*
	 * 扫描联系人
	 * */
	@Override
	public void encoding() {
		name = "profile/changes";
		action = "get";

		// get 参数
		params = new Vector<String>();
		// When no from time is set, the compact timestamp of the Unix epoch start is sent instead,
		// so the query covers all changes.
		if (this.from == null) {
			String fromtime = "19700101T000000Z";
			params.addElement("from=" + fromtime);
		} else {
			params.addElement("from=" + this.from);
		}
		params.addElement("type=" + this.type);
		params.addElement("responsetime=true");
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

}
