package com.unicom.wocloud.mybackup;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.DaoSession;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.transferlist.UDTaskWorkService;
import com.unicom.wocloud.transferlist.UDTaskWorkServiceHelper;
import com.unicom.wocloud.utils.Constants;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Test helper standing in for the system's part in the Files tab jobs: it runs the services the
 * app starts (one transfer service for the whole test, a sync service per start), on Wi-Fi, with
 * the Files tables emptied first.
 */
final class Services {

    private ServiceController<UDTaskWorkService> transfer;
    /** The system holds on to a running service; so does this. */
    private final java.util.List<ServiceController<SyncService>> syncs = new java.util.ArrayList<>();
    private int startId;

    Services() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi network, so any connectivity check the app makes finds Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The DAO session is a singleton, so rows left by earlier tests in this process stay
        // unless they are cleared here.
        DaoSession s = GreenDaoHelper.getInstance().getDaoSession();
        s.getFileDao().deleteAll();
        s.getFolderDao().deleteAll();
        s.getTransTaskDao().deleteAll();
        s.getFavoriteDao().deleteAll();
        // the download folder is fixed once per process (Constants), so earlier tests' files are there
        java.io.File[] downloaded = new java.io.File(Constants.BACKUP_FILESAVE_PATH).listFiles();
        // listFiles gives null when the folder does not exist yet. Only files directly inside are
        // removed, and a failed delete is ignored.
        for (int i = 0; downloaded != null && i < downloaded.length; i++) {
            downloaded[i].delete();
        }
        freshEventBus();
    }

    /**
     * A new process starts with no subscribers; screens that earlier tests left started (the Files
     * tab, ...) stay registered on the default EventBus and would act on this test's sync events.
     */
    static void freshEventBus() {
        try {
            // Clearing the static default instance makes the next EventBus.getDefault() build a
            // new bus with no subscribers. A lookup failure ends the test.
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Grants the app the storage permissions it asks for, as the user does. */
    void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Readies the app's transfer engine (its task helper), as the main screen does. */
    void readyTransfers() {
        UDTaskWorkServiceHelper.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** Runs the start commands the app has sent since the last call. */
    void pump() {
        Application app = RuntimeEnvironment.getApplication();
        Intent i;
        // Each call takes one intent off the started-services queue, so starts are run once, in
        // the order they were sent.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            // An intent without a component gets the name "", which matches neither service and is
            // skipped.
            String name = i.getComponent() == null ? "" : i.getComponent().getClassName();
            if (name.equals(UDTaskWorkService.class.getName())) {
                // One controller for the whole test, so later starts reach the same running
                // instance, as on a device.
                if (transfer == null) {
                    transfer = Robolectric.buildService(UDTaskWorkService.class, i).create();
                }
                // Start ids rise with each command (1, 2, 3, ...), as the system numbers them.
                transfer.withIntent(i).startCommand(0, ++startId);
            } else if (name.equals(SyncService.class.getName())) {
                // Each sync start gets a new instance with start id 1. It is kept in syncs and
                // never destroyed here.
                syncs.add(Robolectric.buildService(SyncService.class, i).create().startCommand(0, 1));
            }
        }
    }

    /** Runs the main looper and the started services until the condition holds. */
    void await(final CloudStandIn.Condition condition) {
        CloudStandIn.waitFor(() -> {
            pump();
            return condition.holds();
        });
    }

    void stop() {
        if (transfer != null) {
            transfer.destroy();
        }
    }
}
