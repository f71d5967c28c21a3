package com.evberia.wocloud.android.lib.pojos.files;

import java.util.List;

/**
 * Body of PUT files to move files into a folder; nothing builds it yet.
 */
public class MoveFileRequest {
    private List<String> ids;
    /**
     * Id of the folder the files go into.
     */
    private String parentid;

    public MoveFileRequest(List<String> ids, String parentid) {
        this.ids = ids;
        this.parentid = parentid;
    }
}
