/*
 * Each test makes an album folder under the app's external files directory, registers a media
 * store whose rows point at its photos, and opens the album screen on it through an intent. The
 * upload test selects all, starts the upload, and waits until the transfer table shows both tasks
 * finished with status "C". It then compares each task's cloud bytes with the file written. The
 * static photo list is shared by the provider and the test: it is filled before the screen is
 * built and cleared after each test.
 */
package com.unicom.wocloud.mybackup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.activity.LocalPictureActivity;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.TransTask;
import com.unicom.wocloud.database.daos.TransTaskDao;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.testing.ReadOnlyProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Upload from the photo album: the photos made for the run in the device's media store are picked
 * on the album's screen and uploaded; the cloud holds the same bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPicturesUploadJobTest {

    /** The device's media store, holding the photos made for the run. */
    public static class MediaStoreForTheRun extends ReadOnlyProvider {
        /**
         * Static because Robolectric builds the provider instance; the test fills the list, and
         * tearDown clears it so photos don't carry into the next test.
         */
        static final List<File> PHOTOS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection, arguments and order are ignored: every entry of PHOTOS comes
            // back with a 1-based id as a string and its path as DATA, so two photos give ids "1"
            // and "2".
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            for (int i = 0; i < PHOTOS.size(); i++) {
                c.addRow(new Object[]{String.valueOf(i + 1), PHOTOS.get(i).getPath()});
            }
            return c;
        }
    }

    private CloudFiles files;
    private Services services;

    @Before
    public void setUp() throws Exception {
        files = CloudFiles.signedIn("13800000018", "secret18");
        services = new Services();
        services.grantStorage();
        services.readyTransfers();
        // Registered under the media store's authority so the app's media queries reach this
        // provider.
        Robolectric.buildContentProvider(MediaStoreForTheRun.class).create(MediaStore.AUTHORITY);
        // External storage is marked mounted because the album lives there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        MediaStoreForTheRun.PHOTOS.clear();
        services.stop();
        files.cloud.stop();
    }

    @Test
    public void photosOfAnAlbumAreUploaded() throws Exception {
        File album = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Camera");
        album.mkdirs();
        byte[][] bytes = new byte[2][];
        for (int i = 0; i < 2; i++) {
            // Sizes 40960 and 40961 with seeds 10 and 11 give each photo distinct, repeatable
            // content, so swapped uploads would fail the byte comparison.
            bytes[i] = new byte[40 * 1024 + i];
            new Random(10 + i).nextBytes(bytes[i]);
            File photo = new File(album, "IMG_" + i + ".jpg");
            Files.write(photo.toPath(), bytes[i]);
            MediaStoreForTheRun.PHOTOS.add(photo);
        }

        Intent i = new Intent(RuntimeEnvironment.getApplication(), LocalPictureActivity.class)
                .putExtra("picPath", album.getAbsolutePath()).putExtra("picName", "Camera")
                .putExtra("folderId", "-1").putExtra("foldorName", "沃家云盘");
        LocalPictureActivity screen = Robolectric.buildActivity(LocalPictureActivity.class, i).setup().get();
        final RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // The grid fills asynchronously; the wait for both rows comes before the title is checked.
        CloudStandIn.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals("Camera", ((TextView) screen.findViewById(R.id.medianame)).getText().toString());

        screen.findViewById(R.id.local_allcheck).performClick();
        // After selecting all, the count reads as selected / total.
        assertEquals(" ( 2 / 2 )", ((TextView) screen.findViewById(R.id.mediaNumber)).getText().toString());
        screen.findViewById(R.id.upload_text).performClick();

        final TransTaskDao tasks = GreenDaoHelper.getInstance().getDaoSession().getTransTaskDao();
        services.await(() -> {
            // detachAll drops greenDAO's cached entities, so each poll reads the status the upload
            // wrote rather than a stale copy.
            tasks.detachAll();
            return tasks.queryBuilder().count() == 2
                    && tasks.queryBuilder().where(TransTaskDao.Properties.Status.eq("C")).count() == 2;
        });
        for (TransTask t : tasks.queryBuilder().list()) {
            // Tasks may come back in any order; the name picks which written array the cloud bytes
            // must match.
            int n = t.getName().equals("IMG_0.jpg") ? 0 : 1;
            assertArrayEquals(bytes[n], files.bytes(t.getFileid()));
        }
    }

    @Test
    public void anAlbumWithNoPhotosStopsLoading() {
        File album = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Empty");
        album.mkdirs();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LocalPictureActivity.class)
                .putExtra("picPath", album.getAbsolutePath()).putExtra("picName", "Empty")
                .putExtra("folderId", "-1").putExtra("foldorName", "沃家云盘");
        final LocalPictureActivity screen = Robolectric.buildActivity(LocalPictureActivity.class, i).setup().get();
        // The album has no photos, so the test waits for the zero total. It then checks that the
        // latest dialog is no longer showing.
        CloudStandIn.waitFor(() -> "全部（0）".equals(((TextView) screen.findViewById(R.id.text3)).getText().toString()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
