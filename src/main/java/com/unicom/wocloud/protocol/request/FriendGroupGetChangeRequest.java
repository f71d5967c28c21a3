/*
 * Encodes a "profile/changes" get fixed to type "group", with only the start time in from
 * settable. A null from asks for changes since the epoch start.
 */
package com.unicom.wocloud.protocol.request;

import java.util.Vector;

public class FriendGroupGetChangeRequest extends Request {
	private String from;
	private String type="group";

	/*
	 * 扫描好友群组
	 * */
	@Override
	public void encoding() {
		name = "profile/changes";
		action = "get";

		// get 参数
		params = new Vector<String>();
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
