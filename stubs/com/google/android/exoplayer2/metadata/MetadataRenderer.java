package com.google.android.exoplayer2.metadata;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served). Nothing is decoded, so no metadata is ever read.
 */
public final class MetadataRenderer {

    /** Hears the metadata read from the media; it hears none. */
    public interface Output {
    }

    private MetadataRenderer() {
    }
}
