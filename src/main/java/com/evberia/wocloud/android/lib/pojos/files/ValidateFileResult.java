/*
 * Read-only result of a chunk validation call, holding the response time and ftype, such as
 * "gdisk" in the sample.
 */
package com.evberia.wocloud.android.lib.pojos.files;

/**
 * Des:
 * <p/>
 * {
 * "response_time": "20150420103921",
 * "ftype": "gdisk"
 * }
 */
public class ValidateFileResult {

    private String response_time;
    private String ftype;

    public String getResponse_time() {
        return response_time;
    }

    public String getFtype() {
        return ftype;
    }
}
