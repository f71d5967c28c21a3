/*
 * Parses a brand reply. The material list arrives under MaterialList as a JSON string and is
 * exposed as materialList after the base class unwraps the envelope.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌信息
 */
public class BrandResponseBean extends BaseResponseBean {

    public final static String TAG = BrandResponseBean.class.getSimpleName();

    public JSONArray materialList;

    public BrandResponseBean(String brandResponse) {
        super(brandResponse);
        JSONObject subContent = new JSONObject();

        try {
            JSONObject doc = XMLUtils.ReadXmlString(msgContent);
            subContent = doc.getJSONObject(msgType);

            status = subContent.getInt("Status");
            errorMsg = subContent.getString("ErrorMsg");
            // Status 1 parses MaterialList, and other statuses give an empty array. A
            // JSONException leaves materialList null and is logged under TAG.
            if(status == 1){
                String mapInfoListString = subContent.getString("MaterialList");
                materialList = new JSONArray(mapInfoListString);
            }else{
                materialList = new JSONArray();
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }
}
