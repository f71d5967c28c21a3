package com.google.android.exoplayer2.trackselection;

import android.os.Handler;
import android.util.SparseArray;

import com.google.android.exoplayer2.source.TrackGroupArray;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served): maps the media's track groups onto the player's renderers. Nothing is decoded, so every
 * renderer gets no track groups; an override set for a renderer is kept and makes a new choice.
 */
public abstract class MappingTrackSelector extends TrackSelector<MappingTrackSelector.MappedTrackInfo> {

    /** The track groups each renderer was given. */
    public static final class MappedTrackInfo {
        private final TrackGroupArray[] trackGroups;

        MappedTrackInfo(TrackGroupArray[] trackGroups) {
            this.trackGroups = trackGroups;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }

        /** True when the renderers of this type have tracks and can play none of them. */
        public boolean hasOnlyUnplayableTracks(int trackType) {
            return false;
        }
    }

    /** Plays the given tracks of one group of a renderer, chosen by the factory. */
    public static final class SelectionOverride {
        public final TrackSelection.Factory factory;
        public final int groupIndex;
        public final int[] tracks;
        public final int length;

        public SelectionOverride(TrackSelection.Factory factory, int groupIndex, int... tracks) {
            this.factory = factory;
            this.groupIndex = groupIndex;
            this.tracks = tracks;
            this.length = tracks.length;
        }
    }

    private final SparseArray<SelectionOverride> overrides = new SparseArray<SelectionOverride>();
    private int rendererCount = -1;

    protected MappingTrackSelector(Handler eventHandler) {
        super(eventHandler);
    }

    /** Called by the player once its media is prepared: chooses tracks for its renderers. */
    public void selectTracks(int rendererCount) {
        this.rendererCount = rendererCount;
        TrackGroupArray[] groups = new TrackGroupArray[rendererCount];
        for (int i = 0; i < rendererCount; i++) {
            groups[i] = new TrackGroupArray();
        }
        setCurrentSelections(new TrackSelections<MappedTrackInfo>(new MappedTrackInfo(groups), rendererCount));
    }

    public void setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
        overrides.put(rendererIndex, override);
        reselect();
    }

    public SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
        return overrides.get(rendererIndex);
    }

    public void clearSelectionOverrides(int rendererIndex) {
        overrides.remove(rendererIndex);
        reselect();
    }

    private void reselect() {
        if (rendererCount >= 0) {
            selectTracks(rendererCount);
        }
    }
}
