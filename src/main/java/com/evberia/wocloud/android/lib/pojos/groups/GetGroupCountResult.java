package com.evberia.wocloud.android.lib.pojos.groups;

/**
 * Counts of the user's groups (groups/counts).
 */
public class GetGroupCountResult {
    /**
     * The count is text; parse it before counting with it.
     */
    private String count;
    private String response_time;
}
