/*
 * Captures the top-level url value of a share-by-mail reply and returns it from getPath. If url is
 * missing, the path stays null after the exception is printed.
 */
package com.unicom.wocloud.protocol.response;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

import java.util.List;

public class ResonseShareByMail extends Response{
	
	
	private String mPath;
	
	private List<String> mList;
	

	@Override
	public void decoding(JSONObject jsonObject) {
		super.decoding(jsonObject);
		try {
			String url = jsonObject.getString("url");
			mPath = url;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getPath() {
		return mPath;
	}


	public List<String> getList() {
		return mList;
	}

	
	
}
