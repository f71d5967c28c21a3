/*
 * Parses a product or template list reply into productList, using the msgType element of the
 * inherited msgContent XML for Status, ErrorMsg and the list.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoResponseBean extends BaseResponseBean{
    public static final String TAG = PhotoResponseBean.class.getSimpleName();
    public JSONArray productList;

    public PhotoResponseBean(String woodResponse) {
        super(woodResponse);
        JSONObject productInfo = new JSONObject();
        try {
            JSONObject woodObject = XMLUtils.ReadXmlString(msgContent).getJSONObject(msgType);
            status = woodObject.getInt("Status");
            errorMsg = woodObject.getString("ErrorMsg");
            if(status == 1){
                // ProductList is checked first, so when a reply carries both keys TemplateList is
                // ignored; either way the text is parsed as a JSON array.
                if (woodObject.has("ProductList")){
                    String list = woodObject.getString("ProductList");
                    productList = new JSONArray(list);
                }else  if (woodObject.has("TemplateList")){
                    String list = woodObject.getString("TemplateList");
                    productList = new JSONArray(list);
                }
            }else{
                // A status other than 1 yields an empty array, so on this path the result can be
                // iterated without a null check.
                productList = new JSONArray();
            }
        } catch (JSONException e) {
            Log.e(TAG,e.toString());
            e.printStackTrace();

        }
    }
}
