package com.evberia.wocloud.android.lib.pojos.files;

import java.util.List;

/**
 * Des:
 * <p/>
 * {
 * "response_time": "20160210100026",
 * "results": {
 * "success": [],
 * "fail": []
 * },
 * "ids": [
 * "350517015029311641"
 * ]
 * }
 */
public class CopyFileResult {

    private
    String response_time;

    private
    String results;


    private
    String success;     // 成功的列表

    private
    List<String> ids;

    public String getResponse_time() {
        return response_time;
    }

    public String getResults() {
        return results;
    }

    public String getSuccess() {
        return success;
    }

    public List<String> getIds() {
        return ids;
    }
}
