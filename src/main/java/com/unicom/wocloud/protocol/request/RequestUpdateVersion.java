/*
 * Requests client update info with a fixed component=android parameter, after the parent encoding
 * runs.
 */
package com.unicom.wocloud.protocol.request;

import java.util.Vector;

public class RequestUpdateVersion extends Request {
	@Override
	public void encoding() {
		super.encoding();
		name = "profile/client";
		action = "get-update-info";
	    params = new Vector<String>();
	    params.addElement("component=android");
	    
	}
}
