/*
 * Parses the edit-cart reply, which needs only Status and ErrorMsg from the payload keyed by
 * msgType.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑购物车
 */
public class EditShoppingCartResponseBean extends BaseResponseBean {

    public final static String TAG = EditShoppingCartResponseBean.class.getSimpleName();

    public EditShoppingCartResponseBean(String shoppingCartResponse) {
        super(shoppingCartResponse);
        JSONObject subContent = new JSONObject();

        try {
            JSONObject doc = XMLUtils.ReadXmlString(msgContent);
            subContent = doc.getJSONObject(msgType);

            // A missing field is logged under TAG; status and errorMsg then hold the values the
            // base constructor read from the same content.
            status = subContent.getInt("Status");
            errorMsg = subContent.getString("ErrorMsg");
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }
}
