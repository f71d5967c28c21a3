/*
 * Holds the changes for group members and for group shares, plus a response time.
 */
package com.evberia.wocloud.android.lib.pojos.groups;

import com.evberia.wocloud.android.lib.pojos.medias.MediaSyncResult;

public class QuickSyncResult
{
    private String response_time;
    /**
     * Both change fields reuse the nested Change type from MediaSyncResult rather than a
     * group-specific type.
     */
    private MediaSyncResult.Change group_members;
    private MediaSyncResult.Change groupshareds;
    
    public String getResponse_time()
    {
        return this.response_time;
    }
    
    public MediaSyncResult.Change getGroup_members()
    {
        return this.group_members;
    }
    
    public MediaSyncResult.Change getGroupshareds()
    {
        return this.groupshareds;
    }
}
