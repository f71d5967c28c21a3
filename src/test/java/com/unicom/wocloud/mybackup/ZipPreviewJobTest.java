package com.unicom.wocloud.mybackup;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.activity_new.DecompressActivityNew;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.testing.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Zip preview: the screen lists the entries of a zip held by the cloud, and opens its folders. */
@RunWith(RobolectricTestRunner.class)
public class ZipPreviewJobTest {

    private CloudFiles files;

    @Before
    public void setUp() throws Exception {
        files = CloudFiles.signedIn("13800000013", "secret13");
    }

    @After
    public void tearDown() {
        files.cloud.stop();
    }

    /**
     * Each entry's content is its own name in UTF-8; no separate folder entry is written, so trip
     * exists only as the prefix of two names.
     */
    private static byte[] zip(String... names) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (String n : names) {
                out.putNextEntry(new ZipEntry(n));
                out.write(n.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Joins the adapter's item names with commas, e.g. "trip,readme.txt"; an item that isn't a
     * MediaMeta makes the cast throw.
     */
    private static String names(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(i == 0 ? "" : ",").append(((MediaMeta) list.getAdapter().getItem(i)).getName());
        }
        return s.toString();
    }

    @Test
    public void listsTheEntriesOfAnUploadedZip() throws Exception {
        String id = files.file("photos.zip", "-1", zip("readme.txt", "trip/a.jpg", "trip/b.jpg"), "204");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DecompressActivityNew.class)
                .putExtra("metaId", id).putExtra("fileName", "photos.zip");
        DecompressActivityNew screen = Robolectric.buildActivity(DecompressActivityNew.class, i).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.list_view_decompress);
        CloudStandIn.waitFor(() -> list.getAdapter().getCount() > 0);

        assertEquals("photos.zip", ((TextView) screen.findViewById(R.id.head_title_text)).getText().toString());
        // The zip holds readme.txt first, yet the screen must put the folder trip at position 0.
        assertEquals("folders first, then files", "trip,readme.txt", names(list));

        list.performItemClick(null, 0, 0);
        // Waits on the first name, because the list is non-empty both before and after the folder
        // opens.
        CloudStandIn.waitFor(() -> names(list).startsWith("a.jpg"));
        assertEquals("a.jpg,b.jpg", names(list));
    }
}
