/*
 * Requests a share URL for a single item, and the id set through setID becomes the only element of
 * data.ids. filename is stored and returned but plays no part in encoding.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class RequestShareByMail extends Request {
	private String mID;
	private String filename;
	@Override
	public void encoding() {
		super.encoding();
		name = "outershared";
		action = "url";
		try {
			JSONObject _Object = new JSONObject();
			JSONObject _Data = new JSONObject();
			JSONArray _IDArray = new JSONArray();
			// For example, setID("42") gives {"data":{"ids":["42"]}}, where the id stays a JSON
			// string rather than a number.
			_IDArray.put(mID);
			_Data.put("ids", _IDArray);
			_Object.put("data", _Data);
			requestJson = _Object;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setID(String pID) {
		this.mID = pID;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
