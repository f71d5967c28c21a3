/*
 * Returns a privacy_token and a response time; the token has the same name as the field that
 * GetMediaRequest takes.
 */
package com.evberia.wocloud.android.lib.pojos.privacy;

public class ValidatePasswordResult {

    private String privacy_token;
    private String response_time;

    public String getResponse_time() {
        return response_time;
    }

    public String getPrivacy_token() {
        return privacy_token;
    }

}
