/*
 * Parses a SendPriceList reply: the inherited msgContent XML becomes JSON, and the element named
 * by msgType gives Status, ErrorMsg and, when Status is 1, the list.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendPriceResponseBean extends BaseResponseBean{
    public static final String TAG = SendPriceResponseBean.class.getSimpleName();
    public JSONArray SendPriceList;

    public SendPriceResponseBean(String sendPriceResponse) {
        super(sendPriceResponse);
        JSONObject productInfo = new JSONObject();
        try {
            JSONObject priceObject = XMLUtils.ReadXmlString(msgContent).getJSONObject(msgType);
            status = priceObject.getInt("Status");
            errorMsg = priceObject.getString("ErrorMsg");
            // Any other status, such as 0, yields an empty array; a JSON failure before this point
            // leaves SendPriceList null.
            if(status == 1){
                String list = priceObject.getString("SendPriceList");
                SendPriceList = new JSONArray(list);
            }else{
                SendPriceList = new JSONArray();
            }
        } catch (JSONException e) {
            Log.e(TAG,e.toString());
            e.printStackTrace();

        }
    }
}
