/*
 * Read-only holder that pairs a response time with a list of Info records; both stay null unless
 * filled from outside this class.
 */
package com.evberia.wocloud.android.lib.pojos.vip;

import java.util.List;

public class GetConvergeInfosResult {
    private String response_time;
    private List<Info> info;

    public String getResponse_time() {
        return response_time;
    }

    public List<Info> getInfo() {
        return info;
    }
}
