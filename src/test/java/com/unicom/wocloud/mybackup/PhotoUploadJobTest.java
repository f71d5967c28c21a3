/*
 * Uploads a generated photo through WoCloudPhotoViewActivity and checks the result through the
 * transfer task table and CloudFiles. The upload helper opens the screen for a file and taps
 * upload. It then waits until a task reaches a final status, returns that task and empties the
 * table. setUp grants storage and readies the transfer engine before any upload, and the test runs
 * the helper twice on the same file.
 */
package com.unicom.wocloud.mybackup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.activity.WoCloudPhotoViewActivity;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.TransTask;
import com.unicom.wocloud.database.daos.TransTaskDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

/**
 * Upload: a photo taken for the run is uploaded from its screen by the transfer engine, in 5 MB
 * chunks, and the cloud holds the same bytes; uploading the same bytes again is instant.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadJobTest {

    private CloudFiles files;
    private Services services;

    @Before
    public void setUp() throws Exception {
        files = CloudFiles.signedIn("13800000014", "secret14");
        services = new Services();
        services.grantStorage();
        services.readyTransfers();
    }

    @After
    public void tearDown() {
        services.stop();
        files.cloud.stop();
    }

    private TransTask upload(File photo) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WoCloudPhotoViewActivity.class)
                .putExtra("photoPath", photo.getPath()).putExtra("folderId", "-1").putExtra("foldorName", "沃家云盘");
        WoCloudPhotoViewActivity screen = Robolectric.buildActivity(WoCloudPhotoViewActivity.class, i).setup().get();
        assertEquals(photo.getName(), ((TextView) screen.findViewById(R.id.medianame)).getText().toString());
        screen.findViewById(R.id.upload_text).performClick();
        assertTrue("the screen closes once the upload is queued", screen.isFinishing());
        final TransTaskDao dao = GreenDaoHelper.getInstance().getDaoSession().getTransTaskDao();
        services.await(() -> {
            dao.detachAll();
            // detachAll drops cached entities so each poll rereads status from the database; C, M
            // and E all end the wait, so a failed upload returns its E task and fails on the
            // status assertion instead of timing out.
            List<TransTask> l = dao.queryBuilder().where(TransTaskDao.Properties.Status.in("C", "M", "E")).list();
            return !l.isEmpty();
        });
        // With the table cleared after every call, the first row is the only task of this upload.
        TransTask t = dao.queryBuilder().list().get(0);
        // Clearing the table keeps a finished task from ending the next upload's wait at once.
        dao.deleteAll();
        return t;
    }

    @Test
    public void photoUploadsInChunksAndAgainInstantly() throws Exception {
        // 6 MiB plus 321 bytes spans two 5 MiB chunks: 5,242,880 bytes, then 1,048,897. The fixed
        // seed makes the content the same on every run.
        byte[] bytes = new byte[6 * 1024 * 1024 + 321];
        new Random(3).nextBytes(bytes);
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "shot.jpg");
        Files.write(photo.toPath(), bytes);

        TransTask first = upload(photo);
        assertEquals("uploaded", "C", first.getStatus());
        assertEquals("U", first.getAction());
        assertArrayEquals(bytes, files.bytes(first.getFileid()));
        assertEquals("shot.jpg", files.details(first.getFileid()).getString("true_name"));

        TransTask second = upload(photo);
        // The second task must end in M, and the cloud must still return the same bytes under the
        // id this task reports.
        assertEquals("same bytes held: done without sending them", "M", second.getStatus());
        assertArrayEquals(bytes, files.bytes(second.getFileid()));
    }
}
