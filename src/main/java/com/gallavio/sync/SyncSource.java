package com.gallavio.sync;

/**
 * A source of items to synchronize, with its settings.
 */
public class SyncSource {

    /**
     * Kept as given, not copied: a mode set on the config shows through getConfig.
     */
    private final SourceConfig config;

    public SyncSource(SourceConfig config) {
        this.config = config;
    }

    public SourceConfig getConfig() {
        return config;
    }
}
