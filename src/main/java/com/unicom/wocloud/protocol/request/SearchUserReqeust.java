/*
 * Looks up users by a list of mobile numbers and a list of mail addresses. Both arrays are sent
 * under data, with the search action set just below.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class SearchUserReqeust extends Request {

	private JSONArray mobileArr;
	private JSONArray mailArr;
	
	@Override
	public void encoding() {
		name = "sns/friend";
		action = "searchwoclouduser";
		try {
			JSONObject data = new JSONObject();
			// Each array goes in exactly as its setter last received it.
			data.put("mobile", mobileArr);
			data.put("mail", mailArr);
			JSONObject json = new JSONObject();
			json.put("data", data);
			// The final body is {"data":{"mobile":[...],"mail":[...]}}, assigned only after both
			// puts succeed.
			requestJson = json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONArray getMobileArr() {
		return mobileArr;
	}

	public void setMobileArr(JSONArray mobileArr) {
		this.mobileArr = mobileArr;
	}

	public JSONArray getMailArr() {
		return mailArr;
	}

	public void setMailArr(JSONArray mailArr) {
		this.mailArr = mailArr;
	}

	
	
}
