/*
 * Posts a print order to "cloudprint/order" "mobile_save". fastjson parses the caller's product
 * info string and nests it under "data".
 */
package com.unicom.wocloud.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Vector;

/**
 * 数字冲印订单请求
 */
public class GetDigitalPrintOrderRequest extends BaseRequest {
	
	String productinfo;

	public GetDigitalPrintOrderRequest(String productinfo) {
		this.productinfo=productinfo;
		init();
	}
	
	/**
	 * This constructor does not call init(), so the URL is left to a later init() call.
	 */
	public GetDigitalPrintOrderRequest() {
	}

	public void init(){		
		Vector<String> params = new Vector<String>();
		params.addElement("responsetime=true");
		mUrl = createUrl("cloudprint/order","mobile_save" , params);
	}
	
	@Override
	public String getJsonString() {
		JSONObject jo = new JSONObject();
		// productinfo must be valid JSON text, because it is parsed into an object or array rather
		// than embedded as a string.
		jo.put("data", JSON.parse(productinfo));
		return jo.toJSONString();
	}

	public String getTag() {
		return "getDigitalPrintOrder";
	}

}
