/*
 * Parses a size and material reply: the XML in msgContent is turned into JSON, and the element
 * named by msgType gives Status, ErrorMsg and, on success, the SizeList array.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintSizeMaterialResponseBean extends BaseResponseBean{
    public static final String TAG = PrintSizeMaterialResponseBean.class.getSimpleName();
    public JSONArray sizeMaterialList;

    public PrintSizeMaterialResponseBean(String sizeResponse) {
        super(sizeResponse);
        JSONObject productInfo = new JSONObject();
        try {
            JSONObject priceObject = XMLUtils.ReadXmlString(msgContent).getJSONObject(msgType);
            status = priceObject.getInt("Status");
            errorMsg = priceObject.getString("ErrorMsg");
            if(status == 1){
                String list = priceObject.getString("SizeList");
                // The source key is SizeList; its text must be a JSON array, or the exception
                // leaves sizeMaterialList null.
                sizeMaterialList = new JSONArray(list);
            }else{
                sizeMaterialList = new JSONArray();
            }
        } catch (JSONException e) {
            Log.e(TAG,e.toString());
            e.printStackTrace();

        }
    }
}
