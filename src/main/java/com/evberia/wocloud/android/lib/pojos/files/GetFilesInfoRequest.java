/*
 * Wraps the file IDs to look up, as Long values set once by the constructor.
 */
package com.evberia.wocloud.android.lib.pojos.files;

import java.util.List;

/**
 * Des:
 * <p/>
 * {
 * "ids":["xxxxxxxxxxxxxxxxxxxxxxxx"]
 * }
 */
public class GetFilesInfoRequest {
    private List<Long> ids;

    public GetFilesInfoRequest(List<Long> ids) {
        this.ids = ids;
    }
}
