/*
 * Runs LogCleaner.cleanOldLogs against a temporary log folder, using an uploader that records each
 * JSON payload and answers with a fixed result. The tests pin three rules. Only the newest log is
 * uploaded, as an error report whose type is empty. A successful upload leaves no logs, and a
 * refused upload leaves just the newest one. An empty or missing folder triggers no upload at all.
 */
package com.alipay.security.mobile.module.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.security.mobile.module.http.v2.LogUploader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogCleanerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Holds every payload passed to any uploader in the current test, in the order received.
     */
    private final List<String> uploaded = new ArrayList<String>();

    private LogUploader uploader(final boolean accepts) {
        return new LogUploader("unused") {
            @Override
            public boolean upload(String json) {
                uploaded.add(json);
                return accepts;
            }
        };
    }

    /**
     * Each file holds "content of <name>", which lets a test tell which log was uploaded.
     */
    private File logs(String... names) throws Exception {
        File dir = tmp.newFolder("logs");
        for (String name : names) {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            out.write(("content of " + name).getBytes("UTF-8"));
            out.close();
        }
        return dir;
    }

    private static String[] left(File dir) {
        String[] names = dir.list();
        // File.list gives no defined order, so the names are sorted before comparing.
        Arrays.sort(names);
        return names;
    }

    @Test
    public void uploadsTheNewestLogAsAnErrorReportAndDeletesEveryLogOnceItIsTaken() throws Exception {
        File dir = logs("20240102.log", "20240101.log", "20240103.log");
        new LogCleaner(dir.getPath(), uploader(true)).cleanOldLogs();

        assertEquals(1, uploaded.size());
        JSONObject report = new JSONObject(uploaded.get(0));
        // The report's error field carries the newest file's contents verbatim.
        assertEquals("", report.getString("type"));
        assertEquals("content of 20240103.log", report.getString("error"));
        assertEquals(0, dir.list().length);
    }

    @Test
    public void keepsTheNewestLogWhenTheUploadFails() throws Exception {
        File dir = logs("20240101.log", "20240102.log", "20240103.log");
        new LogCleaner(dir.getPath(), uploader(false)).cleanOldLogs();

        assertEquals(1, uploaded.size());
        assertArrayEquals(new String[] {"20240103.log"}, left(dir));
    }

    @Test
    public void doesNothingWithoutLogs() throws Exception {
        new LogCleaner(tmp.newFolder("empty").getPath(), uploader(true)).cleanOldLogs();
        // This folder is never created, which covers a path that does not exist.
        new LogCleaner(new File(tmp.getRoot(), "missing").getPath(), uploader(true)).cleanOldLogs();
        assertTrue(uploaded.isEmpty());
    }
}
