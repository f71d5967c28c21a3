/*
 * Holds the numeric ids of the group members to fetch, set by the constructor.
 */
package com.evberia.wocloud.android.lib.pojos.groups;

import java.util.List;

public class GetGroupMemberByIdsRequest
{
    private List<Long> ids;
    
    public GetGroupMemberByIdsRequest(List<Long> ids)
    {
        this.ids = ids;
    }
}
