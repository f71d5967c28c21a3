/*
 * Runs GroupPresenter.checkGroupValidate against the server, with a recording view in place of the
 * list screen. setUp has another user own a group with the app user as a member and syncs it into
 * the local table, so each test starts with one local group. If the group still exists, the
 * presenter asks the view to open it and the row stays. After the owner deletes it on the server,
 * the presenter only shows a toast and the local row is removed.
 */
package com.unicom.wocloud.groupshare;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.Group;
import com.unicom.wocloud.groupshare.data.GroupRepository;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.utils.permission.PermissionCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Opening a group from the list checks it with the server first (GroupPresenter.checkGroupValidate):
 * a group the user still belongs to opens; one that its owner dissolved is dropped from the local
 * list with a message.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupValidationTest {

    private GroupCloud users;
    private String otherToken;
    private String group;
    /**
     * Given to the presenter as its view; the tests read what it recorded.
     */
    private final ListView view = new ListView();
    private GroupPresenter presenter;

    @Before
    public void setUp() throws Exception {
        users = GroupCloud.signedIn();
        otherToken = users.otherUser("13800000002", "pw2");
        group = users.createGroup(otherToken, "同事");
        users.addMember(otherToken, group, "13800000001");
        // After the sync the local group table holds exactly this one group.
        GroupCloud.syncGroups();
        presenter = new GroupPresenter(GroupRepository.getInstance(), view);
    }

    @After
    public void tearDown() {
        users.stop();
    }

    @Test
    public void aGroupTheUserBelongsToOpens() {
        presenter.checkGroupValidate(group);
        // Waits until the presenter asks the view to open a group.
        CloudStandIn.waitFor(() -> view.opened != null);

        assertEquals(group, view.opened);
        // The valid group's local row is kept.
        assertEquals(1, GreenDaoHelper.getInstance().getDaoSession().getGroupDao().count());
    }

    @Test
    public void aDissolvedGroupIsDroppedLocally() throws Exception {
        // The owner's token deletes the group on the server; call sends no body because data is
        // null.
        users.call(otherToken, "DELETE", "/v4/groups/" + group, null);
        presenter.checkGroupValidate(group);
        // Waits for the first toast instead of an open request.
        CloudStandIn.waitFor(() -> !view.toasts.isEmpty());

        // Exactly one toast, nothing opened, and the local row removed.
        assertEquals("[该群组不存在，可能已被删除]", view.toasts.toString());
        assertEquals(null, view.opened);
        assertEquals(0, GreenDaoHelper.getInstance().getDaoSession().getGroupDao().count());
    }

    /** Records what the presenter asks of the list screen. */
    private static class ListView implements GroupContract.View {
        /**
         * Toast texts in the order the presenter showed them.
         */
        final List<String> toasts = new ArrayList<>();
        String opened;

        @Override
        public void setPresenter(GroupContract.Presenter presenter) {
        }

        @Override
        public void updateListView() {
        }

        @Override
        public void setListDataSet(List<Group> datalist) {
        }

        @Override
        public void showGroupDetailActivity(String groupId) {
            opened = groupId;
        }

        @Override
        public Context getMyContext() {
            // No context is supplied; apart from the toast and open callbacks, the methods record
            // nothing.
            return null;
        }

        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public void requestPermission(PermissionCode code, int type) {
        }

        @Override
        public void displayProgressDialog(boolean display, String messgage) {
        }

        @Override
        public void displayToast(String result) {
            toasts.add(result);
        }
    }
}
