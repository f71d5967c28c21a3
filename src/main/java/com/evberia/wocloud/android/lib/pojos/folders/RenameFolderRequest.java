/*
 * Holds only the new name for a folder rename request.
 */
package com.evberia.wocloud.android.lib.pojos.folders;

public class RenameFolderRequest
{
    private String name;

    public RenameFolderRequest(String name) {
        this.name = name;
    }
}
