/*
 * Parses a verification-code reply that carries only Status and ErrorMsg, read from the inner
 * element named by msgType.
 */
package com.brivara.digitalprint.bean.response;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:注册信息
 */
public class CheckCodeResponseBean  extends BaseResponseBean {


    public CheckCodeResponseBean(String registerResponse) {
        super(registerResponse);
        JSONObject subContent = new JSONObject();

        try {
            JSONObject doc = XMLUtils.ReadXmlString(msgContent);
            subContent = doc.getJSONObject(msgType);

            // Exceptions are only printed; status and errorMsg then keep the values set by the
            // base constructor.
            status = subContent.getInt("Status");
            errorMsg = subContent.getString("ErrorMsg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
