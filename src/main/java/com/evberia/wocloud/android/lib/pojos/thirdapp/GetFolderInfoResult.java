/*
 * Wraps a response time and a list of Bfolders entries; getBfolders returns the stored list
 * itself, which is null if never set.
 */
package com.evberia.wocloud.android.lib.pojos.thirdapp;

import java.util.List;

public class GetFolderInfoResult {
    private String response_time;
    private List<Bfolders> bfolders;

    public String getResponse_time() {
        return response_time;
    }

    public List<Bfolders> getBfolders() {
        return bfolders;
    }
}
