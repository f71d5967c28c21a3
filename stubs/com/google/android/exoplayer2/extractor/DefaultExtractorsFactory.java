package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served). Nothing is decoded, so no container is ever read.
 */
public final class DefaultExtractorsFactory {
}
