/*
 * Parses a product-list reply into productList: the inherited msgContent XML becomes JSON, and the
 * element named by msgType gives Status, ErrorMsg and, on success, ProductList.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WoodResponseBean extends BaseResponseBean{
    public static final String TAG = WoodResponseBean.class.getSimpleName();
    public JSONArray productList;

    public WoodResponseBean(String woodResponse) {
        super(woodResponse);
        JSONObject productInfo = new JSONObject();
        try {
            JSONObject woodObject = XMLUtils.ReadXmlString(msgContent).getJSONObject(msgType);
            status = woodObject.getInt("Status");
            errorMsg = woodObject.getString("ErrorMsg");
            // Status 1 is the only success value; for instance 0 gives an empty array, while a
            // missing ProductList leaves productList null.
            if(status == 1){
                String list = woodObject.getString("ProductList");
                productList = new JSONArray(list);
            }else{
                productList = new JSONArray();
            }
        } catch (JSONException e) {
            Log.e(TAG,e.toString());
            e.printStackTrace();

        }
    }
}
