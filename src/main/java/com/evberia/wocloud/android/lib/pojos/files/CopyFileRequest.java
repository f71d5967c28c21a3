/*
 * Holds the file IDs to copy and the target folderid as Long values, set once by the constructor,
 * with no accessors.
 */
package com.evberia.wocloud.android.lib.pojos.files;

import java.util.List;

/**
 * Des:
 * <p/>
 * {
 * "ids":["xxxxxxxxxxxxxxxxxxxxxxxx"],
 * "folderid":"xxxxxxxxxxxxxxxxxxxxxxxx"
 * }
 */
public class CopyFileRequest {
    private List<Long> ids;
    private Long folderid;

    public CopyFileRequest(List<Long> ids, Long folderid) {
        this.ids = ids;
        this.folderid = folderid;
    }
}
