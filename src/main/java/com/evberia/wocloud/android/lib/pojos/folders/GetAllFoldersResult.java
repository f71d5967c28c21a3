/*
 * Holds a list of folders and a response time.
 */
package com.evberia.wocloud.android.lib.pojos.folders;

import java.util.List;

public class GetAllFoldersResult
{
    private List<Folder> bfolders;
    private String response_time;

    public String getResponse_time() {
        return this.response_time;
    }

    /**
     * Returns the bfolders field, so the getter and field names differ.
     */
    public List<Folder> getFolders() {
        return this.bfolders;
    }
}
