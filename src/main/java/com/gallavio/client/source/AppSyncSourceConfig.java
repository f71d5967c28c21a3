package com.gallavio.client.source;

/**
 * The user's settings of one sync source: whether it takes part, and its sync type.
 */
public class AppSyncSourceConfig {

    private boolean enabled;
    private int syncType;

    /**
     * There are no checks: syncType takes any int, e.g. DEFAULT_SYNC_TYPE (200) for two-way.
     */
    public AppSyncSourceConfig(boolean enabled, int syncType) {
        this.enabled = enabled;
        this.syncType = syncType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getSyncType() {
        return syncType;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }
}
