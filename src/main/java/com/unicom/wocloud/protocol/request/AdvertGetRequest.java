/*
 * Fills the inherited request fields for an advert get with fixed query parameters, asking for one
 * item and an empty rsltn.
 */
package com.unicom.wocloud.protocol.request;

import java.util.Vector;

public class AdvertGetRequest extends Request {
	@Override
	public void encoding() {
		name = "advert";
		action = "get";
		params = new Vector<String>();
		params.addElement("responsetime=true");
		params.addElement("limit=1");
		params.addElement("exif=none");
		params.addElement("ctype=1");
		params.addElement("rsltn=");
	}

}
