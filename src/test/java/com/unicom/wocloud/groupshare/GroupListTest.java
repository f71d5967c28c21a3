/*
 * Builds three groups on the server before the main screen opens: one the app user made, one
 * another user made and added the app user to, and one the app user is not in. The groups tab must
 * then show two rows, tab 2 only the user's own group and tab 3 only the joined one. rows reads
 * the list by binding each adapter position into a new view holder. tearDown settles the main
 * screen's background work before stopping.
 */
package com.unicom.wocloud.groupshare;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.activity_new.MainActivity;
import com.unicom.wocloud.testing.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups tab of the main screen lists the user's groups from the server: all of them, the
 * ones the user made, and the ones the user joined.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupListTest {

    private GroupCloud users;
    private String myToken;

    @Before
    public void setUp() throws Exception {
        users = GroupCloud.signedIn();
        myToken = users.myToken;
    }

    @After
    public void tearDown() {
        GroupCloud.settle();
        users.stop();
    }

    @Test
    public void listsAllMineAndJoinedGroups() throws Exception {
        // A second account whose token creates groups that the app user does not own.
        String other = users.otherUser("13800000002", "pw2");
        users.createGroup(myToken, "家人");
        String joined = users.createGroup(other, "同事");
        // Adds the app user by its mobile number, making this the joined group.
        users.addMember(other, joined, "13800000001");
        // The app user is not a member of this group, so it must appear on no tab.
        users.createGroup(other, "别人的群");

        MainActivity main = GroupCloud.open(MainActivity.class, null);
        main.findViewById(R.id.group_bottom_rel).performClick();
        // Waiting for exactly two rows also shows the third group was left out.
        CloudStandIn.waitFor(() -> rows(main).size() == 2);

        assertEquals(2, rows(main).size());
        main.findViewById(R.id.wocloud_group_act_tab_2).performClick();
        // The creator column shows the creator's mobile number.
        assertEquals("[家人 创建人:13800000001]", rows(main).toString());
        main.findViewById(R.id.wocloud_group_act_tab_3).performClick();
        assertEquals("[同事 创建人:13800000002]", rows(main).toString());
    }

    /** The rows of the group list, each as "name creator", as the list shows them. */
    private static List<String> rows(MainActivity main) {
        // Keeps the view of the last GroupFragment among the main screen's fragments; if there is
        // none, page stays null and the lookup below throws.
        View page = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof GroupFragment) {
                page = f.getView();
            }
        }
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creating and binding a holder for each position reads the row text straight from the
            // adapter, including rows the RecyclerView has not laid out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(R.id.group_list_name)).getText() + " "
                    + ((TextView) holder.itemView.findViewById(R.id.group_list_creator)).getText());
        }
        return out;
    }
}
