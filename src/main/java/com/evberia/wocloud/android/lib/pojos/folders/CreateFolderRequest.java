/*
 * Holds the name, parent folder id and ftype for a folder-creation request, each set once through
 * the constructor.
 */
package com.evberia.wocloud.android.lib.pojos.folders;

public class CreateFolderRequest
{
    private String name;
    private String parentid;
    private String ftype;
    
    public CreateFolderRequest(String name, String parentid, String ftype)
    {
        this.name = name;
        this.parentid = parentid;
        this.ftype = ftype;
    }
}
