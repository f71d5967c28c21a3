/*
 * Bundles privacy_token, start_time, folderid, type and search into one request, with getters and
 * no setters.
 */
package com.evberia.wocloud.android.lib.pojos.privacy;

public class GetMediaRequest {
    private String privacy_token;
    private String start_time;
    private String search;
    private String type;
    private String folderid;

    /**
     * The parameter order is token, start time, folderid, type, search, which differs from the
     * field declaration order. All are Strings, so the compiler will not catch a swapped argument.
     */
    public GetMediaRequest(String privacy_token, String start_time, String folderid, String type, String search) {
        this.privacy_token = privacy_token;
        this.start_time = start_time;
        this.folderid = folderid;
        this.type = type;
        this.search = search;
    }

    public String getPrivacy_token() {
        return privacy_token;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getFolderid() {
        return folderid;
    }

    public String getType() {
        return type;
    }

    public String getSearch() {
        return search;
    }
}
