/*
 * Treats the device as on WLAN only while NetworkStatus reports a connection that isn't a mobile
 * one; HomeScreenController.syncSource asks this when WLAN-only syncing is set.
 */
package com.gallavio.android.controller;

import com.gallavio.client.controller.HomeScreenController;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.AppSyncSource;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;

import java.util.Vector;

/**
 * The home screen controller on Android: it asks the device's network whether it is on WLAN.
 */
public class AndroidHomeScreenController extends HomeScreenController {

    private final NetworkStatus networkStatus;

    public AndroidHomeScreenController(NetworkStatus networkStatus, Customization customization,
            Localization localization, Vector<AppSyncSource> sources) {
        super(customization, localization, sources);
        this.networkStatus = networkStatus;
    }

    @Override
    protected boolean isWiFiConnected() {
        // For example, connected over mobile data reports true and true, giving false, so a sync
        // the user asked for shows that it waits for WLAN.
        return networkStatus.isConnected() && !networkStatus.isMobileConnected();
    }
}
