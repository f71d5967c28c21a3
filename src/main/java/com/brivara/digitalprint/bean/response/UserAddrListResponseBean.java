/*
 * Parses a user address reply into addrList, reading Status and ErrorMsg from the msgType element
 * of the XML held in msgContent.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAddrListResponseBean extends BaseResponseBean{
    public static final String TAG = UserAddrListResponseBean.class.getSimpleName();
    public JSONArray addrList;
    public UserAddrListResponseBean(String addrResponse) {
        super(addrResponse);
        JSONObject userInfo = new JSONObject();
        try {
            JSONObject userObject = XMLUtils.ReadXmlString(msgContent).getJSONObject(msgType);
            status = userObject.getInt("Status");
            errorMsg = userObject.getString("ErrorMsg");
            // Only Status 1 reads AddrList; other values give an empty array, while a JSON error
            // leaves addrList null.
            if(status == 1){
                String list = userObject.getString("AddrList");
                // The text must be a JSON array, not an object.
                addrList = new JSONArray(list);
            }else{
                addrList = new JSONArray();
            }
        } catch (JSONException e) {
            Log.e(TAG,e.toString());
            e.printStackTrace();

        }
    }}
