package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served): media bytes over HTTP.
 */
public interface HttpDataSource extends DataSource {

    /** Makes HTTP data sources. */
    interface Factory extends DataSource.Factory {
    }
}
