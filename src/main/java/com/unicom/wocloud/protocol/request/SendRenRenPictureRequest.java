/*
 * Posts a picture with text through action t_addpic. The stored file is named by fdoid, and the
 * platform and content strings go in the same data object.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class SendRenRenPictureRequest extends Request {

	private String fdoid;
	private String platform;
	private String content;

	@Override
	public void encoding() {
		try {
			name = "weibo";
			action = "t_addpic";
			JSONObject object = new JSONObject();
			JSONObject data = new JSONObject();
			data.put("fdoid",fdoid);
			data.put("platform", platform);
			data.put("content", content);
			object.put("data", data);
			// Unlike the classes that call super.encoding() first, this one sets name, action and
			// requestJson without invoking the parent method.
			requestJson = object;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getFdoid() {
		return fdoid;
	}

	public void setFdoid(String fdoid) {
		this.fdoid = fdoid;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
