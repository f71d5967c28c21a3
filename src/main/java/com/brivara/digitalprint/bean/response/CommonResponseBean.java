/*
 * Parses replies whose payload needs only Status and ErrorMsg; it reads whatever element msgType
 * names, so one class serves any such message type.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用 返回信息
 */
public class CommonResponseBean extends BaseResponseBean {

    public final static String TAG = CommonResponseBean.class.getSimpleName();

    public CommonResponseBean(String cityResponse) {
        super(cityResponse);
        JSONObject subContent = new JSONObject();

        try {
            JSONObject doc = XMLUtils.ReadXmlString(msgContent);
            subContent = doc.getJSONObject(msgType);

            // These read the same decoded content as the base constructor did. A missing field is
            // logged and leaves the earlier values in place.
            status = subContent.getInt("Status");
            errorMsg = subContent.getString("ErrorMsg");
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }
}
