/*
 * Parses the delete-address reply. Unlike the add-address bean, which uses the same key, this one
 * reads AddrInfo as a JSONArray rather than a single object.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除地址
 */
public class DelAddrResponseBean extends BaseResponseBean {

    public final static String TAG = DelAddrResponseBean.class.getSimpleName();

    public JSONArray AddrInfo;

    public DelAddrResponseBean(String delAddrResponse) {
        super(delAddrResponse);
        JSONObject subContent = new JSONObject();

        try {
            JSONObject doc = XMLUtils.ReadXmlString(msgContent);
            subContent = doc.getJSONObject(msgType);

            status = subContent.getInt("Status");
            errorMsg = subContent.getString("ErrorMsg");
            // Status 1 parses the AddrInfo string, and otherwise the array is empty. A parse error
            // leaves AddrInfo null and is logged.
            if(status == 1){
                String delAddrString = subContent.getString("AddrInfo");
                AddrInfo = new JSONArray(delAddrString);
            }else{
                AddrInfo = new JSONArray();
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }
}
