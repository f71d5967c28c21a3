/*
 * Parses the personal-info reply, turning the PersonInfo JSON string into personInfo when status
 * is 1.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */

public class GetPersonInfoResponseBean extends BaseResponseBean {
    public final static String TAG = GetPersonInfoResponseBean.class.getSimpleName();

    public JSONObject personInfo;

    public GetPersonInfoResponseBean(String cartResponse) {
        super(cartResponse);
        JSONObject subContent = new JSONObject();

        try {
            JSONObject doc = XMLUtils.ReadXmlString(msgContent);
            subContent = doc.getJSONObject(msgType);

            status = subContent.getInt("Status");
            errorMsg = subContent.getString("ErrorMsg");
            // Logs the whole inner payload under TAG at error level on every call that gets this
            // far, before the status check.
            Log.e(TAG,subContent.toString());
            // Other statuses leave an empty object. A JSONException leaves personInfo null and is
            // logged.
            if(status == 1){
                String cartNumString = subContent.getString("PersonInfo");
                personInfo = new JSONObject(cartNumString);
            }else{
                personInfo = new JSONObject();
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }
}
