/*
 * Returns a response time together with File and Folder lists. The fields have getters only, so
 * any part missing from the source stays null.
 */
package com.evberia.wocloud.android.lib.pojos.privacy;

import com.evberia.wocloud.android.lib.pojos.files.File;
import com.evberia.wocloud.android.lib.pojos.folders.Folder;

import java.util.List;

public class GetMediaResult {
    private String response_time;

    public String getResponse_time() {
        return response_time;
    }

    private List<File> files;
    private List<Folder> folders;

    public List<File> getFiles() {
        return files;
    }

    public List<Folder> getFolders() {
        return folders;
    }
}
