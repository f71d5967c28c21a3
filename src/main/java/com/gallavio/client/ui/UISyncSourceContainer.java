package com.gallavio.client.ui;

/**
 * What holds the views of the sync sources: a screen, or a service that shows none.
 */
public interface UISyncSourceContainer {

    /** The platform's screen object (an Activity on Android), or null when there is none. */
    Object getUiScreen();
}
