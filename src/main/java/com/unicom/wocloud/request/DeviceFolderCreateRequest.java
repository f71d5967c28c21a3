/*
 * Describes a "check-device-folder" call under "media/bfolder". The constructor stores one name,
 * and getJsonString wraps it as {"data":{"devicetype":name}} and logs it before returning it.
 */
package com.unicom.wocloud.request;

import com.unicom.wocloud.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceFolderCreateRequest extends BaseRequest {
	public static final String TAG = "floderCreate";
	
	
	private String folderName;

	public DeviceFolderCreateRequest(String folerName  ) {		
		super("media/bfolder", "check-device-folder");
		this.folderName = folerName;	
	}
	
	@Override
	public String getJsonString() {
		JSONObject obj = new JSONObject();
		JSONObject jo = new JSONObject();
		try {

			// The stored name is sent under the key "devicetype", not "name".
			obj.put("devicetype", folderName);
			jo.put("data", obj);
			LogUtil.d("xxc", jo.toString());
			return jo.toString();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This line runs only when a put throws, so the caller gets an empty body rather than an
		// exception.
		return "";
	}

	@Override
	public String getTag() {
		return TAG;
	}


	public String getName() {
		return folderName;
	}
}
