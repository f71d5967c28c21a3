/*
 * Parses an activity-list reply. The base constructor unwraps the envelope first; this class then
 * reads the inner element named by msgType and exposes its ActivityList as a JSONArray.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动信息 返回信息
 */
public class ActivityResponseBean extends BaseResponseBean {

    public final static String TAG = ActivityResponseBean.class.getSimpleName();

    public JSONArray activityList;

    /**
     * super() stores msgType and the decoded msgContent but keeps none of the parsed payload, so
     * the content is parsed again here to reach the subclass-specific fields.
     */
    public ActivityResponseBean(String adinfoResponse) {
        super(adinfoResponse);
        JSONObject subContent = new JSONObject();

        try {
            JSONObject doc = XMLUtils.ReadXmlString(msgContent);
            subContent = doc.getJSONObject(msgType);

            status = subContent.getInt("Status");
            errorMsg = subContent.getString("ErrorMsg");
            // Status 1 marks success. Any other value yields an empty array, and a JSONException
            // anywhere leaves activityList null.
            if(status == 1){
                String adInfoListString = subContent.getString("ActivityList");
                activityList = new JSONArray(adInfoListString);
            }else{
                activityList = new JSONArray();
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }
}
