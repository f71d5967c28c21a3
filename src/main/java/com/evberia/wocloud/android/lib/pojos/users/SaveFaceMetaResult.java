package com.evberia.wocloud.android.lib.pojos.users;

/**
 * Answer to new avatar metadata: the id to upload the bytes to.
 */
public class SaveFaceMetaResult {
    /**
     * Goes into upload/faces/{faceid} to upload the bytes.
     */
    private String faceid;
    private String response_time;

    public String getFaceid() {
        return faceid;
    }
}
