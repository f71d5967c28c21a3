/*
 * Posts a payment result to the cloudprint/order mobile_return_url action, wrapping result and
 * resultStatus under "data"; the JSON text is built once in the constructor and getJsonString
 * returns it unchanged.
 */
package com.unicom.wocloud.request;

import com.alibaba.fastjson.JSONObject;

public class PayMobileReturnRequest extends BaseRequest{
	public static final String TAG = "PayMobileReturn";
	
	private String js;
	public PayMobileReturnRequest(String result,String resultStatus){
		JSONObject data = new JSONObject();
		data.put("resultStatus", resultStatus);
		data.put("result", result);
		JSONObject j = new JSONObject();
		j.put("data", data);
		js = j.toJSONString();
		mUrl = createUrl("cloudprint/order", "mobile_return_url",null);
	}
	
	@Override
	public String getTag() {
		return TAG;
	}
	@Override
	public String getJsonString() {
		return js;
	}
	
}
