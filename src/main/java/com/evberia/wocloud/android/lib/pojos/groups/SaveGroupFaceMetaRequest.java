package com.evberia.wocloud.android.lib.pojos.groups;

/**
 * Metadata of a new group face image.
 */
public class SaveGroupFaceMetaRequest {
    private String name;
    /**
     * The byte count is sent as text.
     */
    private String size;
    /**
     * The key must stay content_type, underscore included.
     */
    private String content_type;
}
