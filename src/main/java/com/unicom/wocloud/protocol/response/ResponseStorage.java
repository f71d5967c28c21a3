/*
 * Reads the quota, used space and free space from a storage reply's data object and keeps them as
 * unparsed strings.
 */
package com.unicom.wocloud.protocol.response;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class ResponseStorage extends Response {
	
	private String mQuotaVolume;      //配额
	private String mUsedVolume;       //已使用
	private String mFreeVolume;       //可用

	@Override
	public void decoding(JSONObject jsonObject) {
		super.decoding(jsonObject);
		try {
			// No arithmetic is done, so getFree returns whatever freeSpace held rather than quota
			// minus used. A missing key leaves that field and the ones after it null.
			JSONObject _Data = jsonObject.getJSONObject("data");
			mQuotaVolume = _Data.getString("quota"); 
			mUsedVolume = _Data.getString("usedSpace"); 
			mFreeVolume = _Data.getString("freeSpace"); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getFree() {
		return mFreeVolume;
	}

	public String getQuota() {
		return mQuotaVolume;
	}

	public String getUsed() {
		return mUsedVolume;
	}

	
	
}
