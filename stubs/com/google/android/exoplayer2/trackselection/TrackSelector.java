package com.google.android.exoplayer2.trackselection;

import android.os.Handler;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served): chooses the tracks the player's renderers play, and tells its listeners (on the handler's
 * thread) each time the choice changes.
 */
public abstract class TrackSelector<T> {

    /** Hears a new choice of tracks. */
    public interface EventListener<T> {
        void onTrackSelectionsChanged(TrackSelections<? extends T> trackSelections);
    }

    private final Handler eventHandler;
    private final CopyOnWriteArraySet<EventListener<? super T>> listeners =
            new CopyOnWriteArraySet<EventListener<? super T>>();
    private TrackSelections<T> current;

    protected TrackSelector(Handler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void addListener(EventListener<? super T> listener) {
        listeners.add(listener);
    }

    /** The last choice, or null before the player was prepared. */
    public TrackSelections<T> getCurrentSelections() {
        return current;
    }

    protected void setCurrentSelections(final TrackSelections<T> selections) {
        current = selections;
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener<? super T> listener : listeners) {
                    listener.onTrackSelectionsChanged(selections);
                }
            }
        });
    }
}
