package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served): HTTP data sources sending the given user agent.
 */
public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {

    /**
     * Both are dropped; ExoPlayer's factory keeps them.
     */
    public DefaultHttpDataSourceFactory(String userAgent, TransferListener<? super DataSource> listener) {
    }
}
