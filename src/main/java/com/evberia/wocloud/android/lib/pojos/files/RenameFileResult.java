/*
 * Read-only result holding an id and the response time, both strings.
 */
package com.evberia.wocloud.android.lib.pojos.files;

public class RenameFileResult {

    private
    String response_time;

    private
    String id;

    public String getResponse_time() {
        return response_time;
    }

    public String getId() {
        return id;
    }

}
