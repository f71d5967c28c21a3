package com.unicom.wocloud.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.brivara.digitalprint.manager.PPtakeManager;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.utils.DataTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Start command of the app (not a test): runs the app's launcher under Robolectric, pointed at a
 * running cloud server stand-in by the server setting (or, given "local", at one it starts in this
 * process), on a stand-in phone (Phone: a few photos, a video, contacts and messages; the services
 * the app starts run), prints what the screen shows and reads commands from standard input:
 * <pre>
 *   show                   print the screen again
 *   type ID TEXT           type TEXT into the field with layout id ID
 *   click ID|TEXT          click the view with id ID, or the shown text TEXT
 *   tap TEXT|ID            a finger on the shown text (of the screen, a dialog or a popup), or the view
 *                          ID: its row of a list, or what takes the click
 *   tap ROW > ID|TEXT      the same, on a view in the row of a list that shows ROW
 *   back                   the back key
 *   wait SECONDS           let SECONDS pass (timers, answers of the server)
 *   restart                close the app and start it again from its launcher
 *   release VERSION [forced]   (local server) offer this client version
 *   ad IMAGE_URL PAGE_URL      (local server) hold this start-page ad
 *   campaign TITLE PAGE_URL    (local server) hold this campaign of the discover tab
 *   quit
 * </pre>
 * Run: mvn -B -q test-compile exec:java -Dexec.classpathScope=test
 *      -Dexec.mainClass=com.unicom.wocloud.testing.AppConsole -Dexec.args=http://127.0.0.1:8090
 * A second address, of a running print server stand-in, is saved as the print shop's setting.
 */
public final class AppConsole {

    /** The app's launcher (the manifest also holds the push demo's) */
    static final String LAUNCHER = "com.unicom.wocloud.activity.WoCloudStartActivity";

    public static void main(String[] args) throws Exception {
        if (args.length != 1 && args.length != 2) {
            System.err.println("usage: AppConsole <server address, e.g. http://127.0.0.1:8090, or local> [<print server address>]");
            System.exit(2);
        }
        System.setProperty("wocloud.server", args[0]);
        System.setProperty("wocloud.printServer", args.length > 1 ? args[1] : "");
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Robolectric's own test libraries are unpacked AARs outside the Maven class path
        ClassLoader current = Thread.currentThread().getContextClassLoader();
        List<URL> urls = new ArrayList<>(Arrays.asList(((URLClassLoader) current).getURLs()));
        urls.add(new File("target/test-aar-classes").toURI().toURL());
        ClassLoader platform = (ClassLoader) ClassLoader.class.getMethod("getPlatformClassLoader").invoke(null);
        ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), platform);
        Thread.currentThread().setContextClassLoader(loader);
        Class<?> junit = loader.loadClass("org.junit.runner.JUnitCore");
        Object result = junit.getMethod("runClasses", Class[].class)
                .invoke(null, (Object) new Class<?>[]{loader.loadClass(Session.class.getName())});
        for (Object failure : (List<?>) result.getClass().getMethod("getFailures").invoke(result)) {
            System.err.println(failure.getClass().getMethod("getTrace").invoke(failure));
        }
        System.exit(0);
    }

    /** The app session, run by Robolectric's runner in its sandbox. */
    @RunWith(RobolectricTestRunner.class)
    public static class Session {

        private long lastTick = System.currentTimeMillis();
        private Phone phone;

        @Test
        public void run() throws Exception {
            CloudStandIn local = null;
            if ("local".equals(System.getProperty("wocloud.server"))) {
                local = CloudStandIn.start();
                local.pointApp();
                System.out.println("(the cloud server stand-in listens on " + local.url() + ")");
            } else {
                DataTool.setShareData("ipTestInpute", System.getProperty("wocloud.server"));
                WoCloudApplication.i().onCreate();
            }
            // the person at the phone has allowed what the app asks for
            Application application = RuntimeEnvironment.getApplication();
            application.getSharedPreferences(PPtakeManager.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(PPtakeManager.PREF_SERVER, System.getProperty("wocloud.printServer")).commit();
            shadowOf(application).grantPermissions(application.getPackageManager().getPackageInfo(
                    application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            phone = new Phone();
            phone.addSamples();
            phone.playsSounds();
            AppDriver app = start();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            int outsideSeen = 0;
            int ads = 0;
            int campaigns = 0;
            for (String line; (line = in.readLine()) != null; ) {
                String[] w = line.trim().split("\\s+", 3);
                try {
                    switch (w[0]) {
                        case "quit":
                            app.finishAll();
                            return;
                        case "type":
                            app.type(w[1], w.length > 2 ? w[2] : "");
                            break;
                        case "click":
                            app.click(line.trim().substring(6).trim());
                            break;
                        case "tap":
                            Phone.tap(app, line.trim().substring(4).trim());
                            break;
                        case "back":
                            app.back();
                            break;
                        case "wait":
                            pass(app, (long) (Double.parseDouble(w[1]) * 1000));
                            break;
                        case "restart":
                            app.finishAll();
                            outsideSeen = 0;
                            WoCloudApplication.i().onCreate();
                            app = start();
                            continue;
                        case "release":
                        case "ad":
                        case "campaign":
                            if (local == null) {
                                System.out.println("! only with the server this console started (argument local)");
                            } else if (w[0].equals("release")) {
                                local.server.setClientRelease(w[1], w.length > 2 && w[2].equals("forced"),
                                        ("installer of WoCloud " + w[1]).getBytes(StandardCharsets.UTF_8));
                            } else if (w[0].equals("ad")) {
                                local.server.setStartAd(String.valueOf(++ads), w[1], w[2]);
                            } else {
                                // no picture of its own: the tab shows its default one
                                local.server.addCampaign(w[1], "", local.url() + "/campaigns/" + ++campaigns + ".png", w[2]);
                            }
                            continue;
                        case "show":
                        case "":
                            break;
                        default:
                            System.out.println("commands: show, type ID TEXT, click ID|TEXT, tap TEXT|ID, tap ROW > ID|TEXT, back, wait SECONDS,"
                                    + " restart, release VERSION [forced], ad IMAGE_URL PAGE_URL, campaign TITLE PAGE_URL, quit");
                            continue;
                    }
                    pass(app, w[0].equals("back") ? 500 : 1500);
                } catch (AssertionError | RuntimeException e) {
                    System.out.println("! " + e.getMessage());
                }
                for (; outsideSeen < app.outside().size(); outsideSeen++) {
                    System.out.println("(sent outside the app: " + app.outside().get(outsideSeen) + ")");
                }
                System.out.println(app.screen());
                if (app.top() == null) {
                    return;
                }
            }
        }

        /** Starts the launcher, as a tap on the app's icon does, and prints the first screen. */
        @SuppressWarnings("unchecked")
        private AppDriver start() throws Exception {
            pass(null, 0);
            AppDriver app = new AppDriver();
            app.launch((Class<? extends Activity>) Class.forName(LAUNCHER));
            pass(app, 2000);
            System.out.println(app.screen());
            return app;
        }

        /** Lets time pass: the app's clock follows the real one, and the server's answers come in. */
        private void pass(AppDriver app, long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis() - lastTick));
            lastTick = System.currentTimeMillis();
            while (System.currentTimeMillis() < end) {
                Thread.sleep(50);
                long now = System.currentTimeMillis();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - lastTick));
                lastTick = now;
                app.settle();
                phone.run(app);
            }
        }
    }
}
