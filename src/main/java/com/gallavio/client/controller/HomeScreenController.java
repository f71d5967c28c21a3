package com.gallavio.client.controller;

import com.gallavio.client.customization.Customization;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.AppSyncSource;
import com.gallavio.client.ui.HomeScreen;
import com.gallavio.client.ui.UISyncSource;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Drives the home screen of the sync framework: which sources it shows, which one is selected,
 * whether a sync runs, and the sync of a source.
 * <p>
 * The exchange with a sync server is a plain stand-in: the project has no sync server, so a run
 * marks the source as syncing, then ends with the status that no sync server can be reached.
 */
public abstract class HomeScreenController {

    private final Customization customization;
    private final Localization localization;
    private final Vector<AppSyncSource> registeredSources;
    /**
     * This Vector is replaced whole by updateAvailableSources and not changed in place here.
     */
    private Vector<AppSyncSource> visibleItems = new Vector<AppSyncSource>();
    private HomeScreen homeScreen;
    /**
     * -1 while nothing is selected. After the list is rebuilt the index may be out of range, so
     * syncMenuSelected checks it.
     */
    private int selectedIndex = -1;
    /**
     * These are volatile because the sync thread clears them while other threads read them.
     */
    private volatile boolean synchronizing;
    private volatile Thread syncThread;

    protected HomeScreenController(Customization customization, Localization localization,
            Vector<AppSyncSource> registeredSources) {
        this.customization = customization;
        this.localization = localization;
        this.registeredSources = registeredSources;
    }

    /** Whether the device is on WLAN now. */
    protected abstract boolean isWiFiConnected();

    public void setHomeScreen(HomeScreen homeScreen) {
        this.homeScreen = homeScreen;
    }

    /** The sources the home screen shows, in their order on it. */
    public Vector getVisibleItems() {
        return visibleItems;
    }

    /** Shows the registered sources that work on this device, in their order. */
    public void updateAvailableSources() {
        Vector<AppSyncSource> items = new Vector<AppSyncSource>();
        for (AppSyncSource source : registeredSources) {
            if (source.isWorking()) {
                items.add(source);
            }
        }
        Collections.sort(items, new Comparator<AppSyncSource>() {
            public int compare(AppSyncSource a, AppSyncSource b) {
                // The order is ascending by home screen position, e.g. pictures (0) before
                // contacts (4). Collections.sort is stable, so equal positions keep the
                // registration order.
                return a.getUiSourceIndex() - b.getUiSourceIndex();
            }
        });
        visibleItems = items;
        // The home screen may not be set yet. The list is kept and is read when the screen asks
        // for it.
        if (homeScreen != null) {
            homeScreen.updateVisibleItems();
        }
    }

    /** Sets each shown source's view enabled as its settings say. */
    public void updateEnabledSources() {
        // An empty list is taken as never built, so it is built first. If no source works, it
        // stays empty and is rebuilt on each call.
        if (visibleItems.isEmpty()) {
            updateAvailableSources();
        }
        for (AppSyncSource source : visibleItems) {
            UISyncSource ui = source.getUISyncSourceController().getUISyncSource();
            // Sources whose view has not been made yet are skipped.
            if (ui != null) {
                ui.setEnabled(source.isEnabled());
            }
        }
    }

    public void redraw() {
        if (homeScreen != null) {
            homeScreen.redraw();
        }
    }

    public boolean isSynchronizing() {
        return synchronizing;
    }

    /** Brings the home screen in line with the sync state: its menu text and its lock. */
    public void updateSynchronizingUI() {
        if (homeScreen == null) {
            return;
        }
        if (synchronizing) {
            homeScreen.setSyncMenuText(localization.getLanguage("menu_cancel_sync"));
            homeScreen.lock();
        } else {
            homeScreen.setSyncMenuText(localization.getLanguage("menu_sync"));
            homeScreen.unlock();
        }
    }

    /** The user picked the source at index in the visible list. */
    public void buttonSelected(int index) {
        // Only a different earlier selection is cleared; picking the same index again clears
        // nothing.
        if (homeScreen != null && selectedIndex >= 0 && selectedIndex != index) {
            homeScreen.deselectIndex(selectedIndex);
        }
        selectedIndex = index;
        if (homeScreen != null) {
            homeScreen.setSelectedIndex(index);
        }
    }

    /** The sync menu: syncs the selected source. */
    public void syncMenuSelected(boolean alone, boolean fromUi) {
        if (selectedIndex >= 0 && selectedIndex < visibleItems.size()) {
            syncSource("manual", visibleItems.get(selectedIndex), alone, fromUi);
        }
    }

    /** The cancel menu: stops the running sync. */
    public void cancelMenuSelected() {
        // The field is read once into a local, because the sync thread may set it to null at any
        // time.
        Thread t = syncThread;
        if (t != null) {
            // Interrupting only marks the thread. The run reports cancelled only if the mark is
            // there when it checks, at its start.
            t.interrupt();
        }
    }

    /**
     * Starts the sync of source, unless a sync runs already or the source is disabled. With
     * WLAN-only syncing set and no WLAN, a sync the user asked for shows that it waits for WLAN.
     */
    public synchronized void syncSource(String syncType, final AppSyncSource source, boolean alone,
            boolean fromUi) {
        // Being synchronized, two calls can't both pass this check and start a sync. The flag is
        // cleared later by the sync thread, outside this lock.
        if (synchronizing || !source.isEnabled()) {
            return;
        }
        final UISyncSourceController uiController = source.getUISyncSourceController();
        // With WLAN-only on and no WLAN, nothing is marked as syncing. Only a sync the user asked
        // for shows the waiting status; others end silently.
        if (customization.isSyncInWIFI() && !isWiFiConnected()) {
            if (fromUi) {
                uiController.syncEnded(localization.getLanguage("sync_status_wait_wlan"));
            }
            return;
        }
        // The flag, the source mark and the UI are all set before the thread starts, so the menu
        // shows cancel and the screen is locked from the start.
        synchronizing = true;
        source.setSyncFlag(true);
        updateSynchronizingUI();
        uiController.syncStarted(localization.getLanguage("sync_status_syncing"));
        syncThread = new Thread("sync-" + syncType + "-" + source.getId()) {
            @Override
            public void run() {
                // This runs on the sync thread, not the UI thread.
                String status = isInterrupted() ? localization.getLanguage("sync_status_cancelled")
                        : localization.getLanguage("sync_status_no_server");
                // The flag is cleared before the UI update, so updateSynchronizingUI sees the idle
                // state, restores the sync menu text and unlocks. It is also cleared before
                // syncEnded, so a new sync may start from there.
                synchronizing = false;
                syncThread = null;
                source.setSyncFlag(false);
                uiController.syncEnded(status);
                updateSynchronizingUI();
                redraw();
            }
        };
        syncThread.start();
    }
}
