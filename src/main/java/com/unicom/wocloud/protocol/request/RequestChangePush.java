/*
 * Updates one user setting, enablePushNotification, to the value passed to setValue. The setting
 * is sent as a one-element userSetting array.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class RequestChangePush extends Request {
	private String mValue;
	@Override
	public void encoding() {
		// The parent encoding runs first, so the name, action and requestJson set afterwards
		// replace anything it assigned.
		super.encoding();  
		name = "profile";
		action = "usersetting";
		try {
			JSONObject _Object = new JSONObject();
			JSONObject _Data = new JSONObject();
			JSONArray _UserSetting = new JSONArray();
			JSONObject _Values = new JSONObject();
			// The resulting body is
			// {"data":{"userSetting":[{"name":"enablePushNotification","value":...}]}}.
			_Values.put("name", "enablePushNotification");
			_Values.put("value", mValue);
			_UserSetting.put(_Values);
			_Data.put("userSetting", _UserSetting);
			_Object.put("data", _Data);
			requestJson = _Object;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setValue(String pValue) {
		this.mValue = pValue;
	}


}
