package com.unicom.wocloud.mybackup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.activity_new.ChooseFolderActivity;
import com.unicom.wocloud.utils.DataTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/**
 * Moving chooses its destination on the folder picker: the synced folders (not the files, not the
 * privacy space), into a folder and back, and the folder confirmed goes back to the Files tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MoveDestinationJobTest {

    private CloudFiles files;
    private Services services;

    @Before
    public void setUp() throws Exception {
        files = CloudFiles.signedIn("13800000019", "secret19");
        services = new Services();
    }

    @After
    public void tearDown() {
        services.stop();
        files.cloud.stop();
    }

    private static String row(ChooseFolderActivity screen, int i) {
        // Runs pending main-thread work first, so the list has laid out the holder at position i
        // before its name is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        return ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.metaname)).getText().toString();
    }

    @Test
    public void pickerReturnsTheFolderChosen() throws Exception {
        // Work holds Inner, and loose.txt sits beside Work at the top, so a single row in the
        // picker shows that files are left out.
        String work = files.folder("Work", "-1");
        files.folder("Inner", work);
        files.file("loose.txt", "-1", "x".getBytes(StandardCharsets.UTF_8), "204");
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, SyncService.class).putExtra(SyncService.EXTRA_TIMESTAMP, "0"));
        // Waits for the sync to flag completion in shared data; the picker reads the synced
        // tables, so opening it earlier could show an empty list.
        services.await(() -> DataTool.getShareData("mybackup_slow_sync_status", false));

        ChooseFolderActivity picker = Robolectric.buildActivity(ChooseFolderActivity.class,
                new Intent(app, ChooseFolderActivity.class).putExtra("fromType", ChooseFolderActivity.TYPE_MOVE)).setup().get();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recyclerView);
        assertEquals("选择移动位置:沃家云盘", ((TextView) picker.findViewById(R.id.head_middle)).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Work", row(picker, 0));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("选择移动位置:Work", ((TextView) picker.findViewById(R.id.head_middle)).getText().toString());
        assertEquals("Inner", row(picker, 0));
        // Going back from inside Work returns to the top, where Work is again the first row.
        picker.findViewById(R.id.activity_cancel_lin).performClick();
        assertEquals("Work", row(picker, 0));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Confirming while inside Work returns Work itself, the folder being shown, not its child
        // Inner.
        picker.findViewById(R.id.confirm_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(work, shadowOf(picker).getResultIntent().getStringExtra("folderId"));
        assertEquals("Work", shadowOf(picker).getResultIntent().getStringExtra("folderName"));
    }

    /** The privacy space's listing fails (its token expired): a new folder is still made there. */
    @Test
    public void aFolderIsMadeInThePrivacyPickerWhoseListingFailed() throws Exception {
        String space = files.privacySpace("abc123");
        DataTool.setShareData("privacy_token", "expired");
        Application app = RuntimeEnvironment.getApplication();
        ChooseFolderActivity picker = Robolectric.buildActivity(ChooseFolderActivity.class,
                new Intent(app, ChooseFolderActivity.class).putExtra("fromType", ChooseFolderActivity.TYPE_MOVE)
                        .putExtra("isPrivacy", true).putExtra("privacyFolderId", space)).setup().get();
        services.await(() -> DataTool.getShareData("privacy_token", "").isEmpty());

        picker.findViewById(R.id.new_folder).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.wocloud_login_account)).setText("旅行");
        name.findViewById(R.id.rename_addf_ok_btn).performClick();
        // The success toast is the only evidence that the folder was made; nothing else is
        // asserted.
        services.await(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
