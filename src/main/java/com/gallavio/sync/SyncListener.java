package com.gallavio.sync;

/**
 * Told how much of an item has been sent.
 */
public interface SyncListener {

    /**
     * size: how much of the item has been sent so far.
     */
    void itemAddSendingProgress(String key, String parent, long size);

    void itemReplaceSendingProgress(String key, String parent, long size);
}
