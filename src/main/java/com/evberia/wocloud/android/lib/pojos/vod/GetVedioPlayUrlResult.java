package com.evberia.wocloud.android.lib.pojos.vod;

/**
 * The play address of a video: type "6" when it can be played, else the transcoding progress or a tip.
 */
public class GetVedioPlayUrlResult {
    /**
     * Text; the video plays only when it equals "6", otherwise process or tips tells why.
     */
    private String type;
    private String url;
    private String process;
    private String tips;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getProcess() {
        return process;
    }

    public String getTips() {
        return tips;
    }
}
