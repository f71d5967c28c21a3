package com.unicom.wocloud.groupshare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.activity_new.ChooseFolderActivity;
import com.unicom.wocloud.activity_new.CloudDiskViewActivityNew;
import com.unicom.wocloud.activity_new.MainActivity;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.FileDao;
import com.unicom.wocloud.database.daos.TransTask;
import com.unicom.wocloud.mybackup.SyncService;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.utils.DataTool;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A group's files (GroupDetailActivityNew, GroupDetailFileFragment): share files of the cloud disk
 * into the group (CloudDiskViewActivityNew), list them, copy a member's file into my folder, delete
 * my own share, and download one.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupFilesTest {

    private GroupCloud users;
    private String myToken;
    private String otherToken;
    private String group;
    private MainActivity main;
    /** Held as the system holds a running service. */
    private static ServiceController<SyncService> syncService;

    @Before
    public void setUp() throws Exception {
        // myToken belongs to the signed-in user; otherToken is a second account, 13800000002,
        // which becomes the group's other member.
        users = GroupCloud.signedIn();
        myToken = users.myToken;
        otherToken = users.otherUser("13800000002", "pw2");
        // The "newGuideGroup" setting is stored as false before any screen opens.
        DataTool.setShareData("newGuideGroup", false);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        users.upload(myToken, "a.txt", "aaa".getBytes());
        group = users.createGroup(myToken, "家人");
        users.addMember(myToken, group, "13800000002");
        // The other user uploads b.txt and shares it into the group, so the group starts with one
        // file that is not mine.
        users.share(otherToken, group, users.upload(otherToken, "b.txt", "bbbb".getBytes()));
        // the main screen syncs my files and the groups, as when the user opens the app
        main = GroupCloud.open(MainActivity.class, null);
        // Robolectric only records started services, so the sync the main screen asked for runs
        // here; the wait after it needs that sync to have filled the file table.
        runSyncService();
        CloudStandIn.waitFor(() -> fileDao().queryBuilder().where(FileDao.Properties.True_name.eq("a.txt")).count() == 1);
        // Opening the group tab loads the groups; group_bottom_rel must be clicked after the file
        // sync so both tables are filled before a test starts.
        main.findViewById(R.id.group_bottom_rel).performClick();
        CloudStandIn.waitFor(() -> GreenDaoHelper.getInstance().getDaoSession().getGroupDao().count() == 1);
    }

    @After
    public void tearDown() {
        // Lets pending work settle before the backend stops, then drops the service controller so
        // the next test starts without one.
        GroupCloud.settle();
        users.stop();
        syncService = null;
    }

    @Test
    public void sharesListsCopiesAndDeletesFiles() throws Exception {
        GroupDetailActivityNew detail = open();
        // A member's file is labelled with that member's number after "来自：" (from).
        CloudStandIn.waitFor(() -> rows(detail).toString().equals("[b.txt 来自：13800000002]"));

        // share a.txt from my cloud disk
        detail.findViewById(R.id.group_center).performClick();
        // The popup's test6 entry starts the cloud disk picker for a result; the test waits for
        // that start and takes its intent.
        shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.test6).performClick();
        CloudStandIn.waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(CloudDiskViewActivityNew.class.getName(), pick.getComponent().getClassName());
        CloudDiskViewActivityNew disk = GroupCloud.open(CloudDiskViewActivityNew.class, pick);
        clickRow((RecyclerView) disk.findViewById(R.id.recyclerView), "a.txt");
        // Hands the picker's result code and intent back to the group page, just as the system
        // delivers a finished activity's result.
        shadowOf(detail).receiveResult(pick, shadowOf(disk).getResultCode(), shadowOf(disk).getResultIntent());
        // My own share is labelled "来自：我的分享" (from: my share), and the server then lists 2 shared
        // files.
        CloudStandIn.waitFor(() -> rows(detail).contains("a.txt 来自：我的分享"));
        assertEquals(2, shares().length());
        // dated this year, from the server's seconds
        assertEquals(new SimpleDateFormat("yyyy").format(new Date()), ((TextView) row(detail, "a.txt").itemView
                .findViewById(R.id.metadate)).getText().toString().split("-")[0]);

        // copy b.txt (a member's) into my root folder
        check(detail, "b.txt");
        fileFragmentView(detail).findViewById(R.id.footview).findViewById(R.id.mybackup_foot_share).performClick();
        CloudStandIn.waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        Intent folder = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ChooseFolderActivity.class.getName(), folder.getComponent().getClassName());
        // Answers the folder chooser with folderId "-1"; myFiles() is matched as text, so any
        // "b.txt" in the server's JSON satisfies the wait.
        shadowOf(detail).receiveResult(folder, Activity.RESULT_OK, new Intent().putExtra("folderId", "-1"));
        CloudStandIn.waitFor(() -> myFiles().contains("b.txt"));

        // delete my own share a.txt: only my own files offer delete
        View page = fileFragmentView(detail);
        // While only the member's b.txt is ticked, delete stays GONE; group_head_cancel leaves
        // check mode before a.txt is ticked.
        assertEquals(View.GONE, page.findViewById(R.id.footview).findViewById(R.id.mybackup_foot_del_left).getVisibility());
        page.findViewById(R.id.group_head_cancel).performClick();
        check(detail, "a.txt");
        View delete = page.findViewById(R.id.footview).findViewById(R.id.mybackup_foot_del_left);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        confirm();
        // After the delete is confirmed, the list falls back to the member's file alone and the
        // server holds 1 share.
        CloudStandIn.waitFor(() -> rows(detail).toString().equals("[b.txt 来自：13800000002]"));
        assertEquals(1, shares().length());
    }

    @Test
    public void cancellingChoiceOnTheCloudDiskHidesShare() throws Exception {
        GroupDetailActivityNew detail = open();
        detail.findViewById(R.id.group_center).performClick();
        shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.test6).performClick();
        CloudStandIn.waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        CloudDiskViewActivityNew disk = GroupCloud.open(CloudDiskViewActivityNew.class,
                shadowOf(detail).getNextStartedActivityForResult().intent);
        // sel_cloud_file_choose turns on choice mode; ticking a.txt shows share_to_group, and
        // choose_cancel must hide it again.
        disk.findViewById(R.id.sel_cloud_file_choose).performClick();
        clickRow((RecyclerView) disk.findViewById(R.id.recyclerView), "a.txt");
        assertEquals(View.VISIBLE, disk.findViewById(R.id.share_to_group).getVisibility());

        disk.findViewById(R.id.choose_cancel).performClick();
        assertEquals(View.GONE, disk.findViewById(R.id.share_to_group).getVisibility());
    }

    @Test
    public void opensAFileItCannotShowAsADownload() throws Exception {
        GroupDetailActivityNew detail = open();
        // The group holds only b.txt here, which is not opened in place but offered as a download.
        CloudStandIn.waitFor(() -> rows(detail).size() == 1);

        row(detail, "b.txt").itemView.performClick();
        confirm(); // "download it?"
        confirm(); // "download the chosen files?"

        List<TransTask> tasks = GreenDaoHelper.getInstance().getDaoSession().getTransTaskDao().loadAll();
        assertEquals(1, tasks.size());
        // Two confirmations produce exactly one transfer task, named b.txt with action "GD".
        assertEquals("b.txt GD", tasks.get(0).getName() + " " + tasks.get(0).getAction());
    }

    /** Presses OK on the next question dialog to show. */
    private static void confirm() {
        // Needs a dialog that is showing and has ok_btn, so a dialog dismissed by an earlier
        // confirm() does not count.
        CloudStandIn.waitFor(() -> {
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.ok_btn) != null;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
    }

    /** Runs the files tab's sync, which the main screen started (Robolectric only records starts). */
    private static void runSyncService() {
        Application app = RuntimeEnvironment.getApplication();
        // Drains the recorded service starts in order until it reaches SyncService; starts before
        // it are discarded, and none left means the main screen started no sync.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (SyncService.class.getName().equals(started.getComponent().getClassName())) {
                // Creates the service from the recorded intent and delivers one start with flags 0
                // and start id 1.
                syncService = Robolectric.buildService(SyncService.class, started).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError("the main screen started no sync");
    }

    private GroupDetailActivityNew open() {
        Intent intent = new Intent(main, GroupDetailActivityNew.class).putExtra("groupid", group);
        return GroupCloud.open(GroupDetailActivityNew.class, intent);
    }

    private JSONArray shares() throws Exception {
        // Asks the server for the group's shared files with my token and returns the
        // "groupshareds" array.
        return users.call(myToken, "GET", "/v4/groups/" + group + "/files", null).getJSONArray("groupshareds");
    }

    private String myFiles() {
        try {
            return users.call(myToken, "GET", "/v4/files?type=204", null).toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static FileDao fileDao() {
        return GreenDaoHelper.getInstance().getDaoSession().getFileDao();
    }

    private static View fileFragmentView(GroupDetailActivityNew detail) {
        // Returns the view of the first GroupDetailFileFragment among the activity's fragments.
        for (android.support.v4.app.Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.unicom.wocloud.groupshare.groupfile.GroupDetailFileFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no file page");
    }

    /** Check mode on, then the named file's row ticked. */
    private static void check(GroupDetailActivityNew detail, String name) {
        View page = fileFragmentView(detail);
        // group_head_img is showing only while check mode is off, so it is clicked only then;
        // clicking it again would leave check mode.
        if (page.findViewById(R.id.group_head_img).getVisibility() == View.VISIBLE) {
            page.findViewById(R.id.group_head_img).performClick();
        }
        row(detail, name).itemView.performClick();
    }

    private static RecyclerView.ViewHolder row(GroupDetailActivityNew detail, String name) {
        RecyclerView list = (RecyclerView) fileFragmentView(detail).findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a fresh holder for each adapter position instead of reading laid-out
        // children, so rows are found without any layout pass; the first row whose metaname
        // matches wins.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView title = (TextView) holder.itemView.findViewById(R.id.metaname);
            if (title != null && name.equals(title.getText().toString())) {
                return holder;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The file rows of the group as "name from". */
    private static List<String> rows(GroupDetailActivityNew detail) {
        RecyclerView list = (RecyclerView) fileFragmentView(detail).findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView title = (TextView) holder.itemView.findViewById(R.id.metaname);
            // Holders with no metaname view are skipped, so the list holds only file rows, each as
            // its name and its metafrom text.
            if (title != null) {
                out.add(title.getText() + " " + ((TextView) holder.itemView.findViewById(R.id.metafrom)).getText());
            }
        }
        return out;
    }

    /** Clicks the laid-out row that shows the name. */
    private static void clickRow(RecyclerView list, String name) {
        // A RecyclerView adds children only after measure and layout, so the list is laid out at
        // 480 by 1600 pixels first; only rows that fit in that height can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), name)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static boolean find(View v, String text) {
        // Searches depth first: a TextView whose text equals the name matches, and a ViewGroup
        // matches if any descendant does.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (find(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
