/*
 * Runs a long-lived Android service that executes file transfer tasks stored as TransTask rows:
 * ordinary downloads and uploads, automatic backups of pictures, videos, contacts and SMS, and a
 * separate WOPU print upload queue. Intents, a connectivity receiver, a contacts observer and file
 * observers on backup folders start one-shot checker threads; each scans the task table, picks one
 * task and posts TASK_START to MyHandler. The handler runs downloads directly and takes uploads
 * through metadata creation, optional validation, then repeated chunk calls driven by
 * MSG_UPLOAD_GO. Each stage writes its status to the row and posts EventBus notices. Finished,
 * paused and failed tasks send TASK_FINISHED, which starts the parked mNextTask or rescans, so the
 * per-category running flags and that slot are the state every path shares.
 */
package com.unicom.wocloud.transferlist;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evberia.wocloud.android.lib.apis.FileApi;
import com.evberia.wocloud.android.lib.pojos.files.CreateFileMetaRequest;
import com.evberia.wocloud.android.lib.pojos.files.CreateFileMetaResult;
import com.evberia.wocloud.android.lib.pojos.files.GetFileCountInFolderResult;
import com.evberia.wocloud.android.lib.pojos.files.ValidateFileRequest;
import com.evberia.wocloud.android.lib.pojos.files.ValidateFileResult;
import com.google.gson.Gson;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.FileDao;
import com.unicom.wocloud.database.daos.TransTask;
import com.unicom.wocloud.database.daos.TransTaskDao;
import com.unicom.wocloud.events.EBAutoBackup_Contact_event;
import com.unicom.wocloud.events.EBAutoBackup_Pic_event;
import com.unicom.wocloud.events.EBAutoBackup_SMS_event;
import com.unicom.wocloud.events.EBAutoBackup_Video_event;
import com.unicom.wocloud.events.EBContactDownloadEvent;
import com.unicom.wocloud.events.EBGroup_uploadFinished;
import com.unicom.wocloud.events.EBNormalUploadFinished;
import com.unicom.wocloud.events.EBSMSDownloadEvent;
import com.unicom.wocloud.events.EBWoPrint_upload_event;
import com.unicom.wocloud.events.TransTaskChanged;
import com.unicom.wocloud.service.utils.Contact;
import com.unicom.wocloud.service.utils.ContactUtil;
import com.unicom.wocloud.service.utils.Sms;
import com.unicom.wocloud.service.utils.SmsUtil;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.MD5Util;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.permission.PermissionCode;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UDTaskWorkService extends Service {
    /* 下载状态 */
    static final public String STATUS_N = "N";  //等待连接状态
    static final public String STATUS_S = "S";  //正在传输状态
    static final public String STATUS_P = "P";  //已暂停状态
    static final public String STATUS_C = "C";  //已完成状态
    static final public String STATUS_E = "E";  //错误状态
    static final public String STATUS_V1 = "V1";//创建元信息状态
    static final public String STATUS_V2 = "V2";//验证完整性状态
    static final public String STATUS_A = "A";//验证完整性状态(违规文件)
    static final public String STATUS_M = "M";//验证完整性状态（成功-存在重复文件）

    static final public String ACTION = "service_action";//startService时，用于区分是什么操作动作
    static final public String ACTION_NORMAL_START = "action_normal_start";//启动新的下载或上传
    static final public String ACTION_NORMAL_PAUSE = "action_normal_pause";//暂停

    static final public String ACTION_AUTO_PICTURE_START = "action_auto_picture_start";//启动自动上传图片
    static final public String ACTION_AUTO_PICTURE_STOP = "action_auto_picture_stop";//暂停自动上传图片
    static final public String ACTION_AUTO_VIDEO_START = "action_auto_video_start";//启动自动上传视频
    static final public String ACTION_AUTO_VIDEO_STOP = "action_auto_video_stop";//暂停自动上传视频
    static final public String ACTION_AUTO_CONTACT_START = "action_auto_contact_start";//启动自动上传联系人
    static final public String ACTION_AUTO_SMS_START = "action_auto_sms_start";//启动自动上传短信

    static final public String ACTION_WOPRINT_START = "action_woprint_start";//启动woprint上传
    static final public String ACTION_WOPRINT_STOP = "action_woprint_stop";//暂停woprint上传

    private String mNormalUploadFileId;//当前正在上传的fileid
    /**
     * Server file ids of the upload currently running in each auto or print category, set in
     * doUploadTask; the matching stop method hands them to uploadFilePause, so a stop before any
     * upload in that category passes null.
     */
    private String mAutoPicFileId;
    private String mAutoVideoFileId;
    private String mAutoContactFileId;
    private String mAutoSMSFileId;
    private String mWoPrintFileId;
    /**
     * Gson JSON of the contact list and SMS list last read by the checker threads. They are
     * written to the last_backup_* preferences only when the matching upload completes, so the
     * next contact change check compares against data that reached the server.
     */
    private String mContactDataJson;
    private String mSMSDataJson;

    /**
     * Created once and registered in onCreate with mHandler, so its onChange callbacks run on the
     * handler's looper; onDestroy unregisters it and nulls the field.
     */
    private MyContactObserver myContactObserver;
    /**
     * Both DAOs are fetched when the service object is constructed, before onCreate, so the
     * GreenDao helper must already be set up by then; they are used from the main thread and from
     * every checker and metadata thread alike.
     */
    final TransTaskDao mTaskDao = GreenDaoHelper.getInstance().getDaoSession().getTransTaskDao();//数据库
    final FileDao mFileDao = GreenDaoHelper.getInstance().getDaoSession().getFileDao();//数据库

    /**
     * A checker field is non-null only while its thread is scanning: the matching check* method
     * starts a thread only when the field is null, and each run() clears the field on its exit
     * paths, so a trigger that arrives during a scan is dropped rather than queued.
     */
    private CheckTransTaskRunnable mCheckTransTaskRunnable = null;
    private CheckAutoPictureTaskRunnable mCheckAutoPictureRunnable = null;
    private CheckAutoVideoTaskRunnable mCheckAutoVideoRunnable = null;
    private CheckAutoContactTaskRunnable mCheckAutoContactRunnable = null;
    private CheckAutoSMSTaskRunnable mCheckAutoSMSRunnable = null;
    private CheckWoPrintTaskRunnable mCheckWoPrintTaskRunnable = null;

    /**
     * Created during construction, which the framework does on the main thread, so every message
     * the checkers and API callbacks post is handled on the main looper in posting order.
     */
    private MyHandler mHandler = new MyHandler(this);
    private TransTask mNextTask = null;//下一个要执行的任务，当正在执行的任务结束后执行
    /**
     * Cleared or set through setTastStatus for normal uploads and directly by the download
     * methods; CheckTransTaskRunnable declines to start an interrupted task while it is true, and
     * onStartCommand parks a requested task in mNextTask instead.
     */
    private boolean mHasRunningTask = false;//是否接口调用进行中
    /**
     * The last createFileMeta result per category. handleUploadValidate hands the one matching the
     * task's action to validateFile, so a second upload in the same category overwrites the
     * first's result before it is validated.
     */
    private CreateFileMetaResult mCreateFileMetaResult = null;//创建的元信息
    private CreateFileMetaResult mAutoPicFileMetaResult = null;
    private CreateFileMetaResult mAutoVideoFileMetaResult = null;
    private CreateFileMetaResult mAutoContactFileMetaResult = null;
    private CreateFileMetaResult mAutoSMSFileMetaResult = null;
    private CreateFileMetaResult mWoPrintMetaResult = null;

    /**
     * Set by stopNormal and cleared when handleTaskStart begins a U, PU or GU task; handleUploadGo
     * reads it together with the picture and video stop flags to decide whether the chunk loop
     * pauses.
     */
    private boolean isStopUpload = false;//标识用户是否已暂停普通上传/下载
    private boolean mHasAutoPicRunningTask = false;//自动上传图片任务
    private boolean isAutoUploadPicStop = false;
    private boolean mHasAutoVideoRunningTask = false;//自动上传视频任务
    private boolean isAutoUploadVideoStop = false;
    private boolean mHasAutoContactRunningTask = false;//自动上传联系人任务
    private boolean isAutoUploadContactStop = false;
    private boolean mHasAutoSMSRunningTask = false;//自动上传短信任务
    private boolean isAutoUploadSMSStop = false;
    private boolean mHasWoPrintRunningTask = false;//打印上传
    private boolean isWoPrintStop = false;

    private NetworkReceiver receiver = new NetworkReceiver();
    /**
     * The watchers for the auto backup folders; kept in a list so fileObserverStopWatching can
     * stop each one, since an observer that is dropped without stopWatching keeps delivering
     * events.
     */
    private List<MyFileObserver> mFileObserverList = new ArrayList<>(0);

    /**
     * Registers the connectivity receiver and contacts observer for the whole service lifetime,
     * and starts folder watching only when the current user has picture backup on; onDestroy
     * undoes each registration.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.v("tempa", "UDTaskWorkService onCreate");

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkReceiver();
        registerReceiver(receiver, filter);

        if (null == myContactObserver) {
            myContactObserver = new MyContactObserver(mHandler);
        }
        // notifyForDescendants is false, so only notifications on the Contacts URI itself reach
        // MyContactObserver, not those raised on its child URIs.
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, false, myContactObserver);

        // The picture backup switch is stored per user: the key is "auto_backup_pic" plus the user
        // id, so switching users reads a different flag.
        if (DataTool.getShareData("auto_backup_pic" + AppInitializer.getUserId(), false)) {
            fileObserverStartWatching();
        }
    }

    /**
     * Stops and clears the current watchers first, so calling this from onCreate and again from
     * ACTION_AUTO_PICTURE_START replaces the observers rather than adding a second one per folder.
     */
    private void fileObserverStartWatching() {
        fileObserverStopWatching();

        // The setting holds folder paths joined by commas, e.g. "/a,/b" yields two observers and
        // "/a" yields one; an empty value leaves the list empty, so no folder events trigger
        // picture scans.
        String backupAlbums = DataTool.getShareData("auto_backup_albums", "");

        if (!TextUtils.isEmpty(backupAlbums)) {
            String[] autoBackupAlbums;

            if (backupAlbums.contains(",")) {
                autoBackupAlbums = backupAlbums.split(",");
            } else {
                autoBackupAlbums = new String[]{backupAlbums};
            }

            for (int i = 0; i < autoBackupAlbums.length; i++) {
                Log.v("tempa", "path = " + autoBackupAlbums[i]);
                // FileObserver watches only the directory itself, not its subfolders, so new files
                // in nested folders do not trigger a scan from here.
                MyFileObserver observer = new MyFileObserver(autoBackupAlbums[i]);
                mFileObserverList.add(observer);
                observer.startWatching();

            }
        }
    }

    private void fileObserverStopWatching() {
        for (int i = 0; i < mFileObserverList.size(); i++) {
            mFileObserverList.get(i).stopWatching();
        }

        mFileObserverList.clear();
    }

    /**
     * The service is only started, never bound; callers drive it through startService intents
     * carrying the ACTION extra.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Dispatches on the ACTION extra. Cases that return skip the fallback below; cases that break,
     * an unknown action, a missing action and a null intent all run the fallback, which restarts
     * the picture and video checks and the normal queue check. Every path returns START_STICKY, so
     * the system may recreate the service and call this with a null intent, which is why the
     * intent is null-checked before use.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String ac = intent != null ? intent.getStringExtra(ACTION) : null;
        if (!TextUtils.isEmpty(ac))
            Log.w("tempa", "UDTaskWorkService onStartCommand = " + ac);
        else
            Log.w("tempa", "UDTaskWorkService onStartCommand 2");

        if (intent != null) {
            String action = intent.getStringExtra(ACTION);
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case ACTION_NORMAL_START:
                        // The "fileid" extra is matched against the TransTask row Id, not the
                        // server file id; when it is missing, -1 is used, and if no row matches
                        // the case breaks into the fallback rescans.
                        long fileid = intent.getLongExtra("fileid", -1);

                        // 先暂停
                        stopNormal();

                        List<TransTask> list = mTaskDao.queryBuilder().where(TransTaskDao.Properties.Id.eq(fileid)).list();
                        if (!list.isEmpty()) {
                            TransTask task = list.get(0);

                            // There is a single parked slot: a second start request while a
                            // transfer is still running replaces the first request in mNextTask,
                            // and handleTaskFinished starts whatever is there once.
                            if (mHasRunningTask) {
                                mNextTask = task;
                            } else {
                                Message mgs = mHandler.obtainMessage();
                                mgs.what = MyHandler.TASK_START;
                                mgs.obj = task;
                                mHandler.sendMessage(mgs);
                            }

                            return START_STICKY;
                        }
                        break;
                    case ACTION_AUTO_PICTURE_START:
                        fileObserverStartWatching();//启动文件观察监听

                        checkAutoPictureTransTask();
                        return START_STICKY;
                    // Breaks instead of returning, so the fallback still calls startAutoPic, which
                    // starts a new picture scan if the per-user picture preference is still on.
                    case ACTION_AUTO_PICTURE_STOP:
                        fileObserverStopWatching();//停止文件观察监听

                        stopAutoPic();
                        break;
                    case ACTION_AUTO_VIDEO_START:
                        checkAutoVideoTransTask();
                        return START_STICKY;
                    case ACTION_AUTO_VIDEO_STOP:
                        stopAutoVideo();
                        break;
                    // Contact and SMS starts also break, so after launching their checker the
                    // fallback rescans the picture, video and normal queues as well.
                    case ACTION_AUTO_CONTACT_START:
                        checkAutoContactTransTask();
                        break;
                    case ACTION_AUTO_SMS_START:
                        checkAutoSMSTransTask();
                        break;
                    case ACTION_WOPRINT_START:
                        checkWoPrintTransTask();
                        return START_STICKY;
                    case ACTION_WOPRINT_STOP:
                        stopWoPrint();
                        break;
                    case ACTION_NORMAL_PAUSE:
                        stopNormal();
                        return START_STICKY;
                }
            }
        }

        // Fallback for restarts and for cases that break: each of these checks is a no-op when its
        // checker is already running or, for pictures and video, when the user's preference is
        // off.
        startAutoPic();
        startAutoVideo();
        checkTransTask();

        return START_STICKY;
    }

    private void checkAutoContactTransTask() {
        if (mCheckAutoContactRunnable == null) {
            mCheckAutoContactRunnable = new CheckAutoContactTaskRunnable();
            mCheckAutoContactRunnable.start();
        }
    }

    private void checkAutoSMSTransTask() {
        if (mCheckAutoSMSRunnable == null) {
            mCheckAutoSMSRunnable = new CheckAutoSMSTaskRunnable();
            mCheckAutoSMSRunnable.start();
        }
    }

    /**
     * Pauses both the download and the normal upload, since the code keeps no record of which kind
     * is running; the flag makes handleUploadGo consider stopping the chunk loop.
     */
    private void stopNormal() {
        FileApi.getInstance().downloadFilePause();
        FileApi.getInstance().uploadFilePause(mNormalUploadFileId);
        isStopUpload = true;
    }

    private void startAutoPic() {
        if (DataTool.getShareData("auto_backup_pic" + AppInitializer.getUserId(), false))
            checkAutoPictureTransTask();
    }

    /**
     * Only asks FileApi to pause; the upload's onPause callback then marks the row P, clears the
     * picture running flag and sends TASK_FINISHED.
     */
    private void stopAutoPic() {
        FileApi.getInstance().uploadFilePause(mAutoPicFileId);
    }

    private void startAutoVideo() {
        if (DataTool.getShareData("auto_backup_video" + AppInitializer.getUserId(), false))
            checkAutoVideoTransTask();
    }

    private void stopAutoVideo() {
        FileApi.getInstance().uploadFilePause(mAutoVideoFileId);
    }

    private void stopWoPrint() {
        FileApi.getInstance().uploadFilePause(mWoPrintFileId);
    }

    /**
     * Defaults to true when the preference was never written, so auto backups and ordinary
     * transfers wait for Wi-Fi unless the user turns the switch off.
     */
    private boolean isWifiOnly() {
        return DataTool.getShareData("auto_wifi_switch", true);
    }

    /**
     * Returns false when there is no active network at all, which the callers treat the same as a
     * mobile connection.
     */
    private boolean isNetworkWifi(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conn.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private void checkAutoPictureTransTask() {
        if (mCheckAutoPictureRunnable == null) {
            mCheckAutoPictureRunnable = new CheckAutoPictureTaskRunnable();
            mCheckAutoPictureRunnable.start();
        }
    }

    private void checkAutoVideoTransTask() {
        if (mCheckAutoVideoRunnable == null) {
            mCheckAutoVideoRunnable = new CheckAutoVideoTaskRunnable();
            mCheckAutoVideoRunnable.start();
        }
    }

    private void checkWoPrintTransTask() {
        if (mCheckWoPrintTaskRunnable == null) {
            mCheckWoPrintTaskRunnable = new CheckWoPrintTaskRunnable();
            mCheckWoPrintTaskRunnable.start();
        }
    }

    /**
     * Interrupts only the normal queue checker, unregisters the receiver and contacts observer,
     * and stops the folder watchers; transfers already handed to FileApi are not paused here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("tempa", "UDTaskWorkService onDestroy");

        stopCheckDownloadTask();

        if (null != receiver) {
            unregisterReceiver(receiver);
        }

        if (null != myContactObserver) {
            getContentResolver().unregisterContentObserver(myContactObserver);
            myContactObserver = null;
        }

        fileObserverStopWatching();
    }

    private void checkTransTask() {
        if (mCheckTransTaskRunnable == null) {
            mCheckTransTaskRunnable = new CheckTransTaskRunnable();
            mCheckTransTaskRunnable.start();
        }
    }

    private void stopCheckDownloadTask() {
        if (mCheckTransTaskRunnable != null)
            mCheckTransTaskRunnable.stop();
    }

    /**
     * Runs one ordinary download, resuming from the row's finished size. The flag is set first so
     * CheckTransTaskRunnable and onStartCommand see a running task while directory and file checks
     * happen. Each callback below ends with TASK_FINISHED except progress, and the row's status
     * moves S, then C, P or E.
     */
    private void doDownloadTask(final TransTask task) {
        final String name = task.getName();

        mHasRunningTask = true;
        Log.v("tempa", "doDownloadTask task = " + task.getFileid());

        // When the save folder cannot be created, checkDownloadDir has already marked the row E,
        // notified listeners, sent TASK_FINISHED and cleared the flag, so returning here is all
        // that is left.
        if (checkDownloadDir(task)) return;

        final String path = Constants.BACKUP_FILESAVE_PATH + File.separator + getLocalFileName(task);

        // Must run before the range is built: a missing local file resets the finished size to
        // "0", so the request then starts from byte 0.
        checkDownloadFileStatus(task, path);

        // Resume offset from the stored finished size, e.g. "1024" gives "bytes 1024-" and a fresh
        // task with "0" gives "bytes 0-".
        String rang = "bytes " + task.getFinishedSize() + "-";
        FileApi.getInstance().downloadFile(path, task.getFileid(), rang, task.getFinishedSize(), task.getTotlesize(), new FileApi.DownFileCallback() {

            @Override
            public void onSuccess() {
                Log.v("tempa", "doDownloadTask onSuccess");

                task.setStatus(STATUS_C);
                task.setFinishTime(System.currentTimeMillis() + "");
                task.setPath(path);
                task.setStatusMsg("");
                mTaskDao.update(task);

                // Only files whose name WoCloudUtils classifies as "picture" get a media scan
                // broadcast, so the system gallery lists them; other types are saved without it.
                String type = WoCloudUtils.getMediaType(task.getName());
                if (!TextUtils.isEmpty(type) && type.equals("picture")) {
                    Intent intent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(path));
                    intent.setData(uri);
                    sendBroadcast(intent); // 这个广播的目的就是更新图库
                }

                // CD and SD rows are deleted after posting the saved path, so contact and SMS
                // restores hand the file to their listeners and do not remain in the transfer
                // list.
                switch (task.getAction()) {
                    case "CD":
                        //发送完成消息
                        EventBus.getDefault().post(new EBContactDownloadEvent(1, path));
                        //删除任务
                        mTaskDao.delete(task);
                        break;
                    case "SD":
                        //发送完成消息
                        EventBus.getDefault().post(new EBSMSDownloadEvent(1, path));
                        //删除任务
                        mTaskDao.delete(task);
                        break;
                }

                //通知更新传输列表
                EventBus.getDefault().post(new TransTaskChanged());

                Message mgs = mHandler.obtainMessage();
                mgs.what = MyHandler.TASK_FINISHED;
                mHandler.sendMessage(mgs);

                mHasRunningTask = false;
            }

            @Override
            public void onProgress(int progress) {
                Log.v("tempa", "doDownloadTask onProgress = " + progress);
            }

            // Persists size and status on every byte-count callback, so a pause, crash or service
            // restart resumes from the last reported size through the range above.
            @Override
            public void onProgress(long finishSize, long totleSize) {
                task.setStatus(STATUS_S);
                task.setFinishedSize(finishSize + "");
                task.setTotlesize(totleSize + "");
                task.setStatusMsg("");
                mTaskDao.update(task);

            }

            @Override
            public void onDownloadPause(long length) {
                Log.v("tempa", "doDownloadTask onDownloadPause = " + length);

                task.setStatus(STATUS_P);
                task.setFinishedSize(length + "");
                task.setStatusMsg("");
                mTaskDao.update(task);
                //通知更新传输列表
                EventBus.getDefault().post(new TransTaskChanged());

                Message mgs = mHandler.obtainMessage();
                mgs.what = MyHandler.TASK_FINISHED;
                mHandler.sendMessage(mgs);

                mHasRunningTask = false;
            }

            @Override
            public void onError(int errcode, String msg) {
                Log.v("tempa", "doDownloadTask onError = " + msg);

                String errormsg = null;
                switch (errcode) {
                    case 400:
                        try {
                            JSONObject obj = new JSONObject(msg);
                            String err = obj.getString("err_code");
                            String errmsg = obj.getString("err_message");

                            switch (err) {
                                case "MED-0048":
                                    errmsg = "文件已被删除";
                                    break;
                            }

                            errormsg = errmsg;
                        } catch (JSONException e) {
                            errormsg = "文件下载失败，请稍后重试";
                            e.printStackTrace();
                        }
                        break;
                    default:
                        errormsg = "文件下载失败，请稍后重试";
                        break;
                }

                task.setStatus(STATUS_E);
                task.setStatusMsg(errormsg);
                mTaskDao.update(task);

                // For contact and SMS downloads the partial file is also removed and the row
                // deleted, so a failed restore leaves no file or E row behind; other downloads
                // keep their E row and partial file.
                switch (task.getAction()) {
                    case "CD":
                        //发送消息
                        EventBus.getDefault().post(new EBContactDownloadEvent(2, errormsg));
                        //删除文件
                        new File(path).delete();
                        //删除任务
                        mTaskDao.delete(task);
                        break;
                    case "SD":
                        //发送消息
                        EventBus.getDefault().post(new EBSMSDownloadEvent(2, errormsg));
                        //删除文件
                        new File(path).delete();
                        //删除任务
                        mTaskDao.delete(task);
                        break;
                }

                //通知更新传输列表
                EventBus.getDefault().post(new TransTaskChanged());

                Message mgs = mHandler.obtainMessage();
                mgs.what = MyHandler.TASK_FINISHED;
                mHandler.sendMessage(mgs);

                mHasRunningTask = false;
            }
        });
    }

    /**
     * Guards resumes against a partial file that was removed: with finishedsize "5000" and no file
     * at the path, the row is reset to "0". An empty or "0" size skips the check because there is
     * nothing to resume.
     */
    private void checkDownloadFileStatus(TransTask task, String path) {
        String finishedsize = task.getFinishedSize();
        if (!TextUtils.isEmpty(finishedsize) && !finishedsize.trim().equals("0")) {
            File file = new File(path);
            if (!file.exists()) {
                //当本地此文件不存在时，重新下载此文件
                task.setFinishedSize("0");
                mTaskDao.update(task);
            }
        }
    }

    /**
     * Keeps only the last path component of the task name, so the joined path is a single name
     * under BACKUP_FILESAVE_PATH, e.g. "a/b/photo.jpg" gives "photo.jpg". An empty name, "." or
     * ".." falls back to the file id.
     */
    private static String getLocalFileName(TransTask task) {
        String name = task.getName();
        String fileName = TextUtils.isEmpty(name) ? "" : new File(name).getName();
        if (TextUtils.isEmpty(fileName) || fileName.equals(".") || fileName.equals("..")) {
            return task.getFileid();
        }
        return fileName;
    }

    /**
     * Returns true only when the folder is missing and mkdirs fails; in that case it has already
     * finished the task (status E, list notice, TASK_FINISHED, running flag cleared), so callers
     * must return at once. An existing folder returns false without any write check.
     */
    private boolean checkDownloadDir(TransTask task) {
        File savepath = new File(Constants.BACKUP_FILESAVE_PATH);
        if (!savepath.exists()) {
            //创建目录
            boolean result = savepath.mkdirs();
            if (!result) {
                task.setStatus(STATUS_E);
                task.setStatusMsg("创建目录失败，请检查读写权限是否开启");
                mTaskDao.update(task);
                //通知更新传输列表
                EventBus.getDefault().post(new TransTaskChanged());

                Message mgs = mHandler.obtainMessage();
                mgs.what = MyHandler.TASK_FINISHED;
                mHandler.sendMessage(mgs);

                mHasRunningTask = false;
                return true;
            }
        }
        return false;
    }

    /**
     * Same resume flow as doDownloadTask but through downloadGroupFile with the row's group id; it
     * has no media scan and no CD or SD handling, and a 400 error shows the server's err_message
     * unchanged.
     */
    private void doGroupDownloadTask(final TransTask task) {
        final String name = task.getName();

        mHasRunningTask = true;
        Log.v("tempa", "doGroupDownloadTask task = " + task.getFileid());

        if (checkDownloadDir(task)) return;

        final String path = Constants.BACKUP_FILESAVE_PATH + File.separator + getLocalFileName(task);

        checkDownloadFileStatus(task, path);

        String rang = "bytes " + task.getFinishedSize() + "-";
        FileApi.getInstance().downloadGroupFile(task.getGroupid(), path, task.getFileid(),
                rang, task.getFinishedSize(), task.getTotlesize(), new FileApi.DownFileCallback() {

                    @Override
                    public void onSuccess() {
                        Log.v("tempa", "doGroupDownloadTask onSuccess");

                        task.setStatus(STATUS_C);
                        task.setFinishTime(System.currentTimeMillis() + "");
                        task.setPath(path);
                        task.setStatusMsg("");
                        mTaskDao.update(task);

                        //通知更新传输列表
                        EventBus.getDefault().post(new TransTaskChanged());

                        Message mgs = mHandler.obtainMessage();
                        mgs.what = MyHandler.TASK_FINISHED;
                        mHandler.sendMessage(mgs);

                        mHasRunningTask = false;
                    }

                    @Override
                    public void onProgress(int progress) {
                        Log.v("tempa", "doGroupDownloadTask onProgress = " + progress);
                    }

                    @Override
                    public void onProgress(long finishSize, long totleSize) {
                        task.setStatus(STATUS_S);
                        task.setFinishedSize(finishSize + "");
                        task.setTotlesize(totleSize + "");
                        task.setStatusMsg("");
                        mTaskDao.update(task);
                    }

                    @Override
                    public void onDownloadPause(long length) {
                        Log.v("tempa", "doGroupDownloadTask onDownloadPause = " + length);

                        task.setStatus(STATUS_P);
                        task.setFinishedSize(length + "");
                        task.setStatusMsg("");
                        mTaskDao.update(task);
                        //通知更新传输列表
                        EventBus.getDefault().post(new TransTaskChanged());

                        Message mgs = mHandler.obtainMessage();
                        mgs.what = MyHandler.TASK_FINISHED;
                        mHandler.sendMessage(mgs);

                        mHasRunningTask = false;
                    }

                    @Override
                    public void onError(int errcode, String msg) {
                        Log.v("tempa", "doGroupDownloadTask onError = " + msg);

                        String errormsg = null;
                        switch (errcode) {
                            case 400:
                                try {
                                    JSONObject obj = new JSONObject(msg);
                                    String err = obj.getString("err_code");
                                    String errmsg = obj.getString("err_message");

                                    errormsg = errmsg;
                                } catch (JSONException e) {
                                    errormsg = "文件下载失败，请稍后重试";
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                errormsg = "文件下载失败，请稍后重试";
                                break;
                        }

                        task.setStatus(STATUS_E);
                        task.setStatusMsg(errormsg);
                        mTaskDao.update(task);

                        //通知更新传输列表
                        EventBus.getDefault().post(new TransTaskChanged());

                        Message mgs = mHandler.obtainMessage();
                        mgs.what = MyHandler.TASK_FINISHED;
                        mHandler.sendMessage(mgs);

                        mHasRunningTask = false;
                    }
                });
    }

    /**
     * Downloads a packaged file through downloadZipFile. Unlike the other two download paths it
     * passes no byte range, only the total size and the row's stored path and name, and on success
     * it overwrites the row's path with the local save path.
     */
    private void doZipDownloadTask(final TransTask task) {
        final String name = task.getName();

        mHasRunningTask = true;
        Log.v("tempa", "doZipDownloadTask task = " + task.getFileid());

        if (checkDownloadDir(task)) return;

        final String path = Constants.BACKUP_FILESAVE_PATH + File.separator + getLocalFileName(task);

        checkDownloadFileStatus(task, path);

        String groupid = "";
        String shareid = "";
        // The group id field holds two ids joined by "_", e.g. "12_34" gives groupid "12" and
        // shareid "34"; an empty field sends both as "".
        if (!TextUtils.isEmpty(task.getGroupid())) {
            groupid = task.getGroupid().split("_")[0];
            shareid = task.getGroupid().split("_")[1];
        }
        FileApi.getInstance().downloadZipFile(path, task.getFileid(),
                Long.parseLong(task.getTotlesize()),
                task.getPath(), task.getName(), shareid, groupid, new FileApi.DownFileCallback() {

                    @Override
                    public void onSuccess() {
                        Log.v("tempa", "doZipDownloadTask onSuccess");

                        task.setStatus(STATUS_C);
                        task.setFinishTime(System.currentTimeMillis() + "");
                        task.setPath(path);
                        task.setStatusMsg("");
                        mTaskDao.update(task);

                        //通知更新传输列表
                        EventBus.getDefault().post(new TransTaskChanged());

                        Message mgs = mHandler.obtainMessage();
                        mgs.what = MyHandler.TASK_FINISHED;
                        mHandler.sendMessage(mgs);

                        mHasRunningTask = false;
                    }

                    @Override
                    public void onProgress(int progress) {
                        Log.v("tempa", "doZipDownloadTask onProgress = " + progress);
                    }

                    @Override
                    public void onProgress(long finishSize, long totleSize) {
                        task.setStatus(STATUS_S);
                        task.setFinishedSize(finishSize + "");
                        task.setTotlesize(totleSize + "");
                        task.setStatusMsg("");
                        mTaskDao.update(task);
                    }

                    @Override
                    public void onDownloadPause(long length) {
                        Log.v("tempa", "doZipDownloadTask onDownloadPause = " + length);

                        task.setStatus(STATUS_P);
                        task.setFinishedSize(length + "");
                        task.setStatusMsg("");
                        mTaskDao.update(task);
                        //通知更新传输列表
                        EventBus.getDefault().post(new TransTaskChanged());

                        Message mgs = mHandler.obtainMessage();
                        mgs.what = MyHandler.TASK_FINISHED;
                        mHandler.sendMessage(mgs);

                        mHasRunningTask = false;
                    }

                    @Override
                    public void onError(int errcode, String msg) {
                        Log.v("tempa", "doZipDownloadTask onError = " + msg);

                        String errormsg = null;
                        switch (errcode) {
                            case 400:
                                try {
                                    JSONObject obj = new JSONObject(msg);
                                    String err = obj.getString("err_code");
                                    String errmsg = obj.getString("err_message");

                                    errormsg = errmsg;
                                } catch (JSONException e) {
                                    errormsg = "文件下载失败，请稍后重试";
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                errormsg = "文件下载失败，请稍后重试";
                                break;
                        }

                        task.setStatus(STATUS_E);
                        task.setStatusMsg(errormsg);
                        mTaskDao.update(task);

                        //通知更新传输列表
                        EventBus.getDefault().post(new TransTaskChanged());

                        Message mgs = mHandler.obtainMessage();
                        mgs.what = MyHandler.TASK_FINISHED;
                        mHandler.sendMessage(mgs);

                        mHasRunningTask = false;
                    }
                });
    }

    /**
     * Sends one upload step for a task whose server file id already exists. It is called with
     * isFirstUpload true when an upload starts or resumes and false from handleUploadGo for each
     * following chunk, so the chain of callbacks below is what drives the loop. The row is re-read
     * by Id first: if it was deleted meanwhile, the else branch ends the chain with only a list
     * notice and TASK_FINISHED.
     */
    private void doUploadTask(final TransTask task, boolean isFirstUpload) {
        //先从本地数据库查找是否还存在此任务
        List<TransTask> taskList = mTaskDao.queryBuilder().where(TransTaskDao.Properties.Id.eq(task.getId())).list();
        if (!taskList.isEmpty()) {
            // Marks the category busy before calling FileApi, so its checker will not start a
            // second task of the same action while this chain runs.
            setTastStatus(task.getAction(), true);

            // Records which server file id is in flight for the category, because the stop methods
            // pause by that id.
            switch (task.getAction()) {
                case "AUP":
                    mAutoPicFileId = task.getFileid();
                    break;
                case "AUV":
                    mAutoVideoFileId = task.getFileid();
                    break;
                case "AUC":
                    mAutoContactFileId = task.getFileid();
                    break;
                case "AUS":
                    mAutoSMSFileId = task.getFileid();
                    break;
                case "WOPU":
                    mWoPrintFileId = task.getFileid();
                    break;
                default:
                    mNormalUploadFileId = task.getFileid();
                    break;
            }

            FileApi.getInstance().uploadFile(isFirstUpload, task.getFileid(), task.getFileMd5(), Long.parseLong(task.getTotlesize()), Long.parseLong(task.getFinishedSize()), task.getPath(), new FileApi.UploadFileCallback() {
                @Override
                public void onGetSizeOnServer(String size) {
                    Log.v("tempa", "onGetSizeOnServer = " + size);

                    long uploadedLength;
                    if (size.contains("-")) {
                        uploadedLength = Long.parseLong(size.split("-")[1]);
                    } else {
                        uploadedLength = Long.parseLong(size);
                    }

                    Log.v("tempa", "onGetSizeOnServer uploaded size = " + uploadedLength + " , total = " + task.getTotlesize());

                    if (uploadedLength != 0) {//服务器返回的是最后一个已传字节的位置，加1得到已传长度
                        uploadedLength = uploadedLength + 1;
                    }
                    task.setFinishedSize(uploadedLength + "");
                    mTaskDao.update(task);

                    if (uploadedLength < Long.parseLong(task.getTotlesize())) {
                        //上传未完成，继续上传
                        Message msg = mHandler.obtainMessage();
                        msg.what = MyHandler.MSG_UPLOAD_GO;
                        msg.obj = task;
                        mHandler.sendMessage(msg);
                    } else {
                        //上传完成
                        Log.v("tempa", "上传完成:" + task.getName());

                        task.setStatus(STATUS_C);
                        task.setStatusMsg("");
                        task.setFinishTime(System.currentTimeMillis() + "");
                        mTaskDao.update(task);

                        // The running flag is cleared before the per-action events below are
                        // posted, so a checker those events trigger already sees the category as
                        // idle.
                        setTastStatus(task.getAction(), false);

                        switch (task.getAction()) {
                            case "GU":
                                EventBus.getDefault().post(new EBGroup_uploadFinished());
                                break;
                            // The local File row written here has the folder id, size and name
                            // that CheckAutoPictureTaskRunnable matches, so this picture counts as
                            // already backed up on the next scan.
                            case "AUP":
                                //更新设置列表日期
                                DataTool.setShareData("auto_backup_photo_datetime", System.currentTimeMillis() + "");
                                EventBus.getDefault().post(new EBAutoBackup_Pic_event(6, ""));
                                //保存文件记录到本地数据库
                                saveUploadedFileToLocal(System.currentTimeMillis() / 1000 + "", task);
                                EventBus.getDefault().post(new EBNormalUploadFinished());
                                break;
                            case "AUV":
                                //更新设置列表日期
                                DataTool.setShareData("auto_backup_video_datetime", System.currentTimeMillis() + "");
                                EventBus.getDefault().post(new EBAutoBackup_Video_event(6, ""));
                                //保存文件记录到本地数据库
                                saveUploadedFileToLocal(System.currentTimeMillis() / 1000 + "", task);
                                EventBus.getDefault().post(new EBNormalUploadFinished());
                                break;
                            // The vcf file and its task row are removed, and the contact JSON read
                            // by the checker is stored as the last backed-up data, which is what
                            // the next contact check compares against to skip unchanged contacts.
                            case "AUC":
                                //发送消息
                                EventBus.getDefault().post(new EBAutoBackup_Contact_event(4, ""));
                                //删除本地文件
                                new File(task.getPath()).delete();
                                //删除数据库任务记录
                                mTaskDao.delete(task);
                                //记录备份的联系人数据
                                DataTool.setShareData("last_backup_contact_data", mContactDataJson);
                                break;
                            case "AUS":
                                //发送消息
                                EventBus.getDefault().post(new EBAutoBackup_SMS_event(4, ""));
                                //删除本地文件
                                new File(task.getPath()).delete();
                                //删除数据库任务记录
                                mTaskDao.delete(task);
                                //记录备份的短信数据
                                DataTool.setShareData("last_backup_sms_data", mSMSDataJson);
                                break;
                            // Print uploads take the same path as ordinary uploads: a local File
                            // row with the current time in seconds and a normal-upload-finished
                            // notice.
                            case "WOPU":
                            default:
                                //保存文件记录到本地数据库
                                saveUploadedFileToLocal(System.currentTimeMillis() / 1000 + "", task);
                                EventBus.getDefault().post(new EBNormalUploadFinished());
                                break;
                        }

                        //通知更新传输列表
                        EventBus.getDefault().post(new TransTaskChanged());
                        mHandler.sendEmptyMessage(MyHandler.TASK_FINISHED);
                    }
                }

                @Override
                public void onUploadPart(String size) {
                    task.setFinishedSize(size);
                    mTaskDao.update(task);

                    Message msg = mHandler.obtainMessage();
                    msg.what = MyHandler.MSG_UPLOAD_GO;
                    msg.obj = task;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onSuccess() {
                    Message msg = mHandler.obtainMessage();
                    msg.what = MyHandler.MSG_UPLOAD_START;
                    msg.obj = task;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onPause() {
                    task.setStatus(STATUS_P);
                    mTaskDao.update(task);
                    //通知更新传输列表
                    EventBus.getDefault().post(new TransTaskChanged());

                    mHandler.sendEmptyMessage(MyHandler.TASK_FINISHED);

                    setTastStatus(task.getAction(), false);
                }

                @Override
                public void onError(int errcode, String msg) {
                    Log.v("tempa", "doUploadTask onError = " + msg);

                    String errormsg = null;
                    switch (errcode) {
                        case 400:
                            try {
                                JSONObject obj = new JSONObject(msg);
                                String err = obj.getString("err_code");
                                String errmsg = obj.getString("err_message");

                                errormsg = errmsg;
                            } catch (JSONException e) {
                                errormsg = "发生未知错误，请重试";
                                e.printStackTrace();
                            }
                            break;
                        case 404:
                            errormsg = msg;
                            break;
                        default:
                            errormsg = "未知错误，请重试";
                            break;
                    }

                    task.setStatus(STATUS_E);
                    task.setStatusMsg(errormsg);
                    mTaskDao.update(task);
                    setTastStatus(task.getAction(), false);

                    switch (task.getAction()) {
                        case "AUC":
                            //发送消息
                            EventBus.getDefault().post(new EBAutoBackup_Contact_event(1, "备份失败，" + errormsg));
                            //删除本地文件
                            new File(task.getPath()).delete();
                            //删除数据库任务记录
                            mTaskDao.delete(task);
                            break;
                        case "AUS":
                            //发送消息
                            EventBus.getDefault().post(new EBAutoBackup_SMS_event(1, "备份失败，" + errormsg));
                            //删除本地文件
                            new File(task.getPath()).delete();
                            //删除数据库任务记录
                            mTaskDao.delete(task);
                            break;
                        case "WOPU":
                            //发送消息
                            EventBus.getDefault().post(new EBWoPrint_upload_event(1, "上传文件失败:" + errormsg));
                            break;
                    }

                    //通知更新传输列表
                    EventBus.getDefault().post(new TransTaskChanged());
                    mHandler.sendEmptyMessage(MyHandler.TASK_FINISHED);
                }

                @Override
                public void onProgress(String size) {
                    task.setFinishedSize(size);
                    mTaskDao.update(task);
                }
            });
        } else {
            Log.v("tempa", "doUploadTask 任务已被删除");

            //通知更新传输列表
            EventBus.getDefault().post(new TransTaskChanged());
            mHandler.sendEmptyMessage(MyHandler.TASK_FINISHED);
        }
    }

    /**
     * Maps an action code to its running flag: AUP, AUV, AUC, AUS and WOPU each have their own
     * flag, and every other code, including plain uploads and all downloads, shares
     * mHasRunningTask.
     */
    private void setTastStatus(String action, boolean status) {
        switch (action) {
            case "AUP":
                mHasAutoPicRunningTask = status;
                break;

            case "AUV":
                mHasAutoVideoRunningTask = status;
                break;

            case "AUC":
                mHasAutoContactRunningTask = status;
                break;

            case "AUS":
                mHasAutoSMSRunningTask = status;
                break;
            case "WOPU":
                mHasWoPrintRunningTask = status;
                break;
            default:
                mHasRunningTask = status;
                break;
        }
    }

    /**
     * First upload stage: marks the row V1, then on a new thread fills in MD5 and size and asks
     * the server to create file metadata. Success routes to validation or straight to upload
     * through the handler; failure is handled per action.
     */
    private void createFileMeta(final TransTask task) {
        task.setStatus(STATUS_V1);
        mTaskDao.update(task);
        //通知传输列表更新
        EventBus.getDefault().post(new TransTaskChanged());

        // Auto and print tasks fail differently below: on a metadata error their row is put back
        // to N, or deleted for contacts and SMS, instead of being left in E.
        final boolean isAutoTask;
        if (task.getAction().equals("AUV") ||
                task.getAction().equals("AUP") ||
                task.getAction().equals("AUC") ||
                task.getAction().equals("AUS") ||
                task.getAction().equals("WOPU"))
            isAutoTask = true;
        else
            isAutoTask = false;

        new Thread(new Runnable() {
            @Override
            public void run() {
                setTastStatus(task.getAction(), true);

                File file = new File(task.getPath());
                // A source file that has disappeared ends the task with E; contact and SMS rows
                // are deleted as well, because their files were generated only for this backup.
                if (!file.exists()) {

                    task.setStatus(STATUS_E);
                    task.setStatusMsg("本地文件可能已被删除");
                    mTaskDao.update(task);

                    //通知传输列表更新
                    EventBus.getDefault().post(new TransTaskChanged());
                    mHandler.sendEmptyMessage(MyHandler.TASK_FINISHED);
                    setTastStatus(task.getAction(), false);

                    switch (task.getAction()) {
                        case "AUC":
                            //发送消息
                            EventBus.getDefault().post(new EBAutoBackup_Contact_event(1, "备份失败，本地文件不存在"));
                            //删除数据库任务记录
                            mTaskDao.delete(task);
                            break;
                        case "AUS":
                            //发送消息
                            EventBus.getDefault().post(new EBAutoBackup_SMS_event(1, "备份失败，本地文件不存在"));
                            //删除数据库任务记录
                            mTaskDao.delete(task);
                            break;

                    }
                } else {

                    // MD5 and size are computed only when no MD5 is stored yet, so a task that
                    // already went through this step keeps its stored values and the full-file
                    // hash is not repeated.
                    if (TextUtils.isEmpty(task.getFileMd5())) {
                        String md5 = MD5Util.getFileMd5(file);
                        task.setTotlesize(file.length() + "");
                        task.setFileMd5(md5);
                        mTaskDao.update(task);
                    }

                    Log.v("tempa", "md5 = " + task.getFileMd5());

                    CreateFileMetaRequest requestData = new CreateFileMetaRequest();
                    requestData.setName(task.getName());
                    requestData.setFilemd5(task.getFileMd5());
                    // An empty folder id is sent as "-1" and an empty group id as "", so the
                    // request always carries both fields.
                    requestData.setFolderid(TextUtils.isEmpty(task.getFolderid()) ? "-1" : task.getFolderid());
                    requestData.setSize(Long.parseLong(task.getTotlesize()));
                    requestData.setGroupid(TextUtils.isEmpty(task.getGroupid()) ? "" : task.getGroupid());

                    // The type code comes from the name's media type: video gives "202", picture
                    // "201", music "203", anything else or no type "204". Pictures also send their
                    // dimensions, read with inJustDecodeBounds so only the image header is
                    // decoded; an exception sends "0" for both.
                    String type;
                    String typestr = WoCloudUtils.getMediaType(task.getName());
                    if (TextUtils.isEmpty(typestr))
                        type = "204";
                    else {
                        switch (typestr) {
                            case "video":
                                type = "202";
                                break;
                            case "picture":
                                type = "201";

                                try {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                                    int imageHeight = options.outHeight;
                                    int imageWidth = options.outWidth;

                                    requestData.setImg_width(imageWidth + "");
                                    requestData.setImg_height(imageHeight + "");
                                } catch (Exception e) {
                                    requestData.setImg_width("0");
                                    requestData.setImg_height("0");
                                }

                                break;
                            case "music":
                                type = "203";
                                break;
                            default:
                                type = "204";
                                break;
                        }
                    }

                    // Contact and SMS backups override the extension-based type, so a .vcf backup
                    // is sent as "205" and an .sms backup as "207" whatever the media lookup
                    // returned.
                    switch (task.getAction()) {
                        case "AUC":
                            type = "205";
                            break;
                        case "AUS":
                            type = "207";
                            break;
                    }

                    final boolean isAuto = isAutoTask;
                    FileApi.getInstance().createFileMeta(type, requestData, new FileApi.CreateFileMetaCallback() {
                        @Override
                        public void onSuccess(CreateFileMetaResult result) {
                            // A null result is treated like a failed request: status E,
                            // TASK_FINISHED, the flag cleared, and for contacts and SMS the
                            // temporary file and row removed.
                            if (result == null) {
                                task.setStatus(STATUS_E);
                                task.setStatusMsg("创建元信息失败");
                                mTaskDao.update(task);

                                //通知传输列表更新
                                EventBus.getDefault().post(new TransTaskChanged());
                                mHandler.sendEmptyMessage(MyHandler.TASK_FINISHED);
                                setTastStatus(task.getAction(), false);

                                switch (task.getAction()) {
                                    case "AUC":
                                        //发送消息
                                        EventBus.getDefault().post(new EBAutoBackup_Contact_event(1, "备份失败，创建元信息失败"));
                                        //删除本地文件
                                        new File(task.getPath()).delete();
                                        //删除数据库任务记录
                                        mTaskDao.delete(task);
                                        break;
                                    case "AUS":
                                        //发送消息
                                        EventBus.getDefault().post(new EBAutoBackup_SMS_event(1, "备份失败，创建元信息失败"));
                                        //删除本地文件
                                        new File(task.getPath()).delete();
                                        //删除数据库任务记录
                                        mTaskDao.delete(task);
                                        break;
                                }
                            } else {
                                // Stored per category because validation happens in a later
                                // handler message, which reads the result back by the task's
                                // action.
                                switch (task.getAction()) {
                                    case "AUP":
                                        mAutoPicFileMetaResult = result;
                                        break;
                                    case "AUV":
                                        mAutoVideoFileMetaResult = result;
                                        break;
                                    case "AUC":
                                        mAutoContactFileMetaResult = result;
                                        break;
                                    case "AUS":
                                        mAutoSMSFileMetaResult = result;
                                        break;
                                    case "WOPU":
                                        mWoPrintMetaResult = result;
                                        break;
                                    default:
                                        mCreateFileMetaResult = result;
                                        break;
                                }

                                // The server's id replaces the row's file id; doUploadTask, the
                                // pause calls and the local File record all use this id
                                // afterwards.
                                task.setFileid(result.getId());
                                mTaskDao.update(task);

                                // An ftype of "0" sends the task to validation; any other value
                                // goes straight to uploading.
                                if (result.getFtype().equals("0")) {
                                    //校验文件
                                    Message mgs = mHandler.obtainMessage();
                                    mgs.what = MyHandler.MSG_UPLOAD_VALIDATE;
                                    mgs.obj = task;
                                    mHandler.sendMessage(mgs);
                                } else {
                                    //上传文件
                                    Message mgs = mHandler.obtainMessage();
                                    mgs.what = MyHandler.MSG_UPLOAD_START;
                                    mgs.obj = task;
                                    mHandler.sendMessage(mgs);
                                }
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {

                            Log.v("tempa", "createFileMeta onError = " + msg);

                            String errormsg = null;
                            // A 400 error code is turned into a message by getUploadErrorMsgV4;
                            // other codes show the callback's text as is, and a 400 body without
                            // err_code gives the fixed metadata failure text.
                            switch (code) {
                                case 400:
                                    try {
                                        JSONObject obj = new JSONObject(msg);
                                        String err = obj.getString("err_code");

                                        errormsg = WoCloudUtils.getUploadErrorMsgV4(err);
                                    } catch (JSONException e) {
                                        errormsg = "创建元信息失败";
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    errormsg = msg;
                                    break;
                            }

                            // Picture, video and print rows go back to N so a later scan of their
                            // checker can retry them; contact and SMS backups are dropped with
                            // their file, and each category posts its own failure event.
                            if (isAuto) {
                                task.setStatus(STATUS_N);
                                mTaskDao.update(task);

                                setTastStatus(task.getAction(), false);

                                switch (task.getAction()) {
                                    case "AUP":
                                        EventBus.getDefault().post(new EBAutoBackup_Pic_event(1, errormsg));
                                        break;
                                    case "AUV":
                                        EventBus.getDefault().post(new EBAutoBackup_Video_event(1, errormsg));
                                        break;
                                    case "AUC":
                                        //发送消息
                                        EventBus.getDefault().post(new EBAutoBackup_Contact_event(1, "备份失败，" + errormsg));
                                        //删除本地文件
                                        new File(task.getPath()).delete();
                                        //删除数据库任务记录
                                        mTaskDao.delete(task);
                                        break;
                                    case "AUS":
                                        //发送消息
                                        EventBus.getDefault().post(new EBAutoBackup_SMS_event(1, "备份失败，" + errormsg));
                                        //删除本地文件
                                        new File(task.getPath()).delete();
                                        //删除数据库任务记录
                                        mTaskDao.delete(task);
                                        break;
                                    case "WOPU":
                                        EventBus.getDefault().post(new EBWoPrint_upload_event(1, "创建元信息失败:" + errormsg));
                                        break;
                                }
                            } else {
                                task.setStatus(STATUS_E);
                                task.setStatusMsg(errormsg);
                                mTaskDao.update(task);

                                //通知传输列表更新
                                EventBus.getDefault().post(new TransTaskChanged());

                                mHandler.sendEmptyMessage(MyHandler.TASK_FINISHED);
                                setTastStatus(task.getAction(), false);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Second upload stage, used when createFileMeta returned ftype "0": marks the row V2, hashes
     * the region described by the metadata's pos and length on a new thread, and submits it with
     * the whole-file MD5 and size.
     */
    private void validateFile(final TransTask task, final CreateFileMetaResult metaResult) {
        task.setStatus(STATUS_V2);
        mTaskDao.update(task);
        EventBus.getDefault().post(new TransTaskChanged());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // pos and length come as strings from the metadata result and are parsed here, so
                // a non-numeric value throws on this thread before any request is sent.
                String rmd5 = MD5Util.getFileMd5Random(task.getPath(), Long.valueOf(metaResult.getPos()), Integer.valueOf(metaResult.getLength()));

                ValidateFileRequest data = new ValidateFileRequest();
                data.setFileid(metaResult.getId());
                data.setFilemd5(task.getFileMd5());
                data.setPos(metaResult.getPos());
                data.setFile_size(task.getTotlesize());
                data.setLength(metaResult.getLength());
                data.setRmd5(rmd5);
                FileApi.getInstance().validateFile(data, new FileApi.ValidateFileCallback() {
                    @Override
                    public void onSuccess(ValidateFileResult result) {
                        if (result == null) {
                            task.setStatus(STATUS_E);
                            task.setStatusMsg("校验文件信息失败");
                            mTaskDao.update(task);

                            //通知传输列表更新
                            EventBus.getDefault().post(new TransTaskChanged());
                            mHandler.sendEmptyMessage(MyHandler.TASK_FINISHED);
                            setTastStatus(task.getAction(), false);

                            switch (task.getAction()) {
                                case "AUC":
                                    //发送消息
                                    EventBus.getDefault().post(new EBAutoBackup_Contact_event(1, "备份失败，校验文件信息失败"));
                                    //删除本地文件
                                    new File(task.getPath()).delete();
                                    //删除数据库任务记录
                                    mTaskDao.delete(task);
                                    break;
                                case "AUS":
                                    //发送消息
                                    EventBus.getDefault().post(new EBAutoBackup_SMS_event(1, "备份失败，校验文件信息失败"));
                                    //删除本地文件
                                    new File(task.getPath()).delete();
                                    //删除数据库任务记录
                                    mTaskDao.delete(task);
                                    break;
                            }
                        } else {
                            // The server's ftype decides the outcome: "1" starts the upload, "2"
                            // finishes as a duplicate with status M, "3" stores status A with a
                            // "violating file" message, and any other value ends in E.
                            switch (result.getFtype()) {
                                case "1":
                                    //上传文件
                                    Message mgs = mHandler.obtainMessage();
                                    mgs.what = MyHandler.MSG_UPLOAD_START;
                                    mgs.obj = task;
                                    mHandler.sendMessage(mgs);

                                    break;
                                case "2":
                                    //完成（已有相同文件存在服务器）
                                    task.setStatus(STATUS_M);
                                    task.setStatusMsg("");

                                    task.setFinishedSize(task.getTotlesize());
                                    task.setFinishTime(System.currentTimeMillis() + "");

                                    mTaskDao.update(task);

                                    setTastStatus(task.getAction(), false);

                                    switch (task.getAction()) {
                                        case "GU":
                                            EventBus.getDefault().post(new EBGroup_uploadFinished());
                                            break;
                                        case "AUP":
                                            //更新设置列表日期
                                            DataTool.setShareData("auto_backup_photo_datetime", System.currentTimeMillis() + "");
                                            EventBus.getDefault().post(new EBAutoBackup_Pic_event(6, ""));
                                            //保存文件记录到本地数据库
                                            saveUploadedFileToLocal(result.getResponse_time(), task);
                                            //发送通知，保存文件到本地文件夹列表
                                            EventBus.getDefault().post(new EBNormalUploadFinished());
                                            break;
                                        case "AUV":
                                            //更新设置列表日期
                                            DataTool.setShareData("auto_backup_video_datetime", System.currentTimeMillis() + "");
                                            EventBus.getDefault().post(new EBAutoBackup_Video_event(6, ""));
                                            //保存文件记录到本地数据库
                                            saveUploadedFileToLocal(result.getResponse_time(), task);
                                            //发送通知，保存文件到本地文件夹列表
                                            EventBus.getDefault().post(new EBNormalUploadFinished());
                                            break;
                                        case "AUC":
                                            //发送消息
                                            EventBus.getDefault().post(new EBAutoBackup_Contact_event(4, ""));
                                            //删除本地文件
                                            new File(task.getPath()).delete();
                                            //删除数据库任务记录
                                            mTaskDao.delete(task);

                                            //记录备份的联系人数据
                                            DataTool.setShareData("last_backup_contact_data", mContactDataJson);
                                            break;
                                        case "AUS":
                                            //发送消息
                                            EventBus.getDefault().post(new EBAutoBackup_SMS_event(4, ""));
                                            //删除本地文件
                                            new File(task.getPath()).delete();
                                            //删除数据库任务记录
                                            mTaskDao.delete(task);

                                            //记录备份的短信数据
                                            DataTool.setShareData("last_backup_sms_data", mSMSDataJson);
                                            break;
                                        default:
                                            //保存文件记录到本地数据库
                                            saveUploadedFileToLocal(result.getResponse_time(), task);
                                            //发送通知，保存文件到本地文件夹列表
                                            EventBus.getDefault().post(new EBNormalUploadFinished());
                                            break;
                                    }

                                    //通知传输列表更新
                                    EventBus.getDefault().post(new TransTaskChanged());

                                    mHandler.sendEmptyMessage(MyHandler.TASK_FINISHED);
                                    break;
                                case "3":
                                    // Status A rows are excluded from the auto checkers' pending
                                    // query together with C and M, so a rejected file is not
                                    // offered again on later scans.
                                    task.setStatus(STATUS_A);
                                    task.setStatusMsg("违规文件");
                                    task.setFinishedSize(task.getTotlesize());
                                    task.setFinishTime(System.currentTimeMillis() + "");
                                    mTaskDao.update(task);

                                    //通知传输列表更新
                                    EventBus.getDefault().post(new TransTaskChanged());
                                    mHandler.sendEmptyMessage(MyHandler.TASK_FINISHED);
                                    setTastStatus(task.getAction(), false);
                                    break;
                                default:
                                    task.setStatus(STATUS_E);
                                    task.setStatusMsg("校验文件信息失败");
                                    mTaskDao.update(task);

                                    //通知传输列表更新
                                    EventBus.getDefault().post(new TransTaskChanged());

                                    mHandler.sendEmptyMessage(MyHandler.TASK_FINISHED);
                                    setTastStatus(task.getAction(), false);
                                    break;

                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Log.v("tempa", "validateFile onError = " + msg);

                        String errormsg = null;
                        switch (code) {
                            case 400:
                                try {
                                    JSONObject obj = new JSONObject(msg);
                                    String err = obj.getString("err_code");
                                    String errmsg = obj.getString("err_message");

                                    errormsg = errmsg;
                                } catch (JSONException e) {
                                    errormsg = "校验文件信息失败";
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                errormsg = "校验文件信息失败";
                                break;
                        }

                        task.setStatus(STATUS_E);
                        task.setStatusMsg(errormsg);
                        mTaskDao.update(task);
                        setTastStatus(task.getAction(), false);

                        switch (task.getAction()) {
                            case "AUC":
                                //发送消息
                                EventBus.getDefault().post(new EBAutoBackup_Contact_event(1, "备份失败，" + errormsg));
                                //删除本地文件
                                new File(task.getPath()).delete();
                                //删除数据库任务记录
                                mTaskDao.delete(task);
                                break;
                            case "AUS":
                                //发送消息
                                EventBus.getDefault().post(new EBAutoBackup_SMS_event(1, "备份失败，" + errormsg));
                                //删除本地文件
                                new File(task.getPath()).delete();
                                //删除数据库任务记录
                                mTaskDao.delete(task);
                                break;
                            case "WOPU":
                                EventBus.getDefault().post(new EBWoPrint_upload_event(1, "校验信息失败:" + errormsg));
                                break;
                        }

                        //通知传输列表更新
                        EventBus.getDefault().post(new TransTaskChanged());
                        mHandler.sendEmptyMessage(MyHandler.TASK_FINISHED);
                    }
                });
            }
        }).start();
    }

    /**
     * Writes the uploaded file into the local File table so other screens and the picture checker
     * see it without a server round trip. Folder id, true name and size come from the task, image
     * sizes are fixed at "0", and the user id comes from the stored user info.
     */
    private void saveUploadedFileToLocal(String datetime, final TransTask task) {
        com.unicom.wocloud.database.daos.File f = new com.unicom.wocloud.database.daos.File();
        f.setFileid(task.getFileid());
        f.setPid(task.getFolderid());
        f.setTrue_name(task.getName());
        f.setCtime(datetime);
        f.setLastmod(datetime);
        f.setObject_size(task.getTotlesize());
        f.setStorage_size(task.getTotlesize());
        f.setTypestr(WoCloudUtils.getMediaType(task.getName()));
        f.setImg_width("0");
        f.setImg_height("0");
        f.setUserid(DataTool.getShareData("userinfo_userid", ""));

        mFileDao.insertOrReplace(f);
    }

    /**
     * Only forwards the network type to MyHandler, so pausing and resuming run in the handler's
     * message order with the other task messages.
     */
    private class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isWiFi = isNetworkWifi(context);

            if (isWiFi) {
                mHandler.sendEmptyMessage(MyHandler.MSG_NETWORK_WIFI);
            } else {
                mHandler.sendEmptyMessage(MyHandler.MSG_NETWORK_NOT_WIFI);
            }
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep a destroyed service from being
     * collected; every case reads the service through ref.
     */
    private static class MyHandler extends Handler {
        final static int TASK_START = 101;//任务开始消息
        final static int TASK_FINISHED = 102;//任务结束消息
        final static int MSG_UPLOAD_VALIDATE = 103;//校验文件
        final static int MSG_UPLOAD_START = 104;//开始上传
        /**
         * Posted by doUploadTask callbacks after each chunk; handleUploadGo either sends the next
         * chunk or stops the loop.
         */
        final static int MSG_UPLOAD_GO = 105;
        final static int MSG_CHECK_AUTO_PICTURE_OK = 106;
        final static int MSG_NETWORK_WIFI = 107;
        final static int MSG_NETWORK_NOT_WIFI = 108;

        private final WeakReference<UDTaskWorkService> mWeakRef;

        MyHandler(UDTaskWorkService ref) {
            mWeakRef = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            UDTaskWorkService ref = mWeakRef.get();

            switch (msg.what) {
                case TASK_START:
                    handleTaskStart(msg, ref);
                    break;
                case TASK_FINISHED:
                    handleTaskFinished(ref);
                    break;
                case MSG_UPLOAD_VALIDATE:
                    handleUploadValidate(msg, ref);
                    break;
                case MSG_UPLOAD_START:
                    Log.v("tempa", "MSG_UPLOAD_START");

                    // Reached from createFileMeta when no validation is needed, from validateFile
                    // with ftype "1", and from the upload onSuccess callback; it marks the row S
                    // before starting with isFirstUpload true.
                    TransTask task = (TransTask) msg.obj;
                    task.setStatus(STATUS_S);
                    ref.mTaskDao.update(task);
                    EventBus.getDefault().post(new TransTaskChanged());//通知传输列表更新
                    ref.doUploadTask(task, true);
                    break;
                case MSG_UPLOAD_GO:
                    handleUploadGo(msg, ref);
                    break;
                case MSG_NETWORK_WIFI:
                    // Regaining Wi-Fi rescans the picture, normal and video queues, which is how
                    // tasks parked with the Wi-Fi wait message get started again.
                    ref.startAutoPic();
                    ref.checkTransTask();
                    ref.startAutoVideo();
                    break;
                case MSG_NETWORK_NOT_WIFI:
                    // Leaving Wi-Fi pauses only picture, normal and video transfers, and only when
                    // the Wi-Fi-only switch is on; contact, SMS and print uploads keep running.
                    if (ref.isWifiOnly()) {
                        ref.stopAutoPic();
                        ref.stopNormal();
                        ref.stopAutoVideo();
                    }
                    break;
            }
        }

        /**
         * The chunk loop stops here only when isStopUpload, isAutoUploadPicStop and
         * isAutoUploadVideoStop are all true; the row is then marked P, TASK_FINISHED is sent and
         * the normal running flag cleared. In every other case the next chunk goes out through
         * doUploadTask with isFirstUpload false.
         */
        private void handleUploadGo(Message msg, UDTaskWorkService ref) {
            TransTask task = (TransTask) msg.obj;
            if (ref.isStopUpload && ref.isAutoUploadPicStop && ref.isAutoUploadVideoStop) {
                task.setStatus(STATUS_P);
                ref.mTaskDao.update(task);
                //通知更新传输列表
                EventBus.getDefault().post(new TransTaskChanged());

                sendEmptyMessage(TASK_FINISHED);

                ref.mHasRunningTask = false;
            } else {
                //上传完成前，循环此函数
                ref.doUploadTask(task, false);
            }
        }

        /**
         * Validation proceeds only if at least one category has a stored metadata result; the call
         * then uses the result of the task's own category. With no stored results the message is
         * dropped and the row stays in V1.
         */
        private void handleUploadValidate(Message msg, UDTaskWorkService ref) {
            //有已创建的元信息时才进行校验
            if (ref.mCreateFileMetaResult != null ||
                    ref.mAutoPicFileMetaResult != null ||
                    ref.mAutoVideoFileMetaResult != null ||
                    ref.mAutoContactFileMetaResult != null ||
                    ref.mAutoSMSFileMetaResult != null ||
                    ref.mWoPrintMetaResult != null) {
                TransTask task = (TransTask) msg.obj;

                switch (task.getAction()) {
                    case "AUP":
                        ref.validateFile(task, ref.mAutoPicFileMetaResult);
                        break;
                    case "AUV":
                        ref.validateFile(task, ref.mAutoVideoFileMetaResult);
                        break;
                    case "AUC":
                        ref.validateFile(task, ref.mAutoContactFileMetaResult);
                        break;
                    case "AUS":
                        ref.validateFile(task, ref.mAutoSMSFileMetaResult);
                        break;
                    case "WOPU":
                        ref.validateFile(task, ref.mWoPrintMetaResult);
                        break;
                    default:
                        ref.validateFile(task, ref.mCreateFileMetaResult);
                        break;
                }
            }
        }

        /**
         * Runs after every finished, paused or failed task: a parked mNextTask starts once and the
         * slot is cleared, otherwise the normal queue is rescanned. Picture and video scans follow
         * if their per-user preferences are on, and the print queue is always rescanned; contact
         * and SMS checks are not restarted here.
         */
        private void handleTaskFinished(UDTaskWorkService ref) {
            if (ref.mNextTask == null) {
                ref.checkTransTask();
            } else {
                Message mgs = obtainMessage();
                mgs.what = MyHandler.TASK_START;
                mgs.obj = ref.mNextTask;
                sendMessage(mgs);

                ref.mNextTask = null;
            }

            if (DataTool.getShareData("auto_backup_pic" + AppInitializer.getUserId(), false))
                ref.checkAutoPictureTransTask();

            if (DataTool.getShareData("auto_backup_video" + AppInitializer.getUserId(), false))
                ref.checkAutoVideoTransTask();

            ref.checkWoPrintTransTask();
        }

        /**
         * Entry for every task start. With Wi-Fi-only on and no Wi-Fi, all actions except AUC, CD,
         * AUS, SD and WOPU are parked as N with a "waiting for Wi-Fi" message and no TASK_FINISHED
         * is sent, so they wait for MSG_NETWORK_WIFI. Otherwise downloads go to their download
         * method and uploads either resume or start with createFileMeta.
         */
        private void handleTaskStart(Message msg, UDTaskWorkService ref) {
            TransTask task = (TransTask) msg.obj;

            if (ref.isWifiOnly() && !ref.isNetworkWifi(ref) &&
                    !task.getAction().equals("AUC") &&
                    !task.getAction().equals("CD") &&
                    !task.getAction().equals("AUS") &&
                    !task.getAction().equals("SD") &&
                    !task.getAction().equals("WOPU")) {

                task.setStatus(STATUS_N);
                task.setStatusMsg("等待Wi-Fi...");
                ref.mTaskDao.update(task);
            } else {
                switch (task.getAction()) {
                    case "GD":
                        //开始下载
                        ref.doGroupDownloadTask(task);
                        break;
                    case "D":
                    case "PD":
                    case "CD":
                    case "SD":
                        //开始下载
                        ref.doDownloadTask(task);
                        break;
                    case "ZD":
                        //开始下载
                        ref.doZipDownloadTask(task);
                        break;
                    // Each upload action first clears its own stop flag. A finished size above
                    // zero means bytes already reached the server, so the task resumes directly
                    // with doUploadTask, e.g. "524288"; an empty or "0" size starts from metadata
                    // creation.
                    case "U":
                    case "PU":
                    case "GU":
                        //创建元信息
                        ref.isStopUpload = false;
                        if (!TextUtils.isEmpty(task.getFinishedSize()) && Long.parseLong(task.getFinishedSize()) > 0) {
                            ref.doUploadTask(task, true);
                        } else {
                            ref.createFileMeta(task);
                        }
                        break;
                    case "AUP":
                        ref.isAutoUploadPicStop = false;
                        if (!TextUtils.isEmpty(task.getFinishedSize()) && Long.parseLong(task.getFinishedSize()) > 0) {
                            ref.doUploadTask(task, true);
                        } else {
                            ref.createFileMeta(task);
                        }
                        break;
                    case "AUV":
                        ref.isAutoUploadVideoStop = false;
                        if (!TextUtils.isEmpty(task.getFinishedSize()) && Long.parseLong(task.getFinishedSize()) > 0) {
                            ref.doUploadTask(task, true);
                        } else {
                            ref.createFileMeta(task);
                        }
                        break;
                    case "AUC":
                        ref.isAutoUploadContactStop = false;
                        if (!TextUtils.isEmpty(task.getFinishedSize()) && Long.parseLong(task.getFinishedSize()) > 0) {
                            ref.doUploadTask(task, true);
                        } else {
                            ref.createFileMeta(task);
                        }
                        break;
                    case "AUS":
                        ref.isAutoUploadSMSStop = false;
                        if (!TextUtils.isEmpty(task.getFinishedSize()) && Long.parseLong(task.getFinishedSize()) > 0) {
                            ref.doUploadTask(task, true);
                        } else {
                            ref.createFileMeta(task);
                        }
                        break;
                    case "WOPU":
                        ref.isWoPrintStop = false;
                        if (!TextUtils.isEmpty(task.getFinishedSize()) && Long.parseLong(task.getFinishedSize()) > 0) {
                            ref.doUploadTask(task, true);
                        } else {
                            ref.createFileMeta(task);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Reacts to any contacts change by starting a contact backup scan, but only when contact auto
     * backup is on, no restore is in progress and READ_CONTACTS is granted. The restore flag keeps
     * contacts written during a restore from being backed up again.
     */
    private class MyContactObserver extends ContentObserver {

        public MyContactObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            //访问联系人
            boolean isAuto = DataTool.getShareData("auto_backup_contact", false);
            if (!isAuto) {
                Log.i("tempa", "联系人自动备份 关");
            } else if (DataTool.getShareData("contact_restoreing", false)) {
                Log.i("tempa", "联系人恢复导致变化,不做自动备份");
            } else {
                if (!PermissionCode.isGranted(UDTaskWorkService.this, PermissionCode.READ_CONTACTS)) {
                    Log.i("tempa", "MyContactObserver READ_CONTACTS 权限失败");
                } else {
                    Log.i("tempa", "MyContactObserver READ_CONTACTS 权限成功");

                    checkAutoContactTransTask();
                }
            }
        }
    }

    /**
     * Picks the next print upload and reports progress. Counts are taken before picking, e.g. 2 of
     * 5 WOPU rows in C or M post "3/5" for the task being started. A row already in S is restarted
     * unless a print upload is running; otherwise the first N row is set to S and started; with
     * neither, the all-done event 3 is posted.
     */
    private class CheckWoPrintTaskRunnable implements Runnable {
        /**
         * Handle of the scan thread, kept volatile so stop() on another thread sees the thread
         * started by start(); the same pattern repeats in every checker below.
         */
        private volatile Thread blinker;

        public void start() {
            blinker = new Thread(this);
            blinker.start();
        }

        public void stop() {
            Thread moribund = blinker;
            blinker = null;
            moribund.interrupt();
        }

        public void run() {

            long currentCount = mTaskDao.queryBuilder().where(TransTaskDao.Properties.Action.eq("WOPU"), TransTaskDao.Properties.Status.in(STATUS_C, STATUS_M)).list().size();
            long totalCount = mTaskDao.queryBuilder().where(TransTaskDao.Properties.Action.eq("WOPU")).list().size();


            List<TransTask> list = mTaskDao.queryBuilder().where(TransTaskDao.Properties.Action.eq("WOPU"), TransTaskDao.Properties.Status.eq(STATUS_S)).list();
            if (!list.isEmpty()) {
                if (mHasWoPrintRunningTask) {
                    Log.v("tempa", "有正在进行的打印上传任务");
                    mCheckWoPrintTaskRunnable = null;
                } else {

                    //发送消息
                    TransTask transtask = list.get(0);
                    Message mgs = mHandler.obtainMessage();
                    mgs.what = MyHandler.TASK_START;
                    mgs.obj = transtask;
                    mHandler.sendMessage(mgs);

                    EventBus.getDefault().post(new EBWoPrint_upload_event(2, (currentCount + 1) + "/" + totalCount));

                    mCheckWoPrintTaskRunnable = null;
                }
            } else {
                list = mTaskDao.queryBuilder().where(TransTaskDao.Properties.Action.eq("WOPU"), TransTaskDao.Properties.Status.eq(STATUS_N)).list();
                if (!list.isEmpty()) {
                    //发送消息
                    TransTask task = list.get(0);
                    task.setStatus(STATUS_S);
                    mTaskDao.update(task);

                    Message mgs = mHandler.obtainMessage();
                    mgs.what = MyHandler.TASK_START;
                    mgs.obj = task;
                    mHandler.sendMessage(mgs);

                    EventBus.getDefault().post(new EBWoPrint_upload_event(2, (currentCount + 1) + "/" + totalCount));

                    mCheckWoPrintTaskRunnable = null;
                } else {

                    Log.v("tempa", "没有新的冲印上传任务");
                    //发送消息全部上传完成
                    EventBus.getDefault().post(new EBWoPrint_upload_event(3, ""));

                    mCheckWoPrintTaskRunnable = null;
                }


            }
        }
    }

    /**
     * Picks the next ordinary task, excluding the five auto and print actions. Rows in S, V1 or V2
     * were left mid-transfer, so one of them is restarted unless mHasRunningTask is set. Only when
     * none exist is the oldest N row by CreateTime chosen.
     */
    private class CheckTransTaskRunnable implements Runnable {
        private volatile Thread blinker;

        public void start() {
            blinker = new Thread(this);
            blinker.start();
        }

        public void stop() {
            Thread moribund = blinker;
            blinker = null;
            moribund.interrupt();
        }

        public void run() {
            Thread.currentThread();
            List<TransTask> list = mTaskDao.queryBuilder().where(TransTaskDao.Properties.Action.notIn("AUP",
                    "AUV", "AUC", "AUS", "WOPU"),
                    TransTaskDao.Properties.Status.in(STATUS_S, STATUS_V1, STATUS_V2)
            ).list();
            if (!list.isEmpty()) {
                if (mHasRunningTask) {
                    Log.v("tempa", "有正在进行的上传或下载任务");
                    mCheckTransTaskRunnable = null;
                } else {
                    TransTask task = list.get(0);

                    //发送消息
                    Message mgs = mHandler.obtainMessage();
                    mgs.what = MyHandler.TASK_START;
                    mgs.obj = task;
                    mHandler.sendMessage(mgs);

                    mCheckTransTaskRunnable = null;
                }

            } else {
                list = mTaskDao.queryBuilder().where(TransTaskDao.Properties.Action.notIn("AUP", "AUV",
                        "AUC", "AUS", "WOPU"),
                        TransTaskDao.Properties.Status.eq(STATUS_N)
                ).orderAsc(TransTaskDao.Properties.CreateTime).list();


                if (!list.isEmpty()) {
                    //发送消息
                    TransTask task = list.get(0);
                    // Set to S before posting, so a scan that runs before the handler processes
                    // the message finds it among the mid-transfer rows instead of picking it again
                    // as a new waiting task.
                    task.setStatus(STATUS_S);
                    mTaskDao.update(task);

                    Message mgs = mHandler.obtainMessage();
                    mgs.what = MyHandler.TASK_START;
                    mgs.obj = task;
                    mHandler.sendMessage(mgs);

                    mCheckTransTaskRunnable = null;
                } else {
                    Log.v("tempa", "没有新的下载任务");

                    mCheckTransTaskRunnable = null;
                }
            }
        }
    }

    /**
     * Any create, delete or move in a watched folder starts a picture scan; bursts of events while
     * a scan is running are absorbed by the null check in checkAutoPictureTransTask.
     */
    private class MyFileObserver extends FileObserver {
        MyFileObserver(String path) {
            super(path);
        }

        @Override
        public void onEvent(int event, String path) {
            switch (event) {
                case CREATE:
                case MOVED_FROM:
                case DELETE:
                case MOVED_TO:

                    checkAutoPictureTransTask();
                    break;
            }
        }
    }

    private class CheckAutoPictureTaskRunnable implements Runnable {
        private volatile Thread blinker;

        public void start() {
            blinker = new Thread(this);
            blinker.start();
        }

        public void stop() {
            Thread moribund = blinker;
            blinker = null;
            moribund.interrupt();
        }

        /**
         * Rebuilds the AUP task set from the folder listing, then starts one picture upload. The
         * network gate posts event 5 and exits; a switched-off preference exits quietly.
         */
        public void run() {
            if (isWifiOnly() && !isNetworkWifi(UDTaskWorkService.this)) {
                EventBus.getDefault().post(new EBAutoBackup_Pic_event(5, ""));
                mCheckAutoPictureRunnable = null;
            } else if (!DataTool.getShareData("auto_backup_pic" + AppInitializer.getUserId(), false)) {
                mCheckAutoPictureRunnable = null;
            } else {
                List<File> fileList = UDTaskWorkServiceHelper.getAutoBackupPictureList();
                // One timestamp marks every task touched in this scan; the sweep further down
                // deletes AUP rows without it, which drops tasks for files no longer listed.
                String createTime = System.currentTimeMillis() + "";

                long finishedCount = 0;
                String foulderId = DataTool.getShareData("auto_backup_photo_folderid", "-1");
                for (int i = 0; i < fileList.size(); i++) {
                    File file = fileList.get(i);

                    //如果数据库文件列表中有此文件，直接标记为已完成
                    List<com.unicom.wocloud.database.daos.File> f = mFileDao.queryBuilder()
                            .where(FileDao.Properties.Pid.eq(foulderId),
                                    FileDao.Properties.Object_size.eq(file.length() + ""),
                                    FileDao.Properties.True_name.eq(file.getName())
                            ).list();
                    // A file already recorded in the local File table under the backup folder with
                    // the same size and name is counted and skipped before its task is stamped, so
                    // the sweep below also deletes any existing task for it.
                    if (!f.isEmpty()) {
                        finishedCount++;
                        continue;
                    }

                    //如果数据库任务表中有此文件，修改创建时间
                    List<TransTask> list = mTaskDao.queryBuilder()
                            .where(TransTaskDao.Properties.Action.eq("AUP"),
                                    TransTaskDao.Properties.Name.eq(file.getName()),
                                    TransTaskDao.Properties.Path.eq(file.getAbsolutePath())
                            ).list();
                    if (list.isEmpty()) {
                        TransTask task = new TransTask();
                        task.setAction("AUP");
                        task.setFolderid(foulderId);
                        task.setName(file.getName());
                        task.setPath(file.getAbsolutePath());
                        task.setTotlesize(file.length() + "");
                        task.setFinishedSize("0");
                        task.setStatus(STATUS_N);
                        task.setCreateTime(createTime);

                        mTaskDao.insertOrReplace(task);
                    } else {
                        TransTask task = list.get(0);
                        task.setCreateTime(createTime);
                        task.setFolderid(foulderId);
                        mTaskDao.update(task);

                        //当此文件已上传且相同文件夹id的文件不存在时，修改为未完成状态
                        if (task.getStatus().equals(STATUS_C) || task.getStatus().equals(STATUS_M)) {
                            String fileid = task.getFileid();
                            if (!TextUtils.isEmpty(fileid)) {
                                List<com.unicom.wocloud.database.daos.File> fs = mFileDao.queryBuilder().where(FileDao.Properties.Fileid.eq(fileid), FileDao.Properties.Pid.eq(foulderId)).list();
                                if (fs.isEmpty()) {
                                    task.setAction("AUP");
                                    task.setFolderid(foulderId);
                                    task.setName(file.getName());
                                    task.setPath(file.getAbsolutePath());
                                    task.setTotlesize(file.length() + "");
                                    task.setFinishedSize("0");
                                    task.setStatus(STATUS_N);
                                    task.setCreateTime(createTime);

                                    mTaskDao.update(task);
                                } else {
                                    finishedCount++;
                                }
                            }
                        }
                    }
                }


                //显示已备份/总数
                String countinfo = finishedCount + "/" + fileList.size();
                EventBus.getDefault().post(new EBAutoBackup_Pic_event(2, countinfo));
                DataTool.setShareData("auto_backup_photo_count", countinfo);
                //显示指定文件夹中的文件个数
                if (!foulderId.equals("-1")) {
                    FileApi.getInstance().getFileCountInFolder("", foulderId, new FileApi.GetFileCountInFolderCallback() {
                        @Override
                        public void onSuccess(GetFileCountInFolderResult result) {
                            if (result != null) {
                                DataTool.setShareData("auto_backup_photo_count_infolder", result.getCount());
                                EventBus.getDefault().post(new EBAutoBackup_Pic_event(3, result.getCount()));
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {

                        }
                    });
                }
                //删除上次未完成的，被删除的文件对应的任务记录，当前创建时间的任务才是有效的
                mTaskDao.queryBuilder().where(TransTaskDao.Properties.Action.eq("AUP"),
                        TransTaskDao.Properties.CreateTime.notEq(createTime)).buildDelete().executeDeleteWithoutDetachingEntities();

                //再获取未完成任务进行上传
                List<TransTask> list = mTaskDao.queryBuilder().where(TransTaskDao.Properties.Action.eq("AUP"),
                        TransTaskDao.Properties.Status.eq(STATUS_S)).list();
                if (!list.isEmpty()) {
                    if (mHasAutoPicRunningTask) {
                        Log.v("tempa", "有正在进行的自动上传图片任务");

                        mCheckAutoPictureRunnable = null;
                    } else {
                        //发送消息
                        TransTask task = list.get(0);

                        Message mgs = mHandler.obtainMessage();
                        mgs.what = MyHandler.TASK_START;
                        mgs.obj = task;
                        mHandler.sendMessage(mgs);

                        mCheckAutoPictureRunnable = null;
                    }

                } else {
                    // Any row not in C, M or A is eligible, including P and E, and the smallest by
                    // numeric total size goes first; it is set to S before posting, and with
                    // nothing left event 4 reports the backup complete.
                    list = mTaskDao.queryBuilder().where(TransTaskDao.Properties.Action.eq("AUP"),
                            TransTaskDao.Properties.Status.notIn(STATUS_C, STATUS_M, STATUS_A)).orderRaw("cast(TOTLESIZE as LONG) asc").list();

                    if (!list.isEmpty()) {
                        //发送消息
                        TransTask task = list.get(0);
                        task.setStatus(STATUS_S);
                        task.setStatusMsg("");
                        mTaskDao.update(task);

                        Message mgs = mHandler.obtainMessage();
                        mgs.what = MyHandler.TASK_START;
                        mgs.obj = task;
                        mHandler.sendMessage(mgs);

                        mCheckAutoPictureRunnable = null;
                    } else {
                        Log.v("tempa", "没有新的自动上传图片任务");

                        //发送消息全部备份完成
                        EventBus.getDefault().post(new EBAutoBackup_Pic_event(4, ""));

                        mCheckAutoPictureRunnable = null;
                    }
                }
            }
        }
    }

    private class CheckAutoVideoTaskRunnable implements Runnable {
        private volatile Thread blinker;

        public void start() {
            blinker = new Thread(this);
            blinker.start();
        }

        public void stop() {
            Thread moribund = blinker;
            blinker = null;
            moribund.interrupt();
        }

        /**
         * Same reconcile, sweep and pick flow as the picture scan, using the AUV action and video
         * settings, except there is no File table pre-check: every listed video gets a task
         * stamped with this scan's time, and only completed tasks confirmed in the File table
         * count as finished.
         */
        public void run() {
            if (isWifiOnly() && !isNetworkWifi(UDTaskWorkService.this)) {
                EventBus.getDefault().post(new EBAutoBackup_Video_event(5, ""));
                mCheckAutoVideoRunnable = null;
            } else if (!DataTool.getShareData("auto_backup_video" + AppInitializer.getUserId(), false)) {
                mCheckAutoVideoRunnable = null;
            } else {
                List<File> fileList = UDTaskWorkServiceHelper.getAutoBackupVideoList(UDTaskWorkService.this);
                String createTime = System.currentTimeMillis() + "";

                long finishedCount = 0;
                String foulderId = DataTool.getShareData("auto_backup_video_folderid", "-1");
                for (int i = 0; i < fileList.size(); i++) {
                    File file = fileList.get(i);

                    //如果数据库任务表中有此文件，修改创建时间
                    List<TransTask> list = mTaskDao.queryBuilder()
                            .where(TransTaskDao.Properties.Action.eq("AUV"),
                                    TransTaskDao.Properties.Name.eq(file.getName()),
                                    TransTaskDao.Properties.Path.eq(file.getAbsolutePath())
                            ).list();
                    if (list.isEmpty()) {
                        TransTask task = new TransTask();
                        task.setAction("AUV");
                        task.setFolderid(foulderId);
                        task.setName(file.getName());
                        task.setPath(file.getAbsolutePath());
                        task.setTotlesize(file.length() + "");
                        task.setFinishedSize("0");
                        task.setStatus(STATUS_N);
                        task.setCreateTime(createTime);

                        mTaskDao.insertOrReplace(task);
                    } else {
                        TransTask task = list.get(0);
                        task.setCreateTime(createTime);
                        task.setFolderid(foulderId);
                        mTaskDao.update(task);

                        //当此文件已上传且相同文件夹id的文件不存在时，修改为未完成状态
                        if (task.getStatus().equals(STATUS_C) || task.getStatus().equals(STATUS_M)) {
                            String fileid = task.getFileid();
                            if (!TextUtils.isEmpty(fileid)) {
                                List<com.unicom.wocloud.database.daos.File> fs = mFileDao.queryBuilder().where(FileDao.Properties.Fileid.eq(fileid), FileDao.Properties.Pid.eq(foulderId)).list();
                                if (fs.isEmpty()) {
                                    task.setAction("AUV");
                                    task.setFolderid(foulderId);
                                    task.setName(file.getName());
                                    task.setPath(file.getAbsolutePath());
                                    task.setTotlesize(file.length() + "");
                                    task.setFinishedSize("0");
                                    task.setStatus(STATUS_N);
                                    task.setCreateTime(createTime);

                                    mTaskDao.update(task);
                                } else {
                                    finishedCount++;
                                }
                            }
                        }
                    }
                }


                //显示已备份/总数
                String countinfo = finishedCount + "/" + fileList.size();
                EventBus.getDefault().post(new EBAutoBackup_Video_event(2, countinfo));
                DataTool.setShareData("auto_backup_video_count", countinfo);
                //显示指定文件夹中的文件个数
                if (!foulderId.equals("-1")) {
                    FileApi.getInstance().getFileCountInFolder("", foulderId, new FileApi.GetFileCountInFolderCallback() {
                        @Override
                        public void onSuccess(GetFileCountInFolderResult result) {
                            if (result != null) {
                                DataTool.setShareData("auto_backup_video_count_infolder", result.getCount());
                                EventBus.getDefault().post(new EBAutoBackup_Video_event(3, result.getCount()));
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {

                        }
                    });
                }
                //删除上次未完成的，被删除的文件对应的任务记录，当前创建时间的任务才是有效的
                mTaskDao.queryBuilder().where(TransTaskDao.Properties.Action.eq("AUV"),
                        TransTaskDao.Properties.CreateTime.notEq(createTime)).buildDelete().executeDeleteWithoutDetachingEntities();


                //再获取未完成任务进行上传
                List<TransTask> list = mTaskDao.queryBuilder().where(TransTaskDao.Properties.Action.eq("AUV"),
                        TransTaskDao.Properties.Status.eq(STATUS_S)).list();
                if (!list.isEmpty()) {
                    if (mHasAutoVideoRunningTask) {
                        Log.v("tempa", "有正在进行的自动上传视频任务");

                        mCheckAutoVideoRunnable = null;
                    } else {

                        //发送消息
                        TransTask task = list.get(0);

                        Message mgs = mHandler.obtainMessage();
                        mgs.what = MyHandler.TASK_START;
                        mgs.obj = task;
                        mHandler.sendMessage(mgs);

                        mCheckAutoVideoRunnable = null;
                    }

                } else {
                    list = mTaskDao.queryBuilder().where(TransTaskDao.Properties.Action.eq("AUV"),
                            TransTaskDao.Properties.Status.notIn(STATUS_C, STATUS_M, STATUS_A)).orderRaw("cast(TOTLESIZE as LONG) asc").list();
                    if (!list.isEmpty()) {

                        //发送消息
                        TransTask task = list.get(0);
                        task.setStatus(STATUS_S);
                        task.setStatusMsg("");
                        mTaskDao.update(task);

                        Message mgs = mHandler.obtainMessage();
                        mgs.what = MyHandler.TASK_START;
                        mgs.obj = task;
                        mHandler.sendMessage(mgs);

                        mCheckAutoVideoRunnable = null;
                    } else {
                        Log.v("tempa", "没有新的自动上传视频任务");

                        //发送消息全部备份完成
                        EventBus.getDefault().post(new EBAutoBackup_Video_event(4, ""));

                        mCheckAutoVideoRunnable = null;

                    }
                }
            }
        }
    }

    private class CheckAutoContactTaskRunnable implements Runnable {
        private volatile Thread blinker;

        public void start() {
            blinker = new Thread(this);
            blinker.start();
        }

        public void stop() {
            Thread moribund = blinker;
            blinker = null;
            moribund.interrupt();
        }

        /**
         * Builds and queues a contact backup. It stops with a message when the contact count is 0,
         * when reading returns an empty list, or when the contact JSON equals the last backed-up
         * JSON. Otherwise it writes a vcf file, records an AUC task, and starts one AUC upload.
         */
        @Override
        public void run() {
            //判断联系人数量
            Cursor cur = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            int contactsize = 0;
            if (cur != null) {
                contactsize = cur.getCount();
                cur.close();
            }
            if (contactsize == 0) {
                //本地联系人列表为空
                EventBus.getDefault().post(new EBAutoBackup_Contact_event(1, "通讯录中联系人数量为0"));
                mCheckAutoContactRunnable = null;
                return;
            }

            //读取联系人, 并转换成json字符串
            List<Contact> contactlist = ContactUtil.getInstance().getContactsInLocal(UDTaskWorkService.this);
            if (contactlist.isEmpty()) {
                //本地联系人列表为空
                EventBus.getDefault().post(new EBAutoBackup_Contact_event(1, "读取通讯录联系人列表出错"));
                mCheckAutoContactRunnable = null;
                return;
            } else {
                // Two serializations are made: the fastjson one is only logged, and the Gson one
                // is kept in mContactDataJson and is the one compared with the last backed-up
                // data.
                String contactlistjson = JSON.toJSONString(contactlist);

                Gson gson = new Gson();
                mContactDataJson = gson.toJson(contactlist);

                Log.v("tempa", "contactlistjson = " + contactlistjson);
                Log.v("tempa", "result = " + mContactDataJson);
            }
            //判断联系人是否有改变
            String lastData = DataTool.getShareData("last_backup_contact_data", "");
            if (lastData.equals(mContactDataJson)) {
                //联系人无变化
                EventBus.getDefault().post(new EBAutoBackup_Contact_event(1, "云端备份已是最新"));
                mCheckAutoContactRunnable = null;
                return;
            }
            //生成vcf文件
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wocloud/contact";
            File folder = new File(path);
            if (!folder.exists())
                folder.mkdirs();

            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            // The file name carries the current time and the count, e.g. 12 contacts give
            // "newVCard-<millis>-12.vcf", so each backup is a new file and the lookup below
            // usually finds no existing row.
            String filepath = path + File.separator + "newVCard-" + c.getTimeInMillis() + "-" + contactlist.size() + ".vcf";
            File file = ContactUtil.createVcardFile(filepath, contactlist);
            if (file == null || !file.exists()) {
                //创建失败
                EventBus.getDefault().post(new EBAutoBackup_Contact_event(1, "创建vcf出错"));
                mCheckAutoContactRunnable = null;
                return;
            }

            //判断任务管理中是否有此联系人的记录
            String createTime = System.currentTimeMillis() + "";
            List<TransTask> tasks = mTaskDao.queryBuilder()
                    .where(TransTaskDao.Properties.Action.eq("AUC"),
                            TransTaskDao.Properties.Name.eq(file.getName()),
                            TransTaskDao.Properties.Path.eq(file.getAbsolutePath())).list();

            if (tasks.isEmpty()) {
                TransTask task = new TransTask();
                task.setAction("AUC");
                task.setFolderid("-1");//默认给-1，表示文件为NO_PARENT_FOLDER
                task.setName(file.getName());
                task.setPath(file.getAbsolutePath());
                task.setTotlesize(file.length() + "");
                task.setFinishedSize("0");
                task.setStatus(STATUS_N);
                task.setCreateTime(createTime);
                mTaskDao.insertOrReplace(task);
            } else {
                TransTask task = tasks.get(0);
                task.setCreateTime(createTime);
                task.setFolderid("-1");
                mTaskDao.update(task);
            }

            //再获取未完成任务进行上传
            tasks = mTaskDao.queryBuilder().where(TransTaskDao.Properties.Action.eq("AUC"),
                    TransTaskDao.Properties.Status.eq(STATUS_S)).list();
            if (!tasks.isEmpty()) {
                if (mHasAutoContactRunningTask) {
                    Log.v("tempa", "有正在进行的自动上传联系人任务");

                    EventBus.getDefault().post(new EBAutoBackup_Contact_event(1, "有正在进行的自动上传联系人任务"));
                    mCheckAutoContactRunnable = null;
                } else {
                    //发送消息
                    TransTask task = tasks.get(0);

                    Message msg = mHandler.obtainMessage();
                    msg.what = MyHandler.TASK_START;
                    msg.obj = task;
                    mHandler.sendMessage(msg);

                    mCheckAutoContactRunnable = null;
                }

            } else {
                // Picks the smallest eligible AUC row, excluding C, M and A; contact rows carry no
                // scan sweep like the picture scan, so a row left from an earlier backup in P, E
                // or N can be chosen before the new file.
                tasks = mTaskDao.queryBuilder().where(TransTaskDao.Properties.Action.eq("AUC"),
                        TransTaskDao.Properties.Status.notIn(STATUS_C, STATUS_M, STATUS_A)).orderRaw("cast(TOTLESIZE as LONG) asc").list();
                if (!tasks.isEmpty()) {

                    //发送消息
                    TransTask task = tasks.get(0);
                    task.setStatus(STATUS_S);
                    task.setStatusMsg("");
                    mTaskDao.update(task);

                    Message msg = mHandler.obtainMessage();
                    msg.what = MyHandler.TASK_START;
                    msg.obj = task;
                    mHandler.sendMessage(msg);

                    mCheckAutoContactRunnable = null;
                } else {
                    Log.v("tempa", "没有新的自动上传联系人任务");

                    //发送消息全部备份完成
                    EventBus.getDefault().post(new EBAutoBackup_Contact_event(4, ""));

                    mCheckAutoContactRunnable = null;

                }
            }
        }
    }

    private class CheckAutoSMSTaskRunnable implements Runnable {
        private volatile Thread blinker;

        public void start() {
            blinker = new Thread(this);
            blinker.start();
        }

        public void stop() {
            Thread moribund = blinker;
            blinker = null;
            moribund.interrupt();
        }

        /**
         * Builds and queues an SMS backup like the contact scan, except there is no comparison
         * with last_backup_sms_data before writing, so each run that finds messages writes a new
         * file and queues an AUS task.
         */
        @Override
        public void run() {
            //读取短信, 并转换成json字符串
            String devid = DataTool.getShareData("device_id", "");
            String uid = DataTool.getShareData("userinfo_userid", "");
            Log.v("tempa", "devid = " + devid + " , uid = " + uid);

            // Reads local messages tagged with the stored device id and user id; empty preferences
            // are passed as "".
            SmsUtil smsUtil = new SmsUtil(UDTaskWorkService.this, devid, uid);
            List<Sms> smslist = smsUtil.getSmsInLocal();
            int contactsize = smslist.size();

            if (contactsize == 0) {
                EventBus.getDefault().post(new EBAutoBackup_SMS_event(1, "本机短信数量为0"));
                mCheckAutoSMSRunnable = null;
                return;
            }

            Gson gson = new Gson();
            mSMSDataJson = gson.toJson(smslist);
            Log.v("tempa", "result = " + mSMSDataJson);

            //生成sms文件
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wocloud/sms";
            File folder = new File(path);
            if (!folder.exists())
                folder.mkdirs();

            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            // The name carries the time and message count, e.g. 40 messages give
            // "Sms-<millis>-s40.sms", and the file holds the same Gson JSON kept in mSMSDataJson.
            String filepath = path + File.separator + "Sms-" + c.getTimeInMillis() + "-s" + contactsize + ".sms";
            File file = UDTaskWorkServiceHelper.string2file(mSMSDataJson, filepath);
            if (file == null || !file.exists()) {
                //创建失败
                EventBus.getDefault().post(new EBAutoBackup_SMS_event(1, "创建sms备份文件出错"));
                mCheckAutoSMSRunnable = null;
                return;
            }

            //判断任务管理中是否有此短信备份文件的记录
            String createTime = System.currentTimeMillis() + "";
            List<TransTask> tasks = mTaskDao.queryBuilder()
                    .where(TransTaskDao.Properties.Action.eq("AUS"),
                            TransTaskDao.Properties.Name.eq(file.getName()),
                            TransTaskDao.Properties.Path.eq(file.getAbsolutePath())).list();

            if (tasks.isEmpty()) {
                TransTask task = new TransTask();
                task.setAction("AUS");
                task.setFolderid("-1");//默认给-1，表示文件为NO_PARENT_FOLDER
                task.setName(file.getName());
                task.setPath(file.getAbsolutePath());
                task.setTotlesize(file.length() + "");
                task.setFinishedSize("0");
                task.setStatus(STATUS_N);
                task.setCreateTime(createTime);
                mTaskDao.insertOrReplace(task);
            } else {
                TransTask task = tasks.get(0);
                task.setCreateTime(createTime);
                task.setFolderid("-1");
                mTaskDao.update(task);
            }

            //再获取未完成任务进行上传
            tasks = mTaskDao.queryBuilder().where(TransTaskDao.Properties.Action.eq("AUS"),
                    TransTaskDao.Properties.Status.eq(STATUS_S)).list();
            if (!tasks.isEmpty()) {
                if (mHasAutoSMSRunningTask) {
                    Log.v("tempa", "有正在进行的自动上传短信任务");

                    EventBus.getDefault().post(new EBAutoBackup_SMS_event(1, "有正在进行的自动上传短信任务"));
                    mCheckAutoSMSRunnable = null;
                } else {
                    //发送消息
                    TransTask task = tasks.get(0);

                    Message msg = mHandler.obtainMessage();
                    msg.what = MyHandler.TASK_START;
                    msg.obj = task;
                    mHandler.sendMessage(msg);

                    mCheckAutoSMSRunnable = null;
                }

            } else {
                // The smallest non-finished AUS row is marked S and started; with none left, event
                // 4 reports the SMS backup complete.
                tasks = mTaskDao.queryBuilder().where(TransTaskDao.Properties.Action.eq("AUS"),
                        TransTaskDao.Properties.Status.notIn(STATUS_C, STATUS_M, STATUS_A)).orderRaw("cast(TOTLESIZE as LONG) asc").list();
                if (!tasks.isEmpty()) {

                    //发送消息
                    TransTask task = tasks.get(0);
                    task.setStatus(STATUS_S);
                    task.setStatusMsg("");
                    mTaskDao.update(task);

                    Message msg = mHandler.obtainMessage();
                    msg.what = MyHandler.TASK_START;
                    msg.obj = task;
                    mHandler.sendMessage(msg);

                    mCheckAutoSMSRunnable = null;
                } else {
                    Log.v("tempa", "没有新的自动上传短信任务");

                    //发送消息全部备份完成
                    EventBus.getDefault().post(new EBAutoBackup_SMS_event(4, ""));

                    mCheckAutoSMSRunnable = null;

                }
            }
        }
    }
}
