/*
 * Checks PreviewPopWindowNew on its own inside a plain Activity. Three File entities are handed to
 * it with the third one current, and a PreviewCallback records every File it is given. The test
 * reads the page counters and the pager position, taps share and save and checks that both reached
 * the current photo, then taps back and expects the window closed. CloudStandIn is started before
 * each test and stopped after it.
 */
package com.unicom.wocloud.mybackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.database.daos.File;
import com.unicom.wocloud.testing.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo viewer of the Files tab: the cloud photos of a folder open at the one tapped, and its
 * actions (share, download, delete) act on the photo shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewJobTest {

    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudStandIn.startPointed();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void opensAtTheTappedPhotoAndActsOnIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup parent = (ViewGroup) host.findViewById(android.R.id.content);
        final List<File> acted = new ArrayList<>();
        // Every callback adds to the same list, so the order of taps decides the order in acted:
        // share fills index 0 and save fills index 1.
        PreviewPopWindowNew.PreviewCallback callback = new PreviewPopWindowNew.PreviewCallback() {
            @Override
            public void onPreviewDownload(File photo) {
                acted.add(photo);
            }

            @Override
            public void onPreviewPrint(File photo) {
                acted.add(photo);
            }

            @Override
            public void onPreviewDelete(File photo) {
                acted.add(photo);
            }

            @Override
            public void onPreviewShare(File photo) {
                acted.add(photo);
            }
        };
        List<File> photos = new ArrayList<>();
        // Each photo gets only an id and a true name; the assertions go by true name.
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            File f = new File();
            f.setFileid("id-" + name);
            f.setTrue_name(name);
            photos.add(f);
        }
        PreviewPopWindowNew preview = new PreviewPopWindowNew(host, callback, parent, 720);
        // Start index 2 is zero-based: it selects c.jpg, which the counters show as page 3 of 3
        // and the pager holds as item 2.
        preview.setDatasGlide(photos, 2);
        preview.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        View screen = preview.getContentView();
        // Idling the main looper lets the window finish laying out its pager before the counters
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(preview.isShowing());
        assertEquals("3", ((TextView) screen.findViewById(R.id.now_page)).getText().toString());
        assertEquals("3", ((TextView) screen.findViewById(R.id.all_page)).getText().toString());
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.wocloud_preview_popu_pager)).getCurrentItem());

        screen.findViewById(R.id.share_preview).performClick();
        screen.findViewById(R.id.wocloud_preview_popu_save).performClick();
        assertEquals("c.jpg", acted.get(0).getTrue_name());
        assertEquals("c.jpg", acted.get(1).getTrue_name());

        // The back button dismisses the popup, which is checked through isShowing.
        screen.findViewById(R.id.wocloud_preview_popu_back).performClick();
        assertTrue(!preview.isShowing());
    }
}
