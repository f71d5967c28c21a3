package com.unicom.wocloud.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.widget.TextView;

import com.unicom.wocloud.testing.AppDriver;
import com.unicom.wocloud.testing.Phone;
import com.unicom.wocloud.toolsetting.picturebackup.AutoBackupPictureActivity;
import com.unicom.wocloud.toolsetting.picturebackup.ChooseAutoBackupAlbumsActivity;
import com.unicom.wocloud.toolsetting.picturebackup.ShowUploadedPictureActivity;
import com.unicom.wocloud.toolsetting.videobackup.AutoBackupVideoActivity;
import com.unicom.wocloud.toolsetting.videobackup.ShowUploadedVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

/**
 * Photo and video backup: with backup on, the new photos of the chosen albums (and the new videos)
 * in the media store go to the device folder on the cloud and are listed there.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaBackupTest {

    private Backups phone;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        phone = new Backups("13800000031");
        // Starts the app signed in, past the first-start backup prompt.
        phone.startApp(app);
        // Opens the 我的 tab, where the backup entries are.
        app.click("我的");
    }

    @After
    public void tearDown() {
        app.finishAll();
        phone.stop();
    }

    private static byte[] bytes(int size, long seed) {
        // A fixed seed gives the same content on every run, and different seeds keep each file
        // distinct.
        byte[] b = new byte[size];
        new Random(seed).nextBytes(b);
        return b;
    }

    @Test
    public void newPhotosOfTheChosenAlbumGoToTheDeviceFolder() throws Exception {
        phone.device.addMedia("images", "DCIM/Trip", "IMG_0001.jpg", bytes(40000, 1));
        phone.device.addMedia("images", "DCIM/Trip", "IMG_0002.jpg", bytes(50000, 2));
        // A different album, not chosen below, so it must not be uploaded.
        phone.device.addMedia("images", "Pictures/Screenshots", "shot.png", bytes(30000, 3));
        app.click("me_backup_photo_lin");
        app.waitForScreen(AutoBackupPictureActivity.class);
        // photo backup is on from the first start's prompt
        assertTrue(app.view("picture_backup_activity_autobackup_switch_imageview").isSelected());
        app.click("picture_backup_activity_choosealbums_relativelayout");
        app.waitForScreen(ChooseAutoBackupAlbumsActivity.class);
        // The album list fills in asynchronously, so the test waits for it.
        phone.await(app, () -> app.screen().contains("Trip"));
        Phone.tap(app, "Trip");
        app.click("choose_auto_backup_albums_addtoserver_textview");
        app.waitForScreen(AutoBackupPictureActivity.class);
        // (the count is the server's count of the backup folder, which in the full suite can also
        // hold a file of an earlier test: the list below tells what this backup brought)
        phone.await(app, () -> "已全部备份".equals(text("now_backup")) && !"0".equals(text("backup_photo_txt_backuped")));

        app.click("picture_backup_activity_showpicture_textview");
        app.waitForScreen(ShowUploadedPictureActivity.class);
        phone.await(app, () -> app.screen().contains("IMG_0001.jpg") && app.screen().contains("IMG_0002.jpg"));
        String listed = app.screen();
        // The screen text is the failure message, so a failure shows what was listed.
        assertTrue(listed, !listed.contains("shot.png"));
    }

    @Test
    public void newVideosGoToTheDeviceFolderOnceBackupIsOn() throws Exception {
        phone.device.addMedia("video", "DCIM/Camera", "VID_0001.mp4", bytes(70000, 4));
        app.click("me_backup_video_lin");
        app.waitForScreen(AutoBackupVideoActivity.class);
        // Video backup is still off, unlike photo backup, which the first-start prompt turned on.
        assertEquals("还未开始备份", text("now_backup"));
        app.click("autobackup_layout");
        // Here the count must be exactly one, the single video added.
        phone.await(app, () -> "已全部备份".equals(text("now_backup")) && "1".equals(text("backup_photo_txt_backuped")));

        app.click("picture_backup_activity_showpicture_textview");
        app.waitForScreen(ShowUploadedVideoActivity.class);
        phone.await(app, () -> app.screen().contains("VID_0001.mp4"));
    }

    @Test
    public void onMobileDataTheVideosWaitForWifi() throws Exception {
        phone.device.connect(ConnectivityManager.TYPE_MOBILE);
        phone.device.addMedia("video", "DCIM/Camera", "VID_0002.mp4", bytes(60000, 5));
        app.click("me_backup_video_lin");
        app.waitForScreen(AutoBackupVideoActivity.class);
        app.click("autobackup_layout");
        phone.await(app, () -> "正在等待Wi-Fi连接...".equals(text("now_backup")));
        // Nothing went up while on mobile data.
        assertEquals("0", text("backup_photo_txt_backuped"));

        // Switching to Wi-Fi lets the waiting upload go, and the count rises to one.
        phone.device.connect(ConnectivityManager.TYPE_WIFI);
        phone.await(app, () -> "已全部备份".equals(text("now_backup")) && "1".equals(text("backup_photo_txt_backuped")));
    }

    private String text(String id) {
        // app.view fails with an AssertionError when the id is not on screen.
        return ((TextView) app.view(id)).getText().toString();
    }
}
