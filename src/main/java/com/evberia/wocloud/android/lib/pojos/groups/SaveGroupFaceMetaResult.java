package com.evberia.wocloud.android.lib.pojos.groups;

/**
 * Answer to new group face metadata: the id to upload the bytes to.
 */
public class SaveGroupFaceMetaResult {
    /**
     * The id the image bytes are uploaded to.
     */
    private String faceid;
    private String response_time;
}
