/*
 * Opens the detail screen of a group the app user made, after a full sync has stored it locally,
 * and walks through its settings page. The rename button starts the edit screen for a result, and
 * a RESULT_OK with a new name is fed back. The new name must then reach the local table, the
 * server and the title. The QR code and member entries must start their screens with the group's
 * id, and for the QR code also its name and owner.
 */
package com.unicom.wocloud.groupshare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.groupshare.groupsetting.EditGroupActivity;
import com.unicom.wocloud.groupshare.groupsetting.GroupDetailMemberActivity;
import com.unicom.wocloud.groupshare.groupsetting.ShareQRCodeActivity;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.utils.DataTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A group's settings page (GroupDetailSettingFragment): rename through EditGroupActivity, the
 * group's QR code screen and the member list.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsTest {

    private GroupCloud users;
    private String me;
    private String myToken;

    @Before
    public void setUp() throws Exception {
        users = GroupCloud.signedIn();
        me = users.me;
        myToken = users.myToken;
        DataTool.setShareData("newGuideGroup", false);
    }

    @After
    public void tearDown() {
        users.stop();
    }

    @Test
    public void renamesAndOpensTheQrCodeAndTheMembers() throws Exception {
        String group = users.createGroup(myToken, "家人");
        // The sync puts the new group into the local table, which the detail screen and the rename
        // check below read.
        GroupCloud.syncGroups();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivityNew.class).putExtra("groupid", group);
        GroupDetailActivityNew detail = GroupCloud.open(GroupDetailActivityNew.class, open);
        CloudStandIn.waitFor(() -> true);
        // Opens the settings page inside the detail screen.
        detail.findViewById(R.id.group_setting_rel).performClick();

        detail.findViewById(R.id.group_setting_change).performClick();
        // The edit screen is started for a result; the plain started list is read as well so the
        // later reads there return the QR and member screens.
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).getNextStartedActivity();
        assertEquals(EditGroupActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("家人", edit.getStringExtra("groupName"));
        // Feeds back the new name under the newname extra, as the edit screen returns it.
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("newname", "一家人"));
        // There is only one local group, so loadAll().get(0) is this one; the wait covers the
        // rename finishing after the server call.
        CloudStandIn.waitFor(() -> "一家人".equals(GreenDaoHelper.getInstance().getDaoSession().getGroupDao().loadAll().get(0).getGroup_name()));
        // The server, too, holds the new name.
        assertEquals("一家人", users.call(myToken, "GET", "/v4/groups", null)
                .getJSONArray("groups").getJSONObject(0).getString("group_name"));
        CloudStandIn.waitFor(() -> "一家人".equals(((TextView) detail.findViewById(R.id.mybackup_head_title)).getText().toString()));

        detail.findViewById(R.id.group_setting_lay_scancode).performClick();
        // The QR screen may start some time after the click, so this waits until a start is
        // recorded before reading it.
        CloudStandIn.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent code = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareQRCodeActivity.class.getName(), code.getComponent().getClassName());
        // Joined with spaces so one assertion checks the group id, the new name and the owner,
        // which is the app user's id from signedIn.
        assertEquals(group + " 一家人 " + me, code.getStringExtra("groupId") + " " + code.getStringExtra("groupName")
                + " " + code.getStringExtra("ownerId"));

        detail.findViewById(R.id.group_setting_group_member).performClick();
        Intent members = shadowOf(detail).getNextStartedActivity();
        assertEquals(GroupDetailMemberActivity.class.getName(), members.getComponent().getClassName());
        // The member list gets only the group id.
        assertEquals(group, members.getStringExtra("groupId"));
    }
}
