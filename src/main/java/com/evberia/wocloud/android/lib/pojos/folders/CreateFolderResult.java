/*
 * Carries the fields returned for a newly created folder, all as strings behind read-only getters.
 */
package com.evberia.wocloud.android.lib.pojos.folders;

public class CreateFolderResult
{
    /**
     * No constructor or setter assigns any of these fields, so a plain new instance returns null
     * from every getter and values can only arrive through reflection.
     */
    private String appid;
    private String ftype;
    private String id;
    private String lastmod;
    private String name;
    private String parentid;
    /**
     * response_time sits beside the folder fields here, while Folder itself has no such field.
     */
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
