/*
 * Parses the cart-count reply, turning the CartNum JSON string into an object. The msgType and
 * decoded msgContent it reads were supplied by the base class.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车数量
 */
public class CartNumResponseBean extends BaseResponseBean {

    public final static String TAG = CartNumResponseBean.class.getSimpleName();

    public JSONObject cartNum;

    public CartNumResponseBean(String cartResponse) {
        super(cartResponse);
        JSONObject subContent = new JSONObject();

        try {
            JSONObject doc = XMLUtils.ReadXmlString(msgContent);
            subContent = doc.getJSONObject(msgType);

            status = subContent.getInt("Status");
            errorMsg = subContent.getString("ErrorMsg");
            // Success means status 1. Otherwise cartNum is an empty object, and a parse error
            // leaves it null.
            if(status == 1){
                String cartNumString = subContent.getString("CartNum");
                cartNum = new JSONObject(cartNumString);
            }else{
                cartNum = new JSONObject();
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }
}
