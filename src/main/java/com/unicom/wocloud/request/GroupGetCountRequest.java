/*
 * Calls "sns/group" "count" with responsetime=true as the only query parameter.
 */
package com.unicom.wocloud.request;

import java.util.Vector;

public class GroupGetCountRequest extends BaseRequest {
	@Override
	public String getTag() {
		return "groupGetCount";
	}

	public GroupGetCountRequest() {
		Vector<String> params = new Vector<String>();
		params.addElement("responsetime=true");
		mUrl = createUrl("sns/group", "count", params);
	}
}
