/*
 * Read-only holder for a copy reply: response time, results and success strings, plus a nested
 * Data list of ids. No field is assigned here, so all values are filled from outside and any
 * missing one stays null.
 */
package com.evberia.wocloud.android.lib.pojos.medias;

import java.util.List;

public class CopyFileResultV3 {
    private String responsetime;
    private String results;
    private String success;
    private Data data;

    public String getResponsetime() {
        return responsetime;
    }

    public String getResults() {
        return results;
    }

    public String getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    /**
     * Wraps only the list of ids that comes back with the reply.
     */
    class Data {
        private List<String> ids;

        public List<String> getIds() {
            return ids;
        }
    }

}
