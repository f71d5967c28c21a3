package com.gallavio.client.controller;

import com.gallavio.client.ui.UISyncSource;

/**
 * Drives the view of one sync source through a sync: what it shows when the sync starts and ends.
 */
public class UISyncSourceController {

    private UISyncSource uiSource;
    private boolean statusAnimation = true;

    public void setUISyncSource(UISyncSource uiSource) {
        this.uiSource = uiSource;
    }

    public UISyncSource getUISyncSource() {
        return uiSource;
    }

    /** The view shows the running status while its source syncs (a button among others). */
    public void enableStatusAnimation() {
        statusAnimation = true;
    }

    /** The view keeps its status line while its source syncs (the only source shown). */
    public void disableStatusAnimation() {
        statusAnimation = false;
    }

    void syncStarted(String status) {
        // With no view set, both calls do nothing.
        if (uiSource != null) {
            uiSource.syncStarted();
            // With the animation off, the view keeps its status line when the sync starts.
            // syncEnded always sets the status.
            if (statusAnimation) {
                uiSource.setStatusString(status);
            }
        }
    }

    void syncEnded(String status) {
        if (uiSource != null) {
            uiSource.setStatusString(status);
            uiSource.syncEnded();
        }
    }
}
