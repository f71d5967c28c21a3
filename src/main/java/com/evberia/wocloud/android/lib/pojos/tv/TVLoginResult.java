/*
 * Keeps success as a string rather than a boolean, so callers compare its text.
 */
package com.evberia.wocloud.android.lib.pojos.tv;

public class TVLoginResult {
    private String success;

    public String getSuccess() {
        return success;
    }
}
