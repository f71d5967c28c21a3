package com.unicom.wocloud.sapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallavio.org.json.me.JSONObject;
import com.gallavio.platform.HttpConnectionAdapter;
import com.gallavio.util.ConnectionManager;
import com.gallavio.util.DateUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * The HTTP exchange the SAPI handler makes through the framework's connection (the body is sent
 * whole; an error answer's body can be read, so its {"error":{"code":...}} reaches the decoder;
 * the session cookie of a login is seen), and the UTC time form of the sync requests.
 */
@RunWith(RobolectricTestRunner.class)
public class SapiHttpTest {

    private HttpServer server;
    private volatile String receivedBody;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sapi/login", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                receivedBody = read(ex.getRequestBody());
                boolean login = ex.getRequestURI().getQuery().contains("action=login");
                byte[] answer = (login
                        ? "{\"data\":{\"userid\":\"42\",\"jsessionid\":\"s1\"}}"
                        : "{\"error\":{\"code\":\"SEC-1002\",\"message\":\"open session\"}}").getBytes("UTF-8");
                if (login) {
                    ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s1; Path=/");
                }
                ex.sendResponseHeaders(login ? 200 : 401, answer.length);
                OutputStream os = ex.getResponseBody();
                os.write(answer);
                os.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String read(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        while ((n = is.read(b)) != -1) {
            out.write(b, 0, n);
        }
        return out.toString("UTF-8");
    }

    private HttpConnectionAdapter post(String action, String body) throws IOException {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/sapi/login?action=" + action;
        HttpConnectionAdapter conn = ConnectionManager.getInstance().openHttpConnection(url, null);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/octet-stream");
        conn.setChunkedStreamingMode(4096);
        byte[] bytes = body.getBytes("UTF-8");
        conn.execute(new ByteArrayInputStream(bytes), bytes.length);
        return conn;
    }

    @Test
    public void loginAnswerAndErrorAnswerAreReadable() throws Exception {
        HttpConnectionAdapter ok = post("login", "{\"data\":{\"名\":\"x\"}}");
        assertEquals(HttpConnectionAdapter.HTTP_OK, ok.getResponseCode());
        assertEquals("{\"data\":{\"名\":\"x\"}}", receivedBody);
        assertTrue(ok.getHeaderField("Set-Cookie").startsWith("JSESSIONID=s1"));
        JSONObject data = new JSONObject(read(ok.openInputStream())).getJSONObject("data");
        assertEquals("42", data.getString("userid"));
        ok.close();

        HttpConnectionAdapter refused = post("logout", "");
        assertEquals(HttpConnectionAdapter.HTTP_UNAUTHORIZED, refused.getResponseCode());
        JSONObject answer = new JSONObject(read(refused.openInputStream()));
        assertEquals("SEC-1002", answer.getJSONObject("error").getString("code"));
        refused.close();
    }

    @Test
    public void syncTimesUseTheServersUtcForm() {
        assertEquals("19700101T000000Z", DateUtil.formatDateTimeUTC(0L));
        String t = DateUtil.formatDateTimeUTC(1398169424000L);
        assertEquals("20140422T122344Z", t);
        assertEquals(1398169424000L, DateUtil.parseDateTime(t).getTimeInMillis());
        assertEquals(null, DateUtil.parseDateTime("2014-04-22 12:23:44"));
    }
}
