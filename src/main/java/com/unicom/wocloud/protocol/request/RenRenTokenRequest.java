/*
 * Asks whether a hard-coded platform value is authorized. It sends {"data":{"platform":...}} as
 * the JSON body with action isauthorized, and nothing else.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class RenRenTokenRequest extends Request {

	@Override
	public void encoding() {
		name = "weibo";
		action = "isauthorized";
		try {
			JSONObject _Object = new JSONObject();
			JSONObject date = new JSONObject();
			date.put("platform", "renren");
			_Object.put("data", date);
			requestJson = _Object;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
