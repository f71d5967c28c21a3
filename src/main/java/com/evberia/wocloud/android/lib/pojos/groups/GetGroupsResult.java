/*
 * Holds a list of Group entries and a response time, each returned as stored without copying.
 */
package com.evberia.wocloud.android.lib.pojos.groups;

import java.util.List;

public class GetGroupsResult
{
    private List<Group> groups;
    private String response_time;
    
    public String getResponse_time()
    {
        return this.response_time;
    }
    
    public List<Group> getGroups()
    {
        return this.groups;
    }
}
