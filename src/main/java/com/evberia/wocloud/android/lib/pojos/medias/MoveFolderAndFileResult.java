/*
 * Exposes the reply to a move: its response time and the File and Folder lists. These are filled
 * from outside, since no field is assigned here.
 */
package com.evberia.wocloud.android.lib.pojos.medias;

import com.evberia.wocloud.android.lib.pojos.files.File;
import com.evberia.wocloud.android.lib.pojos.folders.Folder;

import java.util.List;

public class MoveFolderAndFileResult {
    private String response_time;
    private List<File> files;
    private List<Folder> folders;

    public String getResponse_time() {
        return response_time;
    }

    public List<File> getFiles() {
        return files;
    }

    public List<Folder> getFolders() {
        return folders;
    }

}
