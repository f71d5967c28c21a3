/*
 * Carries the renamed folder's fields and a response time as strings behind read-only getters.
 */
package com.evberia.wocloud.android.lib.pojos.folders;

public class RenameFolderResult
{
    /**
     * Nothing in the class assigns these fields, so each getter returns null until the fields are
     * set by reflection.
     */
    private String appid;
    private String ftype;
    private String id;
    /**
     * Unlike CreateFolderResult, this result also carries inner_shared_status, matching the field
     * of the same name in Folder.
     */
    private String inner_shared_status;
    private String lastmod;
    private String name;
    private String parentid;
    private String response_time;
    private String tenantid;
    private String userid;
    
    public String getResponse_time()
    {
        return this.response_time;
    }
    
    public String getId()
    {
        return this.id;
    }
    
    public String getTenantid()
    {
        return this.tenantid;
    }
    
    public String getAppid()
    {
        return this.appid;
    }
    
    public String getUserid()
    {
        return this.userid;
    }
    
    public String getInner_shared_status()
    {
        return this.inner_shared_status;
    }
    
    public String getName()
    {
        return this.name;
    }
    
    public String getParentid()
    {
        return this.parentid;
    }
    
    public String getFtype()
    {
        return this.ftype;
    }
    
    public String getLastmod()
    {
        return this.lastmod;
    }
}
