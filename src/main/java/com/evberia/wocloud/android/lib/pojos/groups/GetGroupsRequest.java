package com.evberia.wocloud.android.lib.pojos.groups;

import java.util.List;

/**
 * Body of groups/details: the ids of the groups to look up.
 */
public class GetGroupsRequest {
    /**
     * Long ids, so they go out as JSON numbers, not strings.
     */
    private List<Long> ids;

    public GetGroupsRequest(List<Long> ids) {
        this.ids = ids;
    }
}
