/*
 * Encodes a "profile/changes" get for the change type held in type, starting at from. It builds
 * the same parameters as the contact change query, in the same order.
 */
package com.unicom.wocloud.protocol.request;

import java.util.Vector;

public class FolderGetChangeReqeust extends Request {
	private String type;
	private String from;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/*
	 * 扫描文件夹
	 * */
	@Override
	public void encoding() {
		name = "profile/changes";
		action = "get";

		// get 参数
		params = new Vector<String>();
		// A null from falls back to the epoch start, which asks for every change since then.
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
