package com.gallavio.client.ui;

import com.gallavio.client.controller.HomeScreenController;

/**
 * The screen that lists the sync sources and the sync menu; the home screen controller drives it.
 */
public interface HomeScreen {

    void initialize(HomeScreenController controller);

    void redraw();

    void updateVisibleItems();

    void setSelectedIndex(int index);

    void deselectIndex(int index);

    void addSyncAllButton(String text, Bitmap icon, Bitmap bg, Bitmap bgSel);

    void setSyncAllText(String text);

    void setSyncAllEnabled(boolean enabled);

    void setSyncAllSelected(boolean selected);

    void setSyncMenuText(String text);

    /**
     * The controller calls lock and unlock as a sync starts and ends. unlock may come from the
     * sync thread.
     */
    void lock();

    void unlock();

    boolean isLocked();
}
