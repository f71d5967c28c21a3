package com.evberia.wocloud.android.lib.pojos.files;

/**
 * Des:
 * <p/>
 * Response:  {  "id":d535932e9be617c1c5aa7ebf6acb02d1, //离线下载的任务id
 * "message":"Offline download task, submit OK.",           //离线下载任务提交成功
 * "responsetime":"20161122145959"}
 */
public class OfflineDownloadResult {

    private
    String id;

    private
    String message;

    /**
     * Uses the key responsetime, not response_time as in other results.
     */
    private
    String responsetime;

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getResponsetime() {
        return responsetime;
    }
}
