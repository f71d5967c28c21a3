/*
 * Pairs a source url with a destination folderid, both set once in the constructor, with no
 * accessors.
 */
package com.evberia.wocloud.android.lib.pojos.files;

public class OfflineDownloadRequest {
    private String url;
    private String folderid;

    public OfflineDownloadRequest(String url, String folderid) {
        this.url = url;
        this.folderid = folderid;
    }
}
