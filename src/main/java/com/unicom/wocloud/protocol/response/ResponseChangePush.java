/*
 * Stores the top-level enablePushNotification value of a push-setting reply as a string. It stays
 * null if the key is absent.
 */
package com.unicom.wocloud.protocol.response;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class ResponseChangePush extends Response {

	private String mState;
	

	@Override
	public void decoding(JSONObject jsonObject) {
		super.decoding(jsonObject);
		try {
			mState = jsonObject.getString("enablePushNotification");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getState() {
		return mState;
	}

	
	
}
