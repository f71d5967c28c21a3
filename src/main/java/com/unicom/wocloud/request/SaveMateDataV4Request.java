/*
 * Saves file metadata through the v4 files endpoint. Instead of query parameters it adds app,
 * tenant, type and sim headers to the existing header map. The caller's JSON is the body as is,
 * and getV4Type turns a type name into the code used in the type header.
 */
package com.unicom.wocloud.request;

import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.util.Vector;

/**
 * 保存各类型数据，v4接口
 * 
 * 
 */
public class SaveMateDataV4Request extends BaseRequest {

    private String jsonString;
    private String type;

    public SaveMateDataV4Request(String type, String jsonString) {
        this.jsonString = jsonString;
        this.type = type;
        init();
    }

    public void init() {
        Vector<String> vector = new Vector<String>();
        // Adds to the inherited map rather than replacing it, so base headers stay in place.
        mHashHeaders.put("x-wocloud-appid", AppInitializer.appid);
        mHashHeaders.put("x-wocloud-tenantid", AppInitializer.tenantid);
        mHashHeaders.put("type", getV4Type(type));
        mHashHeaders.put("x-wocloud-sim", "");
        mUrl = RequestURL.getV4Url("files").toString();
    }

    /**
     * Maps type names to header codes. For example, "picture" gives "201", "video" "202" and
     * "music" "203", while "file" or any other name gives "204". type must be non-null, since
     * equals is called on it.
     */
    public static String getV4Type(String type) {
        String v4Type = "204";
        if (type.equals("picture")) {
            v4Type = "201";
        } else if (type.equals("video")) {
            v4Type = "202";
        } else if (type.equals("music")) {
            v4Type = "203";
        } else if (type.equals("file")) {
            v4Type = "204";
        }
        return v4Type;
    }

    @Override
    public String getTag() {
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
