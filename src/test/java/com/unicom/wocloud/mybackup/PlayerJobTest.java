/*
 * Follows a cloud video from sync to player to download. The test seeds a file and starts
 * SyncService so the local File table learns it. It asks VODApi for the play URL and opens
 * PlayerActivity with a MediaMeta built from that answer. It then taps share, picks SMS from the
 * alert dialog's list and checks the toast. Last, it taps download and waits for a finished
 * transfer task whose saved file matches the seeded bytes. tearDown stops the services and puts
 * back the cookie handler captured when the test instance was created.
 */
package com.unicom.wocloud.mybackup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.VODApi;
import com.evberia.wocloud.android.lib.pojos.vod.GetVedioPlayUrlResult;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.FileDao;
import com.unicom.wocloud.database.daos.TransTask;
import com.unicom.wocloud.database.daos.TransTaskDao;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.videoplayer.PlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.CookieHandler;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The video player: a cloud video opens on the player (its play URL from the stand-in); from the
 * player it is shared (a link, on the share board) and downloaded with the same bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobTest {

    private CloudFiles files;
    private Services services;
    /** The player installs a process-wide cookie handler; the tests after this one don't want it. */
    private final CookieHandler cookies = CookieHandler.getDefault();

    @Before
    public void setUp() throws Exception {
        files = CloudFiles.signedIn("13800000015", "secret15");
        services = new Services();
        services.grantStorage();
        services.readyTransfers();
    }

    @After
    public void tearDown() {
        services.stop();
        files.cloud.stop();
        CookieHandler.setDefault(cookies);
    }

    @Test
    public void cloudVideoPlaysSharesAndDownloads() throws Exception {
        // 256 KiB of seeded random bytes, the same on every run, so the downloaded copy can be
        // compared byte for byte.
        byte[] bytes = new byte[256 * 1024];
        new Random(4).nextBytes(bytes);
        final String id = files.file("clip.mp4", "-1", bytes, "202");
        Application app = RuntimeEnvironment.getApplication();
        // The sync is started with timestamp "0"; the wait below needs the synced row itself, not
        // just the id CloudFiles returned.
        app.startService(new Intent(app, SyncService.class).putExtra(SyncService.EXTRA_TIMESTAMP, "0"));
        final FileDao fileDao = GreenDaoHelper.getInstance().getDaoSession().getFileDao();
        // The row must exist with that file id and a non-null true name before the play URL is
        // asked for.
        services.await(() -> !fileDao.queryBuilder().where(FileDao.Properties.Fileid.eq(id), FileDao.Properties.True_name.isNotNull()).list().isEmpty());

        // as the Files tab does for a video: its play URL, then the player
        final AtomicReference<GetVedioPlayUrlResult> play = new AtomicReference<>();
        VODApi.getInstance().getVedioPlayUrl(id, "", new VODApi.GetVedioPlayUrlListener() {
            @Override
            public void onSuccess(GetVedioPlayUrlResult data) {
                play.set(data);
            }

            @Override
            public void onError(int code, String msg) {
                // An error answer never sets play, so the wait below never sees it filled.
                throw new AssertionError(code + " " + msg);
            }
        });
        CloudStandIn.waitFor(() -> play.get() != null);
        assertEquals("6", play.get().getType());
        // The MediaMeta carries what the Files tab passes for a video: the id, the name, the
        // returned URL as the view URL, and the media type "video".
        MediaMeta meta = new MediaMeta();
        meta.setId(id);
        meta.setName("clip.mp4");
        meta.setViewurl(play.get().getUrl());
        meta.setMediatype("video");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app, PlayerActivity.class).putExtra("meta", meta)).setup().get();
        final TextView debug = (TextView) player.findViewById(R.id.debug_text_view);
        // the player's state line is refreshed every second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(debug.getText().toString(), debug.getText().toString().contains("playbackState:ready"));
        assertEquals("clip.mp4", ((TextView) player.findViewById(R.id.title_lay_txt)).getText().toString());

        player.findViewById(R.id.play_right_action_share).performClick();
        // The share board is built after the click, so the wait holds until a dialog exists and
        // its list view is set.
        CloudStandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        ListView platforms = board.getListView();
        int sms = -1;
        // The whole list is scanned for the "SMS" item; if it appears more than once the last
        // position is used, and -1 means it was not found.
        for (int i = 0; i < platforms.getCount(); i++) {
            if ("SMS".equals(platforms.getItemAtPosition(i))) {
                sms = i;
            }
        }
        assertTrue("the share board offers SMS", sms >= 0);
        shadowOf(board).clickOnItem(sms);
        // Picking SMS does not complete a share here; the toast asserted is the one that reports
        // the SMS share as cancelled.
        assertEquals("SMS 分享取消了", ShadowToast.getTextOfLatestToast());

        player.findViewById(R.id.play_right_action_download).performClick();
        // The download asks for confirmation first; the OK button of the latest dialog starts the
        // task.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        final TransTaskDao tasks = GreenDaoHelper.getInstance().getDaoSession().getTransTaskDao();
        services.await(() -> {
            // detachAll forces each poll to reread task status from the database instead of from
            // cached entities.
            tasks.detachAll();
            return !tasks.queryBuilder().where(TransTaskDao.Properties.Status.eq("C")).list().isEmpty();
        });
        List<TransTask> done = tasks.queryBuilder().list();
        assertEquals("D", done.get(0).getAction());
        // The file is expected under Constants.BACKUP_FILESAVE_PATH with its cloud name.
        File saved = new File(Constants.BACKUP_FILESAVE_PATH, "clip.mp4");
        assertNotNull(done.get(0).getPath());
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
    }
}
