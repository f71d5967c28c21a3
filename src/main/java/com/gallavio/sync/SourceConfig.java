package com.gallavio.sync;

/**
 * The settings of one sync source as the sync engine reads them.
 */
public class SourceConfig {

    private final String name;
    /**
     * Not final: the mode can change after construction, but the name can't.
     */
    private int syncMode;

    public SourceConfig(String name, int syncMode) {
        this.name = name;
        this.syncMode = syncMode;
    }

    public String getName() {
        return name;
    }

    public int getSyncMode() {
        return syncMode;
    }

    public void setSyncMode(int syncMode) {
        this.syncMode = syncMode;
    }
}
