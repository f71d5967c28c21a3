package com.evberia.wocloud.android.lib.pojos.files;

/**
 * The state of the top-speed transfer trial for the user, under "download".
 */
public class TopspeedResult {
    /**
     * The state is held as the text the server sent.
     */
    private String download;
    private String response_time;

    public String getDownload() {
        return download;
    }
}
