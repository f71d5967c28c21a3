package com.google.android.exoplayer2.upstream;

import android.os.Handler;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served). Nothing is transferred (no decoding), so it takes no samples and its listener hears none.
 */
public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {

    public DefaultBandwidthMeter(Handler eventHandler, EventListener eventListener) {
    }
}
