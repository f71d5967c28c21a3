/*
 * Parses the reply to an add-address request, keeping the returned AddrInfo as a single JSONObject
 * once the base class has unwrapped the envelope.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加地址
 */
public class AddAddrResponseBean extends BaseResponseBean {

    public final static String TAG = AddAddrResponseBean.class.getSimpleName();

    public JSONObject AddrInfo;

    public AddAddrResponseBean(String delAddrResponse) {
        super(delAddrResponse);
        JSONObject subContent = new JSONObject();

        try {
            JSONObject doc = XMLUtils.ReadXmlString(msgContent);
            subContent = doc.getJSONObject(msgType);

            status = subContent.getInt("Status");
            errorMsg = subContent.getString("ErrorMsg");
            // AddrInfo arrives as a JSON string and is parsed a second time. A non-success status
            // gives an empty object, and a parse failure leaves AddrInfo null.
            if(status == 1){
                String delAddrString = subContent.getString("AddrInfo");
                AddrInfo = new JSONObject(delAddrString);
            }else{
                AddrInfo = new JSONObject();
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }
}
