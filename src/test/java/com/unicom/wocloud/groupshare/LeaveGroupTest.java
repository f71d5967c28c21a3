/*
 * Opens a group's detail screen, switches to its settings page and presses the leave button, then
 * checks both the server and the local group table. The button depends on the role: the owner
 * dissolves the group, while a member quits it and cannot rename it. openSettings syncs first so
 * the group exists locally. leave confirms the dialog and waits for the screen to finish.
 */
package com.unicom.wocloud.groupshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import com.evberia.wocloud.R;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.GroupDao;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.utils.DataTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Leaving a group from its settings page (GroupDetailSettingFragment): only the owner may dissolve
 * it and rename it; a member quits it.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveGroupTest {

    private GroupCloud users;
    private String myToken;

    @Before
    public void setUp() throws Exception {
        users = GroupCloud.signedIn();
        myToken = users.myToken;
        DataTool.setShareData("newGuideGroup", false);
    }

    @After
    public void tearDown() {
        users.stop();
    }

    @Test
    public void theOwnerDissolvesTheGroupFromItsSettings() throws Exception {
        String group = users.createGroup(myToken, "家人");
        GroupDetailActivityNew detail = openSettings(group);
        // The owner's button offers to dissolve the group.
        assertEquals("解散群组", ((Button) detail.findViewById(R.id.group_setting_btn_quit)).getText().toString());

        leave(detail);

        // Dissolving removes the group from the server and from the local table.
        assertEquals(0, users.call(myToken, "GET", "/v4/groups", null).getJSONArray("groups").length());
        assertEquals(0, dao().queryBuilder().count());
    }

    @Test
    public void aMemberQuitsAndCannotRename() throws Exception {
        String other = users.otherUser("13800000002", "pw2");
        String group = users.createGroup(other, "同事");
        users.addMember(other, group, "13800000001");
        GroupDetailActivityNew detail = openSettings(group);
        assertEquals("退出群组", ((Button) detail.findViewById(R.id.group_setting_btn_quit)).getText().toString());
        // A member is not shown the rename control.
        assertFalse(detail.findViewById(R.id.group_setting_change).isShown());

        leave(detail);

        assertEquals(0, users.call(myToken, "GET", "/v4/groups", null).getJSONArray("groups").length());
        // Quitting removes only this user: the group remains for its owner, with one member left.
        assertEquals(1, users.call(other, "GET", "/v4/groups/" + group + "/members", null).getJSONArray("members").length());
    }

    @Test
    public void aGroupDissolvedAsItsScreenClosesIsStillDroppedLocally() throws Exception {
        String group = users.createGroup(myToken, "家人");
        GroupDetailActivityNew detail = openSettings(group);
        // The dissolve is confirmed and every screen is closed at once, before the server answers.
        // The local row must still be deleted once the answer comes.
        detail.findViewById(R.id.group_setting_btn_quit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        GroupCloud.closeAll();

        CloudStandIn.waitFor(() -> dao().queryBuilder().count() == 0);
        assertEquals(0, users.call(myToken, "GET", "/v4/groups", null).getJSONArray("groups").length());
    }

    /** Opens the group (after a sync, as the list does) on its settings page. */
    private GroupDetailActivityNew openSettings(String group) {
        // Syncs first so the detail screen finds the group in the local database.
        GroupCloud.syncGroups();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivityNew.class);
        intent.putExtra("groupid", group);
        GroupDetailActivityNew detail = GroupCloud.open(GroupDetailActivityNew.class, intent);
        // Lets the detail screen's queued main-thread work run before the settings entry is
        // clicked.
        CloudStandIn.waitFor(() -> true);
        detail.findViewById(R.id.group_setting_rel).performClick();
        return detail;
    }

    private void leave(GroupDetailActivityNew detail) {
        detail.findViewById(R.id.group_setting_btn_quit).performClick();
        // The latest dialog is the confirmation that the quit click opened.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok_btn).performClick();
        // Finishing the screen marks the end of the leave.
        CloudStandIn.waitFor(detail::isFinishing);
    }

    private static GroupDao dao() {
        return GreenDaoHelper.getInstance().getDaoSession().getGroupDao();
    }
}
