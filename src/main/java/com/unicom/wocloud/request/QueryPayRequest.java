/*
 * Asks the cloudprint/order querypay_app action about one order, sending the stored number as
 * wo_ordernumber.
 */
package com.unicom.wocloud.request;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryPayRequest extends BaseRequest{
	public static final String TAG = "RueryPayRequest";
	
	private String orderNumber = null;
	public QueryPayRequest(String orederNum){
		this.orderNumber = orederNum;
		mUrl = createUrl("cloudprint/order", "querypay_app", null);
	}
	
	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	public String getJsonString() {
		JSONObject o = new JSONObject();
		try {
			// org.json drops a key whose value is null, so a null order number produces {}.
			o.put("wo_ordernumber", orderNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o.toString();
	}
	
	
	
}
