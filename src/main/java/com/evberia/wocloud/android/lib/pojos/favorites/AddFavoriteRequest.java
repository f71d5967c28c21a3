/*
 * Wraps the IDs to add as favorites. The constructor replaces the default empty list with the
 * caller's list, so passing null leaves ids null.
 */
package com.evberia.wocloud.android.lib.pojos.favorites;

import java.util.ArrayList;
import java.util.List;

/**
 * {
 * "ids":["xxxxx"]
 * }
 */
public class AddFavoriteRequest {
    private List<String> ids = new ArrayList<>();

    public AddFavoriteRequest(List<String> ids) {
        this.ids = ids;
    }
}
