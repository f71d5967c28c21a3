/*
 * Parses a template-list reply into templateInfoList, reading Status and ErrorMsg from the msgType
 * element of the XML in msgContent.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateInfoResponseBean extends BaseResponseBean{
    public static final String TAG = ShoppingCartResponseBean.class.getSimpleName();
    public JSONArray templateInfoList;
    public TemplateInfoResponseBean(String templateInfoResponse) {
        super(templateInfoResponse);
        JSONObject shoppingCartInfo = new JSONObject();
        try {
            JSONObject shoppingCartObject = XMLUtils.ReadXmlString(msgContent).getJSONObject(msgType);
            status = shoppingCartObject.getInt("Status");
            errorMsg = shoppingCartObject.getString("ErrorMsg");
            if(status == 1){
                // The key read is TemplateList; its value is fetched as text and parsed again, so
                // it must be a JSON array.
                String list = shoppingCartObject.getString("TemplateList");
                templateInfoList = new JSONArray(list);
            }else{
                // A non-success status gives an empty array, while a parse failure leaves the
                // field null.
                templateInfoList = new JSONArray();
            }
        } catch (JSONException e) {
            Log.e(TAG,e.toString());
            e.printStackTrace();

        }
    }}
