/*
 * Parses the home-page advertisement reply, turning the ADInfoList JSON string into adInfoList
 * once the base class has unwrapped the envelope.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页广告信息 返回信息
 */
public class IndexADResponseBean extends BaseResponseBean {

    public final static String TAG = IndexADResponseBean.class.getSimpleName();

    public JSONArray adInfoList;

    public IndexADResponseBean(String adinfoResponse) {
        super(adinfoResponse);
        JSONObject subContent = new JSONObject();

        try {
            JSONObject doc = XMLUtils.ReadXmlString(msgContent);
            subContent = doc.getJSONObject(msgType);

            status = subContent.getInt("Status");
            errorMsg = subContent.getString("ErrorMsg");
            // Status 1 parses the list, and any other status gives an empty array. A JSONException
            // leaves adInfoList null and is logged under TAG.
            if(status == 1){
                String adInfoListString = subContent.getString("ADInfoList");
                adInfoList = new JSONArray(adInfoListString);
            }else{
                adInfoList = new JSONArray();
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }
}
