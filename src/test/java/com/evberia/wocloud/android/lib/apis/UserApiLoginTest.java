/*
 * Runs the SDK's login through UserApi against a JDK HttpServer on a free loopback port that
 * serves the md5, tokens and infos endpoints. WoCloudSDK.init is given a helper whose server
 * addresses all point at that server and whose token and login callbacks record into log and
 * loginInfo. The handlers append to log and tokens in the order requests arrive, so the tests
 * assert on the sequence of calls. The counter tokenCount and the flag expireFirstToken let one
 * test make the server refuse the first token and hand out a second.
 */
package com.evberia.wocloud.android.lib.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evberia.wocloud.android.lib.WoCloudSDK;
import com.evberia.wocloud.android.lib.pojos.users.LoginInfo;
import com.evberia.wocloud.android.lib.pojos.users.LoginResult;
import com.evberia.wocloud.android.lib.pojos.users.UserInfoResult;
import com.evberia.wocloud.android.lib.utils.MD5;
import com.evberia.wocloud.android.lib.utils.WoCloudHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The SDK's login exchange through UserApi against a server on loopback: users/md5 hands out a
 * salt, a uuid and a session cookie; users/tokens must get MD5(password + salt), the uuid and the
 * cookie back, and the token it gives goes to the app's helper and on to later calls.
 */
@RunWith(RobolectricTestRunner.class)
public class UserApiLoginTest {

    private static final String SALT = "5f1e2d";
    private static final String UUID = "u-42";
    private static final String SESSION = "JSESSIONID=abc123";

    private HttpServer server;
    private final List<String> log = new ArrayList<>();
    private final List<String> tokens = new ArrayList<>();
    /**
     * Written and read from the server's handler thread as well as the test thread, hence
     * volatile.
     */
    private volatile int tokenCount;
    private volatile boolean expireFirstToken;
    private LoginInfo loginInfo;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port, and a backlog of 0 leaves the queue length to the system
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v4/users/md5", ex -> {
            log.add("md5 " + ex.getRequestMethod());
            // The session cookie is set here so that the tokens handler can log whatever Cookie
            // header the client sends back. The first test expects exactly SESSION, without the
            // Path attribute.
            ex.getResponseHeaders().add("Set-Cookie", SESSION + "; Path=/");
            reply(ex, 200, "{\"data\":{\"md5\":\"" + SALT + "\",\"uuid\":\"" + UUID + "\",\"response_time\":\"1\"}}");
        });
        server.createContext("/v4/users/tokens", ex -> {
            JSONObject data = json(ex);
            log.add("tokens cookie=" + ex.getRequestHeaders().getFirst("Cookie") + " uuid=" + data.optString("uuid"));
            // The expected password is MD5 of the plain password followed by the salt handed out
            // by md5, so only "secret" for this user name passes. Anything else gets a 400 whose
            // body the wrong-password test expects verbatim as the error message.
            String expected = md5("secret" + SALT);
            if ("13800000000".equals(data.optString("uname")) && expected.equals(data.optString("upwd"))) {
                // Each successful login gets the next number (token-1, then token-2), so the tests
                // can tell a fresh login from the first one.
                String token = "token-" + (++tokenCount);
                reply(ex, 200, "{\"data\":{\"access_token\":\"" + token + "\",\"user_type\":\"1\"}}");
            } else {
                reply(ex, 400, "{\"err_code\":\"USR-1001\",\"err_message\":\"wrong password\"}");
            }
        });
        server.createContext("/v4/users/infos", ex -> {
            String token = ex.getRequestHeaders().getFirst("access-token");
            tokens.add(token);
            // Only token-1 is refused, and only once the flag is set. A client that logs in again
            // gets token-2, which this handler accepts.
            if (expireFirstToken && "token-1".equals(token)) {
                reply(ex, 401, "{\"err_code\":\"SEC-1002\",\"err_message\":\"token\"}");
            } else {
                reply(ex, 200, "{\"data\":{\"nickname\":\"nick\"}}");
            }
        });
        server.start();
        // The root ends in a slash, and the IPv4 and IPv6 addresses both give root plus v4/, so
        // whichever one the SDK uses reaches this server.
        final String root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        WoCloudSDK.init((Application) RuntimeEnvironment.getApplication(), new WoCloudHelper() {
            @Override
            public String getServerIPAddress() {
                return root + "v4/";
            }

            @Override
            public String getServerRootAddress() {
                return root;
            }

            @Override
            public String getServerIPv6Address() {
                return root + "v4/";
            }

            @Override
            public void onAccessTokenChanged(String token) {
                // super runs first so the SDK's own handling of the new token still happens, then
                // the change is logged.
                super.onAccessTokenChanged(token);
                log.add("helper token=" + token);
            }

            @Override
            public void LoginSuccess(LoginInfo info) {
                super.LoginSuccess(info);
                loginInfo = info;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void loginSendsSaltedPasswordAndCookieAndHandsTokenOn() throws Exception {
        AtomicReference<Object> result = login("secret");

        assertEquals("token-1", ((LoginResult) result.get()).getAccess_token());
        // The order matters: the salt request is a GET, the tokens request carries the cookie and
        // the uuid, and only after that is the helper told the token.
        assertEquals("md5 GET", log.get(0));
        assertEquals("tokens cookie=" + SESSION + " uuid=" + UUID, log.get(1));
        assertEquals("helper token=token-1", log.get(2));
        assertEquals("13800000000", loginInfo.getUname());

        // later calls carry the token through RetrofitFactory's interceptor
        AtomicReference<Object> info = new AtomicReference<>();
        UserApi.getInstance().getUserInfo(new UserApi.UserInfoListener() {
            @Override
            public void onSuccess(UserInfoResult data) {
                info.set(data);
            }

            @Override
            public void onError(int code, String message) {
                info.set(code);
            }
        });
        await(info);
        // Exactly one infos request, carrying the token from login in its access-token header.
        assertEquals("[token-1]", tokens.toString());
    }

    @Test
    public void wrongPasswordGivesTheServersErrorAndNoToken() throws Exception {
        AtomicReference<Object> result = login("wrong");

        assertEquals("400 {\"err_code\":\"USR-1001\",\"err_message\":\"wrong password\"}", result.get());
        assertNull(loginInfo);
        // Only the md5 and tokens entries are logged, so the helper was never told of a token.
        assertEquals(2, log.size());
    }

    @Test
    public void refusedTokenLogsInAgainAndRetriesOnce() throws Exception {
        login("secret");
        // Set after login, so the login itself gets token-1 and the refusal hits the next call.
        expireFirstToken = true;

        AtomicReference<Object> info = new AtomicReference<>();
        UserApi.getInstance().getUserInfo(new UserApi.UserInfoListener() {
            @Override
            public void onSuccess(UserInfoResult data) {
                info.set(data);
            }

            @Override
            public void onError(int code, String message) {
                info.set(code);
            }
        });
        await(info);
        // The infos call went out first with token-1 and then once with token-2. The last log
        // entry shows the new token reached the helper.
        assertEquals("[token-1, token-2]", tokens.toString());
        assertEquals("helper token=token-2", log.get(log.size() - 1));
    }

    /**
     * The reference ends up holding either the LoginResult or the string "code message" from
     * onError, so the tests compare one value for both outcomes.
     */
    private AtomicReference<Object> login(String password) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        UserApi.getInstance().userLogin("13800000000", password, "dev-1", new UserApi.UserLoginListener() {
            @Override
            public void onSuccess(LoginResult data) {
                result.set(data);
            }

            @Override
            public void onError(int code, String message) {
                result.set(code + " " + message);
            }
        });
        await(result);
        return result;
    }

    /**
     * Polls up to 500 times at 10 ms (about 5 seconds), draining the main looper each time so
     * callbacks posted there run. On timeout it returns quietly and leaves null for the caller's
     * assertions to meet.
     */
    private static void await(AtomicReference<Object> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Any exception is rethrown unchecked so the handler lambda can call this helper directly.
     */
    private static String md5(String s) {
        try {
            return MD5.getMD5(s);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the whole request body as UTF-8 JSON and returns its data object. A body without data,
     * or one that fails to parse, is rethrown unchecked.
     */
    private static JSONObject json(HttpExchange ex) {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).getJSONObject("data");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void reply(HttpExchange ex, int code, String body) {
        try {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            // The length is the UTF-8 byte count, not the character count, and the Content-Type
            // header has to be added before this call sends the headers.
            ex.sendResponseHeaders(code, bytes.length);
            // Closing the response stream ends the exchange.
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
