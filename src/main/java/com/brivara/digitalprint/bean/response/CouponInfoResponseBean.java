/*
 * Parses a coupon-detail reply. CouponInfo arrives as a JSON array string, and only its first
 * element is kept as couponInfo.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券详情
 */

public class CouponInfoResponseBean extends BaseResponseBean {
    public final static String TAG = CouponInfoResponseBean.class.getSimpleName();
    public JSONObject couponInfo;

    public CouponInfoResponseBean(String responseData) {
        super(responseData);
        JSONObject subContent = new JSONObject();

        try {
            JSONObject doc = XMLUtils.ReadXmlString(msgContent);
            subContent = doc.getJSONObject(msgType);

            status = subContent.getInt("Status");
            errorMsg = subContent.getString("ErrorMsg");
            if(status == 1){
                String couponString = subContent.getString("CouponInfo");
                // For example, '[{...},{...}]' keeps the first object. '[]' makes getJSONObject(0)
                // throw, which is logged and leaves couponInfo null.
                couponInfo = new JSONArray(couponString).getJSONObject(0);
            }else{
                couponInfo = new JSONObject();
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }
}
