package com.evberia.wocloud.android.lib.pojos.groups;

/**
 * The face (picture) of a group.
 */
public class GetGroupFaceInfoResult {
    /**
     * Id of the group's face picture.
     */
    private String faceid;
    private String response_time;
}
