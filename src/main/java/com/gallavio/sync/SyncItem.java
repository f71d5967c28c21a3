package com.gallavio.sync;

/**
 * One item being synchronized: its key, the key of its parent folder, and its state
 * ('N' new, 'U' updated, 'D' deleted).
 */
public class SyncItem {

    private final String key;
    private final String parent;
    /**
     * Only 'N', 'U' and 'D' are named, but the constructor accepts any char.
     */
    private final char state;

    public SyncItem(String key, String parent, char state) {
        this.key = key;
        this.parent = parent;
        this.state = state;
    }

    public String getKey() {
        return key;
    }

    public String getParent() {
        return parent;
    }

    public char getState() {
        return state;
    }
}
