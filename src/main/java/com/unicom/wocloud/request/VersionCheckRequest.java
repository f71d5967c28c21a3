/*
 * Request for client update info, built in the constructor with a fixed android component
 * parameter.
 */
package com.unicom.wocloud.request;

import java.util.Vector;

public class VersionCheckRequest extends BaseRequest {

	public final static String TAG = "versionCheck";

	@Override
	public String getTag() {
		return TAG;
	}

	public VersionCheckRequest() {
		Vector<String> vector = new Vector<String>();
		// The only parameter sent; it is fixed to android and needs no encoding.
		vector.addElement("component=android");
		mUrl = createUrl("profile/client", "get-update-info", vector);
	}

}
