package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served): data sources for files, assets and (through the given factory) HTTP.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    /**
     * Both arguments are dropped here; ExoPlayer's factory keeps them for the sources it makes.
     */
    public DefaultDataSourceFactory(Context context, TransferListener<? super DataSource> listener,
                                    DataSource.Factory baseDataSourceFactory) {
    }
}
