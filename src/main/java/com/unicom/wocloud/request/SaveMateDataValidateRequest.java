/*
 * Validates file metadata against the v4 files/validate endpoint. It sets the same header set as
 * the v4 save request and reuses that class's type-to-code mapping, so both endpoints get the same
 * code for a given type. The caller's JSON is sent unchanged.
 */
package com.unicom.wocloud.request;

import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.util.Vector;

/**
 * 验证各类型数据接口，v4接口
 * 
 * 
 */
public class SaveMateDataValidateRequest extends BaseRequest {

    private String jsonString;
    private String type;

    public SaveMateDataValidateRequest(String type, String jsonString) {
        this.jsonString = jsonString;
        this.type = type;
        init();
    }

    public void init() {
        Vector<String> vector = new Vector<String>();
        mHashHeaders.put("x-wocloud-appid", AppInitializer.appid);
        mHashHeaders.put("x-wocloud-tenantid", AppInitializer.tenantid);
        // type must be non-null; unknown names map to the same code as "file".
        mHashHeaders.put("type", SaveMateDataV4Request.getV4Type(type));
        mHashHeaders.put("x-wocloud-sim", "");
        mUrl = RequestURL.getV4Url("files/validate").toString();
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
