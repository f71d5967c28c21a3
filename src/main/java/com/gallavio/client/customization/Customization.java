package com.gallavio.client.customization;

import com.gallavio.client.ui.Bitmap;

import java.util.Map;

/**
 * The app's choices for the sync framework: the sources' icons and whether syncs wait for WLAN.
 */
public class Customization {

    private final Map<Integer, Bitmap> sourceIcons;
    /**
     * This is volatile because it is read by syncSource on whatever thread starts a sync. It is
     * false until set, so by default syncs don't wait for WLAN.
     */
    private volatile boolean syncInWIFI;

    public Customization(Map<Integer, Bitmap> sourceIcons) {
        this.sourceIcons = sourceIcons;
    }

    public void setSyncInWIFI(boolean syncInWIFI) {
        this.syncInWIFI = syncInWIFI;
    }

    /** When true, a sync runs only while the device is on WLAN. */
    public boolean isSyncInWIFI() {
        return syncInWIFI;
    }

    public Bitmap getSourceIcon(int sourceId) {
        // This is null for an id with no icon.
        return sourceIcons.get(sourceId);
    }

    /** The same picture: the source views grey out the rows of disabled sources. */
    public Bitmap getSourceDisabledIcon(int sourceId) {
        return sourceIcons.get(sourceId);
    }
}
