/*
 * Reads version details from an update-check reply: version, activation date, release notes,
 * package type and size. The download path is built by joining two strings from the downloadurl
 * object.
 */
package com.unicom.wocloud.protocol.response;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class ResonseUpdateVersion extends Response {
 	
 	private String  mVersion;
 	
 	private String mActivationdate;
 	
 	private String mContent; 
 	
 	private String mPath;
 	
 	private String mType;
 	
 	private String mSize;
 	
 	
	@Override
	public void decoding(JSONObject jsonObject) {
		super.decoding(jsonObject);
		try {
			JSONObject _Data = jsonObject.getJSONObject("data");
			mVersion = _Data.getString("version");
			mActivationdate = _Data.getString("activationdate");
			mContent = _Data.getString("content");
			JSONObject _Download = _Data.getJSONObject("downloadurl");
			String _PortalUrl = _Download.getString("portalurl");
			String _DownloadUrl = _Download.getString("downloadpath");
			// type is read only after downloadurl, so a missing downloadurl block leaves type,
			// path and size null.
			mType = _Data.getString("type");
			// This is plain concatenation with no separator added; for example, portalurl "a/" and
			// downloadpath "b.apk" give "a/b.apk".
			mPath = _PortalUrl + _DownloadUrl;
			mSize = _Data.getString("size");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String getmActivationdate() {
		return mActivationdate;
	}
	public String getmType() {
		return mType;
	}
	public String getContent() {
		return mContent;
	}
	public String getVersion() {
		return mVersion;
	}
	public String getPath() {
		return mPath;
	}
	public String getSize() {
		return mSize;
	}

	 
}
