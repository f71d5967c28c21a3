/*
 * Parses a shopping-cart reply into ShoppingCartList, taking Status and ErrorMsg from the element
 * named by msgType in the XML carried in msgContent.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartResponseBean extends BaseResponseBean{
    public static final String TAG = ShoppingCartResponseBean.class.getSimpleName();
    public JSONArray ShoppingCartList;
    public ShoppingCartResponseBean(String shoppingCartResponse) {
        super(shoppingCartResponse);
        JSONObject shoppingCartInfo = new JSONObject();
        try {
            // msgContent and msgType come from the base constructor, so this lookup relies on
            // super having run first.
            JSONObject shoppingCartObject = XMLUtils.ReadXmlString(msgContent).getJSONObject(msgType);
            status = shoppingCartObject.getInt("Status");
            errorMsg = shoppingCartObject.getString("ErrorMsg");
            if(status == 1){
                String list = shoppingCartObject.getString("ShoppingCartList");
                // Bad or missing list text throws and leaves ShoppingCartList null instead of
                // empty.
                ShoppingCartList = new JSONArray(list);
            }else{
                ShoppingCartList = new JSONArray();
            }
        } catch (JSONException e) {
            Log.e(TAG,e.toString());
            e.printStackTrace();

        }
    }
}
