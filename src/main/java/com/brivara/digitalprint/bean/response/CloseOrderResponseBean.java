/*
 * Parses the cancel-order reply, which carries only Status and ErrorMsg.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消订单
 */
public class CloseOrderResponseBean extends BaseResponseBean {

    public final static String TAG = CloseOrderResponseBean.class.getSimpleName();

    /**
     * Hides the inherited status and starts at -1. The constructor writes to this field, so a
     * BaseResponseBean reference reads the base field set by super(), and -1 remains here if
     * parsing fails before Status is read.
     */
    public int status = -1;

    public CloseOrderResponseBean(String closeResponse) {
        super(closeResponse);
        JSONObject subContent = new JSONObject();

        try {
            JSONObject doc = XMLUtils.ReadXmlString(msgContent);
            subContent = doc.getJSONObject(msgType);

            status = subContent.getInt("Status");
            errorMsg = subContent.getString("ErrorMsg");
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }
}
