/*
 * Checks group creation from the creation screen. A click with no name only shows a toast. A click
 * with a name finishes the screen after the server call, and then the server's group list and the
 * local group table both hold the new group. GroupCloud.signedIn supplies the signed-in user and
 * server, and stop ends them after the test.
 */
package com.unicom.wocloud.groupshare;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

/**
 * Creating a group (WoCloudCreatGroupActivity): the group is made on the server and stored
 * locally; an empty name gets the screen's message.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {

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
    public void createsAGroupOnTheServerAndRefusesAnEmptyName() throws Exception {
        WoCloudCreatGroupActivity create = GroupCloud.open(WoCloudCreatGroupActivity.class, null);
        create.findViewById(R.id.mybackup_head_right).performClick();
        // The name field is still empty, so this first click only produces the refusal toast.
        assertEquals("群组名称不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.group_creat_name)).setText("家人");
        create.findViewById(R.id.mybackup_head_right).performClick();
        // Waits for the screen to finish itself; the success toast is checked only after that.
        CloudStandIn.waitFor(create::isFinishing);

        assertEquals("群组家人创建成功", ShadowToast.getTextOfLatestToast());
        // The user has no other groups, so the first group the server returns is the new one.
        assertEquals("家人", users.call(myToken, "GET", "/v4/groups", null)
                .getJSONArray("groups").getJSONObject(0).getString("group_name"));
        // Exactly one local row with the name shows the group was stored once.
        assertEquals(1, dao().queryBuilder().where(GroupDao.Properties.Group_name.eq("家人")).count());
    }

    private static GroupDao dao() {
        // The database helper is shared across tests; GroupCloud.stop empties its tables
        // afterwards.
        return GreenDaoHelper.getInstance().getDaoSession().getGroupDao();
    }
}
