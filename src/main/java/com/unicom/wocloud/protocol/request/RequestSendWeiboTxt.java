/*
 * Posts a text status under the weibo name with action t_add. The platform and content strings
 * travel in the JSON data object.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class RequestSendWeiboTxt extends Request{
	private String mPlatform;
	private String mContent;
	@Override
	public void encoding() {
		// The parent encoding runs first, and these assignments then overwrite name, action and
		// requestJson.
		super.encoding();
		name = "weibo";
		action = "t_add";
		try {
			JSONObject _Object = new JSONObject();
			JSONObject _Date = new JSONObject();
			_Date.put("platform", mPlatform);  //sina  renren
			_Date.put("content", mContent);
			_Object.put("data", _Date);
			requestJson = _Object;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getPlatform() {
		return mPlatform;
	}

	public void setPlatform(String pPlatform) {
		this.mPlatform = pPlatform;
	}

	public void setContent(String pContent) {
		this.mContent = pContent;
	}


}
