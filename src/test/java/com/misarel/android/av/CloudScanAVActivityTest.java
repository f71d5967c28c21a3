/*
 * Runs the cloud virus scan over two fake installed packages whose files hold plain text. The MD5
 * of the bad package's file is listed as malware on a local CloudScanServer, whose address is
 * stored in the av_settings preferences. The test waits for the scan to publish its result list
 * and checks that only the bad app is flagged. It then opens the flagged app's details from its
 * row and opens the more-apps page.
 */
package com.misarel.android.av;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.av.CloudScanServer;

@RunWith(RobolectricTestRunner.class)
public class CloudScanAVActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Stays null if the test fails before starting it, which is why stopServer checks.
     */
    private CloudScanServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void scanMarksTheKnownBadAppAndOpensItsDetails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File bad = install(app, "com.example.smsfee", "Bad App", "bad payload", "android.permission.SEND_SMS");
        install(app, "com.example.notes", "Good App", "good payload");
        // BigInteger with signum 1 reads the digest as a positive number and drops leading zero
        // bytes, and %032x pads the hex back to 32 digits. A digest starting 0x0a gives "0a…", not
        // "a…".
        String badMd5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(Files.readAllBytes(bad.toPath()))));
        server = new CloudScanServer(0, Collections.singletonList(new CloudScanServer.Malware(badMd5,
                "a.payment.smsfee", "扣费短信", "恶意扣费", "high", "私自发送扣费短信", "后台订购收费业务")));
        server.start();
        // Stored before the activity is built, so the address is in place whichever lifecycle step
        // reads it.
        app.getSharedPreferences("av_settings", Context.MODE_PRIVATE).edit()
                .putString("server", "http://127.0.0.1:" + server.getPort()).commit();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");

        CloudScanAVActivity scan = Robolectric.buildActivity(CloudScanAVActivity.class).setup().get();
        ListView log = scan.findViewById(AvR.id.scan_log);
        // The scan finishes off the main thread, so the test polls up to 200 times at 50 ms (10
        // seconds) for the list's adapter. The assertion after the loop reports a timeout.
        for (int i = 0; i < 200 && log.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("scan did not finish", log.getAdapter());
        assertEquals("发现 1 个病毒", ((TextView) scan.findViewById(AvR.id.result_tv)).getText().toString());
        // Only one row, since the good app's file hash is not on the server's list.
        assertEquals(1, log.getAdapter().getCount());

        View row = log.getAdapter().getView(0, null, log);
        assertEquals("Bad App", ((TextView) row.findViewById(AvR.id.name_tv)).getText().toString());
        // The row's click starts the detail screen. Its intent is taken from the shadow and built
        // by hand, because Robolectric does not launch it.
        row.findViewById(AvR.id.main_rl).performClick();
        Intent detail = shadowOf(scan).getNextStartedActivity();
        ViruseDetailActivity details = Robolectric.buildActivity(ViruseDetailActivity.class, detail).setup().get();
        assertEquals("Bad App", text(details, AvR.id.name_tv));
        // The type, introduction and description come from the server's malware entry for this
        // hash, and the permission text comes from the SEND_SMS permission the bad package
        // requests.
        assertEquals("安全类别：病毒", text(details, AvR.id.type_tv));
        assertEquals("后台订购收费业务", text(details, AvR.id.introduction_tv));
        assertEquals("私自发送扣费短信", text(details, AvR.id.des_tv));
        assertTrue(text(details, AvR.id.permission_tv).contains("发送短信"));

        scan.findViewById(AvR.id.more_apps).performClick();
        MoreAppsActivity more = Robolectric.buildActivity(MoreAppsActivity.class,
                shadowOf(scan).getNextStartedActivity()).setup().get();
        // Checks the address the more-apps page's WebView was last asked to load.
        assertEquals("http://www.apps.example/recommend/index.html",
                shadowOf((WebView) more.findViewById(AvR.id.snsWebview)).getLastLoadedUrl());
    }

    /**
     * Writes the content as the package's file, so the scan hashes exactly these bytes. The
     * package is registered with sourceDir pointing at that file and a nonLocalizedLabel, so its
     * name needs no resources.
     */
    private File install(Application app, String pkg, String label, String content, String... permissions)
            throws Exception {
        File apk = tmp.newFile(pkg + ".apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(content.getBytes("UTF-8"));
        out.close();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        return apk;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
