/*
 * Checks GroupRepository's sync methods against the local server and the greenDAO tables they
 * fill. Each test sets up groups, members or shared files on the server through GroupCloud and
 * runs a full sync, which stores a start time in shared preferences. It then changes the server,
 * runs a quick sync from that time, and reads the tables back. run turns the callback-based
 * repository calls into blocking steps and fails on any error. load, groups, members and files
 * turn local state into strings or lists that can be compared directly.
 */
package com.unicom.wocloud.groupshare;

import static org.junit.Assert.assertEquals;

import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.Group;
import com.unicom.wocloud.database.daos.GroupFile;
import com.unicom.wocloud.database.daos.GroupFileDao;
import com.unicom.wocloud.database.daos.GroupMember;
import com.unicom.wocloud.database.daos.GroupMemberDao;
import com.unicom.wocloud.groupshare.data.GroupDataSourceContract;
import com.unicom.wocloud.groupshare.data.GroupRepository;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.utils.DataTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The group sync rules the groups tab rests on: a full sync replaces the local groups, members and
 * files with the server's; a quick sync applies only what changed since the last one (new, renamed
 * and gone groups; new and removed shares and departed members of one group).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSyncTest {

    private GroupCloud users;
    /**
     * The signed-in user's id, which splits the local groups into the "mine" and "others'" tabs.
     */
    private String me;
    private String myToken;
    /**
     * Token of a second account that owns groups the signed-in user joins.
     */
    private String otherToken;
    /**
     * The repository singleton. Its syncs write the same local database that the assertions read.
     */
    private GroupRepository repository;

    @Before
    public void setUp() throws Exception {
        users = GroupCloud.signedIn();
        me = users.me;
        myToken = users.myToken;
        otherToken = users.otherUser("13800000002", "pw2");
        repository = GroupRepository.getInstance();
    }

    @After
    public void tearDown() {
        users.stop();
    }

    @Test
    public void fullSyncReplacesLocalGroupsAndSortsThemByOwner() throws Exception {
        String mine = users.createGroup(myToken, "家人");
        String theirs = users.createGroup(otherToken, "同事");
        users.addMember(otherToken, theirs, "13800000001");
        users.createGroup(otherToken, "不相干");
        // A local group that is absent from the server. The full sync must delete it, which the
        // total of two below proves.
        Group stale = new Group();
        stale.setGroupid("999");
        stale.setGroup_name("旧群");
        stale.setUserid(me);
        stale.setLastmod("1");
        GreenDaoHelper.getInstance().getDaoSession().getGroupDao().insert(stale);

        run(callback -> repository.syncGroup(callback));

        // The mine tab holds only the user's own group and the others' tab only the joined one.
        // The group the user never joined appears in neither.
        assertEquals("[家人 by 13800000001]", names(load(1)));
        assertEquals("[同事 by 13800000002]", names(load(2)));
        // Only the own and joined groups remain; the stale row and the unrelated group are gone.
        assertEquals(2, load(0).size());
        assertEquals(mine, load(1).get(0).getGroupid());
    }

    @Test
    public void quickSyncAddsJoinedAndRenamedGroupsAndDropsGoneOnes() throws Exception {
        String kept = users.createGroup(myToken, "家人");
        String dropped = users.createGroup(myToken, "旅行");
        run(callback -> repository.syncGroup(callback));
        // The full sync stores its time under this key. Passing it as the quick sync's start means
        // only later changes come back.
        String since = DataTool.getShareData("group_last_sync_date", "");

        String joined = users.createGroup(otherToken, "同事");
        users.addMember(otherToken, joined, "13800000001");
        // Renames the kept group on the server, so the quick sync must pick up the new name.
        users.call(myToken, "PUT", "/v4/groups/" + kept, new org.json.JSONObject().put("name", "一家人"));
        users.call(myToken, "DELETE", "/v4/groups/" + dropped, null);
        List<String> expected = new ArrayList<>();
        expected.add(kept + " 一家人");
        expected.add(joined + " 同事");
        // groups() returns sorted "id name" strings, so sorting the expected list makes the
        // comparison ignore order.
        java.util.Collections.sort(expected);
        // the gone group is dropped at once, the joined and renamed ones once their fetch answers
        run(callback -> repository.quickSyncGroup(since, callback), () -> expected.equals(groups()));

        // Repeats the check after the wait, so a timeout shows the actual difference.
        assertEquals(expected, groups());
    }

    @Test
    public void quickSyncKeepsItsStartWhenTheChangedGroupsCannotBeFetched() throws Exception {
        String kept = users.createGroup(myToken, "家人");
        String dropped = users.createGroup(myToken, "旅行");
        run(callback -> repository.syncGroup(callback));
        String since = DataTool.getShareData("group_last_sync_date", "");
        Thread.sleep(1100); // the server's times are in seconds: the quick sync answers a later one
        users.call(myToken, "PUT", "/v4/groups/" + kept, new org.json.JSONObject().put("name", "一家人"));
        users.call(myToken, "DELETE", "/v4/groups/" + dropped, null);

        final List<String> heard = new ArrayList<>();
        // Uses its own callback rather than run, because run would fail on the error this test
        // expects.
        repository.quickSyncGroup(since, new GroupDataSourceContract.ExcuteCallback() {
            @Override
            public void onSuccess() {
                heard.add("ok");
            }

            @Override
            public void onError(int errcode, String errmsg) {
                heard.add("error");
            }
        });
        // the server goes away once the change lists are on their way: the renamed group's fetch fails
        long end = System.currentTimeMillis() + 60000;
        while (org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle()
                && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        users.cloud.server.stop();
        // Only the error answer is awaited; a success would leave this wait to time out.
        CloudStandIn.waitFor(() -> heard.contains("error"));

        // the next quick sync starts from the same time, so the renamed group is fetched again
        assertEquals(since, DataTool.getShareData("group_last_sync_date", ""));
    }

    /**
     * One "id name" string per local group, sorted so that load order does not matter.
     */
    private List<String> groups() {
        List<String> ids = new ArrayList<>();
        for (Group g : load(0)) {
            ids.add(g.getGroupid() + " " + g.getGroup_name());
        }
        java.util.Collections.sort(ids);
        return ids;
    }

    @Test
    public void quickSyncOfAGroupsFilesAddsNewSharesAndDropsRemovedOnes() throws Exception {
        String group = users.createGroup(otherToken, "同事");
        users.addMember(otherToken, group, "13800000001");
        // Uploads a file as the other user and shares it. The share id that comes back is used
        // below to remove that share.
        String first = users.share(otherToken, group, users.upload(otherToken, "a.txt", "aaa".getBytes()));
        // A file sync of one group stores its time under the key with the group id appended.
        run(callback -> repository.syncGroupFile(group, callback));
        assertEquals("[a.txt]", files(group));
        String since = DataTool.getShareData("groupfile_last_sync_date" + group, "");

        users.share(myToken, group, users.upload(myToken, "b.txt", "bbbb".getBytes()));
        // Removes only the first share, by its id.
        users.call(otherToken, "DELETE", "/v4/groups/" + group + "/files",
                new org.json.JSONObject().put("ids", new org.json.JSONArray().put(first)));
        // the removed share is dropped at once, the new one once its fetch answers
        run(callback -> repository.quickSync(group, since, "2", callback), () -> "[b.txt]".equals(files(group)));

        assertEquals("[b.txt]", files(group));
    }

    @Test
    public void quickSyncOfAGroupDropsALeaverFromThatGroupOnly() throws Exception {
        String first = users.createGroup(myToken, "家人");
        // Both groups get the same second member, so the test can show that a leave touches only
        // one of them.
        String second = users.createGroup(myToken, "旅行");
        users.addMember(myToken, first, "13800000002");
        users.addMember(myToken, second, "13800000002");
        run(callback -> repository.syncGroup(callback));
        // A file sync of the first group sets that group's own start time for the quick sync
        // below.
        run(callback -> repository.syncGroupFile(first, callback));
        String since = DataTool.getShareData("groupfile_last_sync_date" + first, "");

        // Removing a member takes the user id, not the account number.
        String other = users.userId(otherToken);
        // The other user removes itself from the first group only.
        users.call(otherToken, "DELETE", "/v4/groups/" + first + "/members/" + other, null);
        run(callback -> repository.quickSync(first, since, "2", callback));

        // After the quick sync only the owner is left in the first group's local rows.
        assertEquals("[" + me + "]", members(first));
        // The second group still holds both of its members: a quick sync of one group must not
        // touch another group's rows.
        assertEquals(2, GreenDaoHelper.getInstance().getDaoSession().getGroupMemberDao().queryBuilder()
                .where(GroupMemberDao.Properties.Groupid.eq(second)).count());
    }

    /**
     * A repository method that takes a callback, so run can start any of them in the same way.
     */
    private interface Call {
        void start(GroupDataSourceContract.ExcuteCallback callback);
    }

    /** Runs a repository call and waits for its answer; fails on an error. */
    private static void run(Call call) {
        // With a condition that always holds, run returns as soon as the first answer arrives.
        run(call, () -> true);
    }

    /**
     * Runs a repository call and waits for its answer and for the local tables to show the change
     * sets applied (a quick sync answers once per change set); fails on an error.
     */
    private static void run(Call call, CloudStandIn.Condition applied) {
        // compareAndSet keeps only the first answer, so later answers, such as a quick sync's
        // answer for a second change set, cannot overwrite it.
        final AtomicReference<String> result = new AtomicReference<>();
        call.start(new GroupDataSourceContract.ExcuteCallback() {
            @Override
            public void onSuccess() {
                result.compareAndSet(null, "ok");
            }

            @Override
            public void onError(int errcode, String errmsg) {
                result.compareAndSet(null, errcode + " " + errmsg);
            }
        });
        // An error ends the wait at once. A success ends it only when applied also holds. An error
        // answer reaches the assert as "code message" text and fails with it.
        CloudStandIn.waitFor(() -> result.get() != null && (!"ok".equals(result.get()) || applied.holds()));
        assertEquals("ok", result.get());
    }

    /** 0: all groups, 1: mine, 2: the ones others made (the list's three tabs) */
    private List<Group> load(int tab) {
        // out is returned right after the load call, so it holds groups only when the repository
        // calls onLoaded before returning.
        final List<Group> out = new ArrayList<>();
        GroupDataSourceContract.LoadCallback callback = new GroupDataSourceContract.LoadCallback() {
            @Override
            public void onLoaded(List<Group> list) {
                out.addAll(list);
            }

            // An error leaves out empty, and the caller's comparison then fails.
            @Override
            public void onError(int errcode, String errmsg) {
            }
        };
        if (tab == 0) {
            repository.loadAllGroupInfo(callback);
        } else if (tab == 1) {
            repository.loadMyGroupInfo(me, callback);
        } else {
            repository.loadFriendGroupInfo(me, callback);
        }
        return out;
    }

    /**
     * One "name by creator" string per group, in the order the repository returned them.
     */
    private static String names(List<Group> groups) {
        List<String> out = new ArrayList<>();
        for (Group g : groups) {
            out.add(g.getGroup_name() + " by " + g.getCreatorName());
        }
        return out.toString();
    }

    /**
     * User ids of the group's local member rows.
     */
    private static String members(String group) {
        List<String> out = new ArrayList<>();
        for (GroupMember m : GreenDaoHelper.getInstance().getDaoSession().getGroupMemberDao().queryBuilder()
                .where(GroupMemberDao.Properties.Groupid.eq(group)).list()) {
            out.add(m.getUserid());
        }
        return out.toString();
    }

    /**
     * Names of the group's local file rows.
     */
    private static String files(String group) {
        List<String> out = new ArrayList<>();
        for (GroupFile f : GreenDaoHelper.getInstance().getDaoSession().getGroupFileDao().queryBuilder()
                .where(GroupFileDao.Properties.Groupid.eq(group)).list()) {
            out.add(f.getName());
        }
        return out.toString();
    }
}
