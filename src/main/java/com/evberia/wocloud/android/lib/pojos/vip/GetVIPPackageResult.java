/*
 * Read-only holder that pairs a response time with the list of Role entries; no code here assigns
 * either field.
 */
package com.evberia.wocloud.android.lib.pojos.vip;

import java.util.List;

public class GetVIPPackageResult {
    private String response_time;
    private List<Role> roles;

    public String getResponse_time() {
        return response_time;
    }

    public List<Role> getRoles() {
        return roles;
    }
}
