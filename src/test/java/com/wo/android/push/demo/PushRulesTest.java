/*
 * Checks rules of the push library under Robolectric with a plain Application. The push-center
 * client refuses to send without a client id, and a local PushServer accepts only requests signed
 * with the app's secret. A message's JSON payload is flattened into the message's Bundle and built
 * into notification info. RequestControlFilter drops an immediate repeat unless it is forced, and
 * PushSender's broadcasts always name this app's package. Callback outcomes are collected as "code
 * message" strings in results through the shared listener.
 */
package com.wo.android.push.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.jalnovia.android.core.processor.FilterChain;
import com.jalnovia.android.core.processor.MessageProcessor;
import com.jalnovia.android.push.PushActions;
import com.jalnovia.android.push.PushSender;
import com.jalnovia.android.push.net.CompletionListener;
import com.jalnovia.android.push.net.PushCenterClient;
import com.jalnovia.android.push.notification.NotificationManager2;
import com.jalnovia.android.push.service.processor.filter.RequestControlFilter;
import com.jalnovia.android.util.AppInfoUtils;
import com.jalnovia.android.util.BundleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.push.PushServer;

/** The rules the demo's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so results starts empty every time.
     */
    private final List<String> results = new ArrayList<String>();
    /**
     * Turns each completion into "errorCode errorMessage", for example "-1 App unregistered".
     */
    private final CompletionListener listener = new CompletionListener() {
        public void onCompleted(int errorCode, String errorMessage) {
            results.add(errorCode + " " + errorMessage);
        }
    };

    @Test
    public void pushCenterRequestNeedsAClientId() {
        // With a null client id the listener has already been called when setTag returns, since
        // results is read right after.
        PushCenterClient.setTag(app, "key", "secret", null, "news", listener);
        assertEquals("-1 App unregistered", results.get(0));
    }

    @Test
    public void pushCenterTakesOnlyRequestsSignedWithTheAppSecret() throws Exception {
        // The app key and secret come from the manifest meta-data; the server is registered with
        // the real secret, and the first request below signs with another one.
        String appKey = AppInfoUtils.getMetaString(app, "PUSH_APP_KEY", null);
        PushServer server = new PushServer();
        server.addApp(appKey, AppInfoUtils.getMetaString(app, "PUSH_APP_SECRET", null));
        server.start(0, 0);
        try {
            PushActions.setPushCenterAddress("http://127.0.0.1:" + server.getHttpPort());
            PushCenterClient.setTag(app, appKey, "another secret", "0123456789ABCDEF01234567", "news", listener);
            PushCenterClient.setTag(app, appKey, AppInfoUtils.getMetaString(app, "PUSH_APP_SECRET", null),
                    "0123456789ABCDEF01234567", "news", listener);
            // Waits up to 10 seconds for both outcomes, idling the main looper on each pass so
            // that anything queued there runs.
            long end = System.currentTimeMillis() + 10000;
            while (results.size() < 2 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        } finally {
            server.stop();
        }
        // The request signed with the wrong secret is refused with 1003.
        assertTrue(results.contains("1003 sign invalid"));
        // signed right: refused only because the stand-in never registered that client
        assertTrue(results.contains("1000 client unknown"));
    }

    @Test
    public void messagePayloadIsDecodedForTheApp() {
        Bundle message = BundleUtils.of("messageId", "M1", "payload",
                "{\"title\":\"t\",\"content\":\"c\",\"extras\":{\"k\":\"v\"}}");
        // parsePayload returns true for valid JSON and stores its fields under "payload."-prefixed
        // keys, which buildNotificationInfo turns into title and a nested extras Bundle.
        assertTrue(NotificationManager2.parsePayload(message));
        assertEquals("c", BundleUtils.getString(message, "payload.content", null));
        Bundle info = NotificationManager2.buildNotificationInfo(message);
        assertEquals("t", info.getString("title"));
        assertEquals("v", info.getBundle("extras").getString("k"));

        Bundle broken = BundleUtils.of("payload", "not json");
        // JSON that cannot be parsed gives false, and the payload string is left as it was.
        assertFalse(NotificationManager2.parsePayload(broken));
        assertEquals("not json", broken.getString("payload"));
    }

    @Test
    public void repeatedRequestWithin30SecondsIsDroppedUnlessForced() {
        final List<Integer> passed = new ArrayList<Integer>();
        // This chain records only the what of each message that the filter lets through.
        FilterChain chain = new FilterChain() {
            public void proceed(MessageProcessor processor, Message message) {
                passed.add(message.what);
            }
        };
        RequestControlFilter filter = new RequestControlFilter();
        filter.filter(chain, null, message(1, null));
        // Message 2 comes right after message 1 and is dropped; message 3 carries flag_force true
        // and passes.
        filter.filter(chain, null, message(2, null));
        filter.filter(chain, null, message(3, BundleUtils.of("flag_force", true)));
        assertEquals("[1, 3]", passed.toString());
    }

    @Test
    public void pushMessagesAreBroadcastOnlyWithinThisApp() {
        PushActions.setOrganizationIdentifier("com.wo");
        // Even for an app key with no stored package, the broadcast is addressed to this app's
        // package.
        PushSender.sendMessage(app, "key of no stored package", 3, BundleUtils.of("message", new Bundle()));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(app.getPackageName(), sent.get(sent.size() - 1).getPackage());

        // Sending to the app's own package gives the same package on the intent.
        PushSender.send(app, app.getPackageName(), 3, BundleUtils.of("appKey", "key", "message", new Bundle()));
        sent = shadowOf(app).getBroadcastIntents();
        assertEquals(app.getPackageName(), sent.get(sent.size() - 1).getPackage());
    }

    private static Message message(int what, Bundle data) {
        Message message = Message.obtain();
        message.what = what;
        // Data is set only when given, so messages 1 and 2 carry no force flag.
        if (data != null) message.setData(data);
        return message;
    }
}
