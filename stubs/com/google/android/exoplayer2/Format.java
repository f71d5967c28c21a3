package com.google.android.exoplayer2;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served): the format of one track.
 */
public final class Format {

    public final int bitrate;
    public final int width;
    public final int height;

    public Format(int bitrate, int width, int height) {
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
    }
}
