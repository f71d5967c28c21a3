/*
 * Lets the user back up the device's SMS messages to the cloud and restore the newest cloud
 * backup, showing the local count, the cloud count and the last backup time. On start, a handler
 * message triggers an SMS permission request and then a storage permission request, and refresh
 * reads the counts only after both are granted. Backup is handed to the upload helper, and its
 * outcome comes back as an EventBus event. Restore queues a download task, receives the local path
 * through another event, makes this app the default SMS app if needed, inserts the messages on a
 * background thread, then switches the default back. The flags isBackuping and isRestoreing keep
 * each operation from being started twice.
 */
package com.unicom.wocloud.toolsetting.smsbackup;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.FileApi;
import com.evberia.wocloud.android.lib.pojos.files.File;
import com.evberia.wocloud.android.lib.pojos.files.GetAllFilesResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudStausLabelBaseActivity;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.TransTask;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.events.EBAutoBackup_SMS_event;
import com.unicom.wocloud.events.EBSMSDownloadEvent;
import com.unicom.wocloud.service.utils.Sms;
import com.unicom.wocloud.service.utils.SmsUtil;
import com.unicom.wocloud.transferlist.UDTaskWorkServiceHelper;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.permission.PermissionCode;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoBackupSMSActivity extends WoCloudStausLabelBaseActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult tells the two default-SMS
     * switches apart by them: 100 is the switch to this app and 101 is the switch back.
     */
    private final int REQUEST_CHANGE_MESSAGEAPP = 100;
    private final int REQUEST_REBACK_MESSAGEAPP = 101;
    private TextView txtBackupTime;
    private TextView txtRecoverTime;
    private TextView backup_contact_date_tv;
    private TextView txtContactLocal;
    private TextView txtContactCloud;
    private ImageView imgBackup;
    WoCloudProgressBarDialog progressDialog;
    WoCloudDefaultDialog dialog;
    /**
     * Local message count as text, rebuilt on each refresh from the size of the list SmsUtil
     * reads.
     */
    private String localcount;
    /**
     * Creation time of the newest cloud backup, in seconds, as a decimal string; getUpdateDateTime
     * formats it, and an empty or null value shows the no-backup text.
     */
    private String lastDatetime;
    /**
     * Newest cloud backup picked by getRemoteSMSCount; it is null when the list is empty or the
     * query fails, which makes the restore click stop with a toast.
     */
    private File mCurSmsFile;

    /**
     * Package that was the default SMS app when doRestoreSMS last ran; set_default_sms compares it
     * with this app's package.
     */
    private String defaultSmsPkg;
    /**
     * Package to hand the default role back to after a restore; it stays null when this app was
     * already the default, so clear_default_sms then does nothing.
     */
    private String systemSmsPkg;
    /**
     * Local path of the downloaded backup, taken from the download event's message.
     */
    private String restoreFilePath;

    /**
     * Restores messages from a local backup file; the restore flow sets isRestoreing beforehand,
     * and every exit here clears it, either at once or in onPostExecute. A missing file stops the
     * method before any dialog is shown.
     */
    public synchronized void smsReBack(final String smsPath) {
        if (TextUtils.isEmpty(smsPath) || !new java.io.File(smsPath).exists()) {
            displayToast("恢复失败:本地备份文件不存在，可能已被删除");
            isRestoreing = false;
            return;
        }
        displayProgressDialog(true, "请稍后");
        // Reading, parsing and inserting run off the main thread; the Boolean result only drives
        // the dialog, the toast and the follow-up message back on the main thread.
        new AsyncTask<String, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {
                String path = params[0];
                String smsstr = UDTaskWorkServiceHelper.file2string(path);
                Log.v("tempa", "smsstr=>" + smsstr);
                Boolean b = false;
                // Two layouts are accepted: a bare JSON array of Sms objects, or a JSON object
                // whose data.smsmsg field holds that array as a string. Anything else, including
                // an empty file, leaves b false.
                if (!TextUtils.isEmpty(smsstr) && smsstr.startsWith("[")) {
                    Gson gson = new Gson();
                    List<Sms> smslist = gson.fromJson(smsstr, new TypeToken<List<Sms>>() {
                    }.getType());
                    SmsUtil.InsertSMS(AutoBackupSMSActivity.this, smslist, mHandler);
                    java.io.File file = new java.io.File(path);
                    // The backup file is deleted only after InsertSMS returns, so a file in a
                    // rejected layout stays on disk.
                    file.delete();
                    b = true;
                } else if (!TextUtils.isEmpty(smsstr) && smsstr.startsWith("{")) {
                    try {
                        JSONObject obj = new JSONObject(smsstr);
                        // getJSONObject and getString throw JSONException when the key is missing
                        // or holds another type, and the catch turns that into a false result.
                        JSONObject data = obj.getJSONObject("data");
                        if (data != null && data.has("smsmsg")) {
                            if (data.getString("smsmsg").startsWith("[")) {
                                Gson gson = new Gson();
                                List<Sms> smslist = gson.fromJson(data.getString("smsmsg"), new TypeToken<List<Sms>>() {
                                }.getType());
                                SmsUtil.InsertSMS(AutoBackupSMSActivity.this, smslist, mHandler);
                                java.io.File file = new java.io.File(path);
                                file.delete();
                                return true;
                            }
                        }
                    } catch (JSONException e) {
                        return false;
                    }
                }
                return b;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                displayProgressDialog(false, "");
                isRestoreing = false;
                if (result) {
                    displayToast("短信恢复完成");
                } else {
                    displayToast("短信恢复失败");
                }
                // Message 104 fires one second later; the handler then hands the default SMS role
                // back and refreshes the counts, whether or not the restore succeeded.
                mHandler.sendEmptyMessageDelayed(104, 1000);
            }

        }.execute(smsPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.autobackup_sms);
        progressDialog = new WoCloudProgressBarDialog(this, R.style.wocloud_dialog, "正在加载...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        findViewById(R.id.detail_activity_text).setOnClickListener(this);
        findViewById(R.id.activity_cancel_imageview).setOnClickListener(this);
        findViewById(R.id.contact_backupremotesms_lay).setOnClickListener(this);
        txtContactLocal = (TextView) findViewById(R.id.backup_contact_local_txt);
        txtContactCloud = (TextView) findViewById(R.id.backup_contact_cloud_txt);
        backup_contact_date_tv = (TextView) findViewById(R.id.backup_contact_date_tv);
        imgBackup = (ImageView) findViewById(R.id.backup_contact_backup_img);
        imgBackup.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Constants.UMENG_TAG) {
            MobclickAgent.onPause(this);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (Constants.UMENG_TAG) {
            MobclickAgent.onResume(this);
        }
        if (dialog != null && dialog.isShowing()) {


        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here lasts until onDestroy, so events that arrive while the activity is
        // in the background are still handled.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Glide.with(this).load(R.drawable.contactbackup_img).dontAnimate().into(imgBackup);
        // Message 1 starts the permission chain: READ_SMS under code 15, then
        // READ_EXTERNAL_STORAGE under code 2, and only a grant of both runs refresh(true). It is
        // sent on every start, so the chain runs again each time the activity returns.
        mHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops a pending image reset so it does not fire while the activity is stopped; onStart
        // loads the idle image again anyway.
        mHandler.removeMessages(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart; after this the activity gets no more backup or
        // download events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Holds the activity only weakly, so queued or delayed messages do not keep a finished
     * activity alive; a message that arrives after the activity is collected is ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<AutoBackupSMSActivity> mWeakRef;

        MyHandler(AutoBackupSMSActivity ref) {
            mWeakRef = new WeakReference<AutoBackupSMSActivity>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AutoBackupSMSActivity ref = mWeakRef.get();
            if (ref == null) {
                return;
            }
            switch (msg.what) {
                // Replaces the progress text with the string in msg.obj; empty or null text is
                // ignored.
                case 100:
                    String text = (String) msg.obj;
                    if (!TextUtils.isEmpty(text)) {
                        if (ref.progressDialog.isShowing()) {
                            ref.progressDialog.setMessage(text);
                            ref.progressDialog.show();
                        }
                        ref.progressDialog.setMessage(text);
                    }
                    break;
                // Posted by smsReBack's onPostExecute once the insert attempt is over.
                case 104:
                    ref.clear_default_sms();
                    ref.refresh(false);
                    break;
                case 1:
                    ref.requestPermission(PermissionCode.READ_SMS, 15);
                    break;
                // Posted two seconds after a finished backup, it puts the idle image back in place
                // of the finished one.
                case 2:
                    Glide.with(ref).load(R.drawable.contactbackup_img).dontAnimate().into(ref.imgBackup);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_cancel_imageview:
                AutoBackupSMSActivity.this.finish();
                break;
            case R.id.detail_activity_text:
                refresh(true);
                break;
            case R.id.backup_contact_backup_img: {
                doBackupSMS();
            }
            break;
            case R.id.contact_backupremotesms_lay: {
                // Taps during a restore are ignored. The flag is set before the file check, so the
                // early return below must clear it again.
                if (isRestoreing) {
                    return;
                }
                isRestoreing = true;
                if (mCurSmsFile == null || TextUtils.isEmpty(mCurSmsFile.getId())) {
                    Toast.makeText(this, "备份文件信息缺失，无法完成恢复", Toast.LENGTH_SHORT).show();
                    isRestoreing = false;
                    return;
                }
                // The dialog stays up through the download and is dismissed by
                // onEBSMSDownloadEvent.
                displayProgressDialog(true, "请稍后");
                doDownloadSMS();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Queues a download of mCurSmsFile by writing a TransTask row and then starting the task by
     * its id; the finished download is reported back through EBSMSDownloadEvent. The file id must
     * be a decimal number for parseLong.
     */
    private void doDownloadSMS() {
        TransTask task = new TransTask();             //transtask表 存在记录 意味着 队列中存在任务
        task.setFileid(mCurSmsFile.getId());
        task.setName(mCurSmsFile.getTrue_name());
        task.setTotlesize(mCurSmsFile.getObject_size());
        task.setAction("SD");
        task.setStatus("N");
        // Creation time is stored as a string of milliseconds.
        task.setCreateTime(System.currentTimeMillis() + "");
        task.setFinishedSize("0");
        GreenDaoHelper.getInstance().getDaoSession().getTransTaskDao().insert(task);
        UDTaskWorkServiceHelper.getInstance().startTask(Long.parseLong(mCurSmsFile.getId()));
    }

    //设置默认短信,return true 表示恢复短信功能可用，否则不可用.
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean set_default_sms() {
        // Returning false means the system prompt to make this app the default SMS app was opened,
        // and the restore resumes in onActivityResult under REQUEST_CHANGE_MESSAGEAPP. The old
        // default is saved first so it can be handed back later.
        String mySmsPkg = this.getPackageName();
        Log.i("tempa", "defaultSmsPkg=>" + defaultSmsPkg);
        Log.i("tempa", "mySmsPkg=>" + mySmsPkg);
        if (!mySmsPkg.equals(defaultSmsPkg)) {
            systemSmsPkg = defaultSmsPkg;
            Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, mySmsPkg);
            startActivityForResult(intent, REQUEST_CHANGE_MESSAGEAPP);
            return false;
        }
        return true;
    }

    /**
     * Asks to hand the default SMS role back to systemSmsPkg; before KitKat, or when no package
     * was saved, it does nothing.
     */
    public void clear_default_sms() {
        Log.d("tempa", "systemSmsPkg=>" + systemSmsPkg);
        if (systemSmsPkg != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, systemSmsPkg);
                startActivityForResult(intent, REQUEST_REBACK_MESSAGEAPP);
            }
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHANGE_MESSAGEAPP:
                //恢复短信
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The default package is read again here rather than relying on resultCode
                    // alone; the restore goes on only when both show this app is now the default.
                    String defaultSmsPkg = Telephony.Sms.getDefaultSmsPackage(this);
                    String mySmsPkg = this.getPackageName();
                    Log.i("tempa", "onActivityResult: defaultSmsPkg=>" + defaultSmsPkg);
                    if (resultCode == Activity.RESULT_OK && defaultSmsPkg != null && defaultSmsPkg.equals(mySmsPkg)) {
                        // doRestoreSMS calls set_default_sms again, which now returns true, so the
                        // flow goes on to smsReBack.
                        doRestoreSMS();
                    } else {
                        isRestoreing = false;
                        displayToast("请设置当前应用为默认短信应用再进行短信恢复");
                    }
                }
                break;
            case REQUEST_REBACK_MESSAGEAPP:
                //恢复成功后切回原来的库
                if (Activity.RESULT_OK != resultCode) {
                    displayToast("请设置系统短信应用为默认短信应,以防止短信丢失");
                    Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                    intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, systemSmsPkg);
                    startActivityForResult(intent, REQUEST_REBACK_MESSAGEAPP);
                }
                break;
            default:
                break;
        }
    }



    @Override
    public void requestPermissionResult(int requestCode, boolean success) {
        super.requestPermissionResult(requestCode, success);
        // Chains the two permission requests: a denial at either step shows the settings prompt,
        // and a grant of READ_SMS (code 15) moves on to storage (code 2).
        switch (requestCode) {
            case 15:
                if (!success) {
                    showPromptDialog(PermissionCode.READ_SMS, requestCode);
                } else {
                    requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 2);
                }

                break;
            case 2:
                if (success) {
                    refresh(true);
                } else {
                    showPromptDialog(PermissionCode.READ_EXTERNAL_STORAGE, requestCode);
                }
                break;
        }
    }


    @Override
    public void showPromptDialog(PermissionCode permissionCode, int code) {
        Log.i("xxc", "showPromptDialog: ");
        // The dialog cannot be dismissed by back or by an outside touch, so the user must either
        // go to settings through configPermission or cancel, which finishes the activity.
        dialog = new WoCloudDefaultDialog(this, R.style.wocloud_dialog, PermissionCode.getPromptMsg(permissionCode), "取消", "设置", new WoCloudDefaultDialog.OnClickDefaultLinstener() {
            @Override
            public void onOkClickLintener() {
                configPermission();
            }

            @Override
            public void onCancelClickLintener() {
                finish();
            }

            @Override
            public void onOtherClickLintener() {

            }

            @Override
            public void onTouchOutsideLintener() {

            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouch(false);
        dialog.show();
    }

    /**
     * Result of a backup started by doBackupSMS. Type 1 resets the image and shows any message;
     * type 4 shows the finished image, refreshes the counts and schedules message 2. Both clear
     * isBackuping, while other types leave it set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEBAutoBackup_SMS_event(EBAutoBackup_SMS_event event) {
        switch (event.eventtype) {
            case 1:
                Glide.with(this).load(R.drawable.contactbackup_img).dontAnimate().into(imgBackup);
                if (!TextUtils.isEmpty(event.eventMsg))
                    Toast.makeText(this, event.eventMsg, Toast.LENGTH_SHORT).show();
                isBackuping = false;
                break;
            case 4:
                Glide.with(this).load(R.drawable.contactbackup_finish_img).dontAnimate().into(imgBackup);
                if (!TextUtils.isEmpty(event.eventMsg))
                    Toast.makeText(this, event.eventMsg, Toast.LENGTH_SHORT).show();
                refresh(false);
                isBackuping = false;
                Toast.makeText(this, "备份完成", Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessageDelayed(2, 2000);
                break;
        }
    }

    /**
     * Result code 2 ends the restore with the event message as the reason; any other code treats
     * the message as the downloaded file's path and continues the restore.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEBSMSDownloadEvent(EBSMSDownloadEvent event) {
        Log.v("tempa", "EBSMSDownloadEvent = " + event.toString());
        displayProgressDialog(false, "");
        if (event.getResultCode() == 2) {
            displayToast("恢复失败:" + event.getMessage());
            isRestoreing = false;
        } else {
            restoreFilePath = event.getMessage();
            doRestoreSMS();
        }
    }

    /**
     * On KitKat and later the default SMS package is read on each call; if this app is not the
     * default, the method stops and runs again from onActivityResult once the switch is granted.
     * Older releases go straight to smsReBack.
     */
    private void doRestoreSMS() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            defaultSmsPkg = Telephony.Sms.getDefaultSmsPackage(this);
            Log.v("tempa", "defaultSmsPkg = " + defaultSmsPkg);
            if (!set_default_sms()) {
                return;
            }
        }
        smsReBack(restoreFilePath);
    }

    /**
     * The local count is read at once; the remote count arrives later through a callback, which
     * updates the date line again once lastDatetime has changed.
     */
    private void refresh(boolean loading) {
        getLocalSMSCount();
        getRemoteSMSCount(loading);
        getUpdateDateTime();

    }

    public void displayToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A showing dialog is dismissed first, so show=false hides it and show=true shows it again
     * with the new text. A null message makes the call do nothing, which is why callers pass an
     * empty string to hide.
     */
    public void displayProgressDialog(boolean show, String message) {
        if (progressDialog == null || message == null) return;
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (show) {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    private void getRemoteSMSCount(boolean isshowloading) {
        if (isshowloading) {
            progressDialog.setMessage("请稍后...");
            progressDialog.show();
        }
        // Lists the files FileApi returns for the argument "207" and treats the one with the
        // latest ctime as the current backup.
        FileApi.getInstance().getAllFiles("207", new FileApi.GetAllFilesListener() {
            @Override
            public void onSuccess(GetAllFilesResult getAllFilesResult) {
                final List<File> files = getAllFilesResult.getFiles();
                if (files.isEmpty()) {
                    txtContactCloud.setText("0");
                    mCurSmsFile = null;
                    getUpdateDateTime();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else {

                    int pos = 0;
                    // The scan keeps the first file with the largest ctime, because only a
                    // strictly greater value moves pos; ctimes 5, 9, 9 select index 1. Each ctime
                    // must be a decimal string for parseLong.
                    long maxTime = Long.parseLong(files.get(pos).getCtime());
                    for (int i = 0; i < files.size(); i++) {
                        long time = Long.parseLong(files.get(i).getCtime());
                        if (maxTime < time) {
                            pos = i;
                            maxTime = time;
                        }
                    }
                    mCurSmsFile = files.get(pos);
                    String filename = mCurSmsFile.getTrue_name();
                    Log.v("tempa", "filename = " + filename);
                    lastDatetime = mCurSmsFile.getCtime();
                    String count = "0";
                    // The cloud count is the text from two characters past the last hyphen up to
                    // the last dot. For "backup-_250.txt" the hyphen is at 6 and the dot at 11, so
                    // substring(8, 11) gives "250"; without either character the count stays "0".
                    int start = filename.lastIndexOf("-");
                    int last = filename.lastIndexOf(".");
                    if (start != -1 && last != -1) {
                        count = filename.substring(start + 2, last);
                    }
                    txtContactCloud.setText(count);
                    getUpdateDateTime();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(AutoBackupSMSActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
                txtContactCloud.setText("0");
                getUpdateDateTime();
                mCurSmsFile = null;
            }
        });
    }


    /**
     * Counts local messages through SmsUtil using the stored device id and user id, each
     * defaulting to an empty string; the read runs on the calling thread.
     */
    private void getLocalSMSCount() {
        String devid = DataTool.getShareData("device_id", "");
        String uid = DataTool.getShareData("userinfo_userid", "");
        Log.v("tempa", "devid = " + devid + " , uid = " + uid);
        SmsUtil smsUtil = new SmsUtil(this, devid, uid);
        List<Sms> smslist = smsUtil.getSmsInLocal();
        localcount = "" + smslist.size();
        Log.v("tempa", "size = " + localcount);
        txtContactLocal.setText(localcount);
    }

    private void getUpdateDateTime() {
        if (TextUtils.isEmpty(lastDatetime)) {
            backup_contact_date_tv.setText("最近备份时间：当前无备份");
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // lastDatetime holds seconds, so it is multiplied by 1000 for Date; the text uses the
            // device's default locale and time zone.
            String time = sdf.format(new Date(Long.parseLong(lastDatetime) * 1000));
            backup_contact_date_tv.setText("最近备份时间：" + time);
        }
    }

    /**
     * Allows one backup at a time: the flag is set here and cleared by a backup event of type 1 or
     * 4. The upload runs in UDTaskWorkServiceHelper, and the image shows the in-progress picture
     * meanwhile.
     */
    private void doBackupSMS() {
        if (isBackuping) {
            Toast.makeText(this, "有正在进行的备份任务", Toast.LENGTH_SHORT).show();
        } else {
            isBackuping = true;
            Glide.with(this).load(R.drawable.contactbackup_now_img).dontAnimate().into(imgBackup);
            UDTaskWorkServiceHelper.getInstance().startUploadSMSTask();
        }
    }

    /**
     * Guards for the two long operations; every shown read and write happens on the main thread,
     * through click, lifecycle, MAIN-mode event and onPostExecute callbacks.
     */
    private boolean isBackuping = false;
    private boolean isRestoreing = false;

    /**
     * Created by the field initializer, which runs when the activity is constructed and before
     * onCreate, so lifecycle methods can post to it at any time.
     */
    private MyHandler mHandler = new MyHandler(this);

}
