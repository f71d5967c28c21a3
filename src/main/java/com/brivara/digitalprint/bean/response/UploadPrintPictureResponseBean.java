/*
 * Reads an upload reply for a print picture: the msgType element of the XML in msgContent gives
 * Status and ErrorMsg, and on success the PhotoInfo object, whose PhotoID and PhotoURL are copied
 * into their own fields.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPrintPictureResponseBean extends BaseResponseBean{
    public static final String TAG = BrandResponseBean.class.getSimpleName();
    public JSONObject photoInfo;
    public String photoID ;
    public String photoURL ;
    public UploadPrintPictureResponseBean(String uploadResponse) {
        super(uploadResponse);
        JSONObject userInfo = new JSONObject();
        try {
            JSONObject userObject = XMLUtils.ReadXmlString(msgContent).getJSONObject(msgType);

            Log.e(TAG,userObject.toString());
            status = userObject.getInt("Status");
            errorMsg = userObject.getString("ErrorMsg");
            if(status == 1){
                String list = userObject.getString("PhotoInfo");
                photoInfo = new JSONObject(list);
                // PhotoID and PhotoURL are read after photoInfo is set, so if either is missing,
                // photoInfo stays filled while the two strings remain null.
                photoID = photoInfo.getString("PhotoID");
                photoURL = photoInfo.getString("PhotoURL");
            }else{
                photoInfo = new JSONObject();
            }
        } catch (JSONException e) {
            Log.e(TAG,e.toString());
            e.printStackTrace();

        }
    }
}
