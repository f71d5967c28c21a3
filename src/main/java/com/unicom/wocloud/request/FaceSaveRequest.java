/*
 * Prepares metadata for a face-image upload to "upload/face" "save-metadata". The constructor
 * fixes the URL and a header map with the API version, the network kind and, when one is held, the
 * access token. getJsonString then describes the image as a JPEG with the stored name, size and
 * modification date.
 */
package com.unicom.wocloud.request;

import com.unicom.wocloud.net.WoCloudNetManager;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceSaveRequest extends BaseRequest {
	public static final String TAG = "faceSave";

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	public String getJsonString() {
		try {
			JSONObject json = new JSONObject();
			json.put("name", imgName);
			json.put("contenttype", "image/jpeg");
			json.put("size", imgSize);
			// The creation date is taken when the body is built, not when the request is built, so
			// two calls can produce different bodies.
			json.put("creationdate", WoCloudUtils.getTimeStringTZ());
			json.put("modificationdate", date);
			json.put("encrypt", "N");
			JSONObject object = new JSONObject();
			object.put("data", json);
			return object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.getJsonString();
	}

	private String imgName, imgSize, date;

	public FaceSaveRequest(String imgName, String imgSize, String date) {
		Vector<String> params = new Vector<String>();
		params.addElement("responsetime=true");
		mUrl = createUrl("upload/face", "save-metadata", params);
		this.imgName = imgName;
		this.imgSize = imgSize;
		this.date = date;
		// A new map is assigned here, so the headers hold only the entries added below.
		mHashHeaders = new HashMap<String, String>();
		mHashHeaders.put("x-wocloud-version-v", "2.1");
		if (AppInitializer.getInstance().getNetworkStatus()
				.isMobileConnected()) {
			// 返回为true,说明当前网络为3g或2g
			mHashHeaders.put("x-wocloud-net-access", "3G");
		} else {
			// 说明当前网络为非手机网络
			mHashHeaders.put("x-wocloud-net-access", "WIFI");
		}

		// When no token is held, the request is sent with no access-token header at all.
		if (WoCloudNetManager.getInstance().getAccessToken() != null) {
			mHashHeaders.put("access-token", WoCloudNetManager.getInstance()
					.getAccessToken());
		}
	}

}
