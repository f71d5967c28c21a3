/*
 * Reads back a mobile, a mail and a response time string; no field is assigned in this class.
 */
package com.evberia.wocloud.android.lib.pojos.privacy;

public class GetCaptchaResult {

    private String mobile;
    private String mail;
    private String response_time;

    public String getResponse_time() {
        return response_time;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMail() {
        return mail;
    }
}
