package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Play services App Indexing (not served by any registry). The indexing service
 * can't be had here: start and end report nothing anywhere.
 */
public final class AppIndex {

    public static final Api API = new Api("AppIndex.API");

    public static final IndexApi AppIndexApi = new IndexApi();

    private AppIndex() {
    }

    /** Tells the indexing service that an action started or ended; the stand-in sends nothing. */
    public static final class IndexApi {

        /**
         * Void here; Play services returns a PendingResult.
         */
        public void start(GoogleApiClient client, Action action) {
        }

        public void end(GoogleApiClient client, Action action) {
        }
    }
}
