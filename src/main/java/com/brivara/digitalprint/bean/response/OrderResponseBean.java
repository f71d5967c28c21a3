/*
 * Turns an order-list reply into one flat JSONArray of orders. The XML in msgContent becomes JSON,
 * and the msgType element gives Status and ErrorMsg. On success, each outer entry's own OrderList
 * is unpacked and merged.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderResponseBean extends BaseResponseBean{
    public static final String TAG = OrderResponseBean.class.getSimpleName();
    public JSONArray orderList;

    public OrderResponseBean(String woodResponse) {
        super(woodResponse);
        JSONObject productInfo = new JSONObject();
        try {
            JSONObject woodObject = XMLUtils.ReadXmlString(msgContent).getJSONObject(msgType);
            status = woodObject.getInt("Status");
            errorMsg = woodObject.getString("ErrorMsg");
            Log.e(TAG,woodObject.toString());
            if(status == 1){
                String list = woodObject.getString("OrderList");
                // Outer entries are groups, each with its own OrderList text; for example
                // [{OrderList:[a,b]},{OrderList:[c]}] yields orderList [a,b,c], in outer order.
                JSONArray jsArray  = new JSONArray(list);
                orderList = new JSONArray();
                // Each pass appends the current entry's nested list to orderList, so every
                // entry's orders are kept; an empty outer array leaves orderList empty.
                for (int i=0; i< jsArray.length(); i++){
                    JSONObject js  = jsArray.getJSONObject(i);
                     // Reusing list for the inner text is harmless because the outer array was
                     // already parsed from it.
                     list = js.getString("OrderList");
                    JSONArray nested = new JSONArray(list);
                    for (int j=0; j< nested.length(); j++){
                        orderList.put(nested.get(j));
                    }
                }
            }else{
                orderList = new JSONArray();
            }
        } catch (JSONException e) {
            // If a group lacks OrderList, the exception stops the merge, and the orders gathered
            // so far remain in orderList.
            Log.e(TAG,e.toString());
            e.printStackTrace();

        }
    }
}
