/*
 * Asks the server to unzip an item of a given type. It posts {"data":{"id":...,"path":...}} to
 * "media/b" plus the type name with the unzip action.
 */
package com.unicom.wocloud.request;

import java.util.Vector;

import org.json.JSONObject;

/**
 * 解压请求类
 * 
 * 
 */
public class UnZipRequest extends BaseRequest {
    
    public static final String TAG = "fileRename";
    private String id;
    private String path;

    public UnZipRequest(String id, String path, String typename) {
        this.id = id;
        this.path = path;
        Vector<String> vcParams = new Vector<String>();
        vcParams.addElement("responsetime=" + true);
        mUrl = createUrl("media/b" + typename, "unzip", vcParams);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Returns an empty string if building the JSON throws.
     */
    @Override
    public String getJsonString() {
        String result = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("id", id);
            jsonObj.put("path", path);
            JSONObject jo1 = new JSONObject();
            jo1.put("data", jsonObj);
            result = jo1.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getPath() {
        return path;
    }
}
