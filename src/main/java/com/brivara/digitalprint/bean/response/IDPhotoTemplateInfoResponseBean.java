/*
 * Parses an ID-photo template detail reply. The value read from the payload is TemplateInfo, and
 * it is stored in the field IDPhotoTypeInfo.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证件照地图详情
 */
public class IDPhotoTemplateInfoResponseBean extends BaseResponseBean {

    /**
     * A private instance field rather than a static constant like the TAG in the other beans; this
     * class's Log.e call uses it.
     */
    private String TAG = IDPhotoTemplateInfoResponseBean.class.getSimpleName();

    public JSONObject IDPhotoTypeInfo;

    public IDPhotoTemplateInfoResponseBean(String templateInfoResponse) {
        super(templateInfoResponse);
        JSONObject subContent = new JSONObject();

        try {
            JSONObject doc = XMLUtils.ReadXmlString(msgContent);
            subContent = doc.getJSONObject(msgType);
            status = subContent.getInt("Status");
            errorMsg = subContent.getString("ErrorMsg");
            // Status 1 parses TemplateInfo, and other values give an empty object. A JSONException
            // leaves IDPhotoTypeInfo null and is logged under TAG.
            if(status == 1){
                String templateInfoString = subContent.getString("TemplateInfo");
                IDPhotoTypeInfo = new JSONObject(templateInfoString);
            }else{
                IDPhotoTypeInfo = new JSONObject();
            }

        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }
}
