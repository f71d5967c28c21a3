/*
 * Carries a list of ids and one target folderid, both stored exactly as passed to the constructor.
 */
package com.evberia.wocloud.android.lib.pojos.medias;

import java.util.List;

public class CopyFileRequestV3 {
    private List<String> ids;
    private String folderid;

    public CopyFileRequestV3(List<String> ids, String folderid) {
        this.ids = ids;
        this.folderid = folderid;
    }
}
