/*
 * Encodes a "profile/changes" get whose type is fixed at "friend", since type has no setter; only
 * the start time in from can vary.
 */
package com.unicom.wocloud.protocol.request;

import java.util.Vector;

public class FriendGetChangeRequest extends Request {
	private String type="friend";
	private String from;

	/*
	 * 扫描好友
	 * */
	@Override
	public void encoding() {
		name = "profile/changes";
		action = "get";

		// get 参数
		params = new Vector<String>();
		// An unset from asks for changes since the epoch start.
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
