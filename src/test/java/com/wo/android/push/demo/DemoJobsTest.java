/*
 * Drives the demo activity's buttons under Robolectric and checks each result in two places: the
 * screen's views and toasts, and what the PushServer object records for this client id (online
 * state, tags, alias, status reports, held messages). Every test starts from its own host and
 * server built in setUp, which waits until the client id view is filled, so each test begins
 * registered, and tearDown stops the host. Every wait hands a condition to host.waitFor and
 * asserts on the boolean it gives back.
 */
package com.wo.android.push.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.activity.WoCloudWoPushActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import stubserver.push.PushServer;

/** The push demo's jobs, each from DemoActivity against the push server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DemoJobsTest {

    private PushDemoHost host;
    private DemoActivity activity;
    /**
     * Read once in setUp after registration; every test uses it to look its own client up on the
     * server.
     */
    private String clientId;

    @Before
    public void setUp() throws Exception {
        // Each test builds its own PushServer and host, so nothing one test sets up is shared with
        // the next through these fields.
        host = new PushDemoHost(new PushServer());
        activity = host.start();
        // Registration counts as done once the client id view is no longer empty; it gets a longer
        // limit (20000) than the 10000 the later waits use.
        assertTrue("registered", host.waitFor(20000, new Callable<Boolean>() {
            public Boolean call() {
                return !host.text(R.id.text_view_client_id).isEmpty();
            }
        }));
        clientId = host.text(R.id.text_view_client_id);
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void startRegistersAndStopStartPauseAndResumePush() throws Exception {
        assertEquals(24, clientId.length());
        // Only the fixed part up to "Demo Version:" is checked; whatever follows it may vary.
        assertTrue(host.text(R.id.text_view_sdk_version).startsWith("Sdk Version:1.05 Demo Version:"));
        assertTrue(host.server.isOnline(clientId));

        activity.findViewById(R.id.button_stop).performClick();
        // The toast is read straight after performClick with no wait, so the stop must be
        // confirmed within the click itself.
        assertEquals("stop push success", ShadowToast.getTextOfLatestToast());
        assertTrue("logged out", waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !host.server.isOnline(clientId);
            }
        }));
        // Sent while the client is offline: the wait after the start click below passes only if
        // the server held this message and delivered it once push restarted.
        host.server.send("client", clientId, 1, "demo", "sent while stopped");

        activity.findViewById(R.id.button_startup).performClick();
        assertEquals("start push success", ShadowToast.getTextOfLatestToast());
        assertTrue("held message shown after start", waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return host.text(R.id.text_view_notification).equals("sent while stopped");
            }
        }));
        assertTrue(host.server.isOnline(clientId));
    }

    @Test
    public void setAndDeleteTag() throws Exception {
        ((EditText) activity.findViewById(R.id.edit_text_tag)).setText("news");
        // The server is checked only after the completion toast, with result code 0 and the tag,
        // has appeared, so the reply has come back by then.
        activity.findViewById(R.id.button_set_tag).performClick();
        assertTrue(waitForToast("onSetTagCompleted(0, news)"));
        assertTrue(host.server.getTags(clientId).contains("news"));

        // Deleting uses the tag still left in the field from above.
        activity.findViewById(R.id.button_delete_tag).performClick();
        assertTrue(waitForToast("onDeleteTagCompleted(0, news)"));
        assertFalse(host.server.getTags(clientId).contains("news"));
    }

    @Test
    public void bindAndUnbindAlias() throws Exception {
        ((EditText) activity.findViewById(R.id.edit_text_alias)).setText("alice");
        // Binding is checked on three sides: the toast, the server's alias for this client, and
        // the alias the activity itself keeps.
        activity.findViewById(R.id.button_bind_alias).performClick();
        assertTrue(waitForToast("onBindAliasCompleted(0, success)"));
        assertEquals("alice", host.server.getAlias(clientId));
        assertEquals("alice", activity.getAlias());

        activity.findViewById(R.id.button_unbind_alias).performClick();
        assertTrue(waitForToast("onUnbindAliasCompleted(0, success)"));
        assertEquals(null, host.server.getAlias(clientId));
    }

    @Test
    public void messageReachesReceiverAndScreen() throws Exception {
        // send gives back a list of message ids; its first is taken as this message's id and must
        // later match the identifier of the first status report.
        final String messageId = host.server.send("client", clientId, 1, "demo", "你好, WoPush").get(0);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return host.text(R.id.text_view_notification).equals("你好, WoPush");
            }
        }));
        // The report is waited for separately because it may arrive after the screen update; only
        // the first report is compared, which holds because this test sends a single message.
        assertEquals("received status reported", true, waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !host.server.getStatusReports().isEmpty()
                        && messageId.equals(host.server.getStatusReports().get(0).get("identifier"));
            }
        }));
    }

    /**
     * This test alone overrides the class-level plain Application with the app's own Application
     * class.
     */
    @Test
    @Config(application = WoCloudApplication.class)
    public void notificationClickOpensThePushPage() throws Exception {
        // Port 0 lets the system pick a free loopback port, read back below to build the URL; a
        // backlog of 0 takes the system default.
        HttpServer pages = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path answers with the same small UTF-8 page and its exact byte length, so the
        // /news.html the message names always loads.
        pages.createContext("/", exchange -> {
            byte[] page = "<html><body>新活动</body></html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        pages.start();
        try {
            String url = "http://127.0.0.1:" + pages.getAddress().getPort() + "/news.html";
            // Type 0 here, where the test above used 1: this message must show as a system
            // notification (counted next). The screen class, the URL and the last argument are
            // what the opened screen is checked against below; that last argument must become its
            // header title.
            host.server.send("client", clientId, 0, "WoPush", "新活动", WoCloudWoPushActivity.class.getName(), url, "活动");
            final NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertTrue("notification shown", waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return shadowOf(notifications).size() == 1;
                }
            }));
            // Sending the notification's PendingIntent acts as the tap; under Robolectric the
            // activity start is only recorded, and getNextStartedActivity reads it back.
            shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
            // A one-slot array lets the anonymous Callable hand the intent out, since it can only
            // capture effectively final locals.
            final Intent[] started = new Intent[1];
            assertTrue("screen started", waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    started[0] = shadowOf(host.app).getNextStartedActivity();
                    return started[0] != null;
                }
            }));
            // A non-null resolveActivity shows the target screen is declared in the manifest
            // Robolectric loaded.
            assertNotNull("declared", host.app.getPackageManager().resolveActivity(started[0], 0));
            // The recorded intent is replayed by building the activity from it and running it
            // through its lifecycle with setup().
            WoCloudWoPushActivity screen = Robolectric.buildActivity(WoCloudWoPushActivity.class, started[0]).setup().get();
            assertEquals("活动", ((TextView) screen.findViewById(com.evberia.wocloud.R.id.head_title_text)).getText().toString());
            assertEquals(url, shadowOf((WebView) screen.findViewById(com.evberia.wocloud.R.id.load_webView)).getLastLoadedUrl());
        } finally {
            // Stopped with no delay inside finally, so the port is freed even when an assertion
            // fails.
            pages.stop(0);
        }
    }

    /**
     * The shared limit of 10000 for every wait after setUp.
     */
    private boolean waitFor(Callable<Boolean> condition) throws Exception {
        return host.waitFor(10000, condition);
    }

    /**
     * Only the latest toast counts, so the expected text must still be the newest toast when the
     * condition runs.
     */
    private boolean waitForToast(final String text) throws Exception {
        return waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
