/*
 * Describes one file shared into a group as read-only strings and is the element type of
 * GetAllFileByGroupIdResult.
 */
package com.evberia.wocloud.android.lib.pojos.groups;

public class GroupShare
{
    /**
     * Every field, date and size included, is a String with no setter, so callers must parse
     * numbers and dates themselves and handle null.
     */
    private String date;
    /**
     * fileid and groupid point to other records by id only; no nested objects are held.
     */
    private String fileid;
    private String groupid;
    private String id;
    private String name;
    private String owner_name;
    private String ownerid;
    private String permission;
    private String size;
    private String source_uri;
    private String encrypt_status;
    private String status;
    private String url;
    
    public String getDate()
    {
        return this.date;
    }
    
    public String getFileid()
    {
        return this.fileid;
    }
    
    public String getGroupid()
    {
        return this.groupid;
    }
    
    public String getId()
    {
        return this.id;
    }
    
    public String getName()
    {
        return this.name;
    }
    
    public String getOwner_name()
    {
        return this.owner_name;
    }
    
    public String getOwnerid()
    {
        return this.ownerid;
    }
    
    public String getPermission()
    {
        return this.permission;
    }
    
    public String getSize()
    {
        return this.size;
    }
    
    public String getSource_uri()
    {
        return this.source_uri;
    }
    
    public String getEncrypt_status()
    {
        return this.encrypt_status;
    }
    
    public String getStatus()
    {
        return this.status;
    }
    
    public String getUrl()
    {
        return this.url;
    }
}
