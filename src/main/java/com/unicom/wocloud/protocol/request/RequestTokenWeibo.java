/*
 * Asks for a grant URL for the platform set through setPlatform. It is sent as
 * {"data":{"platform":...}} with action getGrantUrl.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class RequestTokenWeibo extends Request {
	private String mPlatform;
	@Override
	public void encoding() {
		// The parent encoding runs before the fields below overwrite its values.
		super.encoding();
		name = "weibo";
		action = "getGrantUrl";
		try {
			JSONObject _Object = new JSONObject();
			JSONObject _Date = new JSONObject();
			_Date.put("platform", mPlatform);   //sina
			_Object.put("data", _Date);
			requestJson = _Object;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void setPlatform(String pPlatform) {
		this.mPlatform = pPlatform;
	}


}
