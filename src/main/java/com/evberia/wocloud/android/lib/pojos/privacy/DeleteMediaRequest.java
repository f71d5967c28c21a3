/*
 * Carries file ids and folder ids for a delete. Both lists come from the constructor, and either
 * can be swapped later with its setter, which keeps the caller's list as is.
 */
package com.evberia.wocloud.android.lib.pojos.privacy;

import java.util.List;

public class DeleteMediaRequest {
    private List<Long> fileids;
    private List<Long> folderids;

    public DeleteMediaRequest(List<Long> fileids, List<Long> folderids) {
        this.fileids = fileids;
        this.folderids = folderids;
    }

    public void setFileids(List<Long> fileids) {
        this.fileids = fileids;
    }

    public void setFolderids(List<Long> folderids) {
        this.folderids = folderids;
    }
}
