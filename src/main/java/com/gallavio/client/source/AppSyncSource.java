package com.gallavio.client.source;

import com.gallavio.client.controller.UISyncSourceController;
import com.gallavio.client.ui.UISyncSource;
import com.gallavio.client.ui.UISyncSourceContainer;
import com.gallavio.sync.SourceConfig;
import com.gallavio.sync.SyncSource;

/**
 * A kind of data the app can synchronize (contacts, pictures, ...), with its settings, its sync
 * source and the controller of its view. The platform makes the views.
 */
public abstract class AppSyncSource {

    /** The sync type of a two-way sync, the default. */
    public static final int DEFAULT_SYNC_TYPE = 200;

    private final int id;
    private final String name;
    private final int uiSourceIndex;
    private final AppSyncSourceConfig config;
    private final SyncSource syncSource;
    /**
     * Each source has one controller for its whole life; the view it drives is set on it
     * afterwards.
     */
    private final UISyncSourceController uiSyncSourceController = new UISyncSourceController();
    private boolean syncFlag;

    protected AppSyncSource(int id, String name, int uiSourceIndex) {
        this.id = id;
        this.name = name;
        this.uiSourceIndex = uiSourceIndex;
        // Every source starts enabled, with a two-way sync (200). The config's setters change
        // this.
        config = new AppSyncSourceConfig(true, DEFAULT_SYNC_TYPE);
        // The sync source gets its own SourceConfig, named after the source and with the same
        // default type. Changing config's sync type does not touch it.
        syncSource = new SyncSource(new SourceConfig(name, DEFAULT_SYNC_TYPE));
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The place of this source in the home screen's list. */
    public int getUiSourceIndex() {
        return uiSourceIndex;
    }

    public AppSyncSourceConfig getConfig() {
        return config;
    }

    public SyncSource getSyncSource() {
        return syncSource;
    }

    public UISyncSourceController getUISyncSourceController() {
        return uiSyncSourceController;
    }

    public boolean isEnabled() {
        return config.isEnabled();
    }

    /** The folder of a file source's data; null for a provider source. */
    public abstract String getDataDirectory();

    /** The name endings of a file source's files; null for all. */
    public abstract String[] getExtensions();

    /** Whether the device can give this source's data (its folder or provider is there). */
    public abstract boolean isWorking();

    /** Marks whether a sync of this source has been asked for and not ended yet. */
    public void setSyncFlag(boolean syncFlag) {
        this.syncFlag = syncFlag;
    }

    /** The view of this source as one button among others. */
    public abstract UISyncSource createButtonUISyncSource(UISyncSourceContainer container);

    /** The view of this source when it is the only one shown. */
    public abstract UISyncSource createAloneUISyncSource(UISyncSourceContainer container);
}
