package com.unicom.wocloud.mybackup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.TransTask;
import com.unicom.wocloud.database.daos.TransTaskDao;
import com.unicom.wocloud.transferlist.UDTaskWorkServiceHelper;
import com.unicom.wocloud.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

/**
 * The rules the transfer engine (UDTaskWorkService) rests on: an upload goes on from what the
 * server says it holds, in 5 MB chunks; a download goes on from the bytes already on disk.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferEngineTest {

    private CloudFiles files;
    private Services services;
    private TransTaskDao tasks;

    @Before
    public void setUp() throws Exception {
        files = CloudFiles.signedIn("13800000012", "secret12");
        // Services is built before readyTransfers, so the task table and the download folder are
        // already empty when the transfer helper is readied.
        services = new Services();
        tasks = GreenDaoHelper.getInstance().getDaoSession().getTransTaskDao();
        services.readyTransfers();
    }

    @After
    public void tearDown() {
        services.stop();
        files.cloud.stop();
    }

    /**
     * A fixed seed gives the same bytes on every run, so a failure repeats.
     */
    private static byte[] random(int size, long seed) {
        byte[] b = new byte[size];
        new Random(seed).nextBytes(b);
        return b;
    }

    /**
     * detachAll clears greenDAO's identity scope, so load reads the row as the service last wrote
     * it instead of returning the cached entity the test inserted.
     */
    private TransTask reload(TransTask t) {
        tasks.detachAll();
        return tasks.load(t.getId());
    }

    @Test
    public void pausedUploadGoesOnFromWhatTheServerHolds() throws Exception {
        // 11,534,343 bytes: two full 5 MB chunks (5,242,880 each) plus 1,048,583, so the part left
        // after the server's 5 MB is one full chunk and one short one.
        byte[] bytes = random(11 * 1024 * 1024 + 7, 1);
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "big.bin");
        Files.write(local.toPath(), bytes);
        // an upload paused after its first chunk: the server holds 5 MB of it, the task counted more
        String id = startedUpload("big.bin", bytes.length, Arrays.copyOf(bytes, 5 * 1024 * 1024));

        TransTask t = new TransTask();
        t.setName("big.bin");
        t.setPath(local.getPath());
        t.setAction("U");
        t.setStatus("P");
        t.setFileid(id);
        t.setFolderid("-1");
        t.setTotlesize(String.valueOf(bytes.length));
        // 9,000,000 is more than the 5,242,880 bytes the server holds; resuming from this count
        // would skip bytes and the final assertArrayEquals would fail.
        t.setFinishedSize("9000000");
        t.setFileMd5("");
        t.setCreateTime(String.valueOf(System.currentTimeMillis()));
        tasks.insert(t);

        UDTaskWorkServiceHelper.getInstance().startTask(t.getId());
        // Stops on either status, so an "E" run ends the wait and fails at the next assertion.
        services.await(() -> "C".equals(reload(t).getStatus()) || "E".equals(reload(t).getStatus()));
        assertEquals("C", reload(t).getStatus());
        assertArrayEquals(bytes, files.bytes(id));
    }

    /** The meta of a file of the given size, with only its first bytes sent (an upload cut short). */
    private String startedUpload(String name, long size, byte[] head) throws Exception {
        // Creates the file's meta with a POST to /v4/files and takes the new id from data.id of
        // the answer.
        HttpURLConnection c = (HttpURLConnection) new URL(files.cloud.url() + "/v4/files").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("access-token", com.unicom.wocloud.utils.DataTool.getShareData("pre_user_login_token", ""));
        c.setRequestProperty("type", "204");
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"data\":{\"name\":\"" + name + "\",\"folderid\":\"-1\",\"size\":\"" + size + "\",\"filemd5\":\"\"}}").getBytes("UTF-8"));
        String id = new org.json.JSONObject(new String(readAll(c), "UTF-8")).getJSONObject("data").getString("id");
        HttpURLConnection u = (HttpURLConnection) new URL(files.cloud.url() + "/v4/upload/files/" + id).openConnection();
        u.setRequestMethod("POST");
        u.setRequestProperty("access-token", com.unicom.wocloud.utils.DataTool.getShareData("pre_user_login_token", ""));
        // For the 5 MB head this reads "bytes 0-5242879/11534343": the range is inclusive, hence
        // head.length - 1, and ends with the whole size.
        u.setRequestProperty("Content-Range", "bytes 0-" + (head.length - 1) + "/" + size);
        u.setDoOutput(true);
        u.getOutputStream().write(head);
        // Reading the response makes the request complete before the id is handed back.
        readAll(u);
        return id;
    }

    private static byte[] readAll(HttpURLConnection c) throws Exception {
        // A 2xx status reads the body; any other reads the error stream, which can be null, and
        // then an empty array is returned.
        java.io.InputStream in = c.getResponseCode() / 100 == 2 ? c.getInputStream() : c.getErrorStream();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        if (in != null) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) != -1; ) {
                out.write(b, 0, n);
            }
        }
        return out.toByteArray();
    }

    @Test
    public void pausedDownloadGoesOnFromTheBytesOnDisk() throws Exception {
        // 307,200 bytes, of which the first 102,400 are taken as already on disk.
        byte[] bytes = random(300 * 1024, 2);
        String id = files.file("song.bin", "-1", bytes, "204");
        int have = 100 * 1024;
        // the part already on disk (marked, so the test sees that only the rest was fetched)
        byte[] head = new byte[have];
        Arrays.fill(head, (byte) 7);
        File dir = new File(Constants.BACKUP_FILESAVE_PATH);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "song.bin"))) {
            out.write(head);
        }
        TransTask t = new TransTask();
        t.setName("song.bin");
        t.setAction("D");
        t.setStatus("P");
        t.setFileid(id);
        t.setTotlesize(String.valueOf(bytes.length));
        t.setFinishedSize(String.valueOf(have));
        t.setCreateTime(String.valueOf(System.currentTimeMillis()));
        tasks.insert(t);

        UDTaskWorkServiceHelper.getInstance().startTask(t.getId());
        services.await(() -> "C".equals(reload(t).getStatus()) || "E".equals(reload(t).getStatus()));
        assertEquals("C", reload(t).getStatus());
        byte[] got = Files.readAllBytes(new File(dir, "song.bin").toPath());
        // Expected: the 102,400 bytes of 7 kept from disk, then the cloud's bytes 102,400 to
        // 307,199 (204,800 bytes); refetching from zero would overwrite the 7s.
        byte[] expected = Arrays.copyOf(head, bytes.length);
        System.arraycopy(bytes, have, expected, have, bytes.length - have);
        assertArrayEquals(expected, got);
    }
}
