/*
 * Parses the county list reply. CountyInfoList arrives as a JSON string inside the payload keyed
 * by msgType and is parsed into a JSONArray.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取区县列表
 */
public class CountyResponseBean extends BaseResponseBean {

    public final static String TAG = CountyResponseBean.class.getSimpleName();

    public JSONArray CountyInfoList;

    public CountyResponseBean(String cityResponse) {
        super(cityResponse);
        JSONObject subContent = new JSONObject();

        try {
            JSONObject doc = XMLUtils.ReadXmlString(msgContent);
            subContent = doc.getJSONObject(msgType);

            status = subContent.getInt("Status");
            errorMsg = subContent.getString("ErrorMsg");
            // Status 1 parses the list, and any other status gives an empty array. A JSONException
            // leaves CountyInfoList null and is logged under TAG.
            if(status == 1){
                String addrStatus = subContent.getString("CountyInfoList");
                CountyInfoList = new JSONArray(addrStatus);
            }else{
                CountyInfoList = new JSONArray();
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }
}
