/*
 * Extracts data.user.status from a user-update reply. A missing key at any level leaves the status
 * null.
 */
package com.unicom.wocloud.protocol.response;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class ResponseUpdateUser extends Response {

	private String mStatus;
	
	@Override
	public void decoding(JSONObject jsonObject) {
		super.decoding(jsonObject);
		try {
			JSONObject _Data = jsonObject.getJSONObject("data");
			JSONObject _User = _Data.getJSONObject("user");
			mStatus = _User.getString("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getStatus() {
		return mStatus;
	}

	
	
}
