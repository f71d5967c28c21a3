/*
 * Carries the list of folder ids to look up, set by the constructor and replaceable through the
 * setter.
 */
package com.evberia.wocloud.android.lib.pojos.folders;

import java.util.List;

public class GetFoldersInfoRequest
{
    private List<String> folderids;
    
    public void setFolderids(List<String> folderids)
    {
        this.folderids = folderids;
    }

    public GetFoldersInfoRequest(List<String> folderids) {
        this.folderids = folderids;
    }
}
