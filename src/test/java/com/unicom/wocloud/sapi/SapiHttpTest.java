/*
 * Runs the older screens' SAPI client against a com.sun HttpServer on a free loopback port. The
 * "/sapi/" handler records each path, raw query and Cookie header in calls. It answers login calls
 * from the loginAnswers queue, logout with an empty data object, media/bfile with a one-file list
 * pointing back at "/files/7", and anything else with a quota body. The "/files/" handler serves
 * content starting at the offset named in the request's Content-Range. Tests queue answers, run a
 * handler or a DownloadTask, then check calls, the bytes on disk or the contacts provider. Every
 * test that points Constants.SERVERIP or RequestURL.SERVERIP at the server puts the saved value
 * back in finally.
 */
package com.unicom.wocloud.sapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.evberia.wocloud.bean.ContactBean;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.util.DateUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.unicom.wocloud.backup.DeviceTables;
import com.unicom.wocloud.controller.Controller;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.manage.sapi.WoCloudSapiSyncHandler;
import com.unicom.wocloud.manage.task.DownloadTask;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.protocol.request.StorageGetRequest;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * The SAPI session the older screens' business classes open through WoCloudSapiSyncHandler and
 * WoCloudSapiHandler, against a SAPI server on a loopback port: the login sends the credentials
 * in the query and the later calls the session cookie; an already open session (SEC-1002) is
 * closed and the login tried once more; refused credentials end as not authorized; a download task
 * goes on from the bytes already on disk; a first contacts restore keeps the whole name. Also the
 * URL form of RequestURL.createUrl and the UTC time form of the sync requests.
 */
@RunWith(RobolectricTestRunner.class)
public class SapiHttpTest {

    /**
     * Login returns 42 from userid, and later calls must send JSESSIONID=s1 taken from jsessionid.
     */
    private static final String LOGGED_IN = "{\"data\":{\"userid\":\"42\",\"jsessionid\":\"s1\"}}";
    /**
     * The error code that makes the client log out and try the login again.
     */
    private static final String OPEN_SESSION =
            "{\"error\":{\"code\":\"SEC-1002\",\"message\":\"A session is already open\"}}";

    private HttpServer server;
    /** Each call seen: "path?query" and its Cookie header. */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /** The answers to the login calls, in turn: "status body". */
    private final LinkedList<String> loginAnswers = new LinkedList<String>();
    /** The bytes of the cloud file 7. */
    private final byte[] content = new byte[50000];

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which handler(), the bfile answer and the
        // SERVERIP settings read back; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sapi/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                // The raw query is kept undecoded, so the assertions see exactly what was sent,
                // such as %40 and %2d.
                String query = ex.getRequestURI().getRawQuery();
                calls.add(ex.getRequestURI().getRawPath() + "?" + query + " cookie="
                        + ex.getRequestHeaders().getFirst("Cookie"));
                // Answers are written as "status body": the first three characters are the HTTP
                // status and the body starts at index 4, so "401 {}" sends status 401 with body
                // "{}".
                String answer = "200 {\"data\":{\"quota\":\"10\"}}";
                if (query.startsWith("action=login")) {
                    // Each login call takes the next queued answer, in the order the test added
                    // them.
                    answer = loginAnswers.poll();
                } else if (query.startsWith("action=logout")) {
                    answer = "200 {\"data\":{}}";
                } else if (ex.getRequestURI().getPath().endsWith("/media/bfile")) {
                    // mediaserverurl points back at this server, so a download of file 7 fetches
                    // "/files/7" from here, with the size set to content.length.
                    answer = "200 {\"responsetime\":1,\"data\":{\"mediaserverurl\":\"http://127.0.0.1:"
                            + server.getAddress().getPort() + "\",\"bfiles\":[{\"id\":\"7\",\"name\":\"a.bin\","
                            + "\"uploadStatus\":\"U\",\"encryptStatus\":\"N\",\"date\":0,\"url\":\"/files/7\","
                            + "\"size\":\"" + content.length + "\",\"folderId\":\"-1\",\"deviceid\":\"\"}]}}";
                }
                byte[] body = answer.substring(4).getBytes("UTF-8");
                ex.sendResponseHeaders(Integer.parseInt(answer.substring(0, 3)), body.length);
                OutputStream os = ex.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        // a file's bytes from the start its Content-Range names
        server.createContext("/files/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String range = ex.getRequestHeaders().getFirst("Content-Range");
                // Reads the start offset from a "bytes N-..." header; for "bytes 20000-..." it
                // sends the last 30000 of the 50000 bytes with status 206, and with no header it
                // sends everything with status 200.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes (\\d+)-.*", "$1"));
                ex.sendResponseHeaders(from == 0 ? 200 : 206, content.length - from);
                OutputStream os = ex.getResponseBody();
                os.write(content, from, content.length - from);
                os.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The base URL ends in "/wocloud", yet the calls arrive under "/sapi/": the client keeps only
     * the scheme, host and port, as createUrlKeepsTheServersAddressAndEncodesTheParameters shows.
     */
    private WoCloudSapiSyncHandler handler() {
        return new WoCloudSapiSyncHandler("http://127.0.0.1:" + server.getAddress().getPort() + "/wocloud",
                "13800000001", "pw@1", null);
    }

    @Test
    public void loginSendsTheCredentialsThenTheCallsCarryTheSessionCookie() throws Exception {
        loginAnswers.add("200 " + LOGGED_IN);
        WoCloudSapiSyncHandler sapi = handler();

        // login returns the user id as a long and also stores it in AppInitializer.userId.
        assertEquals(42L, sapi.login("dev1"));
        assertEquals("42", AppInitializer.userId);

        StorageGetRequest storage = new StorageGetRequest();
        storage.encoding();
        JSONObject answer = sapi.request(storage);
        assertEquals("10", answer.getJSONObject("data").getString("quota"));

        // The login call carries the credentials and no cookie, with '@' sent as %40; the storage
        // call carries only the session cookie, with the action's hyphens sent as %2d.
        assertEquals(Arrays.asList(
                "/sapi/login?action=login&login=13800000001&password=pw%401&responsetime=true&syncdeviceid=dev1 cookie=null",
                "/sapi/media?action=get%2dstorage%2dspace&responsetime=true cookie=JSESSIONID=s1"), calls);
    }

    @Test
    public void anOpenSessionIsClosedAndTheLoginTriedOnceMore() throws Exception {
        loginAnswers.add("200 " + OPEN_SESSION);
        loginAnswers.add("200 " + LOGGED_IN);
        // The three calls are: a login answered SEC-1002, a logout carrying the credentials and no
        // cookie, and a second login that succeeds.
        assertEquals(42L, handler().login(null));
        assertEquals(3, calls.size());
        assertEquals("/sapi/login?action=logout&login=13800000001&password=pw%401 cookie=null",
                calls.get(1));

        // the session is still open after the logout: the second answer ends the login
        calls.clear();
        loginAnswers.add("200 " + OPEN_SESSION);
        loginAnswers.add("200 " + OPEN_SESSION);
        // When the second login is also refused with SEC-1002, login gives -3 after the same three
        // calls, with no further retry.
        assertEquals(-3L, handler().login(null));
        assertEquals(3, calls.size());
    }

    @Test
    public void refusedCredentialsAreTriedTwiceThenNotAuthorized() throws Exception {
        loginAnswers.add("401 {}");
        loginAnswers.add("401 {}");
        // Two 401 answers end with -1 after exactly two login calls.
        assertEquals(-1L, handler().login(null));
        assertEquals(2, calls.size());
    }

    @Test
    public void aDownloadTaskGoesOnFromTheBytesOnDisk() throws Exception {
        // A seeded Random fills the 50000 bytes, so the result can be repeated and any byte out of
        // place fails the comparison.
        new Random(3).nextBytes(content);
        loginAnswers.add("200 " + LOGGED_IN);
        String saved = Constants.SERVERIP;
        // The task's requests take their address from this static field, so it is saved first and
        // restored in finally to keep other tests unaffected.
        Constants.SERVERIP = "http://127.0.0.1:" + server.getAddress().getPort() + "/wocloud";
        AppInitializer.userId = "42";
        try {
            // a cloud file of the list, added to the download list as the older screens do; the
            // task has no address yet, and a part of the file is already on disk
            TaskEngine engine = Controller.getInstance().createTaskEngine();
            MediaMeta meta = new MediaMeta();
            meta.setId("7");
            meta.setName("a.bin");
            meta.setSize(String.valueOf(content.length));
            meta.setFolderId("-1");
            meta.setMediatype("file");
            engine.getDbAdapter().insertBackup(meta);
            meta.setAction(101);
            meta.setTaskType(201);
            meta.setDone(301);
            // insertTask returns the row index, which the task finds again through meta.
            meta.setIndex(engine.getDbAdapter().insertTask(meta));
            // The partial file is named from the id and the name ("7" + "a.bin"); its first 20000
            // bytes are already there, so the task has to fetch only the remaining 30000.
            File part = new File(Environment.getExternalStorageDirectory(), "WoCloudBackUp/7a.bin");
            part.getParentFile().mkdirs();
            Files.write(part.toPath(), Arrays.copyOf(content, 20000));

            engine.runTaskNew(new DownloadTask(engine, meta, RuntimeEnvironment.getApplication(), 0));
            // the task logs out last
            for (int i = 0; i < 500 && !calls.toString().contains("action=logout"); i++) {
                Thread.sleep(20);
            }
            // The whole array matches only if the fetched tail was appended after the 20000 bytes
            // already on disk.
            assertArrayEquals(content, Files.readAllBytes(part.toPath()));
        } finally {
            Constants.SERVERIP = saved;
            AppInitializer.userId = null;
        }
    }

    @Test
    public void aFirstContactsRestoreKeepsTheWholeName() throws Exception {
        DeviceTables.install();
        loginAnswers.add("200 " + LOGGED_IN);
        String saved = Constants.SERVERIP;
        Constants.SERVERIP = "http://127.0.0.1:" + server.getAddress().getPort() + "/wocloud";
        AppInitializer.userId = "42";
        try {
            // the backup's vCards, already downloaded in full
            byte[] vcards = ("{\"vcards\":[\"BEGIN:VCARD\\nVERSION:3.0\\nFN:王小明\\nN:王;小明;;;\\n"
                    + "TEL:13900000001\\nEND:VCARD\\n\"]}").getBytes("UTF-8");
            // The file is already complete at the contacts backup path, and meta's size equals its
            // length.
            File file = new File(Constants.BACKUP_CONTACT_PATH, "c.json");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), vcards);
            TaskEngine engine = Controller.getInstance().createTaskEngine();
            MediaMeta meta = new MediaMeta();
            meta.setId("8");
            meta.setName("c.json");
            meta.setSize(String.valueOf(vcards.length));
            meta.setUrl("/files/8");
            meta.setMediatype("addressbook");
            meta.setAction(101);
            meta.setTaskType(205);
            meta.setDone(301);
            meta.setIndex(engine.getDbAdapter().insertTask(meta));
            DownloadTask task = new DownloadTask(engine, meta, new ArrayList<ContactBean>(),
                    RuntimeEnvironment.getApplication(), 50);
            // Marks this as a first restore, the case in which the whole name must be kept.
            task.setIsNewContact(true);
            engine.runTaskNew(task);
            for (int i = 0; i < 500 && !calls.toString().contains("action=logout"); i++) {
                Thread.sleep(20);
            }
            // Reads the StructuredName rows; the assertion needs the display, given and family
            // names all stored from the one vCard.
            Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[]{StructuredName.DISPLAY_NAME, StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME},
                    ContactsContract.Data.MIMETYPE + " = ?", new String[]{StructuredName.CONTENT_ITEM_TYPE}, null);
            c.moveToFirst();
            assertEquals("王小明 小明 王", c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
            c.close();
        } finally {
            Constants.SERVERIP = saved;
            AppInitializer.userId = null;
        }
    }

    @Test
    public void createUrlKeepsTheServersAddressAndEncodesTheParameters() {
        String saved = RequestURL.SERVERIP;
        try {
            // Only the scheme, host and port of SERVERIP survive; the path becomes "/sapi/" plus
            // the module, with the action first.
            RequestURL.SERVERIP = "http://127.0.0.1:8080/wocloud/index";
            Vector<String> params = new Vector<String>(Arrays.asList("responsetime=true", "name=a b&c", "=x", "flag"));
            // Each parameter is split at its first '=' and each side encoded: "name=a b&c" becomes
            // name=a+b%26c, "=x" becomes %3Dx, and "flag", having no '=', is passed as it is.
            assertEquals("http://127.0.0.1:8080/sapi/media?action=get-storage-space"
                            + "&responsetime=true&name=a+b%26c&%3Dx&flag",
                    RequestURL.createUrl("media", "get-storage-space", params));
            // With null parameters, the URL carries only the action.
            assertEquals("http://127.0.0.1:8080/sapi/profile?action=secucode",
                    RequestURL.createUrl("profile", "secucode", null));
        } finally {
            RequestURL.SERVERIP = saved;
        }
    }

    @Test
    public void syncTimesUseTheServersUtcForm() {
        // The form is yyyyMMdd'T'HHmmss'Z' in UTC, so epoch zero gives midnight with all time
        // digits zero.
        assertEquals("19700101T000000Z", DateUtil.formatDateTimeUTC(0L));
        String t = DateUtil.formatDateTimeUTC(1398169424000L);
        assertEquals("20140422T122344Z", t);
        // Parsing the formatted text gives back the same milliseconds, so formatting and parsing
        // agree.
        assertEquals(1398169424000L, DateUtil.parseDateTime(t).getTimeInMillis());
        // A dashed date with a space is not the sync form, and parseDateTime gives null for it.
        assertNull(DateUtil.parseDateTime("2014-04-22 12:23:44"));
    }
}
