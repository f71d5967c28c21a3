/*
 * Drives the group member screens under Robolectric against a local cloud server that GroupCloud
 * sets up. The signed-in user creates a group and opens its member list. The test then picks a
 * contact through the contacts screen, hands the result back to the member list, and removes that
 * member again in delete mode. Every step waits with CloudStandIn.waitFor because the screens load
 * over the network asynchronously. setUp registers a second account whose number matches the one
 * contact that PhoneContacts serves, so picking that contact adds a real user. tearDown stops the
 * server so each test starts afresh.
 */
package com.unicom.wocloud.groupshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.activity.WoCloudContactsActivity;
import com.unicom.wocloud.groupshare.groupsetting.GroupDetailMemberActivity;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.testing.ReadOnlyProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's members (GroupDetailMemberActivity): the owner adds one from the phone's contacts
 * (WoCloudContactsActivity), sees the list, and removes the member again; members may add but not
 * remove.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {

    /**
     * Holds the signed-in user and the server. It is created in setUp for every test and stopped
     * in tearDown.
     */
    private GroupCloud users;
    /**
     * The signed-in user's token, passed to every server call made as that user.
     */
    private String myToken;

    @Before
    public void setUp() throws Exception {
        users = GroupCloud.signedIn();
        myToken = users.myToken;
        // The second account's number, written without spaces, is the one PhoneContacts returns,
        // so the picked contact maps to an existing user.
        users.otherUser("13800000002", "pw2");
        // The contacts screen reads the address book only when this permission is granted.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Routes every query against the contacts authority to PhoneContacts for this run.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        users.stop();
    }

    @Test
    public void addsAContactAsMemberAndRemovesIt() throws Exception {
        // The group is created directly on the server. syncGroups then copies it into the local
        // database so the member screen can find it by id.
        String group = users.createGroup(myToken, "家人");
        GroupCloud.syncGroups();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailMemberActivity.class)
                .putExtra("groupId", group).putExtra("groupName", "家人");
        GroupDetailMemberActivity members = GroupCloud.open(GroupDetailMemberActivity.class, intent);
        // A new group holds only its owner, so the list first shows one row.
        CloudStandIn.waitFor(() -> rows(members).size() == 1);

        // The header's right icon opens the popup menu that holds the add and delete entries.
        members.findViewById(R.id.mybackup_head_right_icon).performClick();
        popup().findViewById(R.id.more_add).performClick();
        // The add entry starts the contacts screen for a result. The test waits until that request
        // is recorded, then opens the contacts screen itself with the same intent.
        CloudStandIn.waitFor(() -> shadowOf(members).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(members).getNextStartedActivityForResult().intent;
        WoCloudContactsActivity contacts = GroupCloud.open(WoCloudContactsActivity.class, pick);
        ListView list = (ListView) contacts.findViewById(R.id.lv_sorted_friends);
        CloudStandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Binds row 0 straight from the adapter, so the ListView never needs a layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("小王", ((TextView) row.findViewById(R.id.tv_frdname)).getText().toString());
        row.findViewById(R.id.wocloud_friend_item_checkbox_imageview).performClick();
        // A condition that is always true only lets pending main-looper work run, so the checkbox
        // click takes effect before the add button is pressed.
        CloudStandIn.waitFor(() -> true);
        contacts.findViewById(R.id.wocloud_friends_add_member_textview).performClick();
        CloudStandIn.waitFor(contacts::isFinishing);
        // Robolectric does not return activity results by itself. The contacts screen's result
        // code and intent are delivered to the member screen under the original request intent.
        shadowOf(members).receiveResult(pick, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        CloudStandIn.waitFor(() -> rows(members).size() == 2);
        // The owner comes first, then the added member, both shown by account number.
        assertEquals("[13800000001, 13800000002]", rows(members).toString());

        members.findViewById(R.id.mybackup_head_right_icon).performClick();
        // In delete mode the row at index 1, the added member, is selected, and the delete button
        // then sends the removal.
        popup().findViewById(R.id.more_delete).performClick();
        ((RecyclerView) members.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        members.findViewById(R.id.group_btn_delete).performClick();
        CloudStandIn.waitFor(() -> rows(members).size() == 1);
        // Checks the server as well as the list: only the owner remains as a member.
        assertEquals(1, users.call(myToken, "GET", "/v4/groups/" + group + "/members", null)
                .getJSONArray("members").length());
    }

    @Test
    public void addingWhileTheServerIsUnreachableTellsSoAndKeepsTheScreen() throws Exception {
        // Opens the contacts screen directly, without the member screen, because only the failure
        // path is under test.
        String group = users.createGroup(myToken, "家人");
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), WoCloudContactsActivity.class)
                .putExtra("groupId", group).putExtra("ownerId", users.me);
        WoCloudContactsActivity contacts = GroupCloud.open(WoCloudContactsActivity.class, pick);
        ListView list = (ListView) contacts.findViewById(R.id.lv_sorted_friends);
        CloudStandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.wocloud_friend_item_checkbox_imageview).performClick();
        CloudStandIn.waitFor(() -> true);
        // The server is stopped after the selection is made, so only the add request fails.
        users.cloud.server.stop();

        contacts.findViewById(R.id.wocloud_friends_add_member_textview).performClick();
        // The timeout is reported in a toast, and the screen stays open instead of finishing.
        CloudStandIn.waitFor(() -> "网络连接超时".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(contacts.isFinishing());
    }

    @Test
    public void onlyTheOwnerIsOfferedToRemoveMembers() throws Exception {
        // Another user owns this group and adds the signed-in user, who is therefore a plain
        // member.
        String other = users.otherUser("13800000003", "pw3");
        String group = users.createGroup(other, "同事");
        users.addMember(other, group, "13800000001");
        GroupCloud.syncGroups();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailMemberActivity.class)
                .putExtra("groupId", group).putExtra("groupName", "同事");
        GroupDetailMemberActivity members = GroupCloud.open(GroupDetailMemberActivity.class, intent);
        // Two rows: the owner and the signed-in member.
        CloudStandIn.waitFor(() -> rows(members).size() == 2);

        members.findViewById(R.id.mybackup_head_right_icon).performClick();
        assertEquals(View.VISIBLE, popup().findViewById(R.id.more_add).getVisibility());
        // For a member the delete entry is removed from the menu (GONE), not merely disabled.
        assertEquals(View.GONE, popup().findViewById(R.id.more_delete).getVisibility());
    }

    /**
     * Returns the content of the most recent popup window in the app, so the menu must already be
     * open.
     */
    private static View popup() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The names on the member rows, owner first. */
    private static List<String> rows(GroupDetailMemberActivity members) {
        // A RecyclerView creates child views only after a layout pass. The list is therefore
        // measured and laid out at a fixed 480 by 1600, and rows below that height are not read.
        RecyclerView list = (RecyclerView) members.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        List<String> out = new ArrayList<>();
        // Layout runs again on every call, so the names follow the adapter's current data.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.mainText)).getText().toString());
        }
        return out;
    }

    /** The phone's contacts for the run: one number, 小王's, which is the other user's. */
    public static class PhoneContacts extends ReadOnlyProvider {
        /**
         * Builds one contact keyed by column name and returns just the columns asked for, in that
         * order. A requested column the map lacks comes back null.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            java.util.Map<String, Object> contact = new java.util.HashMap<>();
            contact.put(ContactsContract.CommonDataKinds.Phone._ID, 1L);
            contact.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, 1L);
            contact.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "小王");
            contact.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "138 0000 0002");
            contact.put(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, "xiao wang");
            contact.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            // With no projection, every column in the map is returned, in the map's iteration
            // order.
            String[] columns = projection != null ? projection : contact.keySet().toArray(new String[0]);
            MatrixCursor cursor = new MatrixCursor(columns);
            // Only phone-number queries get the row. Any other contacts URI gets an empty cursor
            // with the same columns.
            if (uri.getPath().startsWith("/data/phones")) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = contact.get(columns[i]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }
    }
}
