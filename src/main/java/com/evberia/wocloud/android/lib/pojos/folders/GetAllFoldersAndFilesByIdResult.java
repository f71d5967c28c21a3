/*
 * Groups the folders and files found under one id with a response time; each getter returns the
 * stored list itself, not a copy.
 */
package com.evberia.wocloud.android.lib.pojos.folders;

import com.evberia.wocloud.android.lib.pojos.files.File;

import java.util.List;

public class GetAllFoldersAndFilesByIdResult
{
    private List<Folder> folders;
    private List<File> files;
    private String response_time;
    
    public List<Folder> getFolders()
    {
        return this.folders;
    }
    
    public List<File> getFiles()
    {
        return this.files;
    }
    
    public String getResponse_time()
    {
        return this.response_time;
    }
}
