package com.unicom.wocloud.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManagerGlobal;

import com.evberia.wocloud.android.lib.apis.UserApi;
import com.evberia.wocloud.android.lib.pojos.users.LoginResult;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.DaoSession;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.AbstractDao;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.cloud.CloudServer;

/**
 * Shared test helper: the cloud server stand-in in-process on a free loopback port, the app's
 * server setting pointed at it, users registered on it and signed in through the app's own login
 * call. Typical use:
 * <pre>
 *   CloudStandIn cloud = CloudStandIn.start();   // in @Before
 *   cloud.pointApp();                             // pref ipTestInpute + the Application's start-up setup
 *   cloud.register("13800000001", "password1");
 *   cloud.signIn("13800000001", "password1");     // as the login screen does: token, USERNAME, PASSWORD
 *   ...
 *   cloud.stop();                                 // in @After
 * </pre>
 * {@link #waitFor} runs the main looper until a condition holds (the SDK's answers arrive there).
 */
public final class CloudStandIn {

    public final CloudServer server;

    private CloudStandIn(CloudServer server) {
        this.server = server;
    }

    public static CloudStandIn start() throws IOException {
        File dir = Files.createTempDirectory("wocloud-stand-in").toFile();
        return new CloudStandIn(CloudServer.start(0, dir));
    }

    /** Starts the stand-in and points the app at it ({@link #start}, then {@link #pointApp}), as a test of the app begins. */
    public static CloudStandIn startPointed() throws IOException {
        CloudStandIn cloud = start();
        cloud.pointApp();
        return cloud;
    }

    public String url() {
        return "http://127.0.0.1:" + server.port();
    }

    /**
     * Closes the screens left open, stops the server, then runs the main looper a moment longer, so
     * that the answers still on their way (now refused) reach the app in this test rather than in
     * the next one; last, leaves what outlives a test as a new process finds it: the app's tables
     * empty, no EventBus subscribers, no cookie handler.
     */
    public void stop() {
        AppDriver.closeAll();
        // the windows of screens built outside a driver too: a view that an answer reaches after the test is laid out nowhere
        WindowManagerGlobal.getInstance().closeAll(null, null, null);
        server.stop();
        // Twenty rounds of idling with 25 ms sleeps, about half a second in all. If the thread is
        // interrupted, the flag is restored and the waiting stops early.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Every table of the app is emptied, and then the session's cache is cleared so that no
        // entity loaded during this test is handed out again.
        DaoSession session = GreenDaoHelper.getInstance().getDaoSession();
        for (AbstractDao<?, ?> dao : session.getAllDaos()) {
            dao.deleteAll();
        }
        session.clear();
        try {
            // Clearing the default instance makes the next EventBus.getDefault() build a new bus
            // with no subscribers. If the field cannot be found, the test fails instead of going
            // on with the old bus.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        CookieHandler.setDefault(null);
    }

    /**
     * Saves the server address as the login screen's server field does (pref ipTestInpute) and runs
     * the Application's start-up again, which applies it, as the next start of the app would.
     */
    public void pointApp() {
        DataTool.setShareData("ipTestInpute", url());
        WoCloudApplication.i().onCreate();
    }

    /** Registers a user on the stand-in the way the register screen's calls do (picture code, SMS code, users). */
    public void register(String name, String password) throws IOException {
        HttpURLConnection picture = open("GET", "/v4/captchas", null);
        // Only the name=value part of the cookie is sent back, and the session is the text after
        // the first '=': "k=abc; Path=/" gives the cookie "k=abc" and the session "abc".
        String cookie = picture.getHeaderField("Set-Cookie").split(";")[0];
        String session = cookie.substring(cookie.indexOf('=') + 1);
        read(picture);
        String pictureCode = server.captcha(session);
        // Name and password are pasted into the JSON unescaped, so they must not contain a quote
        // or a backslash.
        call("POST", "/v4/captchas", cookie, "{\"data\":{\"username\":\"" + name + "\",\"captchaid\":\"" + pictureCode + "\"}}");
        String sms = server.captcha(name);
        call("POST", "/v4/users", null, "{\"data\":{\"mobile\":\"" + name + "\",\"password\":\""
                + password + "\",\"captcha\":\"" + sms + "\"}}");
    }

    /**
     * Signs in through the app's login call (UserApi.userLogin) and saves the user as the login
     * screen does after a successful login; fails if the stand-in refuses.
     */
    public void signIn(final String name, final String password) {
        // Stays null until the listener answers. It then holds "ok", or the error code and
        // message.
        final AtomicReference<String> result = new AtomicReference<>();
        UserApi.getInstance().userLogin(name, password, AppInitializer.getDeviceid(), new UserApi.UserLoginListener() {
            @Override
            public void onSuccess(LoginResult data) {
                result.set("ok");
            }

            @Override
            public void onError(int errcode, String errmsg) {
                result.set(errcode + " " + errmsg);
            }
        });
        waitFor(() -> result.get() != null);
        if (!"ok".equals(result.get())) {
            throw new AssertionError("login of " + name + " failed: " + result.get());
        }
        DataTool.setShareData("isChecked", true);
        DataTool.setShareData("USERNAME", name);
        DataTool.setShareData("PASSWORD", password);
    }

    /** Runs the main looper until the condition holds (60 s at most: it returns as soon as it holds). */
    public static void waitFor(Condition condition) {
        // The deadline is checked only between rounds. A condition that already holds returns
        // after a single idle, with no sleep.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // If interrupted, this returns without error even though the condition may not
                // hold; the interrupt flag is kept.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Runs whatever the answer that met the condition posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public interface Condition {
        boolean holds();
    }

    private HttpURLConnection open(String method, String path, String cookie) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url() + path).openConnection();
        c.setRequestMethod(method);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        return c;
    }

    private JSONObject call(String method, String path, String cookie, String body) throws IOException {
        HttpURLConnection c = open(method, path, cookie);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The body is read before the status is checked, so that a failure message can include the
        // server's text.
        String text = read(c);
        if (c.getResponseCode() / 100 != 2) {
            throw new IOException(method + " " + path + " -> " + c.getResponseCode() + " " + text);
        }
        try {
            // An empty 2xx body comes back as an empty object.
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static String read(HttpURLConnection c) throws IOException {
        // The error stream can be null; read then returns "".
        InputStream in = c.getResponseCode() / 100 == 2 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        if (in != null) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) != -1; ) {
                buffer.write(b, 0, n);
            }
            in.close();
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
