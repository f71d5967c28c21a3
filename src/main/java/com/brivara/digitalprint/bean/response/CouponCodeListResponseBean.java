/*
 * Parses the coupon-list reply, exposing CouponInfoList as couponList after the base class has
 * decoded the envelope.
 */
package com.brivara.digitalprint.bean.response;

import com.brivara.digitalprint.utils.PPtakeLog;
import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券列表
 */

public class CouponCodeListResponseBean extends BaseResponseBean {
    public final static String TAG = CouponCodeListResponseBean.class.getSimpleName();
    public JSONArray couponList;   //优惠券列表

    public CouponCodeListResponseBean(String responseData) {
        super(responseData);
        JSONObject subContent = new JSONObject();

        try {
            JSONObject doc = XMLUtils.ReadXmlString(msgContent);
            subContent = doc.getJSONObject(msgType);

            status = subContent.getInt("Status");
            errorMsg = subContent.getString("ErrorMsg");
            // Status 1 parses the list, and other statuses give an empty array so callers can
            // iterate without checking status.
            if(status == 1){
                String couponString = subContent.getString("CouponInfoList");
                couponList = new JSONArray(couponString);
            }else{
                couponList = new JSONArray();
            }
        } catch (JSONException e) {
            // Logged through PPtakeLog with only the exception message. couponList stays null when
            // the failure comes before it is assigned.
            PPtakeLog.e(TAG,"JSONException : " + e.getMessage());
            e.printStackTrace();
        }
    }
}
