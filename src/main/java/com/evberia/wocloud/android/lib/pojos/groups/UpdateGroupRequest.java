/*
 * Holds a group's new name and face id.
 */
package com.evberia.wocloud.android.lib.pojos.groups;

public class UpdateGroupRequest
{
    private String name;
    private String groupfaceid;

    /**
     * Arguments come as face id then name, the reverse of CreateGroupRequest's order.
     */
    public UpdateGroupRequest(String groupfaceid, String name) {
        this.groupfaceid = groupfaceid;
        this.name = name;
    }
}
