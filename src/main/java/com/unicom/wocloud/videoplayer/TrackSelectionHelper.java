package com.unicom.wocloud.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks the tracks a renderer plays: automatic (adaptive, no override) or one track of one group.
 * The player screen offers the video tracks as qualities: auto, then best to lowest bitrate
 * (original, high, standard).
 */
public class TrackSelectionHelper {

    /**
     * One choice of the quality list: type -1 is automatic, 1, 2, 3 ... the tracks from the
     * highest bitrate down.
     */
    public static class BitrateEntity {
        /**
         * A choice's type is -1 for automatic or 1, 2, 3 for tracks from the highest bitrate down.
         * groupIndex and trackIndex stay -1 for the automatic choice.
         */
        public int type;
        public boolean isChecked;
        public int groupIndex = -1;
        public int trackIndex = -1;
        public int bitrate;
    }

    private final MappingTrackSelector selector;
    private final TrackSelection.Factory trackSelectionFactory;

    public TrackSelectionHelper(MappingTrackSelector selector, TrackSelection.Factory trackSelectionFactory) {
        this.selector = selector;
        this.trackSelectionFactory = trackSelectionFactory;
    }

    /**
     * The choices for the renderer: automatic first, then each of its tracks; the one playing now
     * is checked. Empty when the renderer has no track.
     */
    public List<BitrateEntity> getVideoTracks(MappingTrackSelector.MappedTrackInfo trackInfo, int rendererIndex) {
        List<BitrateEntity> entities = new ArrayList<>();
        TrackGroupArray groups = trackInfo.getTrackGroups(rendererIndex);
        for (int g = 0; g < groups.length; g++) {
            for (int t = 0; t < groups.get(g).length; t++) {
                BitrateEntity e = new BitrateEntity();
                e.groupIndex = g;
                e.trackIndex = t;
                e.bitrate = groups.get(g).getFormat(t).bitrate;
                entities.add(e);
            }
        }
        if (entities.isEmpty()) {
            return entities;
        }
        Collections.sort(entities, new Comparator<BitrateEntity>() {
            @Override
            public int compare(BitrateEntity a, BitrateEntity b) {
                // Sorts by bitrate, highest first, and keeps equal bitrates in list order. For
                // example, 800k, 2000k, 1200k become types 1 = 2000k, 2 = 1200k, 3 = 800k.
                return b.bitrate < a.bitrate ? -1 : (b.bitrate == a.bitrate ? 0 : 1);
            }
        });
        // The override is looked up against the same groups that the indices refer to.
        MappingTrackSelector.SelectionOverride override = selector.getSelectionOverride(rendererIndex, groups);
        for (int i = 0; i < entities.size(); i++) {
            BitrateEntity e = entities.get(i);
            e.type = i + 1;
            // Only a one-track override in the same group matches. An override with several tracks
            // checks no track, and automatic stays unchecked too.
            e.isChecked = override != null && override.groupIndex == e.groupIndex
                    && override.length == 1 && override.tracks[0] == e.trackIndex;
        }
        BitrateEntity auto = new BitrateEntity();
        auto.type = -1;
        // Automatic is checked only when there is no override.
        auto.isChecked = override == null;
        // Inserted at index 0 after numbering, so types 1, 2, 3 still follow the sorted order.
        entities.add(0, auto);
        return entities;
    }

    /**
     * Plays the target choice instead of the checked one.
     */
    public void switchTrack(MappingTrackSelector.MappedTrackInfo trackInfo, int rendererIndex, BitrateEntity checked, BitrateEntity target) {
        if (target.type == -1) {
            // Clearing the renderer's overrides lets the adaptive selection choose again.
            selector.clearSelectionOverrides(rendererIndex);
        } else {
            // Fixes playback to one track of one group through the given factory.
            selector.setSelectionOverride(rendererIndex, trackInfo.getTrackGroups(rendererIndex),
                    new MappingTrackSelector.SelectionOverride(trackSelectionFactory, target.groupIndex, target.trackIndex));
        }
        // Only the flags of the passed entities change; the caller's list is not rebuilt.
        if (checked != null) {
            checked.isChecked = false;
        }
        target.isChecked = true;
    }

    /**
     * A dialog listing the renderer's choices; picking one plays it.
     */
    public void showSelectionDialog(Activity activity, CharSequence title, final MappingTrackSelector.MappedTrackInfo trackInfo, final int rendererIndex) {
        final List<BitrateEntity> entities = getVideoTracks(trackInfo, rendererIndex);
        if (entities.isEmpty()) {
            return;
        }
        String[] labels = new String[entities.size()];
        // Falls back to index 0, the automatic choice, when nothing is checked.
        int checkedIndex = 0;
        for (int i = 0; i < entities.size(); i++) {
            BitrateEntity e = entities.get(i);
            // Integer division truncates the label; 1234567 bps shows as "1234 kbps".
            labels[i] = e.type == -1 ? "Auto" : (e.bitrate / 1000) + " kbps";
            if (e.isChecked) {
                checkedIndex = i;
            }
        }
        // The checked choice is taken when the dialog opens and is unchecked once another is
        // picked.
        final BitrateEntity checked = entities.get(checkedIndex);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(labels, checkedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switchTrack(trackInfo, rendererIndex, checked, entities.get(which));
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
