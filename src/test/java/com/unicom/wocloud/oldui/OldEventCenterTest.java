/*
 * Runs WoCloudEventCenter against a JDK HttpServer on a free loopback port, with
 * RequestURL.SERVERIP pointed at it for each test and restored afterwards. The answer method logs
 * every request (path, body, Range header) into calls and serves a partial file, a move reply or a
 * page of picture metas chosen by offset. A listener on the event centre turns sync, move and
 * finish callbacks into strings in heard, which each test waits on before checking calls and the
 * local tables.
 */
package com.unicom.wocloud.oldui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.center.WocloudEventCallbackCommon;
import com.unicom.wocloud.database.DaoUtil;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.database.entity.Task;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.result.MediaSyncResult;
import com.unicom.wocloud.result.MoveFileResult;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.TaskUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The older screens' event centre against a SAPI server on a loopback port: a type's list is
 * synced page by page into the local table; a download task goes on from its position and is
 * dropped when removed; a move of files and folders sends one request a type and one result.
 */
@RunWith(RobolectricTestRunner.class)
public class OldEventCenterTest {

    private static final byte[] FILE = "0123456789".getBytes();

    private HttpServer server;
    /**
     * Read at construction, before startServer changes the static, so stopServer can put it back
     * for later tests.
     */
    private final String serverSetting = RequestURL.SERVERIP;
    /**
     * Synchronized because the server's handler thread appends while the test thread reads.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final List<Object> heard = Collections.synchronizedList(new ArrayList<Object>());
    private String moveAnswer = "{\"data\":{}}";
    private final WocloudEventCallbackCommon listener = new WocloudEventCallbackCommon() {
        @Override
        public void mediaSyncResult(MediaSyncResult result) {
            heard.add(result.isCompleted() ? "sync done" : "sync page");
        }

        @Override
        public void moveFileResult(MoveFileResult result) {
            heard.add(result.isRequestSuccess() ? "moved" : "move failed");
        }

        @Override
        public void taskOnFinish(Task task) {
            heard.add("finished " + task.getId());
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 asks the system for a free port; getAddress().getPort() then gives the one
        // chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        RequestURL.SERVERIP = "http://127.0.0.1:" + server.getAddress().getPort();
        WoCloudEventCenter.getInstance().addListener(listener);
    }

    @After
    public void stopServer() {
        WoCloudEventCenter.getInstance().removeListener(listener);
        RequestURL.SERVERIP = serverSetting;
        server.stop(0);
    }

    private void answer(HttpExchange ex) throws java.io.IOException {
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        InputStream body = ex.getRequestBody();
        for (int b; (b = body.read()) != -1; ) {
            in.write(b);
        }
        String call = ex.getRequestURI().toString();
        // Each entry is the URI, then the body if any, then the Range header if sent, e.g.
        // "/files/c.vcf bytes=4-".
        calls.add(call + (in.size() > 0 ? " " + in : "") + (ex.getRequestHeaders().containsKey("Range")
                ? " " + ex.getRequestHeaders().getFirst("Range") : ""));
        byte[] out;
        int status = 200;
        if (call.startsWith("/files/")) {
            // Always the bytes from index 4 on, with status 206, whatever Range asked for.
            out = java.util.Arrays.copyOfRange(FILE, 4, FILE.length);
            status = 206;
        } else if (call.contains("action=move")) {
            out = moveAnswer.getBytes();
        } else {
            // The offset is cut from the query string; a URI without offset= leaves the whole
            // string and parseInt throws.
            int offset = Integer.parseInt(call.replaceAll(".*offset=(\\d+).*", "$1"));
            StringBuilder list = new StringBuilder();
            // The end is capped at 501 items overall: offset 0 gives p0 to p499, offset 500 gives
            // only p500, and 501 or more gives an empty list.
            for (int i = offset; i < Math.min(offset + 500, 501); i++) {
                list.append(i == offset ? "" : ",").append("{\"id\":\"p").append(i).append("\",\"name\":\"p")
                        .append(i).append(".jpg\",\"uploadStatus\":\"F\",\"encryptStatus\":\"N\",\"date\":1400000000,"
                        + "\"url\":\"/f\",\"size\":\"1\",\"folderId\":\"-1\",\"deviceid\":\"d\",\"img_width\":\"1\",\"img_height\":\"1\"}");
            }
            out = ("{\"responsetime\":1,\"data\":{\"mediaserverurl\":\"http://m\",\"bpictures\":[" + list + "]}}").getBytes();
        }
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    @Test
    public void aPullRefreshSavesEveryPageOfTheTypeThenTellsItIsComplete() {
        WoCloudEventCenter.getInstance().mediaPullRefresh(SyncType.PIC);
        CloudStandIn.waitFor(() -> heard.contains("sync done"));

        // One call per page: offset 0 returns 500 items, offset 500 returns one, and no third
        // request may follow.
        assertEquals(2, calls.size());
        assertTrue(calls.get(1), calls.get(1).startsWith("/sapi/media/bpicture?action=get&limit=500&offset=500"));
        assertEquals(501, DaoUtil.getInstance().getDaoSession().getMediaMetaDao().count());
        // The first event heard must be a page event, ahead of "sync done".
        assertEquals(Collections.singletonList("sync page"), heard.subList(0, 1));
    }

    @Test
    public void aDownloadGoesOnFromItsPositionAndIsDroppedWhenRemoved() throws Exception {
        File file = new File(Files.createTempDirectory("dl").toFile(), "c.vcf");
        FileOutputStream part = new FileOutputStream(file);
        // The first 4 bytes go on disk as the part already fetched, matching position 4 below.
        part.write(FILE, 0, 4);
        part.close();
        Task task = TaskUtil.CreateDLTask(RequestURL.SERVERIP + "/files/c.vcf", "t1", file.getPath(), "c.vcf",
                "10", "205", "0", "addressbook");
        task.setPosition("4");

        WoCloudEventCenter.getInstance().downloadOrUploadTask(true, task);
        CloudStandIn.waitFor(() -> heard.contains("finished t1"));

        // Exactly one request, asking from byte 4; the server's 6 bytes after the 4 on disk make
        // the full 10.
        assertEquals(Collections.singletonList("/files/c.vcf bytes=4-"), calls);
        assertArrayEquals(FILE, Files.readAllBytes(file.toPath()));
        assertTrue(TaskUtil.checkTask(task, "205", "101"));
        assertFalse(TaskUtil.checkTask(task, "205", "102"));
        WoCloudEventCenter.getInstance().taskRemove(false, task);
        assertNull(DaoUtil.getInstance().getDaoSession().getTaskDao().load("t1"));
        // Removing with false drops the task's row but leaves the file on disk.
        assertTrue(file.exists());
    }

    @Test
    public void aMoveSendsOneRequestATypeAndFailsWhenTheServerRefuses() {
        ArrayList<MediaMeta> metas = new ArrayList<MediaMeta>();
        // Two pictures and one folder in mixed order, so the ids must be grouped by media type.
        for (String[] m : new String[][]{{"a", "picture"}, {"f", "folder"}, {"b", "picture"}}) {
            MediaMeta meta = new MediaMeta(m[0]);
            meta.setMediatype(m[1]);
            metas.add(meta);
        }
        WoCloudEventCenter.getInstance().moveFile(metas, "9");
        CloudStandIn.waitFor(() -> heard.contains("moved"));
        // The two requests can arrive in either order; sorting puts bfolder ahead of bpicture.
        Collections.sort(calls);
        assertEquals("/sapi/media/bfolder?action=move {\"data\":{\"ids\":[\"f\"],\"folderid\":\"9\"}}", calls.get(0));
        assertEquals("/sapi/media/bpicture?action=move&responsetime=true {\"data\":{\"ids\":[\"a\",\"b\"],\"folderid\":\"9\"}}",
                calls.get(1));

        // An error object in place of data must make the same move report failure.
        moveAnswer = "{\"error\":{\"code\":\"MED-0018\",\"message\":\"same name\"}}";
        WoCloudEventCenter.getInstance().moveFile(metas, "9");
        CloudStandIn.waitFor(() -> heard.contains("move failed"));
    }
}
