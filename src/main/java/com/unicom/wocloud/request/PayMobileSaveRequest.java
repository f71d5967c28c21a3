/*
 * Sends an order to the cloudprint/order mobile_save action, with the caller's JSON string parsed
 * and nested under "data"; getJsonString re-serialises that object on each call.
 */
package com.unicom.wocloud.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.unicom.wocloud.net.WoCloudNetManager;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

public class PayMobileSaveRequest extends BaseRequest{
	public static final String TAG = "PayMobileSave";
	
	private JSONObject obj;
	
	public PayMobileSaveRequest(String jsonString){
		JSONObject jo = new JSONObject();
		jo.put("data", JSON.parseObject(jsonString));
		obj = jo;
		mUrl = createUrl("cloudprint/order", "mobile_save",null);
		// The base class's private initCommonHeaders already ran in super() and is not overridden.
		// This call adds pay-version and overwrites entries with identical keys, while the
		// differently cased "Content-type" becomes a separate entry.
		initCommonHeaders();
	}
	
	private void initCommonHeaders(){
		mHashHeaders.put("Content-type","application/json; charset=utf-8");
		mHashHeaders.put("x-wocloud-version-v","3.0");
		mHashHeaders.put("pay-version", "2.0");
		if(AppInitializer.getInstance().getNetworkStatus().isMobileConnected()){
			mHashHeaders.put("x-wocloud-net-access", "4G");
		}else{
			mHashHeaders.put("x-wocloud-net-access","WIFI");
		}
		mHashHeaders.put("access-token",WoCloudNetManager.getInstance().getAccessToken());
	}
	

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	public String getJsonString() {
		
		return obj.toString();
	}
	
	
	
	
}
