/*
 * Builds a check against the "expend" group's "needSignUp" action, sending the mobile number as
 * the only query parameter.
 */
package com.unicom.wocloud.request;

import java.util.Vector;

public class CheckUserRequest extends BaseRequest {

	public CheckUserRequest(String mobile) {
		Vector<String> params = new Vector<String>();
		params.addElement("mobile=" + mobile);
		mUrl = createUrl("expend", "needSignUp", params);
	}

	@Override
	public String getTag() {
		return "checkuser";
	}

}
