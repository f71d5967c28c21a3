/*
 * Declares the group-share data operations and the callbacks they report through. Cache and
 * emptiness checks return their answer directly. Group lists arrive through LoadCallback. Sync,
 * share, delete and transfer operations finish through ExcuteCallback with either onSuccess or
 * onError.
 */
package com.unicom.wocloud.groupshare.data;

import com.unicom.wocloud.database.daos.Group;

import java.util.List;

public interface GroupDataSourceContract
{
    /**
     * Receives the groups read by the load methods, or an error code and message.
     */
    public interface LoadCallback
    {
        void onLoaded(List<Group> list);

        void onError(int errcode, String errmsg);

    }

    /**
     * Completion signal for server-backed operations; an implementation may call onSuccess more
     * than once for one request.
     */
    public interface ExcuteCallback
    {
        void onSuccess();

        void onError(int errcode, String errmsg);
    }

    public interface  GetCountCallback
    {
        void onSuccess(long count);
    }

    List<Group> getCache();

    boolean isGroupEmpty();

    boolean isGroupFileEmpty(String groupid);

    void syncGroup(ExcuteCallback callback);

    void syncGroupFile(String groupid, ExcuteCallback callback);

    void loadAllGroupInfo(LoadCallback callback);

    void loadMyGroupInfo(String myId, LoadCallback callback);

    void loadFriendGroupInfo(String friendId, LoadCallback callback);

    void createGroupShare(String groupid, List<String> shareList, ExcuteCallback callback);

    void deleteGroupShared(String groupid, List<Long> ids, ExcuteCallback callback);

    void dumpGroupShare(String srcgroupid, Long target, List<Long> fileids, ExcuteCallback callback);

    /**
     * since is the point from which changes are requested; type is handed on unchanged.
     */
    void quickSync(String groupid, String since, String type, ExcuteCallback callback);

    void quickSyncGroup(String since, ExcuteCallback callback);

}
