/*
 * Builds a login result from a server reply: the base constructor handles the raw reply, then the
 * XML in the inherited msgContent is turned into JSON, and the element named by msgType supplies
 * Status, ErrorMsg and, on success, the user record.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.PPtakeLog;
import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseBean extends BaseResponseBean{
    public static final String TAG = LoginResponseBean.class.getSimpleName();
    public JSONObject userInfo;
    public LoginResponseBean(String loginResponse) {
        super(loginResponse);
        JSONObject loginObject = new JSONObject();
        try {
            loginObject = XMLUtils.ReadXmlString(msgContent).getJSONObject(msgType);
            status = loginObject.getInt("Status");
            errorMsg = loginObject.getString("ErrorMsg");
            PPtakeLog.e("--------",loginObject.toString());
            if(status == 1){
                String list = loginObject.getString("UserInfo");
                // If any lookup above throws, userInfo stays null rather than empty, so callers
                // cannot count on it being set.
                userInfo = new JSONObject(list);
            }else{
                userInfo = new JSONObject();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG,e.getMessage());
        }
    }
}
