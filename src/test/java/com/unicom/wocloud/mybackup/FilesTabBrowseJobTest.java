/*
 * Drives the Files tab end to end on Robolectric. Each test seeds a signed-in cloud account
 * through CloudFiles, builds FilesTabHost so MyBackupFragment syncs against it, then reads the
 * shown rows back. names and yearShown read the RecyclerView's laid-out children, and the
 * newFolder and rename helpers replay a user's taps, ending on the dialog's OK button. Sync and
 * folder changes finish off the test thread, so each test waits on Services.await for a name to
 * appear before asserting. setUp pairs each account with a fresh Services, and tearDown stops
 * both.
 */
package com.unicom.wocloud.mybackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evberia.wocloud.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Files tab itself (MyBackupFragment on its host): the cloud's folders and files show after
 * the first sync and a folder opens; a new folder made from the tab is checked, made and renamed,
 * the rows dated as the server gives them.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesTabBrowseJobTest {

    private CloudFiles files;
    private Services services;
    /**
     * Computed once when the class loads, from the machine clock, as four digits in the same form
     * yearShown returns.
     */
    private static final String THIS_YEAR = new SimpleDateFormat("yyyy").format(new Date());

    @Before
    public void setUp() throws Exception {
        files = CloudFiles.signedIn("13800000020", "secret20");
        services = new Services();
    }

    @After
    public void tearDown() {
        services.stop();
        files.cloud.stop();
    }

    static List<String> names(RecyclerView list) {
        // Pending main-looper work is run first so rows posted by the adapter are laid out before
        // they are read; only attached children are counted, so rows scrolled out of view are not
        // listed.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.metaname);
            // Children without a name view are skipped, so the returned list can be shorter than
            // the child count.
            if (name != null) {
                out.add(name.getText().toString());
            }
        }
        return out;
    }

    /** The year of the date a row shows; the server's seconds give this year's (not one like 644022). */
    static String yearShown(RecyclerView list, String name) {
        // The position in names is used as a child index, which matches only while every earlier
        // child has a name view; a name not shown gives index -1, getChildAt returns null and the
        // next line throws a NullPointerException.
        View row = list.getChildAt(names(list).indexOf(name));
        // The year is the text before the first hyphen, so a date shown as year-month-day yields
        // its four-digit year.
        return ((TextView) row.findViewById(R.id.metadate)).getText().toString().split("-")[0];
    }

    @Test
    public void filesShowAfterSyncAndAFolderOpens() throws Exception {
        // The returned folder id becomes the parent of inside.txt; "-1" as a parent puts an item
        // in the tab's first listing, beside Docs.
        String docs = files.folder("Docs", "-1");
        files.file("inside.txt", docs, "in".getBytes(StandardCharsets.UTF_8), "204");
        files.file("zebra.txt", "-1", "z".getBytes(StandardCharsets.UTF_8), "204");
        FilesTabHost host = Robolectric.buildActivity(FilesTabHost.class).setup().get();
        View tab = host.fragment.getView();
        final RecyclerView list = (RecyclerView) tab.findViewById(R.id.recyclerView);
        // zebra.txt comes last in the expected order, so waiting for it waits for the whole first
        // listing.
        services.await(() -> names(list).contains("zebra.txt"));
        // the privacy space, this device's backup folder (made at the first sync), the folders, the files
        assertEquals("[隐私空间, 来自: robolectric, Docs, zebra.txt]", names(list).toString());
        // The device's backup folder is made by the first sync in this run, so its date must carry
        // the current year.
        assertEquals(THIS_YEAR, yearShown(list, "来自: robolectric"));

        // Tapping the Docs row opens the folder: the list is replaced by its contents and the head
        // text switches to the folder name.
        list.getChildAt(names(list).indexOf("Docs")).performClick();
        services.await(() -> names(list).contains("inside.txt"));
        assertEquals("Docs", ((TextView) tab.findViewById(R.id.mybackup_head_icon)).getText().toString());
    }

    private static void newFolder(View tab, String name) {
        tab.findViewById(R.id.new_folder).performClick();
        // The name dialog is taken as the newest dialog Robolectric has recorded, so it must be
        // the one the click just opened.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) d.findViewById(R.id.wocloud_login_account)).setText(name);
        d.findViewById(R.id.rename_addf_ok_btn).performClick();
    }

    @Test
    public void newFolderFromTheTabIsCheckedAndMade() throws Exception {
        // The folder exists before the tab opens, so the name check has a clash to find.
        files.folder("Taken", "-1");
        files.file("notes.txt", "-1", "n".getBytes(StandardCharsets.UTF_8), "204");
        FilesTabHost host = Robolectric.buildActivity(FilesTabHost.class).setup().get();
        View tab = host.fragment.getView();
        final RecyclerView list = (RecyclerView) tab.findViewById(R.id.recyclerView);
        services.await(() -> names(list).contains("Taken"));

        // The taken name is refused with a toast that is asserted straight after the click,
        // without waiting on services.
        newFolder(tab, "Taken");
        assertEquals("文件夹名已存在，请重新命名", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        newFolder(tab, "Fresh");
        // The new name shows only after the folder is made and the list refreshed; the success
        // toast is checked after that.
        services.await(() -> names(list).contains("Fresh"));
        assertEquals("创建成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(THIS_YEAR, yearShown(list, "Fresh"));

        rename(tab, list, "Fresh", "Renamed");
        services.await(() -> names(list).contains("Renamed"));
        assertEquals(THIS_YEAR, yearShown(list, "Renamed"));
        // notes.txt is renamed with a bare name and the row then shows "海边.txt", so the old
        // extension is kept on the new name.
        rename(tab, list, "notes.txt", "海边");
        services.await(() -> names(list).contains("海边.txt"));
        assertEquals(THIS_YEAR, yearShown(list, "海边.txt"));
    }

    private static void rename(View tab, RecyclerView list, String name, String newName) {
        // Choose mode is entered first so that tapping the row selects it, and the footer's rename
        // button then acts on that selection.
        tab.findViewById(R.id.mybackup_choose_view).performClick();
        list.getChildAt(names(list).indexOf(name)).performClick();
        tab.findViewById(R.id.mybackup_foot_rename_right).performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) d.findViewById(R.id.wocloud_login_account)).setText(newName);
        d.findViewById(R.id.rename_addf_ok_btn).performClick();
    }
}
