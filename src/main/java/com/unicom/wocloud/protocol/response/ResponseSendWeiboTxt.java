/*
 * Keeps the top-level status string of a post reply, or null when that key is missing.
 */
package com.unicom.wocloud.protocol.response;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class ResponseSendWeiboTxt extends Response {

	private String mState;
	

	@Override
	public void decoding(JSONObject jsonObject) {
		super.decoding(jsonObject);
		try {
 			mState = jsonObject.getString("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getState() {
		return mState;
	}
	

}
