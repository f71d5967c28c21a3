/*
 * Wraps one password string, set by the constructor and with no getter.
 */
package com.evberia.wocloud.android.lib.pojos.privacy;

public class RegisterPrivacyRequest {
    private String password;

    public RegisterPrivacyRequest(String password) {
        this.password = password;
    }
}
