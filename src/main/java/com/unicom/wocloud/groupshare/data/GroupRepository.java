/*
 * Keeps a local greenDAO copy of the user's share groups, their members and their shared files in
 * step with the server through GroupApi and MediaApi, and serves group lists from that local copy.
 * Full syncs (syncGroup, syncGroupFile) delete the local rows first and then insert what the
 * server returned. The quick syncs fetch only the new, updated or deleted ids since a stored
 * timestamp. Each sync writes its response time under a shared-data key ("group_last_sync_date",
 * or "groupfile_last_sync_date" plus the group id) so the next quick sync can pass it as since.
 * Results reach callers only through the contract's callbacks, which run inside the API listeners.
 */
package com.unicom.wocloud.groupshare.data;

import android.text.TextUtils;

import com.evberia.wocloud.android.lib.apis.GroupApi;
import com.evberia.wocloud.android.lib.apis.MediaApi;
import com.evberia.wocloud.android.lib.pojos.groups.DumpGroupShareResult;
import com.evberia.wocloud.android.lib.pojos.groups.GetAllFileByGroupIdResult;
import com.evberia.wocloud.android.lib.pojos.groups.GetGroupAllMemberResult;
import com.evberia.wocloud.android.lib.pojos.groups.GetGroupsResult;
import com.evberia.wocloud.android.lib.pojos.groups.QuickSyncResult;
import com.evberia.wocloud.android.lib.pojos.medias.MediaSyncResult;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.Group;
import com.unicom.wocloud.database.daos.GroupDao;
import com.unicom.wocloud.database.daos.GroupFile;
import com.unicom.wocloud.database.daos.GroupFileDao;
import com.unicom.wocloud.database.daos.GroupMember;
import com.unicom.wocloud.database.daos.GroupMemberDao;
import com.unicom.wocloud.groupshare.GroupUtils;
import com.unicom.wocloud.utils.DataTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupRepository implements GroupDataSourceContract
{
    private boolean mCacheIsDirty = false;
    private List<Group> mItemDataSetCache;

    /**
     * The three DAOs come from one greenDAO session when the singleton is built; most methods
     * query and write through them.
     */
    private GroupDao mGroupDao;
    private GroupMemberDao mGroupMemberDao;
    private GroupFileDao mGroupFileDao;

    private static GroupRepository INSTANCE = null;

    /**
     * GreenDaoHelper must already be able to hand out a DAO session when the first instance is
     * created.
     */
    private GroupRepository()
    {
        mGroupDao = GreenDaoHelper.getInstance().getDaoSession().getGroupDao();
        mGroupMemberDao = GreenDaoHelper.getInstance().getDaoSession().getGroupMemberDao();
        mGroupFileDao = GreenDaoHelper.getInstance().getDaoSession().getGroupFileDao();
    }

    /**
     * Lazily creates the single shared instance on first use; later calls return that same object
     * until destroyInstance clears it.
     */
    public static GroupRepository getInstance()
    {
        if (INSTANCE == null)
            INSTANCE = new GroupRepository();
        return INSTANCE;
    }

    /**
     * After this call, the next getInstance builds a fresh repository and fetches the DAOs again.
     */
    public static void destroyInstance()
    {
        INSTANCE = null;
    }

    @Override
    public List<Group> getCache()
    {
        return mItemDataSetCache;
    }

    /**
     * Reads every group row and reports whether there were none, so a true result means no group
     * is stored locally.
     */
    public boolean isGroupEmpty()
    {
        GroupDao dao = GreenDaoHelper.getInstance().getDaoSession().getGroupDao();
            List<Group> list = dao.queryBuilder().list();
            return list.isEmpty();
    }

    /**
     * Reports whether no file rows are stored for the given group id; after syncGroup wipes all
     * files, this is true for every group until syncGroupFile runs for it.
     */
    public boolean isGroupFileEmpty(String groupid)
    {

        GroupFileDao dao = GreenDaoHelper.getInstance().getDaoSession().getGroupFileDao();
            List<GroupFile> list = dao.queryBuilder().where(GroupFileDao.Properties.Groupid.eq(groupid)).list();
            return list.isEmpty();
    }

    /**
     * Full group sync: fetches the group list, replaces all local groups, members and files, then
     * fetches members for each group in parallel. onSuccess fires once, when every member request
     * has succeeded, or right away when the server returns no groups. The first failure reports
     * onError once.
     */
    @Override
    public void syncGroup(final ExcuteCallback callback)
    {
        GroupApi.getInstance().getGroups(new GroupApi.GetGroupsListener()
        {
            @Override
            public void onSuccess(GetGroupsResult result)
            {
                if (result == null)
                {
                    callback.onError(404, "获取群组列表失败");
                }
                else
                {
                    // The group timestamp is saved as soon as the list arrives, before any member
                    // request has finished.
                    DataTool.setShareData("group_last_sync_date", result.getResponse_time());

                    List<Group> localGroups = new ArrayList<Group>(0);
                    GroupUtils.remoteGroupToLocalGroup(result.getGroups(), localGroups);

                    // Files are deleted for all groups here, not just changed ones, so group file
                    // lists must be synced again per group afterwards.
                    mGroupDao.deleteAll();
                    mGroupMemberDao.deleteAll();
                    mGroupFileDao.deleteAll();

                    // With no groups there are no member requests to wait for, so success is
                    // reported at once.
                    if (localGroups.isEmpty())
                    {
                        callback.onSuccess();
                    }
                    else
                    {
                        mGroupDao.insertOrReplaceInTx(localGroups);

                        // Arrays let the anonymous listeners change shared state: loadStatus has
                        // one slot per group in list order, and showError makes sure only the
                        // first error reaches the callback.
                        final boolean[] loadStatus = new boolean[localGroups.size()];
                        final boolean[] showError = {false};
                        for (int i = 0; i < localGroups.size(); i++)
                        {
                            loadStatus[i] = false;

                            final String groupid = localGroups.get(i).getGroupid();
                            final int finalI = i;
                            GroupApi.getInstance().getGroupAllMemberInfo(groupid, new GroupApi.GetGroupAllMemberListener()
                            {
                                @Override
                                public void onSuccess(GetGroupAllMemberResult result)
                                {
                                    // A null member result reports an error once, like a failed
                                    // request.
                                    if (result == null)
                                    {
                                        if (!showError[0])
                                        {
                                            showError[0] = true;
                                            callback.onError(404, "获取成员列表失败");
                                        }
                                        return;
                                    }
                                    else
                                    {
                                        // Members are stored, this group's slot is marked done,
                                        // and then every slot is checked. For example, with 3
                                        // groups answering in the order 2, 0, 1, only the third
                                        // answer finds all slots true and calls onSuccess.
                                        GroupUtils.addGroupMembers(result, groupid);
                                        loadStatus[finalI] = true;
                                        boolean isOK = true;
                                        for (boolean loadStatu : loadStatus)
                                        {
                                            if (!loadStatu)
                                            {
                                                isOK = false;
                                                break;
                                            }
                                        }
                                        // If any member request fails, its slot stays false, so
                                        // onSuccess is never reached after an error.
                                        if (isOK)
                                            callback.onSuccess();
                                    }
                                }

                                @Override
                                public void onError(int errcode, String errmsg)
                                {
                                    // Later failures are dropped so the caller sees a single
                                    // onError per sync.
                                    if (!showError[0])
                                    {
                                        showError[0] = true;
                                        callback.onError(errcode, errmsg);
                                    }
                                }
                            });
                        }

                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg)
            {
                // Failure of the group list request itself is passed through unchanged, and
                // nothing local is touched.
                callback.onError(errorCode, msg);
            }
        });
    }

    /**
     * Full file sync for one group: deletes only that group's file rows, inserts the server's
     * list, then records the group's file timestamp and reports success.
     */
    @Override
    public void syncGroupFile(String groupid, final ExcuteCallback callback)
    {
        GroupApi.getInstance().getAllFileByGroupId(groupid, new GroupApi.GetAllFileByGroupIdListener()
        {
            @Override
            public void onSuccess(GetAllFileByGroupIdResult result)
            {
                if (result == null)
                {
                    callback.onError(404, "获取文件列表失败");
                }
                else
                {
                    String timestamp = result.getResponse_time();
                    List<GroupFile> localFiles = new ArrayList<GroupFile>(0);
                    GroupUtils.remoteGroupFileToLocalGroupFile(result.getGroupshareds(), localFiles);

                    // The delete is limited to this group id, so other groups' files stay.
                    mGroupFileDao.queryBuilder().where(GroupFileDao.Properties.Groupid.eq(groupid)).buildDelete().executeDeleteWithoutDetachingEntities();

                    if (localFiles.isEmpty())
                    {
                        // The key is the prefix followed by the group id; for group "12" it is
                        // "groupfile_last_sync_date12". quickSync reads and writes this same key.
                        DataTool.setShareData("groupfile_last_sync_date" + groupid, timestamp);
                        callback.onSuccess();
                    }
                    else
                    {
                        mGroupFileDao.insertOrReplaceInTx(localFiles);
                        DataTool.setShareData("groupfile_last_sync_date" + groupid, timestamp);
                        callback.onSuccess();
                    }
                }
            }

            @Override
            public void onError(int code, String msg)
            {
                callback.onError(code, msg);
            }
        });
    }

    /**
     * Returns every stored group, newest first, with each creator's display name filled in from
     * the local member rows.
     */
    @Override
    public void loadAllGroupInfo(LoadCallback callback)
    {
        // The raw CAST makes SQLite compare LASTMOD as a number rather than as text, so "10" sorts
        // before "9" in descending order.
        List<Group> list = mGroupDao.queryBuilder().orderRaw("cast (LASTMOD as LONG) desc").list();
        for (int i = 0; i < list.size(); i++)
        {
            Group group = list.get(i);
            // The name depends on member rows, so it falls back to the placeholder text until
            // syncGroup has stored members for this group.
            group.setCreatorName(getUserShowName(group.getGroupid(), group.getUserid()));
            group.setFileCount(group.getFileCount());
        }
        callback.onLoaded(list);
    }

    @Override
    public void loadMyGroupInfo(String myId, LoadCallback callback)
    {
        // Same as loadAllGroupInfo, limited to groups whose Userid equals myId.
        List<Group> list = mGroupDao.queryBuilder().where(GroupDao.Properties.Userid.eq(myId)).orderRaw("cast (LASTMOD as LONG) desc").list();
        for (int i = 0; i < list.size(); i++)
        {
            Group group = list.get(i);
            group.setCreatorName(getUserShowName(group.getGroupid(), group.getUserid()));
            group.setFileCount(group.getFileCount());
        }
        callback.onLoaded(list);
    }

    @Override
    public void loadFriendGroupInfo(String friendId, LoadCallback callback)
    {
        // Same as loadAllGroupInfo, limited to groups whose Userid differs from friendId.
        List<Group> list = mGroupDao.queryBuilder().where(GroupDao.Properties.Userid.notEq(friendId)).orderRaw("cast (LASTMOD as LONG) desc").list();
        for (int i = 0; i < list.size(); i++)
        {
            Group group = list.get(i);
            group.setCreatorName(getUserShowName(group.getGroupid(), group.getUserid()));
            group.setFileCount(group.getFileCount());
        }
        callback.onLoaded(list);
    }

    /**
     * Shares items into a group on the server, then inserts the returned file records locally
     * without touching the group's file timestamp.
     */
    @Override
    public void createGroupShare(String groupid, List<String> shareList, final ExcuteCallback callback)
    {
        GroupApi.getInstance().createGroupShare(groupid, shareList, new GroupApi.CreateGroupShareListener()
        {
            @Override
            public void onSuccess(GetAllFileByGroupIdResult result)
            {
                if (result == null)
                {
                    callback.onError(404, "创建群组共享失败");
                }
                else
                {
                    List<GroupFile> localFiles = new ArrayList<GroupFile>(0);
                    GroupUtils.remoteGroupFileToLocalGroupFile(result.getGroupshareds(), localFiles);
                    if (localFiles.isEmpty())
                    {
                        callback.onSuccess();
                    }
                    else
                    {
                        mGroupFileDao.insertOrReplaceInTx(localFiles);
                        callback.onSuccess();
                    }
                }
            }

            @Override
            public void onError(int code, String msg)
            {
                callback.onError(code, msg);
            }
        });
    }

    @Override
    public void deleteGroupShared(String groupid, final List<Long> ids, final ExcuteCallback callback)
    {
        GroupApi.getInstance().deleteGroupShare(groupid, ids, new GroupApi.DeleteGroupShareListener()
        {
            @Override
            public void onSuccess()
            {

                // Local rows are removed only after the server confirms, matching Shareid against
                // the same ids sent in the request.
                mGroupFileDao.queryBuilder().where(GroupFileDao.Properties.Shareid.in(ids)).buildDelete().executeDeleteWithoutDetachingEntities();
                callback.onSuccess();
            }

            @Override
            public void onError(int errcode, String errmsg)
            {
                callback.onError(errcode, errmsg);
            }
        });
    }

    /**
     * Asks the server to copy the listed shared files to target; no local table changes, and a
     * null result is turned into a 404 error.
     */
    @Override
    public void dumpGroupShare(String groupid, Long target, List<Long> fileids, final ExcuteCallback callback)
    {
        GroupApi.getInstance().dumpGroupShare(groupid, target, fileids, new GroupApi.DumpGroupShareListener()
        {
            @Override
            public void onSuccess(DumpGroupShareResult result)
            {
                if (result == null)
                {
                    callback.onError(404, "转存共享失败");
                }
                else
                {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int errcode, String errmsg)
            {
                callback.onError(errcode, errmsg);
            }
        });
    }

    /**
     * Incremental sync of one group's files and members since the given time. New and updated ids
     * are fetched from the server, and deleted ids are removed locally. Each branch that does work
     * calls onSuccess on its own, so the callback can fire several times per call. The group's
     * file timestamp is written only when no file fetch and no member fetch is still pending.
     */
    @Override
    public void quickSync(final String groupid, final String since, String type, final ExcuteCallback callback)
    {
        GroupApi.getInstance().quickSync(groupid, since, type, new GroupApi.QuickSyncListener()
        {
            @Override
            public void onSuccess(final QuickSyncResult result)
            {
                // status holds true for a side that has no fetch in flight. A side is set to false
                // when its fetch starts and back to true when that fetch returns, and every
                // timestamp write checks these flags.
                final Map<String, Boolean> status = new HashMap<String, Boolean>(0);
                status.put("cShare", true);
                status.put("cMember", true);
                // These flags record whether any branch did work; when both stay true, one final
                // onSuccess is the only report.
                boolean isShareEmpty = true;
                boolean isMemberEmpty = true;

                // result is null-checked here, like the other handlers.
                if (result == null)
                {
                    callback.onError(404, "快同步失败");
                    return;
                }
                MediaSyncResult.Change cShare = result.getGroupshareds();
                MediaSyncResult.Change cMember = result.getGroup_members();

                // The timestamp is taken from this response and written later from inside the
                // nested listeners, so it reflects when the change list was produced.
                final String timestamp = result.getResponse_time();

                if (cShare != null)
                {
                    // New and updated ids are merged because both are handled the same way:
                    // fetched in full and inserted or replaced.
                    List<String> shareids = new ArrayList<String>(0);
                    List<String> tmpids = cShare.getN();
                    if (tmpids != null && !tmpids.isEmpty())
                    {
                        shareids.addAll(tmpids);
                    }
                    tmpids = cShare.getU();
                    if (tmpids != null && !tmpids.isEmpty())
                    {
                        shareids.addAll(tmpids);
                    }

                    if (!shareids.isEmpty())
                    {
                        status.put("cShare", false);
                        isShareEmpty = false;
                        List<Long> ids = new ArrayList<Long>(0);
                        for (int i = 0; i < shareids.size(); i++)
                        {
                            // Ids arrive as strings; a non-numeric id makes Long.parseLong throw
                            // NumberFormatException.
                            ids.add(Long.parseLong(shareids.get(i)));
                        }

                        GroupApi.getInstance().getGroupFileByIds(groupid, ids, new GroupApi.GetGroupFileByIdsListener()
                        {
                            @Override
                            public void onSuccess(GetAllFileByGroupIdResult result)
                            {
                                if (result == null)
                                {
                                    callback.onError(404, "获取文件列表失败");
                                }
                                else
                                {
                                    // The file side is marked done before the check. For example,
                                    // with new files and a member deletion, the member branch
                                    // skips the timestamp because cShare is still false, and this
                                    // listener writes it later because cMember is true.
                                    status.put("cShare", true);
                                    List<GroupFile> localFiles = new ArrayList<GroupFile>(0);
                                    GroupUtils.remoteGroupFileToLocalGroupFile(result.getGroupshareds(), localFiles);
                                    mGroupFileDao.insertOrReplaceInTx(localFiles);
                                    callback.onSuccess();
                                    if (status.get("cMember"))
                                        DataTool.setShareData("groupfile_last_sync_date" + groupid, timestamp);
                                }
                            }

                            @Override
                            public void onError(int errcode, String errmsg)
                            {
                                callback.onError(errcode, errmsg);
                            }
                        });
                    }

                    // The list is reused for the deleted ids, which are removed locally without
                    // any server request.
                    shareids.clear();
                    tmpids = cShare.getD();
                    if (tmpids != null && !tmpids.isEmpty())
                    {
                        shareids.addAll(tmpids);
                    }
                    if (!shareids.isEmpty())
                    {
                        isShareEmpty = false;
                        // The delete matches the Shareid column against the raw string ids from
                        // the change list.
                        mGroupFileDao.queryBuilder().
                                        where(GroupFileDao.Properties.Shareid.in(shareids)).
                                        buildDelete().
                                        executeDeleteWithoutDetachingEntities();
                        callback.onSuccess();
                        // The flags are read as they stand at this moment; a fetch started here
                        // but not yet returned holds the timestamp back.
                        if (status.get("cShare") && status.get("cMember"))
                            DataTool.setShareData("groupfile_last_sync_date" + groupid, timestamp);
                    }
                }

                // Members follow the same pattern as files: new and updated ids are fetched by id,
                // and deleted ids are removed locally.
                if (cMember != null)
                {
                    List<String> shareids = new ArrayList<String>(0);
                    List<String> tmpids = cMember.getN();
                    if (tmpids != null && !tmpids.isEmpty())
                    {
                        shareids.addAll(tmpids);
                    }
                    tmpids = cMember.getU();
                    if (tmpids != null && !tmpids.isEmpty())
                    {
                        shareids.addAll(tmpids);
                    }
                    if (!shareids.isEmpty())
                    {
                        status.put("cMember", false);
                        isMemberEmpty = false;
                        List<Long> ids = new ArrayList<Long>(0);
                        for (int i = 0; i < shareids.size(); i++)
                        {
                            ids.add(Long.parseLong(shareids.get(i)));
                        }

                        GroupApi.getInstance().getGroupMemberByIds(groupid, ids,
                                new GroupApi.GetGroupMemberByIdsListener()
                                {
                                    @Override
                                    public void onSuccess(GetGroupAllMemberResult result)
                                    {
                                        if (result == null)
                                        {
                                            callback.onError(404, "获取成员列表失败");
                                            return;
                                        }
                                        else
                                        {
                                            // The member side is marked done, and the timestamp is
                                            // written only if no file fetch is still pending.
                                            status.put("cMember", true);
                                            GroupUtils.addGroupMembers(result, groupid);
                                            callback.onSuccess();
                                            if (status.get("cShare"))
                                                DataTool.setShareData("groupfile_last_sync_date" + groupid, timestamp);
                                        }
                                    }

                                    @Override
                                    public void onError(int errcode, String errmsg)
                                    {
                                        callback.onError(errcode, errmsg);
                                    }
                                });
                    }

                    shareids.clear();
                    tmpids = cMember.getD();
                    if (tmpids != null && !tmpids.isEmpty())
                    {
                        shareids.addAll(tmpids);
                    }
                    if (!shareids.isEmpty())
                    {
                        isMemberEmpty = false;
                        // Member deletes match on Userid within this group; the same user's rows in
                        // other groups stay.
                        mGroupMemberDao.queryBuilder().
                                        where(GroupMemberDao.Properties.Userid.in(shareids),
                                                GroupMemberDao.Properties.Groupid.eq(groupid)).
                                        buildDelete().
                                        executeDeleteWithoutDetachingEntities();
                        callback.onSuccess();
                        if (status.get("cShare") && status.get("cMember"))
                            DataTool.setShareData("groupfile_last_sync_date" + groupid, timestamp);
                    }
                }
                // When neither change set had ids, nothing else reported, so this is the call's
                // only onSuccess.
                if (isShareEmpty && isMemberEmpty)
                {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int errcode, String errmsg)
            {
                // Every quick-sync request failure is reported as 404 with a fixed message; the
                // server's code and message are not passed on.
                callback.onError(404,"快同步失败");
            }
        });
    }

    /**
     * Incremental sync of the group list. It asks the media sync endpoint for group changes since
     * the given time, fetches changed groups by id, and deletes removed groups locally. When since
     * is empty, it returns without any request and without calling the callback.
     */
    @Override
    public void quickSyncGroup(final String since, final ExcuteCallback callback)
    {
        if (!TextUtils.isEmpty(since))
        {
            MediaApi.getInstance().mediaSync(since, "406", new MediaApi.MediaSyncListener()
            {
                @Override
                public void onSuccess(final MediaSyncResult result)
                {
                    boolean hasChange = false;
                    boolean hasDelete = false;
                    // A response without a group change set means nothing changed, so success is
                    // reported at once.
                    MediaSyncResult.Change cGroup = result.getGroup();
                    if (cGroup == null)
                    {
                        callback.onSuccess();
                        return;
                    }
                    List<String> ids = new ArrayList<String>(0);
                    // cGroup is null-checked above, like the change branches in quickSync.
                    List<String> tmpids = cGroup.getN();
                    if (tmpids != null && !tmpids.isEmpty())
                    {
                        ids.addAll(tmpids);
                    }
                    tmpids = cGroup.getU();
                    if (tmpids != null && !tmpids.isEmpty())
                    {
                        ids.addAll(tmpids);
                    }
                    // The B list is merged with N and U, so its ids are fetched and stored the
                    // same way.
                    tmpids = cGroup.getB();
                    if (tmpids != null && !tmpids.isEmpty())
                    {
                        ids.addAll(tmpids);
                    }
                    //发起查询群组信息的请求
                    if (!ids.isEmpty())
                    {
                        hasChange = true;
                        List<Long> gids = new ArrayList<Long>(0);

                        for (int i = 0; i < ids.size(); i++)
                        {
                            gids.add(Long.parseLong(ids.get(i)));
                        }

                        // GroupUtils.handleGetGroupResult stores the fetched groups; the timestamp
                        // is saved only after that, so a failed fetch leaves the old timestamp for
                        // the next try.
                        GroupApi.getInstance().getGroupsById(gids, new GroupApi.GetGroupsListener()
                        {

                            @Override
                            public void onSuccess(GetGroupsResult groupsResult)
                            {
                                GroupUtils.handleGetGroupResult(groupsResult);
                                // The response time comes from the outer change list, not from
                                // this fetch.
                                DataTool.setShareData("group_last_sync_date", result.getResponse_time());
                                callback.onSuccess();
                            }

                            @Override
                            public void onError(int errcode, String errmsg)
                            {
                                callback.onError(errcode, errmsg);
                            }
                        });
                    }

                    // Deleted group ids are removed locally, and no server fetch is needed for
                    // them.
                    ids.clear();
                    tmpids = cGroup.getD();
                    if (tmpids != null && !tmpids.isEmpty())
                    {
                        ids.addAll(tmpids);
                    }
                    if (!ids.isEmpty())
                    {
                        hasDelete = true;
                        GroupUtils.deleteGroupsByIds(ids);
                        // When a fetch is pending, its listener writes the timestamp instead, so a
                        // deletion alone does not move it past changes not yet stored.
                        if (!hasChange)
                            DataTool.setShareData("group_last_sync_date", result.getResponse_time());
                        callback.onSuccess();
                    }

                    // When the change set had no ids at all, this is the only onSuccess.
                    if (!hasChange && !hasDelete)
                    {
                        callback.onSuccess();
                    }

                }

                @Override
                public void onError(int errcode, String errmsg)
                {
                    callback.onError(errcode, errmsg);
                }
            });
        }
    }

    /**
     * Counts the stored file rows for one group and returns the count as a decimal string, for
     * example 3 rows give "3".
     */
    private String getFileCount(String groupid)
    {
        List<GroupFile> list = mGroupFileDao.queryBuilder().where(GroupFileDao.Properties.Groupid.eq(groupid)).list();
        int ret = list.size();
        return "" + ret;
    }

    /**
     * Builds a display name for a user within one group from the local member rows, returning
     * placeholder text when no row matches.
     */
    private String getUserShowName(String groupid, String userid)
    {
        List<GroupMember> list = mGroupMemberDao.queryBuilder().where(
                GroupMemberDao.Properties.Groupid.eq(groupid),
                GroupMemberDao.Properties.Userid.eq(userid))
                .list();
        String result = "";
        if (list.isEmpty())
        {
            result = "未知名称";
        }
        else
        {
            // Only the first matching row is used; one user appears once per group, since member
            // rows are keyed by group and user.
            GroupMember mem = list.get(0);
            String show = mem.getNickname();
            // Fallback order is nickname, then ppoe, then mobile, then mail. The first non-empty
            // value wins, and the placeholder is used when all four are empty.
            if (TextUtils.isEmpty(show))
            {
                show = mem.getPpoe();
                if (TextUtils.isEmpty(show))
                {
                    show = mem.getMobile();
                    if (TextUtils.isEmpty(show))
                    {
                        show = mem.getMail();
                        if (TextUtils.isEmpty(show))
                        {
                            show = "未知名称";
                        }
                    }
                }
            }
            result = show;
        }
        return result;
    }
}
