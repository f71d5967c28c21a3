/*
 * Drives the transfer list screen (WoCloudUDTaskActivity) through one download's life. A download
 * task is inserted with a quarter counted as done, the screen is built, and the main looper is
 * moved on two seconds after each action so the screen's refresh lands before rows are read. Pause
 * all and the tap on the row's status frame are real clicks; Services then runs the started
 * transfer service until the row reads "C". The finished list is opened, the row selected and
 * deleted, and both the table and the count label must reach zero.
 */
package com.unicom.wocloud.mybackup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.activity.WoCloudUDTaskActivity;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.TransTask;
import com.unicom.wocloud.database.daos.TransTaskDao;
import com.unicom.wocloud.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

/**
 * The transfer list: a waiting download shows with its progress; pause all, resume from its row
 * (it finishes with the cloud's bytes), then it stands in the finished list and is deleted there.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferListJobTest {

    private CloudFiles files;
    private Services services;
    private TransTaskDao tasks;

    @Before
    public void setUp() throws Exception {
        files = CloudFiles.signedIn("13800000016", "secret16");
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
     * Reads the first task row fresh from the database, with greenDAO's cached copies dropped
     * first; the test keeps one row, and get(0) throws once it is gone.
     */
    private TransTask task() {
        tasks.detachAll();
        return tasks.queryBuilder().list().get(0);
    }

    /** Lets the list's two-second refresh run, and the views settle. */
    private static void refresh() {
        // idleFor moves the looper clock forward and runs what falls due, including posts delayed
        // by up to two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static View row(WoCloudUDTaskActivity screen, int i) {
        // Pending layout runs first; findViewHolderForAdapterPosition gives null for a row not
        // laid out, and this then throws.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadIsPausedResumedFinishedAndDeleted() throws Exception {
        byte[] bytes = new byte[300 * 1024];
        new Random(5).nextBytes(bytes);
        String id = files.file("song.bin", "-1", bytes, "204");
        TransTask t = new TransTask();
        t.setName("song.bin");
        t.setFileid(id);
        t.setAction("D");
        t.setStatus("N");
        t.setTotlesize(String.valueOf(bytes.length));
        // 76,800 of 307,200 bytes, which the row shows as "75.00K/300.00K" (76,800 / 1024 = 75).
        t.setFinishedSize(String.valueOf(bytes.length / 4));
        t.setTypestr("other");
        t.setCreateTime(String.valueOf(System.currentTimeMillis()));
        tasks.insert(t);

        WoCloudUDTaskActivity screen = Robolectric.buildActivity(WoCloudUDTaskActivity.class).setup().get();
        refresh();
        assertEquals("任务数量(1)", ((TextView) screen.findViewById(R.id.task_count)).getText().toString());
        assertEquals("song.bin", text(row(screen, 0), R.id.name_tv));
        assertEquals("75.00K/300.00K", text(row(screen, 0), R.id.size_tv));

        screen.findViewById(R.id.all_pause).performClick();
        refresh();
        assertEquals("P", task().getStatus());
        assertEquals("暂停中...", text(row(screen, 0), R.id.change_text));

        row(screen, 0).findViewById(R.id.download_status_frame).performClick();
        // Services deleted any song.bin in the download folder, so the whole file must come from
        // the cloud although a quarter is counted done.
        services.await(() -> "C".equals(task().getStatus()));
        assertArrayEquals(bytes, Files.readAllBytes(new File(Constants.BACKUP_FILESAVE_PATH, "song.bin").toPath()));
        refresh();
        assertEquals("任务数量(0)", ((TextView) screen.findViewById(R.id.task_count)).getText().toString());

        screen.findViewById(R.id.history).performClick();
        refresh();
        assertEquals("完成数量(1)", ((TextView) screen.findViewById(R.id.task_count)).getText().toString());
        assertTrue(text(row(screen, 0), R.id.date_tv).startsWith("下载时间: "));

        // Selection mode first, then the tap on the row, then the bottom delete button.
        screen.findViewById(R.id.udtask_select_action).performClick();
        row(screen, 0).performClick();
        screen.findViewById(R.id.bottom_delete).performClick();
        refresh();
        assertEquals(0, tasks.queryBuilder().count());
        assertEquals("完成数量(0)", ((TextView) screen.findViewById(R.id.task_count)).getText().toString());
    }
}
