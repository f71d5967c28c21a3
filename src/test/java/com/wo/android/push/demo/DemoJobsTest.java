package com.wo.android.push.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.push.PushServer;

/** The push demo's jobs, each from DemoActivity against the push server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DemoJobsTest {

    private PushDemoHost host;
    private DemoActivity activity;
    private String clientId;

    @Before
    public void setUp() throws Exception {
        host = new PushDemoHost(new PushServer());
        activity = host.start();
        assertTrue("registered", host.waitFor(20000, new Callable<Boolean>() {
            public Boolean call() {
                return !host.text(R$id.text_view_client_id).isEmpty();
            }
        }));
        clientId = host.text(R$id.text_view_client_id);
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void startRegistersAndStopStartPauseAndResumePush() throws Exception {
        assertEquals(24, clientId.length());
        assertTrue(host.text(R$id.text_view_sdk_version).startsWith("Sdk Version:1.05 Demo Version:"));
        assertTrue(host.server.isOnline(clientId));

        activity.findViewById(R$id.button_stop).performClick();
        assertEquals("stop push success", ShadowToast.getTextOfLatestToast());
        assertTrue("logged out", waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !host.server.isOnline(clientId);
            }
        }));
        host.server.send("client", clientId, 1, "demo", "sent while stopped");

        activity.findViewById(R$id.button_startup).performClick();
        assertEquals("start push success", ShadowToast.getTextOfLatestToast());
        assertTrue("held message shown after start", waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return host.text(R$id.text_view_notification).equals("sent while stopped");
            }
        }));
        assertTrue(host.server.isOnline(clientId));
    }

    @Test
    public void setAndDeleteTag() throws Exception {
        ((EditText) activity.findViewById(R$id.edit_text_tag)).setText("news");
        activity.findViewById(R$id.button_set_tag).performClick();
        assertTrue(waitForToast("onSetTagCompleted(0, news)"));
        assertTrue(host.server.getTags(clientId).contains("news"));

        activity.findViewById(R$id.button_delete_tag).performClick();
        assertTrue(waitForToast("onDeleteTagCompleted(0, news)"));
        assertFalse(host.server.getTags(clientId).contains("news"));
    }

    @Test
    public void bindAndUnbindAlias() throws Exception {
        ((EditText) activity.findViewById(R$id.edit_text_alias)).setText("alice");
        activity.findViewById(R$id.button_bind_alias).performClick();
        assertTrue(waitForToast("onBindAliasCompleted(0, success)"));
        assertEquals("alice", host.server.getAlias(clientId));
        assertEquals("alice", activity.getAlias());

        activity.findViewById(R$id.button_unbind_alias).performClick();
        assertTrue(waitForToast("onUnbindAliasCompleted(0, success)"));
        assertEquals(null, host.server.getAlias(clientId));
    }

    @Test
    public void messageReachesReceiverAndScreen() throws Exception {
        final String messageId = host.server.send("client", clientId, 1, "demo", "你好, WoPush").get(0);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return host.text(R$id.text_view_notification).equals("你好, WoPush");
            }
        }));
        assertEquals("received status reported", true, waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !host.server.getStatusReports().isEmpty()
                        && messageId.equals(host.server.getStatusReports().get(0).get("identifier"));
            }
        }));
    }

    private boolean waitFor(Callable<Boolean> condition) throws Exception {
        return host.waitFor(10000, condition);
    }

    private boolean waitForToast(final String text) throws Exception {
        return waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
