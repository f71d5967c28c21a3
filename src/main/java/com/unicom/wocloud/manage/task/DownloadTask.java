/*
 * Downloads one cloud item to local storage and finishes it according to its task type. Plain
 * files land in a folder picked by type and are announced to the media scanner. Type 202 goes to
 * the share tables. Type 205 treats the file as a contact backup and writes its vCards into the
 * Android contacts provider. execute drives the run: it checks the network, logs in and calls
 * getAccessFile, then uses downLoadFile when a URL is already known, or a server lookup and one
 * downloadStream call otherwise. Results go back through TaskEngine callbacks, updatecontactui
 * broadcasts and per-user restore counters in the cloud config.
 */
package com.unicom.wocloud.manage.task;

import a_vcard.android.syncml.pim.PropertyNode;
import a_vcard.android.syncml.pim.VDataBuilder;
import a_vcard.android.syncml.pim.VNode;
import a_vcard.android.syncml.pim.vcard.VCardException;
import a_vcard.android.syncml.pim.vcard.VCardParser;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.util.JsonReader;
import android.util.Log;

import com.evberia.wocloud.bean.ContactBean;
import com.evberia.wocloud.exception.MyException;
import com.evberia.wocloud.exception.MyExceptionManager;
import com.gallavio.android.App;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;
import com.unicom.wocloud.exception.NotSupportedCallException;
import com.gallavio.sapisync.source.util.DownloadException;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.model.MessageBean;
import com.unicom.wocloud.protocol.request.MediaGetChangeSignRequest;
import com.unicom.wocloud.protocol.response.ContactBackupResponse;
import com.unicom.wocloud.protocol.response.MediaGetResponse;
import com.unicom.wocloud.store.DbAdapter;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.Utils;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * meta, index, taskEngine and mSapiHandler are used here without being declared, so they come from
 * TaskBase. meta is read and rewritten throughout execute, so later steps see the path, URL and
 * size that earlier steps wrote into it.
 */
public class DownloadTask extends TaskBase {

    /**
     * 标识是否是首次恢复备份通讯录
     */
    private boolean isNewContact = false;

    /**
     * Set only by the five-argument constructor. compareContacts loops over this list, so any task
     * that reaches readVcarContentForNew must be built with that constructor.
     */
    private List<ContactBean> localContacts;
    private Context mContext;
    /**
     * Passed unchanged to every restore callback on the engine (progress, success, failure,
     * download failed). Nothing else in this class reads it.
     */
    private int activityFlag;
    /**
     * Created on the first retryable error in isNeedRetry and then kept. Every retry decision
     * within this task therefore goes to the same manager instance.
     */
    private MyExceptionManager exceptionManager = null;

    /**
     * Leaves localContacts null, so tasks built here must not take the first-restore path that
     * calls compareContacts.
     */
    public DownloadTask(TaskEngine taskEngine, MediaMeta meta, Context context, int flag) {
        super(taskEngine, meta);
        activityFlag = flag;
        mContext = context;
    }

    /**
     * 恢复备份通讯录下载构造函数
     *
     * @param engine    WoCloud任务引擎
     * @param meta      下载备份恢复通讯录实体类
     * @param contacts  本地通讯录
     * @param context   上下文
     */
    public DownloadTask(TaskEngine engine, MediaMeta meta, List<ContactBean> contacts, Context context, int flag) {
        super(engine, meta);
        // Stored by reference, not copied. compareContacts reads it while the first-restore path
        // filters the downloaded contacts.
        localContacts = contacts;
        mContext = context;
        activityFlag = flag;
    }


    /** 是否是首次恢复备份通讯录 */
    public void setIsNewContact(boolean isNewContact) {
        // execute reads this flag on most of its branches, so it has to be set before the task
        // runs.
        this.isNewContact = isNewContact;
    }

    /**
     * Runs the whole task on the calling thread. Each outcome calls taskEngine.endTask,
     * downloadContactFaild, or both. The two early exits (no network, failed login) return before
     * the try block and skip handlerLogout. Every path that enters the try, including thrown
     * exceptions, reaches the logout at the end. The length returned by the download decides the
     * outcome: equal to the size text means success, -7001 takes the key-error branch, and
     * anything else is a failure.
     */
    @Override
    public void execute() {
        // A missing NetworkStatus is created from the context and stored back on the engine, so
        // later tasks reuse the same object.
        NetworkStatus netStatus = taskEngine.getNetworkStatus();
        if(netStatus == null){

            netStatus = new NetworkStatus(mContext);
        }
        taskEngine.setNetworkStatus(netStatus);
        if(!netStatus.isConnected()){
            // Without a connection the task is parked with pause type 2 and ended before any
            // status text is shown.
            taskEngine.getDbAdapter().updatePauseType(2, this.index);
            taskEngine.endTask(this);
            Log.e("1", "1");
            // Restore counters: when isNewContact is set, the restore is finished and failed at
            // once. Otherwise the stored now value is compared with old. Equal values finish the
            // restore and report failure. A different now is incremented and saved. With old 3 and
            // now 1, this task saves 2 and reports nothing beyond downloadContactFaild. The same
            // block recurs on every failure path below.
            if (meta.getTaskType() == 205) {
                if(isNewContact){
                    taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                    taskEngine.recoveryContaactFailed(activityFlag);
                }else{
                    int old = taskEngine.getCloudConfig().getContactOld(AppInitializer.userId);
                    int now = taskEngine.getCloudConfig().getContactNow(AppInitializer.userId);
                    if (now == old) {
                        taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                        taskEngine.recoveryContaactFailed(activityFlag);
                    } else {
                        taskEngine.getCloudConfig().saveContactNow(AppInitializer.userId, ++now);
                    }
                }
                taskEngine.downloadContactFaild(meta, activityFlag);
            }else{
                taskEngine.notifyError(meta.getIndex(),"");
            }
            return;
        }
        // Each stage sends its status text through both engine calls; the pair repeats at every
        // stage below.
        taskEngine.notifyChangeStatus(this.index,"连接中...");
        taskEngine.updateStatusText(this.index,"连接中...");

        // A failed login takes the same route as a missing network, except that non-contact tasks
        // get a connection-error text instead of an empty one.
        if (!handlerLogin()) {
            taskEngine.getDbAdapter().updatePauseType(2, this.index);
            taskEngine.endTask(this);
            Log.e("2", "2");
            if (meta.getTaskType() == 205) {
                if(isNewContact){
                    taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                    taskEngine.recoveryContaactFailed(activityFlag);
                }else{
                    int old = taskEngine.getCloudConfig().getContactOld(AppInitializer.userId);
                    int now = taskEngine.getCloudConfig().getContactNow(AppInitializer.userId);
                    if (now == old) {
                        taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                        taskEngine.recoveryContaactFailed(activityFlag);
                    } else {
                        taskEngine.getCloudConfig().saveContactNow(AppInitializer.userId, ++now);
                    }
                }
                taskEngine.downloadContactFaild(meta, activityFlag);
            }else{
                //错误
                taskEngine.notifyError(meta.getIndex(),"连接异常...");
            }
            return;
        }

        // Everything from here runs inside one try. Any IOException, NumberFormatException,
        // JSONException, DownloadException or other Exception lands in the matching catch below.
        // That includes the RuntimeException thrown by the vCard readers.
        try {

            // Shown before the file is opened, so an error from getAccessFile leaves this as the
            // last status text.
            taskEngine.notifyChangeStatus(this.index,"准备下载...");
            taskEngine.updateStatusText(this.index,"准备下载...");

            // Without a server id no file is opened, and the task goes straight to the failure
            // branch at the end of this if.
            if (meta.getId() != null) {
                // getAccessFile also writes the local path into meta. It opens the file in rw
                // mode, which keeps existing bytes so an interrupted download can resume from
                // them.
                RandomAccessFile randessFile = getAccessFile();

                // A stored, non-empty URL skips the server lookup and goes through downLoadFile,
                // which retries recoverable errors.
                if (meta.getUrl() != null && !"".equals(meta.getUrl())) {
                    // 已有下载地址，直接下载
                    taskEngine.notifyChangeStatus(this.index,"开始下载...");
                    taskEngine.updateStatusText(this.index,"开始下载...");

                    // The result is the file length once it matches the size. It is -7001 when
                    // that error code is not retried, or a shorter length when retries stop.
                    long downloadSize = downLoadFile(meta, randessFile);
                    System.out.println("下载回来的长度是---->" + downloadSize + " 文件的总长度是---->" + meta.getSize());

                    //通讯录启动页面提示信息刷新, 只有首次恢复才会调用
                    if (meta.getMediatype().equals("addressbook") && isNewContact) {
                        // Sent before success is known, so first-restore screens show the restore
                        // text and progress 66 even when the size check below then fails.
                        Intent msIntent = new Intent();
                        msIntent.setAction("updatecontactui");
                        msIntent.putExtra("updatecontactstatus", 3);
                        msIntent.putExtra("updatetextstr", "开始恢复联系人");
                        mContext.sendBroadcast(msIntent);
                        Intent progressIntent = new Intent();
                        progressIntent.setAction("updatecontactui");
                        progressIntent.putExtra("updatecontactstatus", 3);
                        progressIntent.putExtra("updateprogressindex", 66);
                        mContext.sendBroadcast(progressIntent);
                    }

                    taskEngine.notifyChangeStatus(this.index,"结束...");
                    taskEngine.updateStatusText(this.index,"结束...");

                    // Success is tested as text: downloadSize 1024 passes only when meta.getSize()
                    // is exactly "1024".
                    if (String.valueOf(downloadSize).equals(meta.getSize())) {
                        // Flag and done are both set to 302 before any branch, so updataTask below
                        // stores them for every file kind.
                        meta.setFlag(302);
                        meta.setDone(302);
                        if (meta.getTaskType() == 202) {
                            MessageBean bean = new MessageBean();
                            bean.setMeta(meta);
                            // Shared files: isExitsShareFile true leads to insertShare, and false
                            // leads to saveShareFilePath.
                            if (taskEngine.getDbAdapter().isExitsShareFile(meta.getId())) {
                                taskEngine.getDbAdapter().insertShare(bean);
                            } else {
                                taskEngine.getDbAdapter().saveShareFilePath(meta);
                            }
                        } else if (meta.getTaskType() == 205) {
                            //恢复备份通讯录读取vcard
                            if (!isNewContact) {
                                // Later restores add every vCard as a new contact through
                                // addContact. First restores filter against localContacts and
                                // insert in batches.
                                readVcarContent(true, null);
                            } else {
                                readVcarContentForNew();
                            }

                            // Progress 99 and the saving text are broadcast only after the reader
                            // returns without throwing.
                            if (meta.getMediatype().equals("addressbook") && isNewContact) {
                                Intent msIntent = new Intent();
                                msIntent.setAction("updatecontactui");
                                msIntent.putExtra("updatecontactstatus", 3);
                                msIntent.putExtra("updatetextstr", "恢复完成，保存信息");
                                mContext.sendBroadcast(msIntent);
                                Intent progressIntent = new Intent();
                                progressIntent.setAction("updatecontactui");
                                progressIntent.putExtra("updatecontactstatus", 3);
                                progressIntent.putExtra("updateprogressindex", 99);
                                mContext.sendBroadcast(progressIntent);
                            }

                            Map<String, String> updateData = new HashMap<String, String>();
                            updateData.put("id", meta.getId());
                            updateData.put("url", meta.getUrl());
                            updateData.put("localStatus", "Y");
                            // Writes localStatus Y to the backup contact row matched by this id
                            // and URL.
                            taskEngine.getDbAdapter().updateBackupContact(updateData);
                        } else {
                            // 媒体类型
                            scanFileAsync(mContext, meta.getPath());
                            // Media files are handed to the media scanner before the stored path
                            // is updated.
                            taskEngine.getDbAdapter().updataPath(meta);
                        }
                        taskEngine.getDbAdapter().updataTask(meta);
                        // Pause type 0 is written only after the task row itself is saved.
                        taskEngine.getDbAdapter().updatePauseType(0, this.index);
                        // progressEnd
                        taskEngine.notifyProgressEnd(meta.getIndex());

                        //广播通知恢复备份通讯录完成
                        taskEngine.downloadContactSuccess(meta.getIndex(), activityFlag);
                        if (meta.getMediatype().equals("addressbook")) {
                            if (isNewContact) {
                                taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                                // A first restore finishes at once on success and then sends
                                // updatecontactui with status 4.
                                taskEngine.recoveryContaactSuccess(activityFlag);
                                //通讯录启动页面提示信息刷新
                                Intent msIntent = new Intent();
                                msIntent.setAction("updatecontactui");
                                msIntent.putExtra("updatecontactstatus", 4);
                                mContext.sendBroadcast(msIntent);
                            } else {
                                // Later restores finish only when the counters meet. For example,
                                // with old 2 and now 2 this task pushes progress 99, finishes and
                                // reports success. With now 1 it just saves 2 and leaves the
                                // finish to a later task.
                                int old = taskEngine.getCloudConfig().getContactOld(AppInitializer.userId);
                                int now = taskEngine.getCloudConfig().getContactNow(AppInitializer.userId);
                                if (now == old) {
                                    taskEngine.recoveryContaactProgress(99, activityFlag);
                                    taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                                    taskEngine.recoveryContaactSuccess(activityFlag);
                                    //通讯录启动页面提示信息刷新
                                    Intent msIntent = new Intent();
                                    msIntent.setAction("updatecontactui");
                                    msIntent.putExtra("updatecontactstatus", 4);
                                    mContext.sendBroadcast(msIntent);
                                } else {
                                    taskEngine.getCloudConfig().saveContactNow(AppInitializer.userId, ++now);
                                }
                            }
                        }

                        taskEngine.notifyPreview(meta.getPath());
                        // endTask comes after the preview notice on every successful outcome of
                        // this route.
                        taskEngine.endTask(this);
                    } else if (downloadSize == -7001) {
                        if (meta.getTaskType() == 205) {
                            if (isNewContact) {
                                taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                                taskEngine.recoveryContaactFailed(activityFlag);
                            } else {
                                int old = taskEngine.getCloudConfig().getContactOld(AppInitializer.userId);
                                int now = taskEngine.getCloudConfig().getContactNow(AppInitializer.userId);
                                if (now == old) {
                                    taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                                    taskEngine.recoveryContaactFailed(activityFlag);
                                } else {
                                    taskEngine.getCloudConfig().saveContactNow(AppInitializer.userId, ++now);
                                }
                            }
                            taskEngine.downloadContactFaild(meta, activityFlag);
                        } else {
                            // Unlike other failures this resets the pause type to 0 and reports a
                            // key error that names the file.
                            taskEngine.getDbAdapter().updatePauseType(0, this.index);
                            taskEngine.endTask(this);
                            taskEngine.notifyEncryptError(meta,meta.getName() + "的密钥错误!");
                        }
                    } else {
                        // Any other length, including a partial file, is a plain failure.
                        // Non-contact tasks keep their pause type unchanged on this branch.
                        if (meta.getTaskType() == 205) {
                            if (isNewContact) {
                                taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                                taskEngine.recoveryContaactFailed(activityFlag);
                            } else {
                                int old = taskEngine.getCloudConfig().getContactOld(AppInitializer.userId);
                                int now = taskEngine.getCloudConfig().getContactNow(AppInitializer.userId);
                                if (now == old) {
                                    taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                                    taskEngine.recoveryContaactFailed(activityFlag);
                                } else {
                                    taskEngine.getCloudConfig().saveContactNow(AppInitializer.userId, ++now);
                                }
                            }
                            taskEngine.downloadContactFaild(meta, activityFlag);
                        } else {
                            taskEngine.endTask(this);
                            Log.e("3", "3");
                            taskEngine.notifyError(meta.getIndex(),"");
                        }
                    }
                } else {
                    // 没有下载地址，先从服务器获取
                    if (meta.getTaskType() != 205) {
                        // The lookup type is "b" plus the media type. getMeta returns null on an
                        // error response; that null is stored in both tables and then used as the
                        // download URL.
                        String path = getMeta("b" + meta.getMediatype());
                        meta.setUrl(path);
                        // The URL is saved to the backup table and the task table before
                        // downloading, so a retry of this task can take the stored-URL route.
                        taskEngine.getDbAdapter().updateBackupUrl(meta);
                        taskEngine.getDbAdapter().upadateTaskUrl(meta);
                    } else {
                        MediaGetChangeSignRequest addRequest = new MediaGetChangeSignRequest();
                        addRequest.setFrom(null);
                        JSONArray ids = new JSONArray();
                        ids.put(meta.getId());
                        addRequest.setIds(ids);
                        // Contact backups always use the addressbook lookup type, with the id sent
                        // as a string and no from value; getMeta is not used here.
                        addRequest.setType("b" + "addressbook");
                        // Encoding
                        addRequest.encoding();

                        // On a null or error response meta stays unchanged, and the download below
                        // runs with whatever URL meta already has.
                        JSONObject addResponse = mSapiHandler.request(addRequest);
                        if (addResponse != null && !jsonError(addResponse)) {
                            ContactBackupResponse response = new ContactBackupResponse();
                            response.decoding(addResponse);
                            // Each returned entry overwrites meta, so with several entries the
                            // last one's values remain.
                            List<Map<String, String>> meta_maps = response.getDataList();
                            for (Map<String, String> meta_map : meta_maps) {
                                String path = Constants.BACKUP_CONTACT_PATH + "/" + meta_map.get("name");
                                meta.setName(meta_map.get("name"));
                                meta.setPath(path);
                                meta.setId(meta_map.get("id"));
                                meta.setUrl(meta_map.get("url"));
                                // The size is kept as text, because both the resume check and the
                                // success test read it as a string.
                                meta.setSize(String.valueOf(meta_map.get("size")));
                                meta.setMediatype("addressbook");
                                // The action, done, position, task type and empty content fields
                                // are reset so the rewritten meta describes a fresh contact-backup
                                // download.
                                meta.setAction(101);
                                meta.setDone(301);
                                meta.setPosition(0);
                                meta.setTaskType(205);
                                meta.setContenttype("");
                                meta.setCreationdate("");
                                meta.setModificationdate("");
                                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                                meta.setDate(date);
                            }
                        }
                    }

                    long position = 0;
                    System.out.println("下载----->准备下载");

                    // The resume offset comes from the length r of the file already on disk. With
                    // size "1000" and r 400, the file seeks to 400 and the download asks for bytes
                    // from 400. When r is 0, 1000 or above 1000, the offset stays 0. A non-numeric
                    // size throws NumberFormatException, which is handled below.
                    if (meta.getPath() != null) {
                        long r = new File(meta.getPath()).length();
                        if (r > 0 && r < Long.valueOf(meta.getSize())) {
                            position = r;
                            randessFile.seek(r);
                        } else if (r == Long.valueOf(meta.getSize())) {
                            position = 0;
                        }
                    }
                    // The data-set notice is sent before the status text, so lists refresh with
                    // the URL and path that the lookup may have changed.
                    taskEngine.notifyChangeSetData();
                    taskEngine.notifyChangeStatus(this.index,"开始下载...");
                    taskEngine.updateStatusText(this.index,"开始下载...");

                    // This route makes one attempt and has no retry loop. Its result is judged the
                    // same way as the result of downLoadFile.
                    long downloadSize = mSapiHandler.downloadStream(meta.getUrl(), position, meta, randessFile);

                    //通讯录下载分页加载进度条, 只有首次恢复才会调用
                    if (meta.getMediatype().equals("addressbook") && isNewContact) {
                        // Progress goes through the engine here, rather than through the direct
                        // broadcasts used on the stored-URL route.
                        taskEngine.recoveryContaactProgress(66, activityFlag);
                    }

                    taskEngine.notifyChangeStatus(this.index,"结束...");
                    taskEngine.updateStatusText(this.index,"结束...");

                    // Outcome handling mirrors the stored-URL route. Shared files always go to
                    // insertShare, and downloadContactSuccess is sent after the counters rather
                    // than before them.
                    if (String.valueOf(downloadSize).equals(meta.getSize())) {
                        meta.setFlag(302);
                        meta.setDone(302);
                        if (meta.getTaskType() == 202) {
                            MessageBean bean = new MessageBean();
                            bean.setMeta(meta);
                            taskEngine.getDbAdapter().insertShare(bean);
                        } else if (meta.getTaskType() == 205) {
                            //恢复备份通讯录读取vcard
                            if (!isNewContact) {
                                // Reader exceptions propagate as RuntimeException into the generic
                                // catch, so the success steps below are skipped for a broken
                                // backup.
                                readVcarContent(true, null);
                            } else {
                                readVcarContentForNew();
                            }

                            //通讯录下载分页加载进度条, 只有首次恢复才会调用
                            if (meta.getMediatype().equals("addressbook") && isNewContact) {
                                taskEngine.recoveryContaactProgress(99, activityFlag);
                            }

                            Map<String, String> updateData = new HashMap<String, String>();
                            updateData.put("id", meta.getId());
                            updateData.put("url", meta.getUrl());
                            updateData.put("localStatus", "Y");
                            // Marks the backup row as local, exactly as on the other route.
                            taskEngine.getDbAdapter().updateBackupContact(updateData);
                        } else {
                            // 媒体类型
                            scanFileAsync(mContext, meta.getPath());
                            taskEngine.getDbAdapter().updataPath(meta);
                        }
                        taskEngine.getDbAdapter().updataTask(meta);
                        // The pause type is cleared only after the readers and table updates above
                        // succeeded.
                        taskEngine.getDbAdapter().updatePauseType(0, this.index);
                        // progressEnd
                        taskEngine.notifyProgressEnd(meta.getIndex());

                        if (meta.getMediatype().equals("addressbook")) {
                            if (isNewContact) {
                                taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                                taskEngine.recoveryContaactSuccess(activityFlag);
                                //通讯录启动页面提示信息刷新
                                Intent msIntent = new Intent();
                                msIntent.setAction("updatecontactui");
                                msIntent.putExtra("updatecontactstatus", 4);
                                mContext.sendBroadcast(msIntent);
                            } else {
                                int old = taskEngine.getCloudConfig().getContactOld(AppInitializer.userId);
                                int now = taskEngine.getCloudConfig().getContactNow(AppInitializer.userId);
                                if (now == old) {
                                    // When the counters meet, progress 99 is pushed before the
                                    // finish flag is saved, as on the other route.
                                    taskEngine.recoveryContaactProgress(99, activityFlag);
                                    taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                                    taskEngine.recoveryContaactSuccess(activityFlag);
                                    //通讯录启动页面提示信息刷新
                                    Intent msIntent = new Intent();
                                    msIntent.setAction("updatecontactui");
                                    msIntent.putExtra("updatecontactstatus", 4);
                                    mContext.sendBroadcast(msIntent);
                                } else {
                                    taskEngine.getCloudConfig().saveContactNow(AppInitializer.userId, ++now);
                                }
                            }
                        }

                        //广播通知恢复备份通讯录完成
                        taskEngine.downloadContactSuccess(meta.getIndex(), activityFlag);
                        taskEngine.notifyPreview(meta.getPath());
                        // endTask closes the successful outcome after the preview notice.
                        taskEngine.endTask(this);
                    } else if (downloadSize == -7001) {
                        if (meta.getTaskType() == 205) {
                            if (isNewContact) {
                                taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                                taskEngine.recoveryContaactFailed(activityFlag);
                            } else {
                                int old = taskEngine.getCloudConfig().getContactOld(AppInitializer.userId);
                                int now = taskEngine.getCloudConfig().getContactNow(AppInitializer.userId);
                                if (now == old) {
                                    taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                                    taskEngine.recoveryContaactFailed(activityFlag);
                                } else {
                                    taskEngine.getCloudConfig().saveContactNow(AppInitializer.userId, ++now);
                                }
                            }
                            taskEngine.downloadContactFaild(meta, activityFlag);
                        } else {
                            // Non-contact key errors keep pause type 0 and end the task before the
                            // error is shown.
                            taskEngine.getDbAdapter().updatePauseType(0, this.index);
                            taskEngine.endTask(this);
                            taskEngine.notifyEncryptError(meta,meta.getName() + "的密钥错误!");
                        }
                    } else {
                        if (meta.getTaskType() == 205) {
                            if (isNewContact) {
                                taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                                taskEngine.recoveryContaactFailed(activityFlag);
                            } else {
                                int old = taskEngine.getCloudConfig().getContactOld(AppInitializer.userId);
                                int now = taskEngine.getCloudConfig().getContactNow(AppInitializer.userId);
                                if (now == old) {
                                    taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                                    taskEngine.recoveryContaactFailed(activityFlag);
                                } else {
                                    taskEngine.getCloudConfig().saveContactNow(AppInitializer.userId, ++now);
                                }
                            }
                            taskEngine.downloadContactFaild(meta, activityFlag);
                        } else {
                            // A short or failed stream on this route ends the task without
                            // changing the pause type.
                            taskEngine.endTask(this);
                            Log.e("4", "4");
                            taskEngine.notifyError(meta.getIndex(),"");
                        }
                    }
                }
            } else {
                // Reached only when meta has no id. Contact tasks step the counters, and other
                // tasks are parked with pause type 2.
                if (meta.getTaskType() == 205) {
                    if (isNewContact) {
                        taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                        taskEngine.recoveryContaactFailed(activityFlag);
                    } else {
                        int old = taskEngine.getCloudConfig().getContactOld(AppInitializer.userId);
                        int now = taskEngine.getCloudConfig().getContactNow(AppInitializer.userId);
                        if (now == old) {
                            taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                            taskEngine.recoveryContaactFailed(activityFlag);
                        } else {
                            taskEngine.getCloudConfig().saveContactNow(AppInitializer.userId, ++now);
                        }
                    }
                    taskEngine.downloadContactFaild(meta, activityFlag);
                } else {
                    // No file was opened on this branch, so nothing on disk changes.
                    taskEngine.getDbAdapter().updatePauseType(2, this.index);
                    taskEngine.endTask(this);
                    Log.e("5", "5");
                    taskEngine.notifyError(meta.getIndex(),"");
                }
            }
        } catch (IOException e) {
            // Each catch below repeats one failure scheme. Contact tasks step the restore counters
            // and call downloadContactFaild. Other tasks are parked with pause type 2, ended and
            // reported with an empty message; only the Log tag differs between the blocks.
            if (meta.getTaskType() == 205) {
                if (isNewContact) {
                    taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                    taskEngine.recoveryContaactFailed(activityFlag);
                } else {
                    int old = taskEngine.getCloudConfig().getContactOld(AppInitializer.userId);
                    int now = taskEngine.getCloudConfig().getContactNow(AppInitializer.userId);
                    if (now == old) {
                        taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                        taskEngine.recoveryContaactFailed(activityFlag);
                    } else {
                        taskEngine.getCloudConfig().saveContactNow(AppInitializer.userId, ++now);
                    }
                }
                taskEngine.downloadContactFaild(meta, activityFlag);
            } else {
                taskEngine.getDbAdapter().updatePauseType(2, this.index);
                taskEngine.endTask(this);
                Log.e("6", "6");
                taskEngine.notifyError(meta.getIndex(),"");
                e.printStackTrace();
            }
        } catch (NumberFormatException e) {
            // Comes from Long.valueOf on a non-numeric size or id.
            if (meta.getTaskType() == 205) {
                if (isNewContact) {
                    taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                    taskEngine.recoveryContaactFailed(activityFlag);
                } else {
                    int old = taskEngine.getCloudConfig().getContactOld(AppInitializer.userId);
                    int now = taskEngine.getCloudConfig().getContactNow(AppInitializer.userId);
                    if (now == old) {
                        taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                        taskEngine.recoveryContaactFailed(activityFlag);
                    } else {
                        taskEngine.getCloudConfig().saveContactNow(AppInitializer.userId, ++now);
                    }
                }
                taskEngine.downloadContactFaild(meta, activityFlag);
            } else {
                taskEngine.getDbAdapter().updatePauseType(2, this.index);
                taskEngine.endTask(this);
                Log.e("7", "7");
                taskEngine.notifyError(meta.getIndex(),"");
                e.printStackTrace();
            }
        } catch (JSONException e) {
            // Declared by getMeta and by the JSON requests used in both URL lookups.
            if (meta.getTaskType() == 205) {
                if (isNewContact) {
                    taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                    taskEngine.recoveryContaactFailed(activityFlag);
                } else {
                    int old = taskEngine.getCloudConfig().getContactOld(AppInitializer.userId);
                    int now = taskEngine.getCloudConfig().getContactNow(AppInitializer.userId);
                    if (now == old) {
                        taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                        taskEngine.recoveryContaactFailed(activityFlag);
                    } else {
                        taskEngine.getCloudConfig().saveContactNow(AppInitializer.userId, ++now);
                    }
                }
                taskEngine.downloadContactFaild(meta, activityFlag);
            } else {
                taskEngine.getDbAdapter().updatePauseType(2, this.index);
                taskEngine.endTask(this);
                Log.e("8", "8");
                taskEngine.notifyError(meta.getIndex(),"");
                e.printStackTrace();
            }
        } catch (DownloadException e) {
            // Declared by downLoadFile.
            if (meta.getTaskType() == 205) {
                if (isNewContact) {
                    taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                    taskEngine.recoveryContaactFailed(activityFlag);
                } else {
                    int old = taskEngine.getCloudConfig().getContactOld(AppInitializer.userId);
                    int now = taskEngine.getCloudConfig().getContactNow(AppInitializer.userId);
                    if (now == old) {
                        taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                        taskEngine.recoveryContaactFailed(activityFlag);
                    } else {
                        taskEngine.getCloudConfig().saveContactNow(AppInitializer.userId, ++now);
                    }
                }
                taskEngine.downloadContactFaild(meta, activityFlag);
            } else {
                taskEngine.getDbAdapter().updatePauseType(2, this.index);
                taskEngine.endTask(this);
                Log.e("9", "11111111111");
                taskEngine.notifyError(meta.getIndex(),"");
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Also receives the RuntimeException wrappers thrown by readVcarContent and
            // readVcarContentForNew. A vCard or insert failure after a complete download therefore
            // still counts as a failed restore.
            if (meta.getTaskType() == 205) {
                if (isNewContact) {
                    taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                    taskEngine.recoveryContaactFailed(activityFlag);
                } else {
                    int old = taskEngine.getCloudConfig().getContactOld(AppInitializer.userId);
                    int now = taskEngine.getCloudConfig().getContactNow(AppInitializer.userId);
                    if (now == old) {
                        taskEngine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
                        taskEngine.recoveryContaactFailed(activityFlag);
                    } else {
                        taskEngine.getCloudConfig().saveContactNow(AppInitializer.userId, ++now);
                    }
                }
                taskEngine.downloadContactFaild(meta, activityFlag);
            } else {
                taskEngine.getDbAdapter().updatePauseType(2, this.index);
                taskEngine.endTask(this);
                Log.e("10", "10");
                taskEngine.notifyError(meta.getIndex(),"");
                e.printStackTrace();
            }
        }
        // 结束后登出
        handlerLogout();
    }

    /**
     * 下载文件，直到下载完成或不再重试时返回长度
     */
    private long downLoadFile(MediaMeta meta, RandomAccessFile raf) throws IOException, DownloadException {
        // Loops until the file length equals the size in meta. Each pass recomputes the offset
        // from the file on disk, so an attempt that left partial bytes resumes where they end. It
        // returns 0 when meta has no path. When an error is not worth retrying, it returns -7001
        // or the current file length. Otherwise it returns the final length. A non-numeric size
        // throws NumberFormatException before any download.
        long downloadSize = 0;
        // 一般来说，下载的业务大小，要与文件的实际大小相同
        long realSize = Long.valueOf(meta.getSize());
        String path = meta.getPath();
        if (path != null) {
            // Ends only when a pass yields exactly realSize. A retryable error leaves downloadSize
            // unchanged, so the next pass tries again from the current file length.
            while (downloadSize != realSize) {
                // 获取位置信息
                long position = 0;
                File file = new File(meta.getPath());
                long r = file.length();
                // With realSize 1000: a 400-byte file resumes at 400, a 1000-byte file is treated
                // as done (offset -1), and an empty or longer file restarts at 0.
                if (r > 0 && r < realSize) {
                    position = r;
                    raf.seek(position);
                } else if (r == realSize) {
                    // -1 marks a complete file, so the else branch below reads its length and the
                    // loop ends without another request.
                    position = -1;
                } else {
                    position = 0;
                }

                // >0 , 继续;=0从头开始，<0 , 文件已经下载完成，继续完成这个任务
                if (position >= 0) {
                    // downloadStream2 hands back either a MyException describing the error or a
                    // length; anything that is not a MyException is cast to Long.
                    Object temp = mSapiHandler.downloadStream2(meta.getUrl(), position, meta, raf);
                    if (temp instanceof MyException) {
                        // 判断有没有重试的必要
                        MyException e = (MyException) temp;
                        // A non-retryable error ends the loop at once. -7001 is passed up
                        // unchanged, and execute then takes its key-error branch.
                        boolean retry = isNeedRetry(e);
                        if (!retry) {
                            //判断密钥，返回密钥错误
                            if (e.getErrorCode() == -7001) {
                                return -7001;
                            }
                            // Otherwise the partial length is returned, which execute treats as a
                            // failure unless it equals the size.
                            return file.length();
                        }
                    } else {
                        // A Long that differs from realSize sends the loop round again, and the
                        // next pass recomputes the offset from the file.
                        downloadSize = (Long) temp;

                    }
                } else {
                    //position小于0的情况下，直接获取当前文件的大小，进入循环条件
                    downloadSize = file.length();
                }
            }
        }

        // Only the paths that skip the loop or leave it with a matching length reach here: 0 for a
        // null path, realSize otherwise.
        return downloadSize;
    }

    private boolean isNeedRetry(MyException e) {
        boolean isRetry = false;
        // Retries only when the error code is one of the listed values or HTTP 503, and the device
        // also reports a network. Any other code, or no network, gives false without consulting
        // the manager.
        if ((e.getErrorCode() == 1001
                || e.getErrorCode() == 1004
                || e.getErrorCode() == 1005
                || e.getErrorCode() == 1006
                || e.getErrorCode() == 1002
                || e.getErrorCode() == 1008
                || e.getErrorCode() == 344
                || e.getErrorCode() == HttpURLConnection.HTTP_UNAVAILABLE)
                && Utils.isNetworkAvailable(App.i().getApplicationContext())) {
            if (exceptionManager == null) {
                exceptionManager = new MyExceptionManager();
            }
            // MyExceptionManager has the final say; because the manager lives in a field, its
            // state carries across the passes of downLoadFile.
            isRetry = exceptionManager.isNeedRetry(e);
            System.out.println(" exception isRetry = " + isRetry + " message = "
                    + exceptionManager.getExceptionInfo(e));
        }
        return isRetry;
    }

    private RandomAccessFile getAccessFile() throws FileNotFoundException {
        File dir = null;
        // Picks the folder from the task type and creates it with its parents if missing. It then
        // opens the target file for read and write and records the file's path in meta.
        if (dir == null) {
            // 根据业务，创建文件夹
            if (meta.getTaskType() == 201) {
                String filerPath = createFileLocalPath();
                dir = new File(filerPath);

            } else if (meta.getTaskType() == 202) {
                // 没有文件夹 ， 使用默认
                dir = new File(Constants.SHARE_DEFAULT_PATH);
            } else if (meta.getTaskType() == 204) {
                // Type 201 builds its folder from the remote folder chain, types 202, 204 and 205
                // use fixed constant folders, and any other type uses DEFAULT_PATH.
                dir = new File(Constants.BACKUP_SMS_PATH);
            } else if (meta.getTaskType() == 205) {
                dir = new File(Constants.BACKUP_CONTACT_PATH);
            } else {
                dir = new File(Constants.DEFAULT_PATH);
            }
            // The mkdirs result is not checked; a folder that cannot be created surfaces as
            // FileNotFoundException when the file is opened.
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        File file = null;
        if (file == null) {
            // 根据业务，创建文件
            if (meta.getTaskType() != 205) {
                // When a folder id is set, the server id prefixes the name: id 42 and name a.jpg
                // give 42a.jpg. Contact backups always use the bare name.
                if (!WoCloudUtils.isNullOrEmpty(meta.getFolderId())) {
                    file = childOf(dir, meta.getId() + meta.getName());
                } else {
                    file = childOf(dir, meta.getName());
                }
            } else {
                // Every name passes through childOf, so a name that resolves outside the chosen
                // folder ends in FileNotFoundException.
                file = childOf(dir, meta.getName());
            }
        }

        RandomAccessFile raf = null;
        if (raf == null) {
            // Mode rw creates a missing file and leaves an existing one untouched, which is what
            // lets execute and downLoadFile resume from the current length.
            raf = new RandomAccessFile(file, "rw");
        }

        // Later steps such as the resume check, scanFileAsync, updataPath and notifyPreview read
        // this path.
        meta.setPath(file.getPath());

        return raf;
    }

    /**
     * 在指定目录下定位文件，文件必须位于该目录之内
     */
    private static File childOf(File dir, String name) throws FileNotFoundException {
        // Returns dir/name only when its canonical path lies inside dir; otherwise it throws
        // FileNotFoundException.
        File file = new File(dir, name);
        try {
            // Appending the separator keeps a sibling such as /x/backup2 from matching the base
            // /x/backup.
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            // A name like ../a resolves to a canonical path outside the base and falls through to
            // the exception.
            if (file.getCanonicalPath().startsWith(base)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException from canonicalisation is logged and also ends here with
        // FileNotFoundException.
        throw new FileNotFoundException(file.getPath());
    }

    /**
     * 创建文件下载路径 根据文件夹名称创建文件夹路径，例如（根目录/AutoBackUp）
     */
    private String createFileLocalPath() {
        // Builds the local folder for type-201 downloads by walking parent folder ids through
        // queryOnebackups until it reaches a parent of "-1". Take folder 7 named Beach, whose
        // parent 3 is named Trip with parent "-1": curName becomes /Beach, then /Trip/Beach, and
        // the result is the WoCloudBackUp root plus /Trip/Beach. A folder id of "-1" skips the
        // loop and returns the root itself.
        String oneBackDir = "";
        String folderId = meta.getFolderId();

        // 创建目录
        String parent = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WoCloudBackUp";

        String curName = "";
        String curId = folderId;

        DbAdapter dbAdapter = taskEngine.getDbAdapter();
        // The walk depends on each stored folder eventually pointing at "-1".
        while (!"-1".equals(curId)) {
            // This local meta shadows the field; only the folder records are read here.
            MediaMeta meta = dbAdapter.queryOnebackups(curId);
            String name = meta.getName();

            // A record without a name, at any depth, discards the names collected so far and maps
            // the download to AutoBackUp.
            if (name == null) {
                // 根目录下面 = AutoBackUp
                return parent + "/AutoBackUp";
            } else {
                // 父目录的前面
                curName = "/" + name + curName;
                // The loop stops here once the top folder is prepended, without another query.
                if ("-1".equals(meta.getFolderId())) {
                    break;
                } else {
                    // The walk continues with the parent id of the record just read.
                    curId = meta.getFolderId();
                }
            }
        }
        oneBackDir = curName;
        // 返回文件夹路径
        return parent + oneBackDir;
    }

    // 从服务器更新下载链接
    private String getMeta(String mediaType) throws NotSupportedCallException, JSONException, IOException {
        // Asks the server for fresh data on this item's id under the given type. It stores each
        // returned record in the backup table and returns the URL of the last record. It returns
        // null on a null or error response.
        String ret = null;
        JSONArray ids = new JSONArray();
        // The id must parse as a long; otherwise a NumberFormatException reaches the catch in
        // execute.
        ids.put(Long.valueOf(meta.getId()));
        MediaGetChangeSignRequest addRequest = new MediaGetChangeSignRequest();
        addRequest.setIds(ids);
        addRequest.setType(mediaType);
        // Encoding
        addRequest.encoding();
        JSONObject addResponse = mSapiHandler.request(addRequest);
        // 先看返回错误信息
        if (addResponse == null || jsonError(addResponse)) {
            return ret;
        } else {
            MediaGetResponse media = new MediaGetResponse();
            // Response parsing uses the request type with an s appended, so type bX is read as
            // bXs.
            media.setMediaType(mediaType + "s");
            media.decoding(addResponse);
            for (MediaMeta item : media.getDataList()) {
                DbAdapter adapter = taskEngine.getDbAdapter();
                // Items not yet stored locally (isExitsBackups answers true for them) are
                // inserted, the others update their row. Every item supplies the returned URL; if
                // several come back, the last one's URL is returned.
                ret = item.getUrl();
                if (adapter.isExitsBackups(item.getId(), "picture")) {
                    adapter.insertBackup(item);
                } else {
                    adapter.updateBackup(item);
                }
            }
            // An empty data list returns null, just like an error response.
            return ret;
        }
    }

    /**
     * 读取最新下载的Vcard文件 并写入通讯录
     */
    private void readVcarContent(boolean subFlag, String id) {
        // Reads the downloaded vCard file (meta name under the contact backup folder) in one piece
        // and turns every parsed node into a ContactBean. Each bean is added when subFlag is true
        // or updated by id when it is false. The file is deleted only after every contact is
        // written. Parse and I/O errors are rethrown as RuntimeException, and the file stays on
        // disk.
        try {
            VCardParser parser = new VCardParser();
            VDataBuilder builder = new VDataBuilder();

            // 解析vcard文件
            String fileName = childOf(new File(Constants.BACKUP_CONTACT_PATH), meta.getName()).getPath();
            // Lines are read as UTF-8 and joined again with a newline, so the parser sees the
            // original line breaks.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));

            String line;
            String vcard = "";
            while ((line = reader.readLine()) != null) {
                vcard += line + "\n";
            }
            reader.close();

            // A parse failure becomes a VCardException, which the catch below wraps in a
            // RuntimeException.
            if (!parser.parse(vcard, "UTF-8", builder)) {
                throw new VCardException("Could not parse vCard file: " + fileName);
            }
            List<VNode> pimContacts = builder.vNodeList;

            // Each VNode is one contact. Properties other than FN, N, ORG, TEL, ADR and EMAIL are
            // ignored.
            for (VNode contact : pimContacts) {
                ArrayList<PropertyNode> props = contact.propList;


                ContactBean contactBean = new ContactBean();

                // The same id goes on every contact from the file; updateContact uses it to find
                // the raw contact.
                if (id != null) {
                    contactBean.setId(id);
                }
                for (PropertyNode prop : props) {
                    if ("FN".equals(prop.propName)) {
                        contactBean.setContactName(prop.propValue);
                    } else if ("N".equals(prop.propName)) {
                        // N is split on semicolons into family, given, middle, prefix and suffix.
                        // String.split drops trailing empty parts, so Zhang;San;;; sets only
                        // family Zhang and given San and leaves the other parts untouched.
                        String s_name = prop.propValue;
                        String[] n_name = s_name.split(";");
                        if (n_name != null) {
                            int length = n_name.length;
                            for (int i = 0; i < length; i++) {
                                if (i == 0 && n_name[i] != null) {
                                    contactBean.setFamilyName(n_name[i]);
                                } else if (i == 1 && n_name[i] != null) {
                                    contactBean.setGivenName(n_name[i]);
                                } else if (i == 2 && n_name[i] != null) {
                                    contactBean.setMidName(n_name[i]);
                                } else if (i == 3 && n_name[i] != null) {
                                    contactBean.setPrefix(n_name[i]);
                                } else if (i == 4 && n_name[i] != null) {
                                    contactBean.setSuffix(n_name[i]);
                                }
                            }
                        }

                    } else if ("ORG".equals(prop.propName)) {
                        // compareType returns an int that is passed on as text. ORG also passes
                        // its value for both company arguments.
                        String type = "" + compareType(prop.propName, prop.paramMap_TYPE);
                        contactBean.addCompany(prop.propValue, prop.propValue, type);
                    } else if ("TEL".equals(prop.propName)) {
                        // TEL types follow compareType, so a set holding only an unknown value
                        // gives 7.
                        String type = "" + compareType(prop.propName, prop.paramMap_TYPE);
                        contactBean.addPhoneNumbers(prop.propValue, type);
                    } else if ("ADR".equals(prop.propName)) {
                        String type = "" + compareType(prop.propName, prop.paramMap_TYPE);
                        contactBean.addAddresses(prop.propValue, type);
                    } else if ("EMAIL".equals(prop.propName)) {
                        String type = "" + compareType(prop.propName, prop.paramMap_TYPE);
                        contactBean.addEmails(prop.propValue, type);
                    }
                }
                //添加或是更新联系人
                if (subFlag) {
                    // addContact writes each contact as soon as it is parsed, with one provider
                    // insert per row.
                    addContact(contactBean);
                } else {
                    updateContact(contactBean);
                }
            }
            // 删除下载的vcard文件
            File file = new File(fileName);
            // Deletion happens only after all contacts are written, so a failure part way keeps
            // the file on disk.
            if (file.exists()) {
                file.delete();
            }
        } catch (VCardException e) {
            e.printStackTrace();
            // The wrapped exception reaches the generic catch in execute, which reports the
            // restore as failed.
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 读取最新下载的Vcard文件 并写入通讯录 使用流的方式读取
     */
    private void readVcarContentForNew() {
        // Reads a JSON object whose vcards member is an array of vCard strings, streaming it one
        // entry at a time. Each string is parsed on its own, and compareContacts drops contacts
        // already in localContacts. BatchNewContact inserts the rest together. A missing file
        // inserts nothing and raises no error. A failed batch or I/O error becomes a
        // RuntimeException.
        try {

            String tempVcard = null;
            // 解析vcard文件
            String fileName = childOf(new File(Constants.BACKUP_CONTACT_PATH), meta.getName()).getPath();
            // 判断文件存不在
            File myFile = new File(fileName);
            // When the file is absent the method only runs the delete check below and returns
            // normally.
            if (myFile.exists()) {

                JsonReader jsonReader = new JsonReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
                String tagName;
                // Expected shape: an object holding a "vcards" array of strings; only the vcards
                // member is handled.
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    tagName = jsonReader.nextName();
                    if (tagName.equals("vcards")) {
                        jsonReader.beginArray();

                        // Contacts from all entries collect here, so BatchNewContact receives the
                        // whole backup at once.
                        List<ContactBean> list_contact = new ArrayList<ContactBean>();

                        while (jsonReader.hasNext()) {

                            // A fresh parser and builder for each entry keep vNodeList from
                            // carrying contacts across strings.
                            VCardParser parser = new VCardParser();
                            VDataBuilder builder = new VDataBuilder();

                            String vcard = jsonReader.nextString();
                            try {
                                // An entry that fails to parse is logged together with the
                                // previous entry and then skipped; the rest of the array still
                                // loads.
                                if (!parser.parse(vcard, "UTF-8", builder)) {
                                    throw new VCardException("Could not parse vCard file: " + meta.getName());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                System.out.println("vcad = " + vcard + "=last = " + tempVcard);
                                continue;
                            }

                            // One string may hold several vCards, and every resulting node is
                            // checked separately.
                            List<VNode> pimContacts = builder.vNodeList;

                            for (VNode contact : pimContacts) {
                                ArrayList<PropertyNode> props = contact.propList;
                                ContactBean contactBean = new ContactBean();
                                for (PropertyNode prop : props) {
                                    if ("FN".equals(prop.propName)) {
                                        contactBean.setContactName(prop.propValue);
                                    } else if ("N".equals(prop.propName)) {
                                        String s_name = prop.propValue;
                                        String[] n_name = s_name.split(";");
                                        if (n_name != null) {
                                            int length = n_name.length;
                                            for (int i = 0; i < length; i++) {
                                                // Unlike readVcarContent, this version turns a null
                                                // part into an empty string before assigning it.
                                                if (n_name[i] == null) {
                                                    n_name[i] = "";
                                                }
                                                // Parts beyond index 4 are ignored, and missing
                                                // trailing parts leave the matching fields unset.
                                                switch (i) {
                                                    case 0:
                                                        contactBean.setFamilyName(n_name[i]);
                                                        break;
                                                    case 1:
                                                        contactBean.setGivenName(n_name[i]);
                                                        break;
                                                    case 2:
                                                        contactBean.setMidName(n_name[i]);
                                                        break;
                                                    case 3:
                                                        contactBean.setPrefix(n_name[i]);
                                                        break;
                                                    case 4:
                                                        contactBean.setSuffix(n_name[i]);
                                                        break;
                                                }
                                            }
                                        }

                                    } else if ("ORG".equals(prop.propName)) {
                                        String type = "" + compareType(prop.propName, prop.paramMap_TYPE);
                                        contactBean.addCompany(prop.propValue, prop.propValue, type);
                                    } else if ("TEL".equals(prop.propName)) {
                                        String type = "" + compareType(prop.propName, prop.paramMap_TYPE);
                                        contactBean.addPhoneNumbers(prop.propValue, type);
                                    } else if ("ADR".equals(prop.propName)) {
                                        String type = "" + compareType(prop.propName, prop.paramMap_TYPE);
                                        contactBean.addAddresses(prop.propValue, type);
                                    } else if ("EMAIL".equals(prop.propName)) {
                                        String type = "" + compareType(prop.propName, prop.paramMap_TYPE);
                                        contactBean.addEmails(prop.propValue, type);
                                    }
                                }
                                //决定是否添加
                                boolean idAdd = compareContacts(contactBean);
                                // Only contacts whose key has no match in localContacts are
                                // queued.
                                if (idAdd) {
                                    // 需要提交的联系人，写到list_contact集合中，最后统一提交
                                    list_contact.add(contactBean);
                                }
                            }

                            // 保存当前条vcard，用于出错时输出上一条
                            tempVcard = vcard;

                        }
                        // The array must be closed before the batch so the reader can move on to
                        // the rest of the object.
                        jsonReader.endArray();
                        // 将联系人统一提交
                        if (!BatchNewContact(list_contact)) {
                            // A false result from BatchNewContact becomes an IOException, which is
                            // rethrown below as a RuntimeException. execute then reports the
                            // restore as failed, and the file is kept.
                            throw new IOException("Could not insert contacts: " + meta.getName());
                        }
                    }
                }
                jsonReader.endObject();
                jsonReader.close();
            }

            // 删除下载的vcard文件
            File file = new File(fileName);
            // Runs whether or not the file existed, and only after the batch succeeded.
            if (file.exists()) {
                file.delete();
            }
        } catch (IOException e) {

            e.printStackTrace();
            // Surfaces in the generic catch in execute as a failed restore.
            throw new RuntimeException(e);

        }
    }

    /**
     * Deletes, for each aggregated contact in the provider, every raw contact linked to its id.
     */
    public void clearLocalContact() {
        Cursor contactsCur = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null,
                null, null);
        // Each deletion is a separate provider call, so an interruption leaves the contacts that
        // were not yet reached.
        while (contactsCur.moveToNext()) {
            String contactId = contactsCur.getString(contactsCur.getColumnIndex(ContactsContract.Contacts._ID));
            String where = ContactsContract.RawContacts.CONTACT_ID + " =?";
            String[] whereparams = new String[]{contactId};
            mContext.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, where, whereparams);
        }
    }

    /**
     * Builds a key from the family name followed by every phone number with spaces removed. It
     * returns false when any local contact yields the same key. Family Li with numbers 138 0000
     * and 021 gives Li1380000021. A contact with no family name and no numbers gets the empty key
     * and matches any local contact that also has neither. An empty local list returns true.
     */
    protected boolean compareContacts(ContactBean serverContactBean) {
        String lastServerTag = "";
        for (int phonesNos = 0; phonesNos < serverContactBean.getPhoneNumbers().size(); phonesNos++) {
            lastServerTag += serverContactBean.getPhoneNumbers().get(phonesNos).get("number")
                    .replace(" ", "");
        }

        // A null family name contributes nothing to the key. Numbers listed in a different order
        // give different keys.
        lastServerTag = (serverContactBean.getFamilyName() == null ? "" : serverContactBean.getFamilyName()) + lastServerTag;
        // Local keys are rebuilt for every server contact, so the work grows with the product of
        // both list sizes.
        for (int i = 0; i < localContacts.size(); i++) {
            ContactBean localContactBean = localContacts.get(i);
            String lastLocalTag = "";
            for (int phonesNos = 0; phonesNos < localContactBean.getPhoneNumbers().size(); phonesNos++) {
                lastLocalTag += localContactBean.getPhoneNumbers().get(phonesNos).get("number")
                        .replace(" ", "");
            }
            lastLocalTag = (localContactBean.getFamilyName() == null ? "" : localContactBean.getFamilyName()) + lastLocalTag;
            // The first matching local contact ends the search.
            if (lastLocalTag.equals(lastServerTag)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 插入新的联系人,根据内容一条一条提交
     *
     * @param contact 联系人数据的封装
     */
    protected void addContact(ContactBean contact) {

        // Writes one contact with separate provider calls. An empty raw contact comes first, and
        // its id then parents a name row plus one data row per company, phone, address and email.
        // Nothing is batched, so a failure part way leaves the rows already written.
        ContentValues values = new ContentValues();

        // 首先向RawContacts.CONTENT_URI执行一个空值插入，获取系统返回的rawContactId
        // 这是后面插入data表的依据
        Uri rawContactUri = mContext.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI,
                values);
        if (rawContactUri != null) {
            // A null URI from the raw insert skips every data row.
            long rawContactId = ContentUris.parseId(rawContactUri);

            // 往data表入姓名数据
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            values.put(StructuredName.PREFIX, contact.getPrefix());
            values.put(StructuredName.FAMILY_NAME, contact.getFamilyName());
            values.put(StructuredName.GIVEN_NAME, contact.getGivenName());
            values.put(StructuredName.MIDDLE_NAME, contact.getMidName());
            values.put(StructuredName.SUFFIX, contact.getSuffix());
            // The name row is written even when all parts are null.
            mContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

            // 往data表入公司
            if (contact.getCompanys().size() > 0) {
                // Company rows carry only the company value; the type from compareType is not
                // written.
                for (Map<String, String> company : contact.getCompanys()) {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
                    values.put(Organization.COMPANY, company.get("company"));
                    mContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                }
            }

            // 往data表入电话数据
            if (contact.getPhoneNumbers().size() > 0) {
                for (Map<String, String> phone : contact.getPhoneNumbers()) {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                    values.put(Phone.NUMBER, phone.get("number"));
                    // Type is stored as the text compareType produced.
                    values.put(Phone.TYPE, phone.get("type"));
                    if (phone.get("label") != null) {
                        values.put(Phone.LABEL, phone.get("label"));
                    }
                    mContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                }
            }

            // 往data表入住址数据
            if (contact.getAddresses().size() > 0) {
                for (Map<String, String> adress : contact.getAddresses()) {
                    String street = "";
                    String city = "";
                    String region = "";
                    String country = "";
                    String postCode = "";
                    String s_address = adress.get("address");
                    // ADR parts follow vCard order; indices 2 to 6 become street, city, region,
                    // postcode and country. For ;;1 Main St;Springfield;IL;62701;US this gives
                    // street 1 Main St, city Springfield, region IL, postcode 62701 and country
                    // US. Missing trailing parts stay empty strings.
                    String[] s_address_detail = s_address.split(";");
                    if (s_address_detail != null) {
                        int length = s_address_detail.length;
                        for (int i = 0; i < length; i++) {
                            if (i == 2 && s_address_detail[i] != null) {
                                street = s_address_detail[i];
                            } else if (i == 3 && s_address_detail[i] != null) {
                                city = s_address_detail[i];
                            } else if (i == 4 && s_address_detail[i] != null) {
                                region = s_address_detail[i];
                            } else if (i == 5 && s_address_detail[i] != null) {
                                postCode = s_address_detail[i];
                            } else if (i == 6 && s_address_detail[i] != null) {
                                country = s_address_detail[i];
                            }
                        }
                    }

                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
                    // Each address keeps the type text that compareType produced for the ADR
                    // property.
                    values.put(StructuredPostal.TYPE, adress.get("type"));
                    values.put(StructuredPostal.STREET, street);
                    values.put(StructuredPostal.CITY, city);
                    values.put(StructuredPostal.REGION, region);
                    values.put(StructuredPostal.COUNTRY, country);
                    values.put(StructuredPostal.POSTCODE, postCode);
                    mContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                }
            }
            // 往data表入Email数据
            if (contact.getEmails().size() > 0) {
                for (Map<String, String> email : contact.getEmails()) {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
                    values.put(Email.TYPE, email.get("type"));
                    values.put(Email.DATA, email.get("email"));
                    // A label is added only when the email entry carries one.
                    if (email.get("label") != null) {
                        values.put(Email.LABEL, email.get("label"));
                    }
                    mContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                }
            }

            values.clear();
        }

    }

    /**
     * 批量插入联系人的方法,一个集合提交
     *
     * @param contactBeans 联系人数据列表
     */
    public boolean BatchAddContact(List<ContactBean> contactBeans) {

        // Collects the inserts for all given contacts into one list and applies them in a single
        // applyBatch. It returns false on RemoteException or OperationApplicationException. The
        // name row carries only DISPLAY_NAME, filled from the family name, and companies are not
        // written.
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        for (ContactBean contact : contactBeans) {
            // 添加空值联系人，返回操作序列
            final int rawContactInsertIndex = ops.size();
            // rawContactInsertIndex is this raw contact's position in ops. Each data row uses it
            // as a back reference, and the provider fills in the id created by that earlier
            // operation.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).withYieldAllowed(true).build());

            // 向data表插入姓名数据name
            Builder builder_name = ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex);
            builder_name.withValue(ContactsContract.Data.MIMETYPE,
                    StructuredName.CONTENT_ITEM_TYPE);
            // Display name comes from the family name only; given, middle, prefix and suffix are
            // not sent.
            builder_name.withValue(StructuredName.DISPLAY_NAME, contact.getFamilyName());
            builder_name.withYieldAllowed(true);
            ops.add(builder_name.build());

            // 向data表插入电话数据
            if (!contact.getPhoneNumbers().isEmpty()) {
                for (Map<String, String> phone : contact.getPhoneNumbers()) {
                    Builder builder_phone = ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex);
                    builder_phone.withValue(ContactsContract.Data.MIMETYPE,
                            Phone.CONTENT_ITEM_TYPE);
                    builder_phone.withValue(Phone.NUMBER,
                            phone.get("number"));
                    builder_phone.withValue(Phone.TYPE, phone.get("type"));
                    if (phone.get("label") != null) {
                        builder_phone.withValue(Phone.LABEL, phone.get("label"));
                    }
                    builder_phone.withYieldAllowed(true);
                    ops.add(builder_phone.build());
                }
            }
            // 向data表插入Address数据
            if (!contact.getAddresses().isEmpty()) {
                for (Map<String, String> adress : contact.getAddresses()) {
                    String street = "";
                    String city = "";
                    String region = "";
                    String country = "";
                    String postCode = "";
                    String s_address = adress.get("address");
                    String[] s_address_detail = s_address.split(";");
                    if (s_address_detail != null) {
                        int length = s_address_detail.length;
                        for (int i = 0; i < length; i++) {
                            if (i == 2 && s_address_detail[i] != null) {
                                street = s_address_detail[i];
                            } else if (i == 3 && s_address_detail[i] != null) {
                                city = s_address_detail[i];
                            } else if (i == 4 && s_address_detail[i] != null) {
                                region = s_address_detail[i];
                            } else if (i == 5 && s_address_detail[i] != null) {
                                postCode = s_address_detail[i];
                            } else if (i == 6 && s_address_detail[i] != null) {
                                country = s_address_detail[i];
                            }
                        }
                    }


                    Builder builder_address = ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex);
                    builder_address.withValue(ContactsContract.Data.MIMETYPE,
                            StructuredPostal.CONTENT_ITEM_TYPE);
                    builder_address.withValue(StructuredPostal.TYPE,
                            adress.get("type"));
                    builder_address.withValue(StructuredPostal.STREET,
                            street);
                    builder_address.withValue(StructuredPostal.CITY, city);
                    builder_address.withValue(StructuredPostal.REGION, region);
                    builder_address.withValue(StructuredPostal.COUNTRY,
                            country);
                    builder_address.withValue(StructuredPostal.POSTCODE,
                            postCode);
                    builder_address.withYieldAllowed(true);
                    ops.add(builder_address.build());
                }
            }
            // 向data表插入Email数据
            if (!contact.getEmails().isEmpty()) {
                for (Map<String, String> email : contact.getEmails()) {
                    Builder builder_email = ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex);
                    builder_email.withValue(ContactsContract.Data.MIMETYPE,
                            Email.CONTENT_ITEM_TYPE);
                    builder_email.withValue(Email.TYPE,
                            email.get("type"));
                    builder_email.withValue(Email.DATA,
                            email.get("email"));
                    if (email.get("label") != null) {
                        builder_email.withValue(Email.LABEL, email.get("label"));
                    }
                    builder_email.withYieldAllowed(true);
                    ops.add(builder_email.build());
                }
            }
        }
        // 批量添加
        try {
            mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            // true means the whole list was applied in one call.
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 批量插入联系人的方法,操作数超过500时分批提交
     *
     * @param contactBeans 联系人数据列表
     */
    public boolean BatchNewContact(List<ContactBean> contactBeans) {

        // Builds the same operations as BatchAddContact, but the name row carries every name part
        // with the FN value as display name, and ops are flushed in chunks. Chunks already applied
        // stay committed if a later one fails, and the method then returns false. Companies are
        // not written here either.
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        try {

            for (ContactBean contact : contactBeans) {
                // 添加空值联系人，返回操作序列
                final int rawContactInsertIndex = ops.size();
                // Each contact starts with its raw insert, and the rows that follow refer back to
                // this index within the current batch.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).withYieldAllowed(true).build());

                // 向data表插入姓名数据name
                Builder builder_name = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex);
                builder_name.withValue(ContactsContract.Data.MIMETYPE,
                        StructuredName.CONTENT_ITEM_TYPE);
                // DISPLAY_NAME takes the FN value, while the parts come from N, so both can be
                // present on the row.
                builder_name.withValue(StructuredName.DISPLAY_NAME, contact.getContactName());
                builder_name.withValue(StructuredName.PREFIX, contact.getPrefix());
                builder_name.withValue(StructuredName.FAMILY_NAME, contact.getFamilyName());
                builder_name.withValue(StructuredName.GIVEN_NAME, contact.getGivenName());
                builder_name.withValue(StructuredName.MIDDLE_NAME, contact.getMidName());
                builder_name.withValue(StructuredName.SUFFIX, contact.getSuffix());
                builder_name.withYieldAllowed(true);
                ops.add(builder_name.build());

                // 向data表插入电话数据
                if (!contact.getPhoneNumbers().isEmpty()) {
                    for (Map<String, String> phone : contact.getPhoneNumbers()) {
                        Builder builder_phone = ContentProviderOperation
                                .newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex);
                        builder_phone.withValue(ContactsContract.Data.MIMETYPE,
                                Phone.CONTENT_ITEM_TYPE);
                        builder_phone.withValue(Phone.NUMBER,
                                phone.get("number"));
                        builder_phone.withValue(Phone.TYPE,
                                phone.get("type"));
                        if (phone.get("label") != null) {
                            builder_phone.withValue(Phone.LABEL, phone.get("label"));
                        }
                        builder_phone.withYieldAllowed(true);
                        ops.add(builder_phone.build());
                    }
                }
                // 向data表插入Address数据
                if (!contact.getAddresses().isEmpty()) {
                    for (Map<String, String> adress : contact.getAddresses()) {
                        String street = "";
                        String city = "";
                        String region = "";
                        String country = "";
                        String postCode = "";
                        String s_address = adress.get("address");
                        String[] s_address_detail = s_address.split(";");
                        if (s_address_detail != null) {
                            int length = s_address_detail.length;
                            for (int i = 0; i < length; i++) {
                                if (i == 2 && s_address_detail[i] != null) {
                                    street = s_address_detail[i];
                                } else if (i == 3 && s_address_detail[i] != null) {
                                    city = s_address_detail[i];
                                } else if (i == 4 && s_address_detail[i] != null) {
                                    region = s_address_detail[i];
                                } else if (i == 5 && s_address_detail[i] != null) {
                                    postCode = s_address_detail[i];
                                } else if (i == 6 && s_address_detail[i] != null) {
                                    country = s_address_detail[i];
                                }
                            }
                        }

                        Builder builder_address = ContentProviderOperation
                                .newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex);
                        builder_address.withValue(ContactsContract.Data.MIMETYPE,
                                StructuredPostal.CONTENT_ITEM_TYPE);
                        builder_address.withValue(StructuredPostal.TYPE,
                                adress.get("type"));
                        builder_address.withValue(StructuredPostal.STREET,
                                street);
                        builder_address.withValue(StructuredPostal.CITY, city);
                        builder_address.withValue(StructuredPostal.REGION,
                                region);
                        builder_address.withValue(StructuredPostal.COUNTRY,
                                country);
                        builder_address.withValue(StructuredPostal.POSTCODE,
                                postCode);
                        builder_address.withYieldAllowed(true);
                        ops.add(builder_address.build());
                    }
                }
                // 向data表插入Email数据
                if (!contact.getEmails().isEmpty()) {
                    for (Map<String, String> email : contact.getEmails()) {
                        Builder builder_email = ContentProviderOperation
                                .newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex);
                        builder_email.withValue(ContactsContract.Data.MIMETYPE,
                                Email.CONTENT_ITEM_TYPE);
                        builder_email.withValue(Email.TYPE,
                                email.get("type"));
                        builder_email.withValue(Email.DATA,
                                email.get("email"));
                        if (email.get("label") != null) {
                            builder_email.withValue(Email.LABEL, email.get("label"));
                        }
                        builder_email.withYieldAllowed(true);
                        ops.add(builder_email.build());
                    }
                }

                // Flushes after finishing a contact whose raw insert sat past index 500, so a
                // contact's back references never span two batches. With 3 operations per contact
                // the raw inserts sit at 0, 3, ..., 501. The contact starting at 501 triggers a
                // batch of 504 operations, and the next contact starts again at 0.
                if (rawContactInsertIndex > 500) {
                    mContext.getContentResolver().applyBatch(
                            ContactsContract.AUTHORITY, ops);
                    // Clearing resets ops.size(), so the next contact's back-reference index
                    // starts from 0 in the new batch.
                    ops.clear();
                }
            }

            // Applies whatever remains; an empty list skips the call.
            if (ops.size() > 0) {
                mContext.getContentResolver().applyBatch(
                        ContactsContract.AUTHORITY, ops);
            }
            // true means every chunk was applied.
            return true;

        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Looks up the first raw contact for contact.getId() and overwrites its name row and its
     * company, phone, address and email rows in place. No rows are inserted, and nothing is
     * written when no raw contact matches.
     */
    protected void updateContact(ContactBean contact) {
        // 根据联系人ID查找rawContactId
        Cursor rawContactCur = mContext.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                null, ContactsContract.RawContacts.CONTACT_ID + "=?",
                new String[]{contact.getId()}, null);
        String rawContactId = "";
        if (rawContactCur.moveToFirst()) {
            rawContactId = rawContactCur.getString(rawContactCur
                    .getColumnIndex(ContactsContract.RawContacts._ID));
            // The cursor is closed only inside this branch.
            rawContactCur.close();
        }

        // An empty rawContactId, meaning no match, skips every update below.
        if (!rawContactId.equals("")) {
            ContentValues values = new ContentValues();// 初始化一个值表
            values.clear();
            values.put(StructuredName.PREFIX, contact.getPrefix());
            values.put(StructuredName.FAMILY_NAME, contact.getFamilyName());
            values.put(StructuredName.GIVEN_NAME, contact.getGivenName());
            values.put(StructuredName.MIDDLE_NAME, contact.getMidName());
            values.put(StructuredName.SUFFIX, contact.getSuffix());

            String Where_name = Data.RAW_CONTACT_ID + " = ? AND "
                    + Data.MIMETYPE + " = ?";
            String[] WhereParams_name = new String[]{rawContactId,
                    StructuredName.CONTENT_ITEM_TYPE};
            // Rows are selected by raw contact id and mimetype only, so each update applies to
            // every row of that kind for the contact.
            mContext.getContentResolver().update(Data.CONTENT_URI, values, Where_name,
                    WhereParams_name);

            // 更新data表公司
            if (contact.getCompanys().size() > 0) {
                for (Map<String, String> company : contact.getCompanys()) {
                    values.clear();
                    // Only the company column is updated; the type argument stored in the bean is
                    // not written.
                    values.put(Organization.COMPANY, company.get("company"));

                    String Where = Data.RAW_CONTACT_ID + " = ? AND "
                            + Data.MIMETYPE + " = ?";
                    String[] WhereParams = new String[]{rawContactId,
                            Organization.CONTENT_ITEM_TYPE};
                    mContext.getContentResolver().update(Data.CONTENT_URI, values,
                            Where, WhereParams);
                }
            }

            // 更新data表电话数据
            if (contact.getPhoneNumbers().size() > 0) {
                for (Map<String, String> phone : contact.getPhoneNumbers()) {
                    values.clear();
                    values.put(Phone.NUMBER, phone.get("number"));
                    values.put(Phone.TYPE, phone.get("type"));
                    if (phone.get("label") != null) {
                        values.put(Phone.LABEL, phone.get("label"));
                    }

                    String Where = Data.RAW_CONTACT_ID + " = ? AND "
                            + Data.MIMETYPE + " = ?";
                    String[] WhereParams = new String[]{rawContactId,
                            Phone.CONTENT_ITEM_TYPE};
                    mContext.getContentResolver().update(Data.CONTENT_URI, values,
                            Where, WhereParams);
                }
            }

            // 更新data表住址数据
            if (contact.getAddresses().size() > 0) {
                for (Map<String, String> adress : contact.getAddresses()) {
                    String street = "";
                    String city = "";
                    String region = "";
                    String country = "";
                    String postCode = "";
                    String s_address = adress.get("address");
                    String[] s_address_detail = s_address.split(";");
                    if (s_address_detail != null) {
                        int length = s_address_detail.length;
                        for (int i = 0; i < length; i++) {
                            if (i == 2 && s_address_detail[i] != null) {
                                street = s_address_detail[i];
                            } else if (i == 3 && s_address_detail[i] != null) {
                                city = s_address_detail[i];
                            } else if (i == 4 && s_address_detail[i] != null) {
                                region = s_address_detail[i];
                            } else if (i == 5 && s_address_detail[i] != null) {
                                postCode = s_address_detail[i];
                            } else if (i == 6 && s_address_detail[i] != null) {
                                country = s_address_detail[i];
                            }
                        }
                    }
                    values.clear();
                    // The address parts are split exactly as in addContact before the update.
                    values.put(StructuredPostal.TYPE, adress.get("type"));
                    values.put(StructuredPostal.STREET, street);
                    values.put(StructuredPostal.CITY, city);
                    values.put(StructuredPostal.REGION, region);
                    values.put(StructuredPostal.COUNTRY, country);
                    values.put(StructuredPostal.POSTCODE, postCode);

                    String Where = Data.RAW_CONTACT_ID + " = ? AND "
                            + Data.MIMETYPE + " = ?";
                    String[] WhereParams = new String[]{rawContactId,
                            StructuredPostal.CONTENT_ITEM_TYPE};
                    mContext.getContentResolver().update(Data.CONTENT_URI, values,
                            Where, WhereParams);
                }
            }
            // 更新data表Email数据
            if (contact.getEmails().size() > 0) {
                for (Map<String, String> email : contact.getEmails()) {
                    values.clear();
                    values.put(Email.TYPE, email.get("type"));
                    values.put(Email.DATA, email.get("email"));
                    if (email.get("label") != null) {
                        values.put(Email.LABEL, email.get("label"));
                    }

                    String Where = Data.RAW_CONTACT_ID + " = ? AND "
                            + Data.MIMETYPE + " = ?";
                    String[] WhereParams = new String[]{rawContactId,
                            Email.CONTENT_ITEM_TYPE};
                    mContext.getContentResolver().update(Data.CONTENT_URI, values,
                            Where, WhereParams);
                }
            }

            values.clear();

        }
    }

    /**
     * Turns vCard TYPE parameters into the number later passed on as the type text. For ORG any
     * non-empty set gives 2. For ADR, TEL and EMAIL the loop keeps the last recognised value but
     * stops at the first unrecognised one, which gives the fallback (3, 7 or 3). An empty set
     * gives 0. Sets are read in their own iteration order, so with several values the result
     * follows that order.
     */
    protected int compareType(String what, Set<String> type) {
        Iterator it = type.iterator();
        String compare;
        int type_final = 0;
        while (it.hasNext()) {
            compare = (String) it.next();
            if (what.equals("ORG")) {
                // ORG ignores the values themselves, and the first element settles the result.
                type_final = 2;
                break;
            } else if (what.equals("ADR")) {
                if (compare.equals("HOME")) {
                    type_final = 1;
                } else if (compare.equals("OTHER")) {
                    type_final = 3;
                } else if (compare.equals("WORK")) {
                    type_final = 2;
                } else {
                    // An unrecognised ADR value ends the scan with 3, so no later HOME or WORK can
                    // change it.
                    type_final = 3;
                    break;
                }
            } else if (what.equals("TEL")) {
                if (compare.equals("HOME")) {
                    type_final = 1;
                } else if (compare.equals("CELL")) {
                    type_final = 2;
                } else if (compare.equals("WORK")) {
                    type_final = 3;
                } else if (compare.contains("FAX")) {
                    type_final = 5;
                } else {
                    type_final = 7;
                    // TEL: HOME gives 1, CELL 2, WORK 3, and any value containing FAX gives 5. An
                    // unrecognised value such as X-OWN gives 7 and ends the scan.
                    break;
                }
            } else if (what.equals("EMAIL")) {
                if (compare.equals("HOME")) {
                    type_final = 1;
                } else if (compare.equals("WORK")) {
                    type_final = 2;
                } else {
                    type_final = 3;
                    break;
                }
            } else {
                // Any other property name leaves the result at 0.
                continue;
            }
        }
        return type_final;
    }

    /**
     * 异步方式通知媒体库扫描文件
     *
     * @param ctx      上下文
     * @param filePath 文件路径
     */
    public void scanFileAsync(Context ctx, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Sends a media-scanner request for the single file and returns at once; the scan itself
        // happens outside this method.
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        ctx.sendBroadcast(scanIntent);
    }

}
