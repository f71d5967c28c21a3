/*
 * Fetches at most one face entry from the start of the list, using limit=1 and offset=0.
 */
package com.unicom.wocloud.protocol.request;

import java.util.Vector;

public class RequestUserIcon extends Request {
	@Override
	public void encoding() {
		super.encoding();
		name = "media/face";
		action = "get";
		 params = new Vector<String>();
		 params.addElement("limit=1");
		 params.addElement("offset=0");
	}
}
