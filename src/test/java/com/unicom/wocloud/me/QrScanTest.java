package com.unicom.wocloud.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.GroupApi;
import com.evberia.wocloud.android.lib.pojos.groups.CreateGroupResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.unicom.wocloud.activity.LocalPhotoAlbumActivity;
import com.unicom.wocloud.activity.QRcodeAlbumActivity;
import com.unicom.wocloud.activity.WoCloudTwoDimensionalActivity;
import com.unicom.wocloud.backup.DeviceTables;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.testing.CloudStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * QR scanning: a QR picture picked from the album is decoded and acted on (a TV signs in, a
 * download link goes to the cloud's offline download); a group's code seen by the camera joins
 * the group.
 */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = MeScreens.signedIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Installed before albumPicture inserts its row into the images store.
        DeviceTables.install();
        // The album screens and albumPicture use the external storage directory, so it must read
        // as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the phone is on vibrate, so the scanner plays no beep
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Encodes the text into a size×size matrix; the writer places the quiet zone inside that size.
     */
    private static BitMatrix code(String text, int size) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
    }

    /** A picture of a QR code in the phone's album: the file, and its row in the media store. */
    private static File albumPicture(String folder, String name, String text) throws Exception {
        // Each test uses its own folder, so the folder list below holds exactly one row.
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        BitMatrix m = code(text, 300);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // m.get(x, y) takes the column first; each set module becomes a black pixel on
                // white.
                picture.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the modules keep their exact edges when the picture is read
            // back.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Images.Media.SIZE, file.length());
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The store keeps seconds while lastModified gives milliseconds; for example,
        // 1500000000123 becomes 1500000000.
        row.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder);
        // This row is what the album screens list; the file alone would not appear in them.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    /**
     * The link, or else the link with a query, whose code the QR reader reads back from its
     * picture: a few codes of the writer (about one in seventy of the stand-in's random ports)
     * are not read whatever their size.
     */
    private static String readableLink(String link) throws Exception {
        String text = link;
        // Tries the bare link first, then ".../wocloud.apk?qr=1", "?qr=2" and so on, and returns
        // the first text the reader decodes.
        for (int i = 1; ; i++) {
            BitMatrix m = code(text, 300);
            int[] pixels = new int[300 * 300];
            for (int p = 0; p < pixels.length; p++) {
                // Index p maps to column p % 300 and row p / 300, the same row-major order as the
                // album picture's pixels.
                pixels[p] = m.get(p % 300, p / 300) ? 0xff000000 : 0xffffffff;
            }
            try {
                new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels))));
                return text;
            } catch (ReaderException e) {
                text = link + "?qr=" + i;
            }
        }
    }

    private static ActivityController<WoCloudTwoDimensionalActivity> scanner(int from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WoCloudTwoDimensionalActivity.class);
        // The "from" extra selects which action the scanner takes on a decoded code: 0 in the
        // album tests, 3 for the groups tab's scan.
        intent.putExtra("from", from);
        return Robolectric.buildActivity(WoCloudTwoDimensionalActivity.class, intent).setup();
    }

    /** The scanner's album button, the picture's folder, the picture: back on the scanner with it. */
    private static void pickFromAlbum(ActivityController<WoCloudTwoDimensionalActivity> scan, File picture) {
        WoCloudTwoDimensionalActivity scanner = scan.get();
        // Moves the main looper's clock forward one second so the album button responds to the
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the button answers after a second
        scanner.findViewById(R.id.qrcode_txt_photo).performClick();
        Intent album = MeScreens.started(scanner);
        assertEquals(LocalPhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
        // The album must be opened in its QR mode.
        assertTrue(album.getBooleanExtra("is_qr_album", false));

        LocalPhotoAlbumActivity folders = Robolectric.buildActivity(LocalPhotoAlbumActivity.class, album).setup().get();
        RecyclerView list = (RecyclerView) folders.findViewById(R.id.recyclerView);
        // The adapter is set asynchronously, so the wait checks it is non-null before counting the
        // single folder.
        CloudStandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        MeScreens.row(list, 0).performClick();
        Intent folder = MeScreens.started(folders);
        // The folder screen is opened with the picture's directory.
        assertEquals(picture.getParent(), folder.getStringExtra("picPath"));
        QRcodeAlbumActivity grid = Robolectric.buildActivity(QRcodeAlbumActivity.class, folder).setup().get();
        GridView pictures = (GridView) grid.findViewById(R.id.gridview);
        CloudStandIn.waitFor(() -> pictures.getAdapter().getCount() == 1);
        shadowOf(pictures).performItemClick(0);
        Intent back = MeScreens.started(grid);
        assertEquals(WoCloudTwoDimensionalActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(picture.getPath(), back.getStringExtra("qr_photo_path"));
        // Delivers the result intent to the existing scanner instance, as the system does for a
        // single-top activity.
        scan.newIntent(back); // the scanner is single-top: the picture comes back to it
    }

    @Test
    public void qrPictureFromTheAlbumSignsInTheTv() throws Exception {
        File picture = albumPicture("Pictures", "tv.png", "tv-7f3a9c21d4e8b605");
        ActivityController<WoCloudTwoDimensionalActivity> scan = scanner(0);
        pickFromAlbum(scan, picture);
        MeScreens.waitForToast("TV端登录成功");
        assertEquals(MeScreens.USER, cloud.server.tvLoginUser("tv-7f3a9c21d4e8b605"));
        // The scanner closes after the sign-in.
        assertTrue(scan.get().isFinishing());
    }

    @Test
    public void downloadLinkFromTheAlbumGoesToTheOfflineDownload() throws Exception {
        cloud.server.setClientRelease("3.3.2", false, "an installer".getBytes("UTF-8"));
        File picture = albumPicture("Download", "link.png", readableLink(cloud.url() + "/v4/clients/android/wocloud.apk"));
        ActivityController<WoCloudTwoDimensionalActivity> scan = scanner(0);
        pickFromAlbum(scan, picture);
        MeScreens.waitForDialog("是否保存到云端");
        // Confirms saving the link to the cloud, which starts the offline download.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        MeScreens.waitForToast("离线下载中，请稍候刷新列表查看");
    }

    @Test
    public void groupCodeSeenByTheCameraJoinsTheGroup() throws Exception {
        // A second user creates the group, so the scanning user joins someone else's group.
        cloud.register("13800000010", "password10"); // the group's owner makes the group
        cloud.signIn("13800000010", "password10");
        AtomicReference<String> group = new AtomicReference<>();
        GroupApi.getInstance().createGroup("家人", "", "0", new GroupApi.CreateGroupListener() {
            @Override
            public void onSuccess(CreateGroupResult result) {
                group.set(result.getId());
            }

            @Override
            public void onError(int errcode, String errmsg) {
                throw new AssertionError(errmsg);
            }
        });
        CloudStandIn.waitFor(() -> group.get() != null);
        // Signs the test user back in, so the join is made under that user.
        cloud.signIn(MeScreens.USER, MeScreens.PASSWORD);
        // Empties the local group table, so the scanned group isn't already stored on the device.
        GreenDaoHelper.getInstance().getDaoSession().getGroupDao().deleteAll();
        // Built in the share screen's format: "group:" followed by JSON with the sharing device
        // and the group id.
        String text = "group:" + new JSONObject().put("syncdeviceid", "dev-owner").put("groupid", group.get());

        WoCloudTwoDimensionalActivity scanner = scanner(3).get(); // the groups tab's scan
        // Brings up the preview surface and delivers one camera frame showing this code.
        MeScreens.showToCamera(scanner, text);
        MeScreens.waitForToast("加入群组成功");
        // The scanner closes after joining.
        assertTrue(scanner.isFinishing());
    }
}
