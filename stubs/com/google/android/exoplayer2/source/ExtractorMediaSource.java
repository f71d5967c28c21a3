package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served): a media file (MP4, MKV, MP3 ...).
 */
public final class ExtractorMediaSource implements MediaSource {

    /** Hears load errors; nothing is loaded, so it hears none. */
    public interface EventListener {
    }

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
                                DefaultExtractorsFactory extractorsFactory, Handler eventHandler,
                                EventListener eventListener) {
    }
}
