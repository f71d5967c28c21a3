/*
 * Parses the add-to-cart reply, which carries only Status and ErrorMsg. The values read here come
 * from the same msgContent the base constructor already read them from.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入购物车
 */
public class AddShoppingCartResponseBean extends BaseResponseBean {

    public final static String TAG = AddShoppingCartResponseBean.class.getSimpleName();

    public AddShoppingCartResponseBean(String shoppingCartResponse) {
        super(shoppingCartResponse);
        JSONObject subContent = new JSONObject();

        try {
            JSONObject doc = XMLUtils.ReadXmlString(msgContent);
            subContent = doc.getJSONObject(msgType);

            // If Status or ErrorMsg is missing, the exception is logged and both fields keep
            // whatever the base constructor assigned.
            status = subContent.getInt("Status");
            errorMsg = subContent.getString("ErrorMsg");
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }
}
