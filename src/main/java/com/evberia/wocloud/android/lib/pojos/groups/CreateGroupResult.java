/*
 * Returns only the new group's id and the response time, both as strings.
 */
package com.evberia.wocloud.android.lib.pojos.groups;

public class CreateGroupResult
{
    private String id;
    private String response_time;

    public String getResponse_time() {
        return this.response_time;
    }

    public String getId() {
        return this.id;
    }
}
