/*
 * Pairs a new password with a captcha string; only the constructor sets them.
 */
package com.evberia.wocloud.android.lib.pojos.privacy;

public class UpdatePasswordRequest {
    private String password;
    private String captcha;

    public UpdatePasswordRequest(String password, String captcha) {
        this.password = password;
        this.captcha = captcha;
    }
}
