/*
 * Asks the server to fetch a remote URL into a folder, posting {"data":{"url":...,"folderid":...}}
 * to the bfile off-line-download action. The URL has no query parameters.
 */
package com.unicom.wocloud.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线下载文件请求类
 * 
 */
public class OffLineDownloadRequest extends BaseRequest {

    public static final String TAG = "offLineDownloadRequest";
    private String folderid;
    private String url;
    private JSONObject json;

    public OffLineDownloadRequest(String folderid, String url) {
        super();
        this.folderid = folderid;
        this.url = url;
        mUrl = createUrl("media/bfile", "off-line-download", null);

    }

    /**
     * 以json方式组织参数
     */
    @Override
    public String getJsonString() {
        // The json field is rebuilt on each call, so repeated calls reflect the current url and
        // folderid.
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("url", url);
            dataJson.put("folderid", folderid);
            json = new JSONObject();
            json.put("data", dataJson);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public String getTag() {
        return TAG;
    }

}
