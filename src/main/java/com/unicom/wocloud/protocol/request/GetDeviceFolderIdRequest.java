/*
 * Builds the "device-folder" call on "media/bfolder", sending the device name under "devicetype"
 * inside a "data" wrapper as requestJson.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class GetDeviceFolderIdRequest extends Request {

	private String devicesName;

	@Override
	public void encoding() {

		this.name = "media/bfolder";
		this.action = "device-folder";
		// Both objects are built before the try, so only the put calls can fail; on failure
		// requestJson is left as it was.
		JSONObject devices = new JSONObject();
		JSONObject data = new JSONObject();

		try {
			devices.put("devicetype", devicesName);
			data.put("data", devices);
			requestJson = data;
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getDevicesName() {
		return devicesName;
	}

	public void setDevicesName(String devicesName) {
		this.devicesName = devicesName;
	}
}
