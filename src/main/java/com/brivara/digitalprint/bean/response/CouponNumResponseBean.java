/*
 * Parses the coupon-count reply, turning the CouponNum JSON string into couponNum when status is
 * 1.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券数量
 */

public class CouponNumResponseBean   extends BaseResponseBean {
    public final static String TAG = CouponNumResponseBean.class.getSimpleName();

    public JSONObject couponNum;

    public CouponNumResponseBean(String cartResponse) {
        super(cartResponse);
        JSONObject subContent = new JSONObject();

        try {
            JSONObject doc = XMLUtils.ReadXmlString(msgContent);
            subContent = doc.getJSONObject(msgType);

            status = subContent.getInt("Status");
            errorMsg = subContent.getString("ErrorMsg");
            // Dumps the inner payload to the log at error level before the status check, whatever
            // the status is.
            Log.e("======",subContent.toString());
            // A non-success status gives an empty object. A JSONException from CouponNum parsing
            // leaves couponNum null and is logged under TAG.
            if(status == 1){
                String cartNumString = subContent.getString("CouponNum");
                couponNum = new JSONObject(cartNumString);
            }else{
                couponNum = new JSONObject();
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }
}
