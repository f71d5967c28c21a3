/*
 * Holds a folder's file count and response time, both strings; count needs parsing before numeric
 * use.
 */
package com.evberia.wocloud.android.lib.pojos.files;

public class GetFileCountInFolderResult {

    private
    String response_time;       //时间

    private
    String count;             //总数

    public String getResponse_time() {
        return response_time;
    }

    public String getCount() {
        return count;
    }
}
