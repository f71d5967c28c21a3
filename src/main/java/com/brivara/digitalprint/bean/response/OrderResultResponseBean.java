/*
 * Reads an order-submission reply and keeps only the first order object from its OrderList,
 * together with the Status and ErrorMsg taken from the msgType element of the XML in msgContent.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderResultResponseBean extends BaseResponseBean{
    public static final String TAG = OrderResultResponseBean.class.getSimpleName();
    public JSONObject orderinfo;
    public OrderResultResponseBean(String orderResultResponse) {
        super(orderResultResponse);
        JSONObject orderInfo = new JSONObject();
        try {
            JSONObject productOrderObject = XMLUtils.ReadXmlString(msgContent).getJSONObject(msgType);
            status = productOrderObject.getInt("Status");
            errorMsg = productOrderObject.getString("ErrorMsg");
            Log.e(TAG,productOrderObject.toString());
            if(status == 1){
                String list = productOrderObject.getString("OrderList");
                JSONArray jsArray  = new JSONArray(list);
                // An empty OrderList makes getJSONObject(0) throw, which is caught and leaves
                // orderinfo null.
                orderinfo = jsArray.getJSONObject(0);
            }else{
                // Any status other than 1 gets an empty object rather than null.
                orderinfo = new JSONObject();
            }
        } catch (JSONException e) {
            Log.e(TAG,e.toString());
            e.printStackTrace();

        }
    }
}
