/*
 * Pairs a response time with a single UserFace, not a collection; getFaces returns null when no
 * face object was set.
 */
package com.evberia.wocloud.android.lib.pojos.userface;

public class UserFaceResult {
    private String response_time;
    private UserFace faces;


    public String getResponse_time() {
        return response_time;
    }

    public UserFace getFaces() {
        return faces;
    }
}
