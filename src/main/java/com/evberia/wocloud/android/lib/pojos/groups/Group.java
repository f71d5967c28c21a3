/*
 * Describes one group as read-only strings and is the element type of GetGroupsResult.
 */
package com.evberia.wocloud.android.lib.pojos.groups;

public class Group
{
    /**
     * No constructor or setter assigns these fields, so a new instance returns null from every
     * getter.
     */
    private String id;
    private String userid;
    private String type;
    private String deviceid;
    private String lastmod;
    private String status;
    private String group_name;
    private String faceid;
    /**
     * share_files_count is a String, so callers must parse it before doing arithmetic, and it can
     * be null.
     */
    private String share_files_count;
    
    public String getId()
    {
        return this.id;
    }
    
    public String getUserid()
    {
        return this.userid;
    }
    
    public String getType()
    {
        return this.type;
    }
    
    public String getDeviceid()
    {
        return this.deviceid;
    }
    
    public String getLastmod()
    {
        return this.lastmod;
    }
    
    public String getStatus()
    {
        return this.status;
    }
    
    public String getGroup_name()
    {
        return this.group_name;
    }
    
    public String getFaceid()
    {
        return this.faceid;
    }
    
    public String getShare_files_count()
    {
        return this.share_files_count;
    }
}
