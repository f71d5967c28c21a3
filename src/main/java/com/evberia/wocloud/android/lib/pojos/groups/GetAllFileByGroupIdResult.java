/*
 * Holds the GroupShare entries of one group and a response time; getGroupshareds returns the
 * stored list itself.
 */
package com.evberia.wocloud.android.lib.pojos.groups;

import java.util.List;

public class GetAllFileByGroupIdResult
{
    private List<GroupShare> groupshareds;
    private String response_time;
    
    public String getResponse_time()
    {
        return this.response_time;
    }
    
    public List<GroupShare> getGroupshareds()
    {
        return this.groupshareds;
    }
}
