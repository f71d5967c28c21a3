/*
 * Fetches the avatar from "media/face" "get" with a fixed page of one item at offset zero.
 */
package com.unicom.wocloud.request;

import java.util.Vector;

/**
 * 获取用户的头像
 */
public class GetUserAvatorRequest extends BaseRequest {
	int offset = 0;
	int limit = 1;

	/**
	 * Both arguments are ignored; this builds the same URL as the no-argument constructor.
	 */
	public GetUserAvatorRequest(int syncType, String folder_type) {
		init();
	}

	public GetUserAvatorRequest() {
		init();
	}

	public void init() {
		Vector<String> params = new Vector<String>();
		params.addElement("limit=" + limit);
		params.addElement("offset=" + offset);
		params.addElement("responsetime=true");
		mUrl = createUrl("media/face", "get", params);
	}

	public String getTag() {
		return "get_user_avator";
	}
}
