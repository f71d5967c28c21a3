/*
 * Creates a link share for a single item. The base constructor gets the outershared path and url
 * action, and the body wraps the one id in an array with a message.
 */
package com.unicom.wocloud.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 外链分享Request
 * 
 */
public class OuterSharedRequest extends BaseRequest {
    public static final String TAG = "outerShared";
    private String id;
    private String msg;

    public OuterSharedRequest(String id, String msg) {
        super("outershared", "url");
        this.id = id;
        this.msg = msg;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String getJsonString() {
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            JSONArray idsArr = new JSONArray();
            idsArr.put(id);
            data.put("ids", idsArr);
            data.put("msg", msg);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
