package com.wo.android.push.demo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.jalnovia.android.push.connection.ConnectionService;
import com.jalnovia.android.push.connection.ConnectionThread;
import com.jalnovia.android.push.notification.NotificationManager2;
import com.jalnovia.android.push.service.PushServiceConnection;
import com.jalnovia.android.push.service.processor.PushMessageProcessor;
import com.jalnovia.android.push.service2.PreferencesManager;
import com.jalnovia.android.util.AppInfoUtils;
import com.wo.android.push.PushBaseReceiver;
import com.wo.android.push.PushService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.push.PushServer;

/**
 * Runs the push demo under Robolectric: does what Android does for the app's push service (starts
 * it and hands its binder to bindService) and starts DemoActivity. With a server, the push server
 * stand-in runs on free loopback ports and the manifest's server addresses point at it.
 */
class PushDemoHost {

    final Application app = RuntimeEnvironment.getApplication();
    final PushServer server;
    ServiceController<PushService> service;
    ActivityController<DemoActivity> activity;

    PushDemoHost(PushServer server) throws Exception {
        this.server = server;
        if (server != null) {
            server.addApp(AppInfoUtils.getMetaString(app, "PUSH_APP_KEY", null),
                    AppInfoUtils.getMetaString(app, "PUSH_APP_SECRET", null));
            server.start(0, 0);
            Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData;
            meta.putString("PUSH_ROUTER_ADDRESS", "127.0.0.1:" + server.getPort());
            meta.putString("PUSH_CENTER_ADDRESS", "http://127.0.0.1:" + server.getHttpPort());
        }
        // granted at install, as before runtime permissions (the SDK reads the device id)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    DemoActivity start() {
        service = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        Intent bind = new Intent().setComponent(new ComponentName(app, PushService.class));
        // Robolectric does not bind services by itself. This hands the running service's binder to
        // bindService. It must come before the activity is set up.
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), service.get().onBind(bind));
        activity = Robolectric.buildActivity(DemoActivity.class).setup();
        return activity.get();
    }

    /** Runs the main looper until the condition holds; false after the timeout. */
    boolean waitFor(long timeoutMillis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) return true;
            // Lets the SDK's network threads make progress between runs of the looper.
            Thread.sleep(50);
        }
        return false;
    }

    /** Runs what is due on the main thread. */
    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id) {
        return ((TextView) activity.get().findViewById(id)).getText().toString();
    }

    /**
     * Stops the demo, its push service and the stand-in, and clears what the SDK keeps in static
     * fields, so that the next test starts like a new process.
     */
    void stop() throws Exception {
        // activity and service stay null if start() never ran.
        if (activity != null) activity.pause().stop().destroy();
        PushServiceConnection.getInstance().unbind(app);
        if (service != null) {
            service.destroy();
            waitFor(10000, new Callable<Boolean>() {
                public Boolean call() {
                    return !ConnectionService.getInstance().isRunning();
                }
            });
            // a stopped connection thread ends at the top of its loop; one that is waiting to
            // reconnect or reconnects once more gets woken and its connection closed until then
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Each connection thread gets up to 10 seconds. Any other thread fails the loop
                // test at once.
                long end = System.currentTimeMillis() + 10000;
                while (thread instanceof ConnectionThread && thread.isAlive() && System.currentTimeMillis() < end) {
                    ConnectionService.getInstance().disconnect();
                    thread.interrupt();
                    thread.join(100);
                }
            }
        }
        if (server != null) server.stop();
        // clearStatic returns the old instance, so a running processor can still be stopped after
        // its field is cleared.
        PushMessageProcessor processor = (PushMessageProcessor) clearStatic(PushMessageProcessor.class, "instance", null);
        if (processor != null) processor.stop();
        clearStatic(NotificationManager2.class, "instance", null);
        clearStatic(PreferencesManager.class, "instance", null);
        clearStatic(PushBaseReceiver.class, "registered", false);
        DemoActivity.updateClientId(null);
        DemoActivity.updateNotification(null);
    }

    /**
     * Sets a private static field and returns its previous value.
     */
    private static Object clearStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }
}
