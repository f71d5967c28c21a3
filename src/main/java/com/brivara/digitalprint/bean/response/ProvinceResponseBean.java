/*
 * Parses a province reply into ProvinceInfoList, reading Status and ErrorMsg from the msgType
 * element of the XML held in msgContent after the base constructor runs.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceResponseBean extends BaseResponseBean{
    public static final String TAG = ProvinceResponseBean.class.getSimpleName();
    public JSONArray ProvinceInfoList;

    public ProvinceResponseBean(String provinceResponse) {
        super(provinceResponse);
        JSONObject productInfo = new JSONObject();
        try {
            JSONObject priceObject = XMLUtils.ReadXmlString(msgContent).getJSONObject(msgType);
            status = priceObject.getInt("Status");
            errorMsg = priceObject.getString("ErrorMsg");
            if(status == 1){
                // Status 1 is the only success value; the list text is parsed again as a JSON
                // array, and a missing key or bad text leaves the field null.
                String list = priceObject.getString("ProvinceInfoList");
                ProvinceInfoList = new JSONArray(list);
            }else{
                ProvinceInfoList = new JSONArray();
            }
        } catch (JSONException e) {
            Log.e(TAG,e.toString());
            e.printStackTrace();

        }
    }
}
