package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served): where media bytes would be read from.
 */
public interface DataSource {

    /** Makes data sources. */
    interface Factory {
    }
}
