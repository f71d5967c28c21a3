/*
 * Builds a save-metadata request on "upload/b" plus the type. For example, type "music" gives
 * upload/bmusic with responsetime=true, and the caller's JSON string goes out as the body
 * unchanged.
 */
package com.unicom.wocloud.request;

import java.util.Vector;

/**
 * 同步案例：所有类型保存meta数据接口请求类
 * 
 * 
 */
public class SaveMateDataRequest extends BaseRequest {

    private String jsonString;
    private String type;

    public SaveMateDataRequest(String type, String jsonString) {
        this.jsonString = jsonString;
        this.type = type;
        init();
    }

    public void init() {
        String protocol = "";
        Vector<String> vector = new Vector<String>();
        protocol = "upload/b" + type;
        vector.addElement("responsetime=" + "true");
        mUrl = createUrl(protocol, "save-metadata", vector);
    }

    @Override
    public String getTag() {
        // Empty tag, the same for every type.
        return "";
    }

    /**
     * 获取json字符串
     */
    @Override
    public String getJsonString() {
        return jsonString;
    }
}
