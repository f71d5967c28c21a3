package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served): where SmoothStreaming chunks would be read from.
 */
public final class DefaultSsChunkSource {

    /** Makes chunk sources over a data source. */
    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }

    private DefaultSsChunkSource() {
    }
}
