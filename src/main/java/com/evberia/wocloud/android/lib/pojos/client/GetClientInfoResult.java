/*
 * Read-only holder of client release details: version, type, status, size, download path, portal
 * URL, activation date, content text and response time. Every field is a string, so size and dates
 * need parsing by the caller, and nothing in the class assigns them.
 */
package com.evberia.wocloud.android.lib.pojos.client;

public class GetClientInfoResult {

    private String activationdate;

    private String content;

    private String downloadpath;

    private String portalurl;

    private String response_time;

    private String size;

    private String status;

    private String type;

    private String version;

    public String getActivationdate() {
        return activationdate;
    }

    public String getContent() {
        return content;
    }

    public String getDownloadpath() {
        return downloadpath;
    }

    public String getPortalurl() {
        return portalurl;
    }

    public String getResponse_time() {
        return response_time;
    }

    public String getSize() {
        return size;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }
}
