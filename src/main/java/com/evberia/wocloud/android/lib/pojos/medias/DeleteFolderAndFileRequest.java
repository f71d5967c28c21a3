/*
 * Pairs numeric file ids with folder ids; the constructor keeps the caller's two lists without
 * copying them.
 */
package com.evberia.wocloud.android.lib.pojos.medias;

import java.util.List;

public class DeleteFolderAndFileRequest {
    private List<Long> fileids;
    private List<Long> folderids;

    public DeleteFolderAndFileRequest(List<Long> fileids, List<Long> folderids){
        this.fileids =fileids;
        this.folderids= folderids;
    }
}
