package com.evberia.wocloud.android.lib.pojos.groups;

/**
 * Whether groups are open to the user (groups/enable).
 */
public class GetGroupEnableResult {
    /**
     * The status is held as the text the server sent.
     */
    private String status;
    private String response_time;
}
