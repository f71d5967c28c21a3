/*
 * Runs one share task: it checks the network, logs in, uploads the file and then records a share
 * to friends or to a group. A task with no server id first gets one from saveMeta and uploads from
 * byte 0. A task that already has an id asks the server for its stored position and resumes from
 * the byte after it. After a successful upload and share request, a MessageBean is stored and the
 * task is marked uploaded. Every failure sets a pause type, ends the task in the engine and
 * reports an error for meta's index.
 */
package com.unicom.wocloud.manage.task;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.exception.NotSupportedCallException;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.model.MessageBean;
import com.unicom.wocloud.protocol.request.ShareSaveRetionRequest;

import java.io.IOException;

/**
 * Share-specific task; login, meta saving, upload and logout all come from TaskBase and go through
 * its mSapiHandler.
 */
public class ShareUploadTask extends TaskBase
{

    public ShareUploadTask(TaskEngine handler, MediaMeta meta)
    {
        super(handler, meta);

    }

    /**
     * Called by the task engine. Each exit, successful or not, calls taskEngine.endTask(this). All
     * four catch blocks apply pause type 1, the same as the network and login failures.
     */
    public void execute()
    {
        // Without a connection, no login is attempted and the task is paused with type 1 straight
        // away.
        if (!taskEngine.getNetworkStatus().isConnected())
        {

            taskEngine.getDbAdapter().updatePauseType(1, index);
            taskEngine.endTask(this);
            taskEngine.notifyError(meta.getIndex(), "");
            return;
        }
        // The same status text is sent both as a change notification and as the stored status text
        // for this index.
        taskEngine.notifyChangeStatus(index, "连接中...");
        taskEngine.updateStatusText(index, "连接中...");
        // handlerLogin treats login results -1, -2 and -3 as failure, and a SapiException also
        // gives false.
        boolean islogin = handlerLogin();
        if (!islogin)
        {
            taskEngine.getDbAdapter().updatePauseType(1, index);
            taskEngine.endTask(this);
            taskEngine.notifyError(meta.getIndex(), "");
            return;
        }
        try
        {

            taskEngine.notifyChangeStatus(index, "准备上传...");
            taskEngine.updateStatusText(index, "准备上传...");
            // A null id marks a task the server has not seen yet. Any other id takes the resume
            // branch below.
            if (meta.getId() == null)
            {
                // saveMeta returns null when the server rejects the meta and its one retry also
                // fails.
                String id = saveMeta(meta);
                if (id != null)
                {
                    meta.setId(id);
                    // The new server id is saved locally before the upload starts, so a later run
                    // takes the resume branch.
                    taskEngine.getDbAdapter().saveMeidaId(meta);
                    taskEngine.notifyChangeSetData();

                }
                else
                {// 保存meta信息失败
                    // This return also skips the logout at the end, hence the explicit logout here.
                    taskEngine.getDbAdapter().updatePauseType(1, index);
                    taskEngine.endTask(this);
                    taskEngine.notifyError(meta.getIndex(), "");
                    handlerLogout();
                    return;
                }
                taskEngine.notifyChangeStatus(index, "开始上传...");
                taskEngine.updateStatusText(index, "开始上传...");
                // Sends the whole file starting at byte 0. A null guid means no response came
                // back, or the response held an error.
                String guid = upload(meta, 0);
                System.out.println("分享任务----->建立分享任务"); 
                taskEngine.notifyChangeStatus(index, "结束...");
                taskEngine.updateStatusText(index, "结束...");
                if (guid != null)
                {

                    // 上传成功之后添加分享关系
                    boolean isok = saveShareRelation(guid);
                    // saveShareRelation returns true only for a response with a "success" key and
                    // no "error" key.
                    if (isok)
                    {
                        System.out.println("分享任务----->分享完成");
                        /**
                         * 添加到信息列表
                         */
                        MessageBean message = new MessageBean();
                        message.setMeta(meta);
                        // Friends take priority. When no friend JSON is set, the group JSON is
                        // used even if it is null.
                        if (meta.getFriendIdJson() != null)
                        {
                            // 分享给了好友
                            message.setFromsource(meta.getFriendIdJson());
                        }
                        else
                        {
                            // 分享给了组
                            message.setFromsource(meta.getGroupIdJson());
                        }
                        message.setContent(meta.getMessage());
                        taskEngine.getDbAdapter().insertShare(message);
                        
                    }
                    else
                    {
                        // A failed share relation ends the task with pause type 1 and returns
                        // before the success bookkeeping below.
                        taskEngine.getDbAdapter().updatePauseType(1, index);
                        taskEngine.endTask(this);
                        taskEngine.notifyError(meta.getIndex(), "");
                           
                        handlerLogout();
                        return;
                    }

                    meta.setId(id);
                    // Upload status "Y", flag 302 and pause type 0 are written together, so the
                    // stored record matches the completed state.
                    meta.setUploadStatus("Y");
                    meta.setFlag(302);
                    taskEngine.getDbAdapter().updataTask(meta);
                    taskEngine.getDbAdapter().updatePauseType(0, index);
                    taskEngine.endTask(this);
                    taskEngine.notifyProgressEnd(index);
                    
                }
                else
                {// 上传失败

                    // A failed upload uses pause type 2, unlike the type 1 used by the other
                    // failure paths. Logout here is left to the call at the end of execute.
                    taskEngine.getDbAdapter().updatePauseType(2, index);
                    taskEngine.endTask(this);
                    taskEngine.notifyError(meta.getIndex(), "");
                   
                    
                }
            }
            else
            {
                boolean flag = true;
                long position;
                do
                {
                    // Repeats the position query with no pause until it returns something other
                    // than -309.
                    position = mSapiHandler.getMediaPosition("outershared", "upload", "", meta.getId(), Long.valueOf(meta.getSize()));
                    if (position != -309L)
                    {
                        flag = false;
                    }

                } while (flag);

                // The returned position is the last byte the server holds, so a result of 999
                // resumes the upload at byte 1000.
                long fromByte = position + 1;
                // 从当前位置开始上传
                taskEngine.notifyChangeStatus(index, "开始上传...");
                taskEngine.updateStatusText(index, "开始上传...");
                // Same upload call as the new-task branch, but the request carries the existing id
                // and the resume offset.
                String guid = upload(meta, fromByte);
                taskEngine.notifyChangeStatus(index, "结束...");
                taskEngine.updateStatusText(index, "结束...");
                if (guid != null)
                {
                    // 如果上传成功
                    boolean isok = saveShareRelation(guid);
                    if(isok){
                        System.out.println("分享任务----->分享完成");
                        /**
                         * 添加到信息列表
                         */
                        MessageBean message = new MessageBean();
                        message.setMeta(meta);
                        if (meta.getFriendIdJson() != null)
                        {
                            // 分享给了好友
                            message.setFromsource(meta.getFriendIdJson());
                        }
                        else
                        {
                            // 分享给了组
                            message.setFromsource(meta.getGroupIdJson());
                        }
                        message.setContent(meta.getMessage());
                        taskEngine.getDbAdapter().insertShare(message);
                        
                    }
                    else
                    {
                        taskEngine.getDbAdapter().updatePauseType(1, index);
                        taskEngine.endTask(this);
                        taskEngine.notifyError(meta.getIndex(), "");
                           
                        handlerLogout();
                        return;
                    }
                    // Here the id is replaced with the guid from the upload response before the
                    // task record is updated.
                    meta.setId(guid);
                    meta.setUploadStatus("Y");
                    meta.setFlag(302);
                    taskEngine.getDbAdapter().updataTask(meta);
                    taskEngine.getDbAdapter().updatePauseType(0, index);
                    taskEngine.notifyProgressEnd(index);
                    taskEngine.endTask(this);
                    
                }
                else
                {// 上传失败
                    // As in the new-task branch, an upload failure pauses with type 2 and defers
                    // logout to the end of execute.
                    taskEngine.getDbAdapter().updatePauseType(2, index);
                    taskEngine.endTask(this);
                    taskEngine.notifyError(meta.getIndex(), "");
                }
            }
        }
        catch (NotSupportedCallException e)
        {
            // NotSupportedCallException, JSONException and IOException thrown by saveMeta, upload
            // or saveShareRelation get the same cleanup as any other Exception.
            taskEngine.getDbAdapter().updatePauseType(1, index);
            taskEngine.endTask(this);
            taskEngine.notifyError(meta.getIndex(), "");
            handlerLogout();
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            taskEngine.getDbAdapter().updatePauseType(1, index);
            taskEngine.endTask(this);
            taskEngine.notifyError(meta.getIndex(), "");
            handlerLogout();
            e.printStackTrace();
        }
        catch (IOException e)
        {
            taskEngine.getDbAdapter().updatePauseType(1, index);
            taskEngine.endTask(this);
            taskEngine.notifyError(meta.getIndex(), "");
            handlerLogout();
            e.printStackTrace();
        }
        catch (Exception e)
        {
            taskEngine.getDbAdapter().updatePauseType(1, index);
            taskEngine.endTask(this);
            taskEngine.notifyError(meta.getIndex(), "");
            handlerLogout();
            e.printStackTrace();
        }
        // Reached after every path that does not return early, including after each catch block.
        handlerLogout();
    }

    /**
     * 添加分享关系到系统。
     * 
     * @param guid
     *            返回的id
     * @return
     * @throws NotSupportedCallException
     * @throws JSONException
     * @throws IOException
     */
    private boolean saveShareRelation(String guid) throws NotSupportedCallException, JSONException, IOException
    {
        boolean isOk = false;
        JSONObject friends;
        // Builds the request that links the uploaded media to its recipients.
        ShareSaveRetionRequest request = new ShareSaveRetionRequest();
        // Friend JSON wins over group JSON. If neither is set, the request is sent with no
        // recipient.
        if (meta.getFriendIdJson() != null)
        {
            friends = new JSONObject(meta.getFriendIdJson());
            request.setFriends(friends);
        }
        else if (meta.getGroupIdJson() != null)
        {
            JSONObject friendgroupid = new JSONObject(meta.getGroupIdJson());
            request.setFriendgroupid(friendgroupid);
        }

        // The request's guid comes from meta's id, which saveMeta set or which was already set
        // when the task resumed.
        request.setGuid(meta.getId());
        request.setMessage(meta.getMessage());
        request.encoding();

        JSONObject response = mSapiHandler.request(request);
        // Before returning true, jsonError also reports the error and deletes the task record, so
        // a rejected share removes the task locally.
        if (response != null && !jsonError(response))
        {

            if (response.has("success"))
            {
                isOk = true;
            }
        }
        return isOk;
    }

}
