/*
 * Unwraps every server reply. The raw XML holds an SMPM element whose MessageContent is
 * URL-encoded XML, and the payload inside it is keyed by MessageType. Subclasses call this
 * constructor first, then read their own fields from msgContent and msgType.
 */
package com.brivara.digitalprint.bean.response;

import com.brivara.digitalprint.utils.XMLUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器响应事件
 */
public class BaseResponseBean {

    public final static String TAG = BaseResponseBean.class.getSimpleName();

    public String msgType;              //消息返回类型
    public String msgTimestamp;         //服务器响应时间戳
    public String msgContent;           //消息内容
    public String errorMsg;
    public int status;

    public BaseResponseBean() {
    }

    /**
     * The outer parse yields the type, timestamp and encoded content; the decoded content is
     * parsed again, and its msgType child supplies status and errorMsg.
     */
    public BaseResponseBean(String baseResponse) {
        JSONObject subContent = new JSONObject();

        try {
            JSONObject subDoc = XMLUtils.ReadXmlString(baseResponse);
            JSONObject smpm = subDoc.getJSONObject("SMPM");
            msgType = smpm.getString("MessageType");
            // Percent escapes become characters and '+' becomes a space before the content is read
            // as XML.
            msgContent = URLDecoder.decode(smpm.getString("MessageContent"));
            msgTimestamp = smpm.getString("MessageTimestamp");

            JSONObject content = XMLUtils.ReadXmlString(msgContent);
            subContent = content.getJSONObject(msgType);

            status = subContent.getInt("Status");
            errorMsg = subContent.getString("ErrorMsg");
        } catch (JSONException e) {
            // The exception is only printed, so unset fields stay null or 0, and subclasses treat
            // status 0 as not success.
            e.printStackTrace();
        }
    }
}
