/*
 * Builds a print-product list from a reply envelope that it unpacks itself instead of through the
 * base constructor. The SMPM element gives the message type, content and timestamp, and the
 * content is decoded with the timestamp. The decoded XML then yields Status, ErrorMsg and
 * ProductList.
 */
package com.brivara.digitalprint.bean.response;

import android.util.Log;

import com.brivara.digitalprint.utils.StringUtils;
import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintProductResponseBean extends BaseResponseBean{
    public static final String TAG = PrintProductResponseBean.class.getSimpleName();
    public JSONArray productList;

    /**
     * The no-argument base constructor runs here, so msgType, msgContent and msgTimestamp are
     * assigned by the lines below.
     */
    public PrintProductResponseBean(String printResponse) {
        JSONObject printTempObject = new JSONObject();
        JSONObject printObject = new JSONObject();
        try {
            printTempObject = XMLUtils.ReadXmlString(printResponse).getJSONObject("SMPM");
            msgType = printTempObject.getString("MessageType");
            msgContent = printTempObject.getString("MessageContent");
            // The timestamp has to be read before decoding because encryptByKey takes it as its
            // key.
            msgTimestamp = printTempObject.getString("MessageTimestamp");
            // Base64-decode the content, decode it with the timestamp as key, then UTF-8 decode
            String encrypt = StringUtils.getBase64DecodeString(msgContent);
            String utf8 = StringUtils.encryptByKey(encrypt,msgTimestamp);
            String printRsp = StringUtils.getUTF8DecodeString(utf8);
            printObject = XMLUtils.ReadXmlString(printRsp).getJSONObject(msgType);
            status = printObject.getInt("Status");
            errorMsg = printObject.getString("ErrorMsg");
            if(status == 1){
                String list = printObject.getString("ProductList");
                productList = new JSONArray(list);
            }else{
                productList = new JSONArray();
            }

        } catch (JSONException e) {
            Log.e(TAG,e.toString());
            e.printStackTrace();

        }
    }
}
