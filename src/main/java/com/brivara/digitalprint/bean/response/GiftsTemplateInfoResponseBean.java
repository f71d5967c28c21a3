/*
 * Parses a gift-template detail reply. The TemplateInfo JSON string is parsed into templateInfo
 * when status is 1.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼品模板详情
 */

public class GiftsTemplateInfoResponseBean extends BaseResponseBean {
    public final static String TAG = GiftsTemplateInfoResponseBean.class.getSimpleName();

    public JSONObject templateInfo;

    public GiftsTemplateInfoResponseBean(String templateInfoResponse) {
        super(templateInfoResponse);
        JSONObject subContent = new JSONObject();

        try {
            JSONObject doc = XMLUtils.ReadXmlString(msgContent);
            subContent = doc.getJSONObject(msgType);

            status = subContent.getInt("Status");
            errorMsg = subContent.getString("ErrorMsg");
            // Non-success statuses give an empty object, so callers can look up keys without a
            // null check. Only a JSONException leaves templateInfo null.
            if(status == 1){
                String templateInfoString = subContent.getString("TemplateInfo");
                templateInfo = new JSONObject(templateInfoString);
            }else{
                templateInfo = new JSONObject();
            }

        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }
}
