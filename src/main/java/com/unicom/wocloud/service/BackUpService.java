/*
 * Background service that, when created, starts its own worker thread with a handler and registers
 * content observers for images, videos, contacts and the call log, plus a receiver for
 * connectivity changes. The observers are built on the worker handler, so the system dispatches
 * their callbacks on that thread and not the main one. onStartCommand publishes the same handler
 * in the application's handler map under the class's simple name. There, messages with a logged-in
 * user id turn contact recovery off and on. onDestroy undoes each registration and removes the map
 * entry.
 */
package com.unicom.wocloud.service;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.database.entity.Task;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据备份Service
 */
public class BackUpService extends IntentService {
    public static final String BACKUP_ACTION = "backupAction";
    public static final String TAG = "xxc";
    /**
     * 图片备份
     */
    public static final int BACKUP_TYPE_PIC = 10;
    /**
     * 视频
     */
    public static final int BACKUP_TYPE_VIDEO = 11;
    /**
     * 通讯录
     */
    public static final int BACKUP_TYPE_CONTACT = 12;
    /**
     * 短信
     */
    public static final int BACKUP_TYPE_SMS = 13;

    /**
     * 通讯录开始恢复
     */
    public static final int CONTACT_RECOVERY_START = 301;
    /**
     * 通讯录结束恢复
     */
    public static final int CONTACT_RECOVERY_FINISH = 302;

    boolean checkChange = true;
    /**
     * Created once in init on a dedicated HandlerThread; it backs every observer and is the value
     * published in the application's handler map.
     */
    Handler handler;
    Thread thread;
    BackUpObserver picObserver, videoObserver, contactObserver;
    Context ctx;
    /**
     * Starts enabled, is cleared by CONTACT_RECOVERY_START and is set again by
     * CONTACT_RECOVERY_FINISH, both handled on the worker thread.
     */
    boolean contact_recovery_enable = true;
    boolean contact_backup_isauto = false;
    /**
     * 设备目录id
     */
    String devicefolderId = null;
    String picfolderId = null;
    String videofolderId = null;
    String contactfolderId = null;
    String smsfolderId = null;
    /**
     * 所有图片uri
     */
    Uri picUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * Internal-storage image table, registered with the same observer as picUri so a change in
     * either location reaches one callback.
     */
    Uri picUri2 = MediaStore.Images.Media.INTERNAL_CONTENT_URI;

    /**
     * 各类备份任务
     */
    Task contactTask, picTask, videoTask, smsTask;
    String pic_desc_tag = "备份图片文件夹";
    String video_desc_tag = "备份视频文件夹";
    /**
     * Runs on the HandlerThread created in init, because the handler is built on that thread's
     * looper.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean result = false;
            // Messages are consumed only when the user id is not -1; otherwise false is returned
            // and the Handler falls back to its own handleMessage.
            if (AppInitializer.getUserId() != -1l){
                switch (msg.what) {
                    case CONTACT_RECOVERY_START:
                        contact_recovery_enable = false;
                        break;
                    case CONTACT_RECOVERY_FINISH:
                        contact_recovery_enable = true;
                        break;

                    default:
                        break;
                }
                // Once the user check passes, any what value, known or not, counts as handled.
                result = true;
            }
            return result;
        }
    };


    /**
     * Registered for CONNECTIVITY_ACTION in init and unregistered in onDestroy; unregistering a
     * receiver that was never registered throws, so that pairing must hold.
     */
    BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /*---------图片备份任务开始--------------*/
    CopyOnWriteArrayList<Task> picTaskList = new CopyOnWriteArrayList<Task>();
    /*---------图片备份任务结束--------------*/
    /*---------视频备份任务开始--------------*/
    CopyOnWriteArrayList<Task> videoTaskList = new CopyOnWriteArrayList<Task>();
    /*---------视频备份任务结束--------------*/

    /**
     * 图片备份任务是否正在运行
     */
    boolean picBackUpRunning = false;
    /**
     * 视频备份任务是否正在运行
     */
    boolean videoBackUpRunning = false;
    /**
     * 通讯录备份任务正在运行
     */
    boolean contactBackUpRunning = false;
    /**
     * 短信备份任务正在运行
     */
    boolean smsBackUpRunning = false;
    /**
     * 图片备份异常重试
     */
    boolean picBackUpErrorRetry = false;
    /**
     * 视频备份异常重试
     */
    boolean videoBackUpErrorRetry = false;
    /**
     * 通讯录备份异常重试
     */
    boolean contactBackUpErrorRetry = false;
    /**
     * 短信自动备份是否错误
     */
    boolean smsBackUpDoError = false;


    /**
     * Fixed pool of two threads, created with each service instance.
     */
    ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * 本地共有图片数
     */
    int localPicCount = 0;
    /**
     * 本地已备份图片数
     */
    int localPicBackupedCount = 0;
    /**
     * 新增图片备份动作
     */
    boolean isIncrementPicAction = false;
    /**
     * 本地共有视频数
     */
    int localVideoCount = 0;
    /**
     * 本地已备份视频数
     */
    int localVideoBackupedCount = 0;
    /**
     * Created during construction, so it binds to the constructing thread's looper, which for a
     * system-created service is the main thread.
     */
    Handler handle = new Handler();

    public BackUpService() {
        // The name given to IntentService labels its internal worker thread.
        super("WoCloudBackUpService");
    }


    public BackUpService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // init must run here, before any onStartCommand, because onStartCommand publishes the
        // handler that init creates; without it a null would be stored.
        init();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        picBackUpRunning = false;
        videoBackUpRunning = false;
        contactBackUpRunning = false;

        // Teardown mirrors init: receiver first, then each observer that exists.
        unregisterReceiver(netChangeReceiver);
        if (picObserver != null)
            getContentResolver().unregisterContentObserver(picObserver);
        if (videoObserver != null)
            getContentResolver().unregisterContentObserver(videoObserver);
        if (contactObserver != null)
            getContentResolver().unregisterContentObserver(contactObserver);
        // Keyed by the simple class name, the same key onStartCommand used.
        if (getApplication() != null) {
            if (((WoCloudApplication) (getApplication())).getHandlerMap().containsKey(this.getClass().getSimpleName()))
                ((WoCloudApplication) (getApplication())).getHandlerMap().remove(this.getClass().getSimpleName());
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The handler is put only when the key is absent, so repeated start commands keep the
        // first registered handler.
        if (getApplication() != null) {
            if (!((WoCloudApplication) (getApplication())).getHandlerMap().containsKey(this.getClass().getSimpleName()))
                (((WoCloudApplication) (getApplication()))).getHandlerMap().put(this.getClass().getSimpleName(), handler);
        }
        // Because the superclass is not called, the intent is not queued for onHandleIntent;
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private void init() {
        ctx = this;
        // The HandlerThread is named after the service's simple class name and is started before
        // its looper is read, since the looper exists only once the thread runs.
        if (handler == null) {
            HandlerThread workHandle = new HandlerThread(this.getClass().getSimpleName());

            workHandle.start();

            handler = new Handler(workHandle.getLooper(), handlerCallback);

        }
        // Existing observers are unregistered and dropped first, so a repeat call never leaves two
        // observers registered on the same URI.
        if (picObserver != null) {
            getContentResolver().unregisterContentObserver(picObserver);
            picObserver = null;
        }
        if (videoObserver != null) {
            getContentResolver().unregisterContentObserver(videoObserver);
            videoObserver = null;
        }
        if (contactObserver != null) {
            getContentResolver().unregisterContentObserver(contactObserver);
            contactObserver = null;
        }
        // Each observer gets the worker handler, which sets the thread for its onChange, and its
        // backup type constant.
        if (picObserver == null)
            picObserver = new BackUpObserver(handler, BACKUP_TYPE_PIC);
        if (videoObserver == null)
            videoObserver = new BackUpObserver(handler, BACKUP_TYPE_VIDEO);
        if (contactObserver == null)
            contactObserver = new BackUpObserver(handler, BACKUP_TYPE_CONTACT);
        // notifyForDescendants is false, so only changes reported on these exact URIs trigger the
        // observer.
        getContentResolver().registerContentObserver(picUri, false, picObserver);
        getContentResolver().registerContentObserver(picUri2, false, picObserver);

        getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false, videoObserver);
        getContentResolver().registerContentObserver(MediaStore.Video.Media.INTERNAL_CONTENT_URI, false, videoObserver);

        // Contacts and call-log changes share the observer tagged BACKUP_TYPE_CONTACT.
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, false, contactObserver);
        getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, false, contactObserver);


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netChangeReceiver, intentFilter);
    }


    /**
     * Observer tagged with one of the BACKUP_TYPE_ constants; the one-argument constructor leaves
     * backType at 0 and the handler field null.
     */
    private class BackUpObserver extends ContentObserver {
        int backType;
        Handler handler;

        public BackUpObserver(Handler handler) {
            super(handler);
        }


        public BackUpObserver(Handler handler, int backType) {
            super(handler);
            this.backType = backType;
            this.handler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }
    }
}
