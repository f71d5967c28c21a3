/*
 * Holds a group's Member entries and a response time, each returned as stored through read-only
 * getters.
 */
package com.evberia.wocloud.android.lib.pojos.groups;

import java.util.List;

public class GetGroupAllMemberResult
{
    private List<Member> members;
    private String response_time;
    
    public String getResponse_time()
    {
        return this.response_time;
    }
    
    public List<Member> getMembers()
    {
        return this.members;
    }
}
