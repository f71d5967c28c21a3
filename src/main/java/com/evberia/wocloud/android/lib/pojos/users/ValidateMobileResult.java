/*
 * Reports a response time string and an int status; an unset status reads as 0, the int default,
 * so 0 cannot be told apart from a missing value.
 */
package com.evberia.wocloud.android.lib.pojos.users;

public class ValidateMobileResult {
    private String response_time;
    private int status;

    public String getResponse_time() {
        return response_time;
    }

    public int getStatus() {
        return status;
    }
}
