package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served): where DASH segments would be read from.
 */
public final class DefaultDashChunkSource {

    /** Makes chunk sources over a data source. */
    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }

    private DefaultDashChunkSource() {
    }
}
