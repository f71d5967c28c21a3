/*
 * Parses the first-level ID-photo type reply: the IDPhotoTypeInfo JSON string becomes countryList
 * when status is 1, otherwise an empty array.
 */
package com.brivara.digitalprint.bean.response;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证件照地图一级
 */
public class ChooseCountryResponseBean extends BaseResponseBean {

    public final static String TAG = ChooseCountryResponseBean.class.getSimpleName();

    public JSONArray countryList;

    public ChooseCountryResponseBean(String chooseCountry) {
        super(chooseCountry);
        JSONObject subContent = new JSONObject();

        try {
            JSONObject doc = XMLUtils.ReadXmlString(msgContent);
            subContent = doc.getJSONObject(msgType);

            status = subContent.getInt("Status");
            errorMsg = subContent.getString("ErrorMsg");
            if(status == 1){
                String countryListString = subContent.getString("IDPhotoTypeInfo");
                countryList = new JSONArray(countryListString);
            }else{
                countryList = new JSONArray();
            }
        } catch (JSONException e) {
            // Only the stack trace is printed, with no Log.e call, and a parse failure leaves
            // countryList null.
            e.printStackTrace();
        }
    }
}
