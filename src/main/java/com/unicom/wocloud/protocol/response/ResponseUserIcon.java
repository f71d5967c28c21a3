/*
 * Parses a user-icon reply after the base decoding. It takes the first entry of the faces array,
 * keeps its id, and joins the media server prefix with the entry's url to form the full icon path.
 */
package com.unicom.wocloud.protocol.response;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class ResponseUserIcon extends Response {

	private String mPath;
	private String mIconId;
	@Override
	public void decoding(JSONObject jsonObject) {

		super.decoding(jsonObject);
		JSONObject data;
		try {
			data = jsonObject.getJSONObject("data");
			String fullPath = data.getString("mediaserverurl");
			JSONArray faces = data.getJSONArray("faces");
			
			if (faces != null && faces.length() > 0) {
				JSONObject face = (JSONObject)faces.get(0);
				mIconId = face.getString("id");
				String path = face.getString("url");
				// The two parts are joined with no separator added: prefix "p/" and url "a" give
				// "p/a".
				mPath = fullPath + path;
				
				
			}
		} catch (JSONException e) {
			// The error is only printed, so fields not yet set stay null.
			e.printStackTrace();
		}
	}
	
	public String getPath() {
		return mPath;
	}
	
	public String getIconId() {
		return mIconId;
	}

}
