/*
 * Parses the home-page product reply. IndexList is a JSON object string, not an array, and is
 * parsed into indexList.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页产品列表
 */
public class IndexProductListResponseBean extends BaseResponseBean {

    public final static String TAG = IndexProductListResponseBean.class.getSimpleName();

    public JSONObject indexList;             //首页列表

    public IndexProductListResponseBean(String productResponse) {
        super(productResponse);
        JSONObject subContent = new JSONObject();

        try {
            JSONObject doc = XMLUtils.ReadXmlString(msgContent);
            subContent = doc.getJSONObject(msgType);

            status = subContent.getInt("Status");
            errorMsg = subContent.getString("ErrorMsg");

            // Status 1 parses IndexList, and other values give an empty object. Only a thrown
            // JSONException leaves indexList null, so callers need a null check just for that
            // case.
            if(status == 1){
                String indexListString = subContent.getString("IndexList");
                indexList = new JSONObject(indexListString);
            }else{
                indexList = new JSONObject();
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }
}
