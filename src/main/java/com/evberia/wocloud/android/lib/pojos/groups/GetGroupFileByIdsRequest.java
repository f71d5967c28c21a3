/*
 * Holds the numeric ids of the group files to fetch, set by the constructor.
 */
package com.evberia.wocloud.android.lib.pojos.groups;

import java.util.List;

public class GetGroupFileByIdsRequest
{
    private List<Long> ids;
    
    public GetGroupFileByIdsRequest(List<Long> ids)
    {
        this.ids = ids;
    }
}
