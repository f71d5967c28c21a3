/*
 * Reads the top-level grantUrl and status of an authorization reply.
 */
package com.unicom.wocloud.protocol.response;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class ResponseTokenWeibo extends Response {

	private String mGrantUrl;
	private String mState;

	@Override
	public void decoding(JSONObject jsonObject) {
		super.decoding(jsonObject);
		try {
			mGrantUrl = jsonObject.getString("grantUrl");
			// grantUrl is read first, so if it is missing, status also stays null even when the
			// reply has it.
			mState = jsonObject.getString("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getGrantUrl() {
		return mGrantUrl;
	}

	public String getState() {
		return mState;
	}

}
