package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served): estimates the bandwidth from the transfers it hears.
 */
public interface BandwidthMeter {

    /** Hears bandwidth samples. */
    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }
}
