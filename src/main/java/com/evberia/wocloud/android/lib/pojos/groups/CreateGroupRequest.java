/*
 * Holds the name, group face id and type for a group-creation request, all set once in the
 * constructor.
 */
package com.evberia.wocloud.android.lib.pojos.groups;

public class CreateGroupRequest
{
    private String name;
    private String groupfaceid;
    private String type;
    
    public CreateGroupRequest(String name, String groupfaceid, String type)
    {
        this.name = name;
        this.groupfaceid = groupfaceid;
        this.type = type;
    }
}
