/*
 * Checks the screen that picks albums for automatic backup. Setup grants storage permissions,
 * reports storage as mounted, installs a fake media provider and empties the saved album choice.
 * The test launches ChooseAutoBackupAlbumsActivity through AppDriver, waits for the grid to list
 * two albums, taps albums by folder path and confirms. The saved choice in shared data must then
 * hold only the camera folder.
 */
package com.unicom.wocloud.oldui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.unicom.wocloud.obj.backup.ImageFloder;
import com.unicom.wocloud.testing.AppDriver;
import com.unicom.wocloud.testing.ReadOnlyProvider;
import com.unicom.wocloud.toolsetting.picturebackup.ChooseAutoBackupAlbumsActivity;
import com.unicom.wocloud.utils.DataTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Choosing the albums that back up by themselves: the device's albums show in the album grid
 * (AlbumBackupAdapter); a tap checks an album, a second tap unchecks it, and confirming keeps the
 * checked albums' folders.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoBackupAlbumChoiceTest {

    private static final String CAMERA = "/sdcard/DCIM/Camera";
    private static final String SCREENSHOTS = "/sdcard/Pictures/Screenshots";

    /** The device's media store: three pictures in two albums. */
    public static class TwoAlbums extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME});
            c.addRow(new Object[]{"1", CAMERA + "/a.jpg", "a.jpg"});
            c.addRow(new Object[]{"2", SCREENSHOTS + "/s.png", "s.png"});
            c.addRow(new Object[]{"3", CAMERA + "/b.jpg", "b.jpg"});
            return c;
        }
    }

    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registered under MediaStore.AUTHORITY, so the app's media store queries reach this
        // provider.
        Robolectric.buildContentProvider(TwoAlbums.class).create(MediaStore.AUTHORITY);
        // Starts with no saved albums, so the value read at the end comes only from this test's
        // taps.
        DataTool.setShareData("auto_backup_albums", "");
    }

    @After
    public void tearDown() {
        app.finishAll();
    }

    @Test
    public void theCheckedAlbumsAreKept() {
        app.launch(ChooseAutoBackupAlbumsActivity.class);
        final GridView grid = (GridView) app.view("choose_auto_backup_albums_gridview");
        app.waitFor(() -> grid.getAdapter().getCount() == 2);

        tap(grid, CAMERA);
        tap(grid, SCREENSHOTS);
        // The second tap on Screenshots unchecks it, leaving only Camera checked.
        tap(grid, SCREENSHOTS);
        app.click("choose_auto_backup_albums_addtoserver_textview");

        // The "?" default tells a missing key apart from a stored value.
        assertEquals(CAMERA, DataTool.getShareData("auto_backup_albums", "?"));
    }

    /** A tap on the album of this folder. */
    private void tap(GridView grid, String dir) {
        // Albums are found by folder path rather than position, so the test doesn't rest on the
        // grid's order.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (dir.equals(((ImageFloder) grid.getAdapter().getItem(i)).getDir())) {
                grid.performItemClick(null, i, i);
                app.settle();
                return;
            }
        }
        // An album missing from the grid fails the test here instead of tapping the wrong item.
        throw new AssertionError("no album " + dir);
    }
}
