/*
 * Parses a template-info reply into a status, an error text and one template object, reading the
 * inherited msgContent as XML and picking the element named by msgType.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LomoTemplateInfoResponseBean extends BaseResponseBean {
    public static final String TAG = LomoTemplateInfoResponseBean.class.getSimpleName();
    public JSONObject templateInfo;

    public LomoTemplateInfoResponseBean(String productResponse) {
        super(productResponse);
        JSONObject productInfo = new JSONObject();
        try {
            JSONObject priceObject = XMLUtils.ReadXmlString(msgContent).getJSONObject(msgType);
            status = priceObject.getInt("Status");
            errorMsg = priceObject.getString("ErrorMsg");
            if(status == 1){
                String list = priceObject.getString("TemplateInfo");
                // TemplateInfo is fetched as text and parsed again, so it must hold a JSON object;
                // array text throws here and leaves templateInfo null.
                templateInfo = new JSONObject(list);
            }else{
                templateInfo = new JSONObject();
            }
        } catch (JSONException e) {
            Log.e(TAG,e.toString());
            e.printStackTrace();

        }
    }

}
