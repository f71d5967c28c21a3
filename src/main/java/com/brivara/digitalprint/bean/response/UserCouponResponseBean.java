/*
 * Parses a coupon reply into couponInfoList, reading Status and ErrorMsg from the msgType element
 * of the XML carried in msgContent after the base constructor.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCouponResponseBean extends BaseResponseBean{
    public static final String TAG = UserCouponResponseBean.class.getSimpleName();
    public JSONArray couponInfoList;

    public UserCouponResponseBean(String responseData) {
        super(responseData);
        JSONObject userInfo = new JSONObject();
        try {
            JSONObject userObject = XMLUtils.ReadXmlString(msgContent).getJSONObject(msgType);
            status = userObject.getInt("Status");
            errorMsg = userObject.getString("ErrorMsg");
            if(status == 1){
                // CouponInfoList is fetched as text and parsed again as a JSON array; if it is
                // missing, the exception leaves couponInfoList null, unlike the empty array given
                // for other statuses.
                String list = userObject.getString("CouponInfoList");
                couponInfoList = new JSONArray(list);
            }else{
                couponInfoList = new JSONArray();
            }
        } catch (JSONException e) {
            Log.e(TAG,e.toString());
            e.printStackTrace();

        }
    }
}
