/*
 * Holds one password string passed to the constructor, with no getter or setter.
 */
package com.evberia.wocloud.android.lib.pojos.privacy;

public class ValidatePasswordRequest {
    private String password;

    public ValidatePasswordRequest(String password) {
        this.password = password;
    }
}
