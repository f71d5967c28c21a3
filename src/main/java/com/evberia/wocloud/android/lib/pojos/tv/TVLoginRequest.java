/*
 * Sends a single token, set only through the constructor and never exposed by a getter.
 */
package com.evberia.wocloud.android.lib.pojos.tv;

public class TVLoginRequest {

    public TVLoginRequest(String token) {
        this.token = token;
    }

    private String token;

}
