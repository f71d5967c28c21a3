/*
 * Parses a coupon-binding reply. On success the BindType JSON string is parsed and its bindtype
 * integer is copied into type.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券绑定
 */

public class BindCouponCodeResponseBean  extends BaseResponseBean {
    public final static String TAG = BindCouponCodeResponseBean.class.getSimpleName();
    public JSONObject bindType;   //绑定返回类型
    /**
     * Stays 0 unless status is 1 and bindtype is present. bindType itself stays null for any
     * status other than 1, because no else branch assigns it.
     */
    public int type = 0;

    public BindCouponCodeResponseBean(String cartResponse) {
        super(cartResponse);
        JSONObject subContent = new JSONObject();

        try {
            JSONObject doc = XMLUtils.ReadXmlString(msgContent);
            subContent = doc.getJSONObject(msgType);
            // Writes the whole inner payload to the log at error level under a fixed dashed tag.
            Log.e("------------",subContent.toString());

            status = subContent.getInt("Status");
            errorMsg = subContent.getString("ErrorMsg");
            if(status == 1){
                String cartNumString = subContent.getString("BindType");
                bindType = new JSONObject(cartNumString);
                type = bindType.getInt("bindtype");
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }
}
