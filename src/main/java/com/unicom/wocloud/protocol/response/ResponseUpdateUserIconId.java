/*
 * Keeps the top-level id of an icon-update reply as a string returned by getIconId, or null when
 * id is absent.
 */
package com.unicom.wocloud.protocol.response;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class ResponseUpdateUserIconId extends Response {

	private String mIconId;

	@Override
	public void decoding(JSONObject jsonObject) {
		super.decoding(jsonObject);
		try {
			mIconId = jsonObject.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getIconId() {
		return mIconId;
	}




	
	
	
}
