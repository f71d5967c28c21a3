/*
 * Read-only copy result holding a response time, a Results pair, and the list of ids.
 */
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
    Results results;

    private
    List<String> ids;

    public String getResponse_time() {
        return response_time;
    }

    public Results getResults() {
        return results;
    }

    public List<String> getIds() {
        return ids;
    }

    /**
     * Static nested class, so it is built without an outer instance. It groups the success and
     * fail string lists, either of which may be empty, as in the sample.
     */
    public static class Results {

        private
        List<String> success;     // 成功的列表

        private
        List<String> fail;

        public List<String> getSuccess() {
            return success;
        }

        public List<String> getFail() {
            return fail;
        }
    }
}
