/*
 * Holds the server-side steps shared by upload tasks, each running through one
 * WoCloudSapiSyncHandler made per task. The handler is built from the global credentials and used
 * for login, requests, streaming and logout. saveMeta registers a file's meta and returns the
 * server id. upload sends the file in one stream, while upload4 sends 10 MiB chunks and resumes
 * after retryable errors by asking the server for its last stored byte. jsonError both detects an
 * error response and deletes the task record, so callers that test a response with it drop the
 * task on failure. Subclasses supply execute and order these calls themselves.
 */
package com.unicom.wocloud.manage.task;

import android.util.Log;

import com.evberia.wocloud.exception.MyException;
import com.evberia.wocloud.exception.MyExceptionManager;
import com.evberia.wocloud.util.ProgressResultCallback;
import com.gallavio.android.App;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.exception.NotSupportedCallException;
import com.gallavio.sapisync.SapiException;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.manage.sapi.WoCloudSapiSyncHandler;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.protocol.request.MediaCreatShareRequest;
import com.unicom.wocloud.protocol.request.MediaUploadMetaRequest;
import com.unicom.wocloud.protocol.request.MediaUploadRequest;
import com.unicom.wocloud.protocol.request.MediaUploadRequest2;
import com.unicom.wocloud.protocol.request.Request;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.Utils;

import java.io.IOException;

/**
 * Base class for tasks. Its execute does nothing, and subclasses supply the real work.
 */
public class TaskBase
{
    /**
     * 任务引擎
     */
    protected TaskEngine taskEngine;
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes is the largest range one chunked request covers.
     */
    private final long chunkSize =1024*1024*10;
    /**
     * 请求类，用来操作数据
     */
    protected Request request;
    /**
     * 任务对象
     */
    protected MediaMeta meta;
    /**
     * 任务ID,唯一标识
     */
    protected String index;
    /**
     * 是否取消任务
     */
    protected boolean isCancel;

    /**
     * One handler per task instance. Login, requests and logout must go through this same object,
     * and setCancel cancels it.
     */
    protected WoCloudSapiSyncHandler mSapiHandler;

    /**
     * Created on first use in isNeedRetry, so it keeps retry state across one upload4 run; upload4
     * clears it when it finishes.
     */
    private MyExceptionManager exceptionManager = null;

    /**
     * The index is copied from meta once, here, and getIndex and the status calls in subclasses
     * all use this copy.
     */
    public TaskBase(TaskEngine taskEngine, MediaMeta meta)
    {
        this.meta = meta;
        index = meta.getIndex();
        this.taskEngine = taskEngine;
        mSapiHandler = new WoCloudSapiSyncHandler(Constants.SERVERIP, AppInitializer.username, AppInitializer.password, taskEngine);
    }

    /**
     * Same as the other constructor, but it also keeps a request for subclasses that need one.
     */
    public TaskBase(TaskEngine taskEngine, Request request, MediaMeta meta)
    {
        this.meta = meta;
        index = meta.getIndex();
        this.taskEngine = taskEngine;
        this.request = request;
        mSapiHandler = new WoCloudSapiSyncHandler(Constants.SERVERIP, AppInitializer.username, AppInitializer.password, taskEngine);

    }

    /**
     * No-op; each concrete task overrides this with its own sequence of calls.
     */
    public void execute()
    {

    }

    /**
     * 用户登录
     * 
     * @return
     */
    protected boolean handlerLogin()
    {
        boolean isLogin = false;
        try
        {
            // The device id is passed with the global credentials that were given to the handler.
            long l = mSapiHandler.login(AppInitializer.deviceId);
            // Only -1, -2 and -3 count as failure, so any other result, including 0, counts as
            // logged in.
            if (l != -1 && l != -2 && l != -3)
            {
                isLogin = true;
            }
        }
        catch (SapiException e)
        {
            e.printStackTrace();
        }
        return isLogin;
    }

    /**
     * 退出登录
     */
    public void handlerLogout()
    {
        try
        {
            // A failed logout is only printed and never thrown.
            mSapiHandler.logout();
        }
        catch (SapiException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 上传前保存meta的信息
     * 
     * @param meta
     * @return null 表示保存失败
     * @throws NotSupportedCallException
     * @throws JSONException
     * @throws IOException
     */
    protected String saveMeta(MediaMeta meta) throws NotSupportedCallException, JSONException, IOException
    {
        // Stays null unless one of the requests below returns a response without an "error" key.
        String guid = null;
        MediaUploadMetaRequest request = new MediaUploadMetaRequest();
        request.setTaskType(meta.getTaskType());
        request.setType(meta.getMediatype());
        request.setId(meta.getId());
        request.setMedianame(meta.getName());
        request.setFolderId(meta.getFolderId());
        request.setContenttype(meta.getContenttype());
        request.setSize(meta.getSize());
        request.setCreationdate(meta.getCreationdate());
        request.setModificationdate(meta.getModificationdate());
        request.setEncryptStatus(meta.getEncryptStatus());
        request.setEncrypt(meta.getEncrypt());
        // encoding() is called again after each setter change below, so the resent request carries
        // the new fields.
        request.encoding();
        // 创建相应的mediameta上传
        JSONObject uploadResult;
        
            uploadResult = mSapiHandler.request(request);
        
        if (uploadResult != null)
        {
            // A response with no "error" key is taken as success, and its "id" becomes the server
            // guid.
            if (!uploadResult.has("error"))
            {
                guid = uploadResult.getString("id");
            }
            else
            {
                JSONObject error = uploadResult.getJSONObject("error");
                JSONArray parameters = error.getJSONArray("parameters");
                String medianame;

                // Any error code other than MED-0001 is retried once with the first error
                // parameter's "param" as the id. With no parameters, nothing is retried.
                if (!error.getString("code").equals("MED-0001"))
                {
                    if (parameters != null && parameters.length() > 0)
                    {
                        String param = parameters.getJSONObject(0).getString("param");
                        request.setId(param);
                        request.encoding();
                        JSONObject j = mSapiHandler.request(request);
                        if (j != null && !j.has("error"))
                        {
                            guid = j.getString("id");
                        }

                    }
                }
                else
                {
                    // 用name去数据库统计同名的数量，生成新的名称
                    int count = taskEngine.getDbAdapter().querybackupsByName(meta.getName());
                    // With 2 local records named "a.jpg", the retry is sent as "(2)a.jpg". Only
                    // one renamed attempt is made.
                    medianame = "(" + count + ")" + meta.getName();
                    request.setMedianame(medianame);

                    request.encoding();
                    JSONObject j = mSapiHandler.request(request);
                    if (j != null && !j.has("error"))
                    {
                        guid = j.getString("id");
                    }
                }
            }
        }

        // Only logged; the caller decides what a null guid means for the task.
        if (guid == null)
        {
            Log.e("saveMeta", " saveMeta guid == null name = " + meta.getName());
        }
        return guid;
    }
    
    /**
     * 分块上传
     * @param meta
     * @param from 开始的位置
     * @param resultCallback
     * @throws Exception
     */
    protected void upload4(MediaMeta meta,long from,ProgressResultCallback resultCallback)throws Exception {

            // The file size is stored as a string on meta and parsed here. The loop runs until
            // from reaches it.
            long total = Long.valueOf(meta.getSize());//文件大小
            do {
                MediaUploadRequest2 mRequest = createUploadRequest(meta,from);//创建request
                // Returns either a MyException, or a position that becomes the next from, so each
                // pass sends the chunk after the one stored.
                Object obj = mSapiHandler.uploadStream2(mRequest, resultCallback);

                //上传出现异常
                if(obj != null && obj instanceof MyException){
                    // Errors that isNeedRetry rejects end the loop through onFail. Retryable ones
                    // start the reconnect loop below.
                    MyException ex = (MyException)obj;
                    //判断是否需要重试
                    if(isNeedRetry(ex)){

                        // retryUploadTask returns null while it still needs retrying, so this loop
                        // waits one second between attempts until it gets a position or an error.
                        Object retryLen = null;
                        //获取上次上传位置
                        do {
                            // Each attempt re-reads the server's position and uploads one chunk
                            // from there.
                            retryLen = retryUploadTask(meta,resultCallback);
                            if (retryLen == null) {
                                Thread.sleep(1000);
                            }
                        }while(retryLen ==null);

                        // A Long result is the new position, and the outer loop carries on from
                        // it.
                        if(retryLen instanceof Long){

                            from = (long)retryLen;
                        }else{
                            // A MyException from the retry is passed on unchanged. Any other
                            // non-null, non-Long result is reported as a generic reconnect
                            // failure.
                            if(retryLen instanceof MyException){

                                //重连失败
                                resultCallback.onFail((MyException) retryLen);
                            }else{

                                //重连失败
                                resultCallback.onFail(new MyException("重连失败。"));
                            }

                            // Leaves the upload loop, but queryEnded and the clearing of the
                            // exception manager below still run.
                            break;
                        }

                    }else{
                        // A non-retryable error goes to the callback and stops the upload.
                        resultCallback.onFail(ex);
                        break;
                    }
                }else{

                    //上次上传位置
                    from = (long)obj;
                }
            }while (total - from > 0);

            // Called on every exit from the loop, whether the upload finished or failed.
            resultCallback.queryEnded();
            if(exceptionManager!=null){

                exceptionManager.clear();
            }

    }

    /**
     * Returns a Long position, a MyException, or null when the retried chunk failed with another
     * retryable error.
     */
    private Object retryUploadTask(MediaMeta meta,ProgressResultCallback resultCallback){

        Object retObj = null;

        try {

            // Stays 0 when the server reports position 0, so the retry starts from the file's
            // first byte.
            long serverStartPosition = 0L;
            long statusCode;
            int repeat = 0;
            boolean flag = false;
            // 如果获取上传信息没有成功，则进入重连并获取信息中。。。
            while (true) {

                // Unlike the share task's "outershared" query, this asks with "upload/", "save"
                // and "b" followed by the media type.
                statusCode = mSapiHandler.getMediaPosition("upload/", "save", "b" + meta.getMediatype(), meta.getId(), Long.valueOf(meta.getSize()));
                // 如果获取状态失败，则每隔1秒重新获取一次状态
                repeat++;

                // -309 keeps the loop polling once a second. Any other value ends the loop with a
                // usable position.
                if (statusCode == -309L) {

                } else {

                    flag = true;
                    if (statusCode != 0) {

                        // The server returns the last stored byte, so a value of 4999 makes the
                        // retry start at byte 5000.
                        serverStartPosition =  statusCode + 1;
                    }
                }

                if (!flag) {

                    Thread.sleep(1000);
                }

                // The loop ends on any non -309 result, or once repeat reaches Integer.MAX_VALUE.
                if (statusCode == -309L && repeat < Integer.MAX_VALUE) {

                } else {

                    break;
                }
            }

            // Only true when the repeat limit is reached while the server is still answering -309.
            if (statusCode == -309L) {
                // 获取上次上传位置失败
                retObj = new MyException("获取上次上传位置失败！");
            } else {

                // Sends a single chunk. The caller's loop continues from whatever position this
                // returns.
                MediaUploadRequest2 mRequest = createUploadRequest(meta,serverStartPosition);//创建request
                retObj = mSapiHandler.uploadStream2(mRequest, resultCallback);
                //是否需要重新上传
                if (retObj instanceof MyException && isNeedRetry((MyException)retObj)){

                    // null tells upload4 to sleep and call this method again, rather than fail.
                    retObj = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during polling or upload becomes a MyException, which makes upload4
            // report failure and stop.
            retObj = new MyException("重连失败。");
        }
        return retObj;
    }

    /**
     * Only the listed error codes can be retried, and only while the device reports a network.
     * MyExceptionManager then makes the final decision.
     */
    private boolean isNeedRetry(MyException ex){

        boolean isRetry = false;
        //网络异常或者是服务器的状态导致异常会自动重传
        if((ex.getErrorCode() == 1001 || ex.getErrorCode() == 1004 ||
            ex.getErrorCode() == 1005 || ex.getErrorCode() == 1006 ||
            ex.getErrorCode() == 1002 || ex.getErrorCode() == 1008 ||
            ex.getErrorCode() == 344 || ex.getErrorCode() == 503 )
                && Utils.isNetworkAvailable(App.i().getApplicationContext())){

            // Created lazily so that its state lasts for the rest of this upload4 run.
            if(exceptionManager== null){

                exceptionManager = new MyExceptionManager();
            }
            isRetry = exceptionManager.isNeedRetry(ex);
            System.out.println( " exception isRetry = " + isRetry + " message = "+exceptionManager.getExceptionInfo(ex));
        }

        return isRetry;
    }

    private MediaUploadRequest2 createUploadRequest(MediaMeta meta,long from){

        MediaUploadRequest2 mRequest =null;
        long total = Long.valueOf(meta.getSize());
        // The remaining byte count, capped below at chunkSize.
        long requestSize = total -from;//从当前位置到最后一个byte还有多少byte没有上传
        // Example: with 26,214,400 bytes total and from 20,971,520, the request is 5,242,880 bytes
        // and covers bytes up to 26,214,399.
        if (requestSize > chunkSize) {
            requestSize = chunkSize;
        }

        mRequest = new MediaUploadRequest2();
        mRequest.setContentType(meta.getContenttype());
        mRequest.setEncryptStatus(meta.getEncryptStatus());
        mRequest.setEncrypt(meta.getEncrypt());
        mRequest.setIndex(meta.getIndex());
        mRequest.setId(meta.getId());
        mRequest.setMediaName(meta.getName());
        mRequest.setPath(meta.getPath());
        mRequest.setType(meta.getMediatype());
        mRequest.setSize(meta.getSize());
        mRequest.setSession(meta.getSessionId());
        // The content length is the whole file size, not the chunk size. The chunk is set by the
        // from and to bytes.
        mRequest.setContentLength(total);

        mRequest.setMeta(meta);
        mRequest.setFromByte(from);
        // The end byte is inclusive, hence the minus one.
        mRequest.setToByte(from+requestSize-1);
        mRequest.encoding();

        return mRequest;
    }
    /**
     * 上传文件，成功后返回服务器的id
     * 
     * @param meta
     * @param fromByte
     *            开始的位置
     * @return
     * @throws Exception
     */
    protected String upload(MediaMeta meta, long fromByte) throws Exception
    {
        // Sends the file as one stream starting at fromByte, with no chunking or retry. A null
        // result means failure.
        MediaUploadRequest uRequest = new MediaUploadRequest();
        String guid = null;
        uRequest.setContentType(meta.getContenttype());
        uRequest.setEncryptStatus(meta.getEncryptStatus());
        uRequest.setEncrypt(meta.getEncrypt());
        uRequest.setFromByte(fromByte);
        uRequest.setIndex(meta.getIndex());
        uRequest.setId(meta.getId());
        uRequest.setMediaName(meta.getName());
        uRequest.setPath(meta.getPath());
        uRequest.setType(meta.getMediatype());
        uRequest.setSize(meta.getSize());
        uRequest.setSession(meta.getSessionId());
        // Like the chunked request, it declares the full file size as the content length whatever
        // fromByte is.
        uRequest.setContentLength(Long.valueOf(meta.getSize()));
        uRequest.setMeta(meta);
        uRequest.encoding();

        // jsonError deletes the task record when the response has an error, and the method then
        // returns null.
        JSONObject j = mSapiHandler.uploadStream(uRequest);
        if (j != null && !jsonError(j))
        {
            System.out.println("上传返回回来的json数据是---->"+j.toString());
            guid = j.getString("id");
        }

        return guid;
    }
    
    
    /**
     * 功能:通过请求关系建立分享的各自的关系
     * 
     * @param folderid
     * @param groupid
     * @param permission
     * @return
     * @throws Exception
     */
    protected JSONObject CreatShare(String folderid, String groupid,String permission) throws Exception
    {
    	// Returns the raw response. It is not checked with jsonError, so the caller must handle a
    	// null or error response.
    	MediaCreatShareRequest mcsRequest  = new MediaCreatShareRequest();
    	mcsRequest.setFolderid(folderid);
    	mcsRequest.setGroupid(groupid);
    	mcsRequest.setPermission(permission);
    	mcsRequest.encoding();
    	JSONObject mscJSONObject = mSapiHandler.request(mcsRequest);
    	
    	return mscJSONObject;
       
    }
    

    /**
     * 对json，做检查，如果存在error，则说明上传出了问题
     * 
     * @param json
     * @return true 表示json中包含error
     */
    protected boolean jsonError(JSONObject json)
    {
        // Side effects: when "error" is present, the user is notified with the error message, and
        // the task is deleted from the database.
        boolean result = false;
        if (json.has("error"))
        {
            try
            {
                JSONObject error = json.getJSONObject("error");
                String errMessage = error.getString("message");
                taskEngine.notifyError(meta.getIndex(), meta.getName() + errMessage + "将任务丢弃");
                // Deleting by index means a failed response also drops the stored task, so it will
                // not resume later.
                taskEngine.getDbAdapter().deleteTask(meta.getIndex());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            // Set even if parsing "error" or "message" failed, so any "error" key counts as a
            // failure.
            result = true;
        }
        return result;
    }

    /**
     * 是否停止这个任务
     * 
     * @param isCancel
     */
    public void setCancel(boolean isCancel)
    {
        // Besides keeping the flag, cancellation is forwarded to the task's own handler.
        this.isCancel = isCancel;
        mSapiHandler.cancel();
    }

    public MediaMeta getMeta()
    {
        return meta;
    }

    public String getIndex()
    {
        return index;
    }
    

}
