/*
 * Parses a registration reply. After the superclass constructor runs, the XML held in the
 * inherited msgContent field is read into JSON. The element named by the inherited msgType field
 * then supplies the status, the error message and the user name.
 */
package com.brivara.digitalprint.bean.response;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterResponseBean extends BaseResponseBean
{

    public String userName;

    public RegisterResponseBean(String registerResponse)
    {
        super(registerResponse);
        JSONObject respJson = new JSONObject();

        try
        {
            respJson = XMLUtils.ReadXmlString(msgContent);
            JSONObject contentJson = respJson.getJSONObject(msgType);
            status = contentJson.getInt("Status");
            errorMsg = contentJson.getString("ErrorMsg");
            userName = contentJson.getString("UserName");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

    }
}
