/*
 * Runs the friend and group operations of the cloud account against the server and mirrors each
 * successful change into the local friend store reached through the engine. Every public operation
 * follows the same shape: log in on the shared sync handler, send one request, check the JSON
 * reply with jsonError, update local data, report to the engine, then log out and call
 * engine.end() in a finally block. getGroups and getFriends page through server lists and keep a
 * per-user sync time in the cloud config, which decides whether the next friend read is a full or
 * an incremental one. The login and result checks live in the two private helpers, login and
 * jsonError, that all operations share.
 */
package com.unicom.wocloud.manage;

import android.util.Log;

import com.gallavio.android.App;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.android.services.AutoSyncServiceHandler;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.exception.NotSupportedCallException;
import com.gallavio.sapisync.SapiException;
import com.gallavio.util.DateUtil;
import com.unicom.wocloud.controller.Controller;
import com.unicom.wocloud.engine.Engine;
import com.unicom.wocloud.manage.sapi.WoCloudSapiSyncHandler;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.protocol.request.FriendChangeDetailRequest;
import com.unicom.wocloud.protocol.request.FriendDeleteRequest;
import com.unicom.wocloud.protocol.request.FriendGetChangeRequest;
import com.unicom.wocloud.protocol.request.FriendGetRequest;
import com.unicom.wocloud.protocol.request.FriendGroupDeleteRequest;
import com.unicom.wocloud.protocol.request.FriendGroupGetRequest;
import com.unicom.wocloud.protocol.request.FriendGroupSaveRequest;
import com.unicom.wocloud.protocol.request.FriendGroupUpdateRequest;
import com.unicom.wocloud.protocol.request.FriendJoinGroupRequest;
import com.unicom.wocloud.protocol.request.FriendUnjoinGroupRequest;
import com.unicom.wocloud.protocol.request.FriendUpdateRequest;
import com.unicom.wocloud.protocol.request.Request;
import com.unicom.wocloud.protocol.response.FriendChangeResponse;
import com.unicom.wocloud.protocol.response.FriendGetResponse;
import com.unicom.wocloud.protocol.response.FriendGroupResponse;
import com.unicom.wocloud.protocol.response.SearchCloudUserResponse;
import com.unicom.wocloud.utils.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FriendBusiness
{
    /**
     * Supplies the local store (getFriendDAO), the cloud config and every result and error
     * callback these operations report to.
     */
    private Engine engine;
    private Controller controller;
    /**
     * Built once, when the object is created, from the static credentials in AppInitializer at
     * that moment; every method logs in and out on this single handler, so later credential
     * changes are not seen by an existing instance.
     */
    private WoCloudSapiSyncHandler woCloudSapiSyncHandler = new WoCloudSapiSyncHandler(Constants.SERVERIP, AppInitializer.username, AppInitializer.password, null);

    /**
     * The controller is taken from its singleton here and is used only to clear the pull-friend
     * lock in getGroupsAndFriends.
     */
    public FriendBusiness(Engine engine)
    {
        this.engine = engine;
        controller = Controller.getInstance();
    }

    //
    // 客户端连接服务器-登录
    //
    private boolean login()
    {
        boolean ret = true;

        try
        {
            // Any result other than -1, -2 or -3 counts as a successful login; for example 0 or a
            // positive value leaves ret true.
            long loginresult = woCloudSapiSyncHandler.login(AppInitializer.deviceId);

            if (-1 == loginresult)
            {
                ret = false;
            }
            else if (-2 == loginresult)
            {
                ret = false;
            }
            else if (-3 == loginresult)
            {
                ret = false;
            }


        }
        catch (SapiException e)
        {// 处理登录时的抛出错误，主要是服务端连接错误
            // This path returns straight away, so engine.end() below is not called when the login
            // throws.
            e.printStackTrace();
            return false;
        }

        // A rejected login ends the engine here, so callers that see false send no further calls
        // for it.
        if (!ret)
        {
            engine.end();
        }
        return ret;
    }

    /**
     * The request must be a FriendGroupSaveRequest, because its group name is read back after the
     * server accepts it; any other type makes the cast throw, which the catch turns into the
     * failure notice.
     */
    public void createGroup(Request request, int activityFlag)
    {
        if (login())
        {
            try
            {
                JSONObject resultJson = woCloudSapiSyncHandler.request(request);
                if (!jsonError(resultJson, activityFlag))
                {// 成功创建分组
                    // The new group id comes from the server reply, so the local group is only
                    // created after the server has assigned its id.
                    String grpId = resultJson.getString("id");
                    String grpName = ((FriendGroupSaveRequest) request).getGroupName();
                    engine.getFriendDAO().createGroup(grpId, grpName, AppInitializer.userId);
                    // The id is also handed to the engine as its result object before the success
                    // callback, so the listener can read it there.
                    engine.setResultObject(grpId);

                    engine.createGroupSuccess();
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                engine.noticeException("创建分组失败", activityFlag);
            }
            finally
            {
                // Only engine.end() runs here; this operation has no logout step, unlike the other
                // group operations.
                engine.end();
            }

        }
    }

    /**
     * Reports the outcome only through getGroupDetail: a null reply, an "error" key or any
     * exception all give (null, null, false).
     */
    public void groupGet(Request request, int activityFlag)
    {
        if (login())
        {

            try
            {
                JSONObject resultJson = woCloudSapiSyncHandler.request(request);


                if (null != resultJson)
                {
                    if (resultJson.has("error"))
                    {

                        engine.getGroupDetail(null, null, false, activityFlag);
                    }
                    else
                    {
                        // Only the first entry of data.groups is used; an empty array makes
                        // getJSONObject(0) throw, which falls into the catch and reports false.
                        JSONArray group_array = resultJson.getJSONObject("data").getJSONArray("groups");

                        String id = group_array.getJSONObject(0).getString("id");
                        String name = group_array.getJSONObject(0).getString("name");

                        engine.getGroupDetail(id, name, true, activityFlag);
                    }

                }
                else
                {
                    engine.getGroupDetail(null, null, false, activityFlag);
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                engine.getGroupDetail(null, null, false, activityFlag);


            }
            finally
            {
                // The logout here is not wrapped in its own try, so an exception from it would
                // leave engine.end() on the next line unexecuted.
                woCloudSapiSyncHandler.logout();
                engine.end();
            }
        }
    }

    /**
     * Success is decided only by whether the reply has a "success" key; jsonError is not used, so
     * no server error text is shown to the user.
     */
    public void groupJoinTwo(Request request, int activityFlag)
    {
        if (login())
        {

            try
            {
                JSONObject resultJson = woCloudSapiSyncHandler.request(request);


                if (null != resultJson)
                {
                    // A reply that has neither "success" nor "error" is also reported as false.
                    if (resultJson.has("success"))
                    {
                        engine.joinGroupTwo(true, activityFlag);
                    }
                    else
                    {
                        engine.joinGroupTwo(false, activityFlag);
                    }


                }
                else
                {
                    engine.joinGroupTwo(false, activityFlag);
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                engine.joinGroupTwo(false, activityFlag);


            }
            finally
            {
                woCloudSapiSyncHandler.logout();
                engine.end();
            }
        }
    }

    public void groupOut(Request request, int activityFlag)
    {
        if (login())
        {

            try
            {
                JSONObject resultJson = woCloudSapiSyncHandler.request(request);

                if (!jsonError(resultJson, activityFlag))
                {

                    // If the reply has no error but also lacks "success", no callback other than
                    // engine.end() is made.
                    if (resultJson.has("success"))
                    {

                        engine.groupQuitEnd("退出群组成功...", activityFlag);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                engine.noticeException("退出群组操作失败，请检查网络情况", activityFlag);
            }
            finally
            {
                try
                {
                    // When logout throws, the catch calls engine.end() and the line after the
                    // catch calls it again, so end() runs twice on that path.
                    woCloudSapiSyncHandler.logout();
                }
                catch (SapiException e)
                {
                    e.printStackTrace();
                    // 异常都关闭了
                    engine.end();
                }
                engine.end();// 解除
            }
        }
    }

    /**
     * Uses deleteRequest, which answers with a Boolean instead of a JSON reply, so jsonError is
     * not involved and both outcomes produce their own message.
     */
    public void groupOut_Owner(Request request, int activityFlag)
    {
        if (login())
        {
            try
            {
                // A null Boolean would throw while unboxing in the test below and be reported
                // through the catch like any other failure.
                Boolean isOk = woCloudSapiSyncHandler.deleteRequest(request);
                if (isOk)
                {
                    engine.groupQuitEnd("删除群组成功...", activityFlag);
                }
                else
                {
                    engine.noticeException("删除群组失败，请检查网络...", activityFlag);

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                engine.noticeException("删除群组失败，请检查网络...", activityFlag);
            }
            finally
            {
                try
                {
                    woCloudSapiSyncHandler.logout();
                }
                catch (SapiException e)
                {
                    e.printStackTrace();
                    // 异常都关闭了
                    engine.end();
                }
                engine.end();// 解除

            }
        }
    }

    /**
     * The request must be a FriendGroupUpdateRequest; the local rename uses the id returned by the
     * server and the name taken from that request.
     */
    public void updateGroup(Request request, int activityFlag)
    {
        if (login())
        {
            try
            {
                JSONObject resultJson = woCloudSapiSyncHandler.request(request);
                if (!jsonError(resultJson, activityFlag))
                {// 成功修改分组
                    String grpId = resultJson.getString("id");
                    String grpName = ((FriendGroupUpdateRequest) request).getGrpName();
                    engine.getFriendDAO().renameGroup(grpId, grpName);

                    engine.renameGroupSuccess();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                engine.noticeException("修改分组失败", activityFlag);
            }
            finally
            {
                try
                {
                    woCloudSapiSyncHandler.logout();
                }
                catch (SapiException e)
                {
                    e.printStackTrace();
                    // 异常都关闭了
                    engine.end();
                }
                engine.end();// 解除锁定
            }
        }
    }

    /**
     * Local groups are removed only after the server confirms the delete, so a failed call leaves
     * the local store unchanged.
     */
    public void deleteGroup(Request request, int activityFlag)
    {
        if (login())
        {
            try
            {
                if (woCloudSapiSyncHandler.deleteRequest(request))
                {// 成功删除分组
                    // Each id in the request is deleted locally one by one; an empty array still
                    // reaches deleteGroupSuccess.
                    String[] deleteGrpId = ((FriendGroupDeleteRequest) request).getDeleteGrpId();
                    for (String grpId : deleteGrpId)
                    {
                        engine.getFriendDAO().deleteGroup(grpId);
                    }

                    engine.deleteGroupSuccess();
                }
                else
                {
                    engine.noticeException("删除分组失败", activityFlag);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                engine.noticeException("删除分组失败", activityFlag);
            }
            finally
            {
                try
                {
                    woCloudSapiSyncHandler.logout();
                }
                catch (SapiException e)
                {
                    e.printStackTrace();
                    // 异常都关闭了
                    engine.end();
                }
                engine.end();// 解除锁定
            }
        }
    }


    /**
     * 云端添加好友
     */
    public void addFriend(Request request, int activityFlag)
    {
        // Used only to tag the raw reply printed to standard output below.
        String prefix = "add friend response :";

        if (login())
        {
            try
            {
                JSONObject resultJson = woCloudSapiSyncHandler.request(request);

                System.out.println(prefix + (resultJson == null ? "null" : resultJson.toString()));

                // Adding a friend changes nothing locally here; only the engine is told of
                // success.
                if (!jsonError(resultJson, activityFlag))
                {
                    engine.addFriendSuccess();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                engine.noticeException("发送好友请求失败", activityFlag);
            }
            finally
            {
                try
                {
                    woCloudSapiSyncHandler.logout();
                }
                catch (SapiException e)
                {
                    e.printStackTrace();
                    // 异常都关闭了
                    engine.end();
                }
                engine.end();
            }
        }

    }


    /**
     * <pre>
     *
     * 以下情况需要修改好友:
     * 当用户需要修改好友自己搜索的备注时，调用此接口
     *
     * </pre>
     */
    public void updateFriend(Request request, int activityFlag)
    {
        String prefix = "update friend response :";

        if (login())
        {
            try
            {
                JSONObject resultJson = woCloudSapiSyncHandler.request(request);

                System.out.println(prefix + (resultJson == null ? "null" : resultJson.toString()));

                if (!jsonError(resultJson, activityFlag))
                {
                    // The new alias and friend id are read back from the FriendUpdateRequest
                    // itself, so the request must be of that type.
                    String newAlias = ((FriendUpdateRequest) request).getAliasName();
                    String frdId = ((FriendUpdateRequest) request).getFrdId();

                    engine.getFriendDAO().updateAlias(frdId, newAlias);
                    engine.updateFriendSuccess();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                engine.noticeException("修改好友请求失败", activityFlag);
            }
            finally
            {
                try
                {
                    woCloudSapiSyncHandler.logout();
                }
                catch (SapiException e)
                {
                    e.printStackTrace();
                    // 异常都关闭了
                    engine.end();
                }
                engine.end();
            }
        }

    }


    /**
     * 删除好友
     */
    public void deleteFriend(Request request, int activityFlag)
    {
        String prefix = "delete friend response :";
        if (login())
        {
            try
            {
                JSONObject resultJson = woCloudSapiSyncHandler.request(request);
                System.out.println(prefix + (resultJson == null ? "null" : resultJson.toString()));
                if (!jsonError(resultJson, activityFlag))
                {
                    // Local deletes run only after the server accepts the request, one delete per
                    // id in the request.
                    String[] deleteFrdId = ((FriendDeleteRequest) request).getDeleteFriendId();
                    for (String frdId : deleteFrdId)
                    {
                        engine.getFriendDAO().deleteFriend(frdId);
                    }
                    engine.deleteFriendSuccess();

                    // After the deletes, contact matching is started again through the auto-sync
                    // service, using the application context.
                    AutoSyncServiceHandler syncServiceHandler = new AutoSyncServiceHandler(App.i().getApplicationContext());
                    syncServiceHandler.startMatchContact();

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                engine.noticeException("操作失败", activityFlag);
            }
            finally
            {
                try
                {
                    woCloudSapiSyncHandler.logout();
                }
                catch (SapiException e)
                {
                    e.printStackTrace();
                    // 异常都关闭了
                    engine.end();
                }
                engine.end();
            }
        }

    }


    /**
     * <pre>
     *
     * 在用户列表中添加好友到组
     *
     * </pre>
     */
    public void friendJoinGroup(Request request, int activityFlag)
    {
        if (login())
        {
            try
            {
                JSONObject resultJson = woCloudSapiSyncHandler.request(request);
                if (!jsonError(resultJson, activityFlag))
                {
                    // Each number is joined to the same group id taken from the request; the local
                    // store is keyed by these numbers.
                    String[] friendNumbers = ((FriendJoinGroupRequest) request).getFriendNumbers();
                    String grpId = ((FriendJoinGroupRequest) request).getGroupId();

                    for (String number : friendNumbers)
                    {
                        engine.getFriendDAO().friendJoinGroup(number, grpId);
                    }
                    engine.friendJoinSuccess();

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                engine.noticeException("分组添加好友失败", activityFlag);
            }
            finally
            {
                try
                {
                    woCloudSapiSyncHandler.logout();
                }
                catch (SapiException e)
                {
                    e.printStackTrace();
                    // 异常都关闭了
                    engine.end();
                }
                engine.end();
            }
        }
    }


    /**
     * 好友从组断开
     */
    public void friendUnJoinGroup(Request request, int activityFlag)
    {
        String prefix = "friend unjoin group response :";

        if (login())
        {
            try
            {
                JSONObject resultJson = woCloudSapiSyncHandler.request(request);

                System.out.println(prefix + (resultJson == null ? "null" : resultJson.toString()));

                if (!jsonError(resultJson, activityFlag))
                {
                    // All listed friends are removed from the one group id held in the request.
                    String[] frdIds = ((FriendUnjoinGroupRequest) request).getFrdId();
                    String grpIds = ((FriendUnjoinGroupRequest) request).getGroupId();
                    for (String frdId : frdIds)
                    {
                        engine.getFriendDAO().friendUnjoinGroup(frdId, grpIds);
                    }
                    engine.friendUnjoinSuccess();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                engine.noticeException("分组移除好友失败", activityFlag);
            }
            finally
            {
                try
                {
                    woCloudSapiSyncHandler.logout();
                }
                catch (SapiException e)
                {
                    e.printStackTrace();
                    // 异常都关闭了
                    engine.end();
                }
                engine.end();
            }
        }
    }

    /**
     * 查找好友
     */
    public void searchFriend(Request request, int activityFlag)
    {
        if (login())
        {
            try
            {
                JSONObject resultJson = woCloudSapiSyncHandler.request(request);
                if (!jsonError(resultJson, activityFlag))
                {
                    // The reply is decoded into FriendBean objects and handed to the engine as its
                    // result object before searchFriendSuccess fires.
                    FriendGetResponse response = new FriendGetResponse();
                    response.decoding(resultJson);
                    List<FriendBean> friends = response.getDataList();
                    engine.setResultObject(friends);
                    engine.searchFriendSuccess();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                engine.noticeException("查找好友失败", activityFlag);
            }
            finally
            {
                try
                {
                    woCloudSapiSyncHandler.logout();
                }
                catch (SapiException e)
                {
                    e.printStackTrace();
                    // 异常都关闭了
                    engine.end();
                }
                engine.end();
            }
        }

    }


    /**
     * 好友群组查询
     */
    public synchronized void getGroupsAndFriends(int activityFlag)
    {

        // The stored friend time is read before anything else so the catch can write the same
        // value back if the run fails.
        String from = engine.getCloudConfig().getFriendTime(AppInitializer.userId);

        try
        {

            // Only getGroups runs inside this logged-in session; it makes no login of its own and
            // relies on this one.
            if (login())
            {
                //获取群组信息
                getGroups(activityFlag);
            }
            else
            {
                // On a rejected login the lock is cleared and end() is called here, and the
                // finally block then clears the lock, signals success, logs out and ends again.
                controller.getLock().setPullFriend(false);
                engine.end();
            }
        }

        catch (Exception e)
        {
            // Reached only for exceptions that getGroups does not catch itself, since it handles
            // NotSupportedCallException, JSONException and IOException.
            engine.noticeException("获取群组数据失败", activityFlag);
            engine.getCloudConfig().saveFriendTime(AppInitializer.userId, from);
            e.printStackTrace();
        }
        finally
        {
            // Runs on every path, so the pull-friend lock is always released and
            // GetGroupsAndFriendsDataSuccess is always fired, even after a failure.
            controller.getLock().setPullFriend(false);
            engine.GetGroupsAndFriendsDataSuccess();
            try
            {
                woCloudSapiSyncHandler.logout();
            }
            catch (SapiException e)
            {

                e.printStackTrace();
                // 异常都关闭了
                engine.end();
            }
            engine.end();
        }

    }


    /**
     * Reads all groups page by page with the session the caller has opened; no login or logout
     * happens here.
     */
    public void getGroups(int activityFlag)
    {
        try
        {

            Log.i("quickSync", "getGroups 只有慢同步");
            // Paging starts at offset 0, and each request asks for at most limit groups.
            int offset = 0;
            int limit = 100;

            boolean isEnd = false;

            List<Map<String, String>> list = new ArrayList<Map<String, String>>();

            do
            {
                // A new request object is built and encoded for each page, because the offset
                // changes between pages.
                FriendGroupGetRequest fgr = new FriendGroupGetRequest();
                // 设置请求 服务端返回的 群组的数目
                fgr.setLimit(limit);
                fgr.setOffset(offset);
                fgr.encoding();

                JSONObject resultJson = woCloudSapiSyncHandler.request(fgr);

                if (!jsonError(resultJson, activityFlag))
                {


                    FriendGroupResponse response = new FriendGroupResponse();
                    response.decoding(resultJson);

                    // The page size is taken as the growth of the list. For example, with 250
                    // groups the pages bring 100, 100 and 50, at offsets 0, 100 and 200, and the
                    // loop stops after the third page.
                    int before = list.size();
                    list.addAll(response.getList());

                    // 本页返回的数目
                    int resultSize = list.size() - before;

                    // Same paging rule as the friend slow sync, with limit 100: a page of exactly
                    // 100 moves on, a shorter one ends the loop. On a server error the read stops
                    // as on any other failure.
                    if (resultSize == limit)
                    {
                        offset = offset + limit;
                    }

                    if (resultSize < limit)
                    {
                        isEnd = true;
                    }
                }
                else
                {
                    // Clearing the stored group time on an error reply matches the catch blocks
                    // below; the groups gathered so far are dropped and getGroupSucces is not
                    // called.
                    engine.getCloudConfig().saveGroupTime(AppInitializer.userId, "");
                    return;
                }
            }
            while (!isEnd);

            // The engine gets the groups only once all pages have been read.
            engine.getGroupSucces(list);

        }
        catch (NotSupportedCallException e1)
        {
            engine.noticeException("获取群组数据失败", activityFlag);
            engine.getCloudConfig().saveGroupTime(AppInitializer.userId, "");
            e1.printStackTrace();
        }
        catch (JSONException e1)
        {
            engine.noticeException("获取群组数据失败", activityFlag);
            engine.getCloudConfig().saveGroupTime(AppInitializer.userId, "");
            e1.printStackTrace();
        }
        catch (IOException e1)
        {
            engine.getCloudConfig().saveGroupTime(AppInitializer.userId, "");
            engine.noticeException("获取群组数据失败", activityFlag);
            e1.printStackTrace();
        }

    }

    /**
     * Same paging loop as getGroups, but it leaves the stored group time untouched on every path
     * and shows a different failure message.
     */
    public void getGroupEveryTime(int activityFlag)
    {

        int offset = 0;
        int limit = 100;

        boolean isEnd = false;

        try
        {

            // Collects every page into one list; with exactly 200 groups a third request at offset
            // 200 returns 0 entries, and that empty page ends the loop.
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();

            do
            {
                FriendGroupGetRequest fgr = new FriendGroupGetRequest();
                // 设置请求 服务端返回的 群组的数目
                fgr.setLimit(limit);
                fgr.setOffset(offset);
                fgr.encoding();

                JSONObject resultJson = woCloudSapiSyncHandler.request(fgr);

                if (!jsonError(resultJson, activityFlag))
                {


                    FriendGroupResponse response = new FriendGroupResponse();
                    response.decoding(resultJson);

                    int before = list.size();
                    list.addAll(response.getList());

                    // 本页返回的数目
                    int resultSize = list.size() - before;

                    if (resultSize == limit)
                    {
                        offset = offset + limit;
                    }

                    if (resultSize < limit)
                    {
                        isEnd = true;
                    }
                }
                else
                {
                    // On an error reply jsonError has already shown the message, so this just
                    // leaves without calling getGroupSucces.
                    return;
                }
            }
            while (!isEnd);

            engine.getGroupSucces(list);

        }
        catch (NotSupportedCallException e1)
        {
            e1.printStackTrace();
            engine.noticeException("获取群组信息失败", activityFlag);
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
            engine.noticeException("获取群组信息失败", activityFlag);
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
            engine.noticeException("获取群组信息失败", activityFlag);
        }

    }


    /**
     * Chooses between an incremental read and a full read from the stored friend time, and never
     * logs in itself.
     */
    public void getFriends(int activityFlag)
    {
        String from = engine.getCloudConfig().getFriendTime(AppInitializer.userId);

        boolean isQuickSync = false;

        // An empty stored time, which the full read and the group read write after a failure,
        // selects the full read; any other value is passed to the server as the "from" point.
        if (from.equals("") || from.length() == 0)// 无from就慢同步
        {
            isQuickSync = false;


        }
        else
        {
            isQuickSync = true;


        }

        if (isQuickSync)// 快同步
        {
            try
            {// 先查询下有哪些history

                Log.d("quickSync", "getFriends 快同步 form = " + from);
                // The first request lists only the ids that were added, updated or deleted since
                // "from"; details are fetched in separate requests below.
                FriendGetChangeRequest fgr = new FriendGetChangeRequest();
                fgr.setFrom(from);
                fgr.encoding();

                JSONObject resultJson = woCloudSapiSyncHandler.request(fgr);

                if (!jsonError(resultJson, activityFlag))
                {

                    FriendChangeResponse response = new FriendChangeResponse();

                    response.decoding(resultJson);

                    JSONArray added = response.getAdded();
                    JSONArray updated = response.getUpdated();
                    JSONArray deleted = response.getDeleted();


                    // Added ids need a second request for their full records; local contacts with
                    // the same phone or email are removed before each friend is stored.
                    if (added != null && added.length() > 0)
                    {
                        FriendChangeDetailRequest fdr = new FriendChangeDetailRequest();
                        fdr.setIds(added);
                        fdr.encoding();

                        JSONObject data = woCloudSapiSyncHandler.request(fdr);

                        if (!jsonError(data, activityFlag))
                        {
                            FriendGetResponse gresponse = new FriendGetResponse();
                            gresponse.decoding(data);

                            List<FriendBean> datas = gresponse.getDataList();

                            for (FriendBean friendBean : datas)
                            {
                                String phone = friendBean.getMobile();
                                String email = friendBean.getEmail();

                                if (engine.getFriendDAO().matchOtherFriend(phone, email))
                                {// 通讯录中对方手机或者邮箱与服务端获取的是一致的
                                    engine.getFriendDAO().deleteContact(phone, email);
                                }
                                engine.getFriendDAO().addFriend(friendBean);
                            }

                            // The stored time moves forward to the server's response time only
                            // after the detail request succeeds; if only deletions arrive, the
                            // stored time stays as it was.
                            String utzTime = DateUtil.formatDateTimeUTC(gresponse.getResponseTime());
                            engine.getCloudConfig().saveFriendTime(AppInitializer.userId, utzTime);
                        }
                    }

                    // Updated ids are fetched the same way and written over the local records; the
                    // stored time is advanced again from this reply.
                    if (updated != null && updated.length() > 0)
                    {
                        FriendChangeDetailRequest fdr = new FriendChangeDetailRequest();
                        fdr.setIds(updated);
                        fdr.encoding();

                        JSONObject data = woCloudSapiSyncHandler.request(fdr);

                        if (!jsonError(data, activityFlag))
                        {
                            FriendGetResponse gresponse = new FriendGetResponse();
                            gresponse.decoding(data);

                            List<FriendBean> datas = gresponse.getDataList();

                            for (FriendBean friendBean : datas)
                            {
                                engine.getFriendDAO().updateFriend(friendBean);
                            }

                            String utzTime = DateUtil.formatDateTimeUTC(gresponse.getResponseTime());
                            engine.getCloudConfig().saveFriendTime(AppInitializer.userId, utzTime);
                        }
                    }

                    // Deleted ids need no detail request: each one is removed from the local store
                    // directly.
                    if (deleted != null && deleted.length() > 0)
                    {

                        for (int i = 0; i < deleted.length(); i++)
                        {
                            String frdid = deleted.getString(i);

                            engine.getFriendDAO().deleteFriend(frdid);

                        }

                    }
                }


            }
            catch (NotSupportedCallException e)
            {

                // On failure the old "from" is written back, so the next run asks for the same
                // changes again.
                engine.getCloudConfig().saveFriendTime(AppInitializer.userId, from);
                e.printStackTrace();
            }
            catch (JSONException e)
            {

                engine.getCloudConfig().saveFriendTime(AppInitializer.userId, from);
                e.printStackTrace();
            }
            catch (IOException e)
            {

                engine.getCloudConfig().saveFriendTime(AppInitializer.userId, from);
                e.printStackTrace();
            }

        }
        else
        {//慢同步
            Log.i("quickSync", "getFriends 慢同步 form = " + from);
            int offset = 0;
            // Full reads page 50 friends at a time. For example, 120 friends come as 50, 50 and 20
            // at offsets 0, 50 and 100, and the 20-entry page ends the loop.
            int limit = 50;
            boolean isEnd = false;

            try
            {
                do
                {
                    FriendGetRequest fgr = new FriendGetRequest();
                    // 设置请求 服务端返回的 联系人的数目
                    fgr.setLimit(limit);
                    fgr.setOffset(offset);
                    fgr.encoding();

                    JSONObject resultJson = woCloudSapiSyncHandler.request(fgr);

                    // On a server error the loop ends and the stored time is cleared, as in the
                    // catch blocks below; otherwise it ends once a page has fewer than limit
                    // entries.
                    if (!jsonError(resultJson, activityFlag))
                    {
                        FriendGetResponse response = new FriendGetResponse();
                        response.decoding(resultJson);

                        List<FriendBean> datas = response.getDataList();

                        // Unlike the group loops, the page size here is the number of friends in
                        // this reply alone.
                        int resultSize = datas.size();

                        for (FriendBean friendBean : datas)
                        {
                            String phone = friendBean.getMobile();
                            String email = friendBean.getEmail();

                            if (engine.getFriendDAO().matchOtherFriend(phone, email))
                            {// 通讯录中对方手机或者邮箱与服务端获取的是一致的
                                engine.getFriendDAO().deleteContact(phone, email);
                            }

                            engine.getFriendDAO().addFriend(friendBean);

                        }

                        if (resultSize == limit)
                        {
                            offset = offset + limit;
                        }

                        if (resultSize < limit)
                        {
                            isEnd = true;
                        }

                        // The stored time is updated after every page, so once a full read has
                        // finished the next call takes the incremental path.
                        String utzTime = DateUtil.formatDateTimeUTC(response.getResponseTime());
                        engine.getCloudConfig().saveFriendTime(AppInitializer.userId, utzTime);
                    }
                    else
                    {
                        engine.getCloudConfig().saveFriendTime(AppInitializer.userId, "");
                        isEnd = true;
                    }
                }
                while (!isEnd);

            }
            catch (NotSupportedCallException e)
            {

                // Clearing the stored time makes the next call start again with a full read from
                // offset 0.
                engine.getCloudConfig().saveFriendTime(AppInitializer.userId, "");
                e.printStackTrace();
            }
            catch (JSONException e)
            {

                engine.getCloudConfig().saveFriendTime(AppInitializer.userId, "");
                e.printStackTrace();
            }
            catch (IOException e)
            {

                engine.getCloudConfig().saveFriendTime(AppInitializer.userId, "");
                e.printStackTrace();
            }
        }

    }

    /**
     * Has no activity flag and gives no failure notice; errors are only printed, and the finally
     * block always logs out and ends the engine, even when login failed.
     */
    public void searchWoCloudUser(Request request)
    {
        try
        {
            if (login())
            {
                JSONObject resultJson = woCloudSapiSyncHandler.request(request);
                if (null != resultJson)
                {
                    // A reply with an "error" key is skipped without any message, since jsonError
                    // is not used here.
                    if (!resultJson.has("error"))
                    {

                        SearchCloudUserResponse response = new SearchCloudUserResponse();
                        response.setEngine(engine);
                        response.decoding(resultJson);

                        if (response.getFriends() != null)
                        {
                            for (FriendBean bean : response.getFriends())
                            {
                                // Only users not yet stored as friends are written as contacts,
                                // and matchContactSuc fires once for each of them.
                                if (!engine.getFriendDAO().isExitsFriend(bean.getFrdId()))
                                {
                                    engine.getFriendDAO().updateContact(bean);
                                    engine.matchContactSuc();
                                }
                            }
                        }
                    }
                }

            }
        }
        catch (NotSupportedCallException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                woCloudSapiSyncHandler.logout();
            }
            catch (SapiException e)
            {
                e.printStackTrace();
                // 异常都关闭了
                engine.end();
            }
            engine.end();
        }

    }

    /**
     * 服务端错误信息提示处理。
     */
    public boolean jsonError(JSONObject jsonObject, int activityFlag)
    {
        // Returns true when the reply must not be used, which is when it is null or holds an
        // "error" object, and false only for a usable reply.
        boolean result = true;

        if (jsonObject == null)
        {
            engine.noticeException("服务器端无返回数据", activityFlag);
        }
        else if (jsonObject.has("error"))
        {// 服务器端错误返回
            try
            {
                JSONObject errorJson = jsonObject.getJSONObject("error");
                // A flag of 42 picks between two fixed messages by whether the error's "cause"
                // text contains the duplicate marker; all other flags show the server's "message"
                // text.
                if (activityFlag == 42)
                {// 专门处理家庭空间创建失败同名/超限制的错误提示
                    if (errorJson.getString("cause").contains("重复"))
                    {// 同名
                        engine.noticeException("创建失败，家庭空间名称重复", activityFlag);
                    }
                    else
                    {// 超个数限制
                        engine.noticeException("创建失败，家庭空间已达最大数量", activityFlag);
                    }
                }
                else
                {
                    String cause = errorJson.getString("message");
                    engine.noticeException("服务器返回错误：" + cause, activityFlag);
                }
            }
            catch (JSONException e)
            {
                // If the error object lacks the expected field, no notice is shown, but the method
                // still returns true.
                e.printStackTrace();
            }
        }
        else
        {
            result = false;
        }

        return result;
    }


}
