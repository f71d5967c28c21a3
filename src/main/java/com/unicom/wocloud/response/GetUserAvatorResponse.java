/*
 * Builds an avatar thumbnail URL from a fastjson reply. The URL is the media server URL, then the
 * url field of the first entry in faces, then a thumbnail query with the requested width and
 * height. An error reply as judged by jsonError2, or a faces array that is missing or empty,
 * leaves url null.
 */
package com.unicom.wocloud.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 自定义头像get的响应
 */
public class GetUserAvatorResponse extends BaseResponse {
    private String url;

    public GetUserAvatorResponse(JSONObject jsonObject,int width,int height){
        if (jsonError2(jsonObject)) {
            return;
        }
        JSONObject object = jsonObject.getJSONObject("data");
        String tempUrl;
        JSONArray array;
        String mediaServerUrl = object.getString("mediaserverurl");
        if (object.containsKey("faces")) {
            // faces is read back as text and parsed again, and its first entry is reparsed into an
            // object on the next step to reach its url.
            array = JSON.parseArray(object.getString("faces"));
            if (array != null && !array.isEmpty()) {
                tempUrl = array.getString(0);
                tempUrl = JSON.parseObject(tempUrl).getString("url");
                // For example, width 80 and height 60 end the URL with &thumbnail=80x60.
                this.url = mediaServerUrl + tempUrl + "&thumbnail=" + width + "x" + height;
            }
        }
    }

    public GetUserAvatorResponse() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
