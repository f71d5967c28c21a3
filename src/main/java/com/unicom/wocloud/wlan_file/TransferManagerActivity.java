/*
 * Runs one side of a phone-to-phone Wi-Fi transfer, in one of two modes chosen by the "from"
 * extra. In mode "c" it reads the peer's network name, password, OS and gateway octet from the
 * scanned QR JSON. It then scans local images, videos, APKs, contacts and SMS on background
 * threads, joins the peer's Wi-Fi and binds to the peer's HTTP server. After the user picks
 * content, it uploads the selected files one at a time, answers the peer's /ping and /cancel on
 * its own small server, and pings the peer to detect a lost link. In mode "s" it shows the
 * received summary, imports contacts and SMS (briefly taking the default-SMS role) and offers the
 * received APKs for installation. A single main-thread Handler carries most state changes by
 * message code, and init only runs once the permission chain started in onResume succeeds.
 */
package com.unicom.wocloud.wlan_file;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.Response;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.activity.LocalPhotoAlbumActivity;
import com.unicom.wocloud.activity.WoCloudStausLabelBaseActivity;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.service.utils.ContactUtil;
import com.unicom.wocloud.service.utils.Sms;
import com.unicom.wocloud.service.utils.SmsUtil;
import com.unicom.wocloud.utils.TaskUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.permission.PermissionCode;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件传输管理界面（连接+扫描结果）
 */
public class TransferManagerActivity extends WoCloudStausLabelBaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * This device's IPv4 address on the peer's network, set by printWifiInfo and sent to the peer
     * in /bind and /cancel.
     */
    private String ip = null;
    /**
     * gateAddress is the last octet of the peer's address taken from the QR data; serverIp is
     * built from it; serverIpPort is the port used for every request sent to the peer.
     */
    private String gateAddress =null;private String serverIp = null;private String serverIpPort = "8080";
    /**
     * Peer OS from the QR data; the value "iOS" hides the SMS and app rows and always asks for the
     * Wi-Fi password by hand.
     */
    private String os =null;
    private String FILE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Set true only by printWifiInfo once the device is on the target SSID with a usable address;
     * it stops WifiReceiver from retrying and lets NetChangeReceiver check for a lost link.
     */
    boolean isConnected = false;
    /**
     * True while a connection attempt is running; WifiReceiver re-runs connect_action only while
     * this is true and isConnected is still false.
     */
    boolean doConnect = false;
    Timer timer;
    /**
     * Set when message 3 (transfer finished) is handled; after that, back and cancel simply finish
     * instead of asking to cancel the transfer.
     */
    boolean isTransfered = false;
    /**
     * Set only on the receiving side when the result list contains an app entry (flag 2); it
     * routes the main button and back key to the install flow.
     */
    boolean isHaveApk = false;
    /**
     * These four flags are written by worker threads when each data set is ready and read on the
     * UI thread to refuse clicks with a "please wait" toast until then.
     */
    boolean createApkFileFinished = false;
    boolean createContactFileFinished = false;
    boolean createSmsFileFinished = false;
    boolean createVideosFinished = false;
    /**
     * Receiving-side APK list parsed from the app entry's tag JSON and replaced by the list
     * returned from the install screen.
     */
    private List<FileEntity> haveApksList = new ArrayList<FileEntity>();
    /**
     * Upload start time in ms, set in initUploadParms; message 3 uses it to compute the
     * elapsed-time text.
     */
    long time_tag = 0;
    /**
     * Number of entries in haveApksList whose tag equals "1", recounted after the install screen
     * returns.
     */
    int InstallFinishedCount = 0;
    PackageManager packageManager;
    /**
     * defaultSmsPkg is the current default SMS app when set_default_sms runs; systemSmsPkg keeps
     * it only when this app had to take over, so clear_default_sms can hand the role back.
     */
    String defaultSmsPkg;
    String systemSmsPkg;

    WoCloudDefaultDialog dialog;
    WoCloudDefaultDialog permissdialog;

    /**
     * Eight-thread pool created only in the "c" branch of init; scanning, connect_action,
     * getIpAction and formatListSize run on it.
     */
    private ExecutorService executorService;
    /**
     * Guards init against repeated runs, because onResume restarts the permission chain on every
     * resume and each success ends in init.
     */
    private boolean isInited = false;
    /**
     * OK stores the typed password and, after showing the progress dialog, sends message 10
     * (connect) after 2 s; an empty input only shows a toast and leaves the dialog open, and
     * Cancel closes the activity.
     */
    WoCloudDefaultDialog.OnClickDefaultLinstener wifiPasswordListener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
        @Override
        public void onOkClickLintener() {
            String pwdString = inputdialog.getInputText();
            if (TextUtils.isEmpty(pwdString)) {
                VdsAgent.showToast(Toast.makeText(TransferManagerActivity.this, "请输入wifi密码", Toast.LENGTH_SHORT));
            } else {
                preSharedKey = pwdString;
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                handler.sendEmptyMessageDelayed(10, 2000);
            }
        }

        @Override
        public void onCancelClickLintener() { //取消
            finish();
        }

        @Override
        public void onTouchOutsideLintener() {

        }

        @Override
        public void onOtherClickLintener() {

        }
    };
    private WoCloudDefaultDialog inputdialog;

    /**
     * The wake lock is shared through the application object, so a lock created here is reused by
     * later instances.
     */
    PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock;

    /**
     * Reuses the application's wake lock or creates a FULL_WAKE_LOCK and stores it there, then
     * acquires it if not already held. The Wi-Fi lock is only read from the application here,
     * never created or acquired.
     */
    public void createWakeWifiLockAndRequire() {
        wakeLock = ((WoCloudApplication) getApplication()).getWakeLock();
        wifiLock = ((WoCloudApplication) getApplication()).getWifiLock();
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "wlan_file_lock");
            ((WoCloudApplication) getApplication()).setWakeLock(wakeLock);
        }

        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    /**
     * Releases each lock only if it is non-null and held, so calling this when nothing was
     * acquired is harmless; onDestroy calls it.
     */
    public void releaseWakeWifiLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }


    private View file_manager_container;
    private ImageView app_go;
    private ImageView contact_selected;
    private ImageView sms_selected;
    private Button file_manager_sure;
    private ProgressBar progressbar_app;
    private ProgressBar progressbar_contact;
    private ProgressBar progressbar_sms;
    private ProgressBar progressbar_video;
    private View file_manager_item_pic;
    private TextView file_manager_item_pic_count;
    private TextView file_manager_item_pic_size;
    private View file_manager_item_video;
    private TextView file_manager_item_video_count;
    private TextView file_manager_item_video_size;
    private View file_manager_item_app;
    private TextView file_manager_item_app_count;
    private TextView file_manager_item_app_size;
    private View file_manager_item_contact;
    private TextView file_manager_item_contact_count;
    private View file_manager_item_sms;
    private TextView file_manager_item_sms_count;
    /**
     * Set after a successful contact or SMS import on the receiving side, so tapping the row again
     * does not import a second time.
     */
    boolean importContact = false;
    boolean importSms = false;
    private ImageView pic_go;
    private ImageView video_go;
    private View file_manager_ok_lay_tip;
    /**
     * Shows the completion banner only once the elapsed-time text exists. The sender ("c") sees
     * "sent" wording and the receiver sees "received" wording, with totalSize formatted as the
     * amount.
     */
    public void showTransferTimeLong() {
        if (time != null) {
            file_manager_ok_lay_tip.setVisibility(View.VISIBLE);
            showimg(file_manager_ok_lay_tip_img, R.drawable.icon_wlanfile_sucess_tip_bg);
            StringBuilder builder = new StringBuilder();
            String target;
            if (from != null && from.equals("c")) {
                target = "发送";
            } else {
                target = "接收";
            }
            builder.append("换机完成," + WoCloudUtils.size2format(totalSize) + "资料" + target + "完毕");
            if (time != null) {
                builder.append(",共耗时" + time);
            }
            file_manager_ok_lay_tip_txt.setText(builder.toString());
        }
    }
    private ImageView file_manager_ok_lay_tip_img;
    private TextView file_manager_ok_lay_tip_txt;

    /**
     * Counts shown on the rows; the media and app counts are recomputed from the selection in
     * formatListSize, while contractCount and smsCount are whole-table counts from initData.
     */
    int videoCount = 0;
    int imageCount = 0;
    int apkCount = 0;
    int contractCount = 0;
    int smsCount = 0;
    /**
     * Distinct package names read from the APK files found on storage; createApkFile passes them
     * to ApkCommonUtils.createApk.
     */
    List<String> packageList = new ArrayList<String>();
    ApkCommonUtils apkCommonUtils = new ApkCommonUtils();
    /**
     * images, videos and apks hold every candidate file; allSelected is the upload queue and is
     * sent in list order using uploadIndex.
     */
    List<FileEntity> images = new ArrayList<FileEntity>();
    List<FileEntity> videos = new ArrayList<FileEntity>();
    List<FileEntity> apks = new ArrayList<FileEntity>();
    List<FileEntity> allSelected = new ArrayList<FileEntity>();
    /**
     * Folder paths picked in the album screen, passed back into it next time so the earlier choice
     * stays checked.
     */
    ArrayList<String> imageSelected = new ArrayList<String>();
    /**
     * Built by createContactFile and createSmsFile; each stays null when its file builder returns
     * no path, and the click handlers then refuse selection.
     */
    FileEntity contactEntity;
    FileEntity smsEntity;
    List<FileEntity> packCreateApklist = new ArrayList<FileEntity>();
    private String from;
    /**
     * On the sender, the byte sum of allSelected, reduced by resetResultSize for every file that
     * fails. On the receiver, it is the sum of the result entries.
     */
    long totalSize = 0;
    boolean contact_isSelected = false;
    boolean sms_isSelected = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_transfer_manager);
        initView();

        if(!((WoCloudApplication)getApplication()).getHandlerMap().containsKey(TransferManagerActivity.class.getSimpleName())){
            ((WoCloudApplication)getApplication()).getHandlerMap().put(TransferManagerActivity.class.getSimpleName(), handler);
        }

        from = getIntent().getStringExtra("from");

    }

    /**
     * Runs the mode-specific setup once. The "c" path returns early on bad QR data, and the dialog
     * shown then closes the activity, so connectInit is never reached with missing network data.
     */
    private void init(){
        if(!isInited) {

            if (from != null) {
                if (from.equals("c")) {
                    tltle.setText("连接");

                    // Each QR check below shows the same "scan the correct QR code" dialog and
                    // returns. Missing text, JSON that fails to parse, a null object, or a missing
                    // wifi or password field all count as failures.
                    executorService = Executors.newFixedThreadPool(8);

                    mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    qrcodeInfo = getIntent().getStringExtra("wifiInfo");
                    if (qrcodeInfo == null) {
                        commonDialog("请扫描正确的换机二维码");
                        return;
                    }
                    try {
                        obj = JSON.parseObject(qrcodeInfo);
                    } catch (JSONException e) {
                        commonDialog("请扫描正确的换机二维码");
                        return;
                    }
                    if (obj == null) {
                        commonDialog("请扫描正确的换机二维码");
                        return;
                    }
                    ssid = obj.getString("wifi");
                    preSharedKey = obj.getString("password");
                    if (ssid == null || preSharedKey == null) {
                        commonDialog("请扫描正确的换机二维码");
                        return;
                    }
                    os = obj.getString("os");

                    gateAddress = obj.getString("gateAddress");
                    gateAddress = gateAddress==null?"1":gateAddress;
                    // The media scan starts first so it runs while Wi-Fi is joined. The local
                    // server is started before connecting, so the peer can reach /ping and /cancel
                    // as soon as the link is up.
                    initData();
                    createWakeWifiLockAndRequire();
                    startServer();



                } else if (from.equals("s")) {
                    // Receiving side: the elapsed-time text and the result list come from the
                    // launching intent, and the connecting dialog opened by initView is closed.
                    time = getIntent().getStringExtra("time");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    tltle.setText("接收完成");
                    transferResult = (List<FileEntity>) getIntent().getSerializableExtra("transferResult");
                    Log.d("xxc", "transferResult 2 =>" + JSON.toJSONString(transferResult));
                    ResultFilter(transferResult);
                    if(isHaveApk) {
                        file_manager_sure.setText("安装应用");
                    }else{
                        file_manager_sure.setText("换机完成");
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
            // Joining the peer's network only starts after the "c" setup above has completed
            // without returning early.
            if(from != null && from.equals("c")) {
                connectInit();
            }

            isInited = true;
        }
    }


    private List<FileEntity> transferResult;
    /**
     * Hides every row, arrow, checkbox and spinner, then shows one row per result entity by flag
     * (0 images, 1 videos, 2 apps, 3 contacts, 4 SMS) and adds up totalSize. On the receiving side
     * it also starts the contact and SMS imports and collects the APKs to install.
     */
    public void ResultFilter(List<FileEntity> result) {
        file_manager_item_pic.setVisibility(View.GONE);file_manager_item_video.setVisibility(View.GONE);file_manager_item_app.setVisibility(View.GONE);file_manager_item_contact.setVisibility(View.GONE);file_manager_item_sms.setVisibility(View.GONE);
        pic_go.setVisibility(View.GONE);video_go.setVisibility(View.GONE);app_go.setVisibility(View.GONE);
        sms_selected.setVisibility(View.GONE);contact_selected.setVisibility(View.GONE);
        progressbar_app.setVisibility(View.GONE);progressbar_contact.setVisibility(View.GONE);progressbar_sms.setVisibility(View.GONE);progressbar_video.setVisibility(View.GONE);
        totalSize = 0;
        for (FileEntity i : result) {
            totalSize += i.numSize;
            switch (i.flag) {
                case 0:
                    file_manager_item_pic_count.setText(i.num + "张");
                    file_manager_item_pic_size.setText(WoCloudUtils.size2format(i.numSize));
                    file_manager_item_pic.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    file_manager_item_video_count.setText(i.num + "个");
                    file_manager_item_video_size.setText(WoCloudUtils.size2format(i.numSize));
                    file_manager_item_video.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    file_manager_item_app_count.setText(i.num + "个");
                    file_manager_item_app_size.setText(WoCloudUtils.size2format(i.numSize));
                    file_manager_item_app.setVisibility(View.VISIBLE);
                    if (from != null && from.equals("s")) {
                        isHaveApk = true;
                        if (i.tag != null) {
                            // For the app entry, tag carries a JSON array of FileEntity describing
                            // each received APK; an empty or missing array leaves haveApksList
                            // unchanged.
                            List<FileEntity> apks = JSON.parseArray(i.tag, FileEntity.class);
                            if (apks != null && !apks.isEmpty()) {
                                haveApksList.clear();
                                haveApksList.addAll(apks);
                            }
                        }
                    }
                    break;
                case 3:
                    file_manager_item_contact_count.setText(i.num + "个");
                    file_manager_item_contact.setVisibility(View.VISIBLE);
                    if (from != null && from.equals("s")) {
                        importContactEntity = i;
                        // Contact import first asks for contact permissions (request 30); the
                        // actual import runs from requestPermissionResult.
                        importContact(i.path);
                    }
                    break;
                case 4:
                    file_manager_item_sms_count.setText(i.num + "条");
                    file_manager_item_sms.setVisibility(View.VISIBLE);
                    if (from != null && from.equals("s")) {
                        importSmsEntity = i;
                        action_import_sms(importSmsEntity.path);
                    }
                    break;
            }

        }
        showTransferTimeLong();
        file_manager_container.setVisibility(View.VISIBLE);
    }

    private FileEntity importSmsEntity;
    private FileEntity importContactEntity;
    /**
     * Does nothing unless the vCard file exists. Request code 30 asks for write and read contact
     * permissions, and a grant leads to contactReBack with importContactEntity.path.
     */
    public void  importContact(String path) {
        if (path != null) {
            File file = new File(path);
            if(file.exists()) {
                requestPermission2(30,permissionCodes);
            }
        }
    }
    /////contact
    private void contactReBack(final String path) {
        // Reads the vCard off the UI thread behind a dialog the user cannot dismiss. importContact
        // is set only on success, so a failed import can be retried by tapping the contact row.
        new AsyncTask<String,Void,Boolean>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }
                // The message is set even when the dialog was already showing, so an open dialog
                // also switches to the contact-import text.
                progressDialog.setMessage("联系人正在导入...");
            }
            @Override
            protected Boolean doInBackground(String... params) {
                String path = params[0];
                boolean isok = ContactUtil.getInstance().readVcarContentForNew(TransferManagerActivity.this,path);
                return isok;
            }
            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (result) {
                    importContact = true;
                    WoCloudUtils.displayToast("联系人导入完成");
                } else {
                    WoCloudUtils.displayToast("联系人导入失败");
                }
            }
        }.execute(path);
    }
    Handler statusHandler;
    public void importSms(String path) {
        // Expects the file to hold a JSON object whose data.smsmsg is a JSON array of Sms. The
        // messages are inserted with the activity handler for progress, and the file is deleted on
        // success. Whatever the result, the earlier default SMS app is asked to return 1.5 s
        // later.
        new AsyncTask<String,Void,Boolean>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage("正在导入短信...");
                    progressDialog.show();
                }
            }
            @Override
            protected Boolean doInBackground(String... params) {
                String path = params[0];
                Log.d("xxc","exportSms path=>"+path);
                String smsstr = TaskUtil.file2string(path);
                // The prefix checks skip parsing when the file is empty or not a JSON object or
                // array, which counts as a failed import.
                if (smsstr != null && smsstr.startsWith("{")) {
                    JSONObject obj = JSONObject.parseObject(smsstr);
                    JSONObject data = obj.getJSONObject("data");
                    if (data != null && data.containsKey("smsmsg") && data.getString("smsmsg").startsWith("[")) {
                        List<Sms> smslist = JSON.parseArray(data.getString("smsmsg"), Sms.class);
                        Log.d("xxc", "smslist.size()=>" + smslist.size());
                        SmsUtil.InsertSMS(TransferManagerActivity.this,smslist,handler);
                        new File(path).delete();
                        return true;
                    }
                }
                return false;
            }
            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (result) {
                    importSms = true;
                    VdsAgent.showToast(Toast.makeText(TransferManagerActivity.this,"短信导入完成", Toast.LENGTH_SHORT));
                } else {
                    VdsAgent.showToast(Toast.makeText(TransferManagerActivity.this,"短信导入失败", Toast.LENGTH_SHORT));
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clear_default_sms();
                    }
                },1500);
            }
        }.execute(path);
    }

    /**
     * Runs when the path is null or the file exists. Below API 19 it imports at once; from 19 it
     * imports only if this app is already the default SMS app. Otherwise set_default_sms opens the
     * system prompt, and the import continues in onActivityResult with code 100.
     */
    public void action_import_sms(String path) {
        if(path == null || new File(path).exists()){
            if (Build.VERSION.SDK_INT < 19 || set_default_sms()) {
                importSms(path);
            }
        }
    }

    ///set default sms app pkg
    @SuppressLint("NewApi")
    public boolean set_default_sms() {
        boolean ok = false;
        defaultSmsPkg = Telephony.Sms.getDefaultSmsPackage(this);
        String mySmsPkg = getPackageName();
        Log.d("xxc", "defaultSmsPkg=>" + defaultSmsPkg);
        Log.d("xxc", "mySmsPkg=>" + mySmsPkg);
        if (!defaultSmsPkg.equals(mySmsPkg)) {
            systemSmsPkg = defaultSmsPkg;
            Intent setSmsDefaultIntent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            setSmsDefaultIntent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, mySmsPkg);
            startActivityForResult(setSmsDefaultIntent,100);
        } else {
            ok = true;
        }
        return ok;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isDefaultSmsApp(Context context) {
        return context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context));
    }

    @SuppressLint("NewApi")
    public void clear_default_sms() {
        Log.d("xxc", "systemSmsPkg=>" + systemSmsPkg);
        if(systemSmsPkg != null) {
            if (Build.VERSION.SDK_INT >= 19) {
                Intent toDefaultSmsIntent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                toDefaultSmsIntent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, systemSmsPkg);
                startActivity(toDefaultSmsIntent);
            }
        }
    }

    /**
     * The "connecting" progress dialog is shown at once and cannot be cancelled, so every path
     * that ends the wait must dismiss it. The password dialog is built here but only shown by
     * connectInit.
     */
    public void initView() {
        packageManager = getPackageManager();
        progressDialog = new WoCloudProgressBarDialog(this, R.style.wocloud_dialog,"连接中...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        inputdialog = new WoCloudDefaultDialog(this, R.style.dialog, true, "连接Wi-Fi", "请输入Wi-Fi密码...", "取消", "确认",wifiPasswordListener);
        inputdialog.setCancelable(false);
        //=========transfer container  ====================
        tltle = (TextView) findViewById(R.id.head_title_text); //transfer status title
        tltle.setTextSize(15);
        file_manager_container = findViewById(R.id.file_manager_container);
        file_manager_ok_lay_tip = findViewById(R.id.file_manager_ok_lay_tip);
        file_manager_ok_lay_tip_img = (ImageView) findViewById(R.id.file_manager_ok_lay_tip_img);
        file_manager_ok_lay_tip_txt = (TextView) findViewById(R.id.file_manager_ok_lay_tip_txt);
        file_manager_item_contact = findViewById(R.id.file_manager_item_contact);
        file_manager_item_contact_count = (TextView) findViewById(R.id.file_manager_item_contact_count);
        file_manager_item_sms = findViewById(R.id.file_manager_item_sms);
        file_manager_item_sms_count = (TextView) findViewById(R.id.file_manager_item_sms_count);
        progressbar_sms = (ProgressBar) findViewById(R.id.file_manager_item_sms_progress);
        progressbar_contact = (ProgressBar) findViewById(R.id.file_manager_item_contact_progress);
        progressbar_app = (ProgressBar) findViewById(R.id.file_manager_item_app_progress);
        progressbar_video = (ProgressBar) findViewById(R.id.file_manager_item_video_progress);

        file_manager_item_pic = findViewById(R.id.file_manager_item_pic);
        file_manager_item_pic_count = (TextView) findViewById(R.id.file_manager_item_pic_count);
        file_manager_item_pic_size = (TextView) findViewById(R.id.file_manager_item_pic_size);
        file_manager_item_video = findViewById(R.id.file_manager_item_video);
        file_manager_item_video_count = (TextView) findViewById(R.id.file_manager_item_video_count);
        file_manager_item_video_size = (TextView) findViewById(R.id.file_manager_item_video_size);
        file_manager_item_app = findViewById(R.id.file_manager_item_app);
        file_manager_item_app_count = (TextView) findViewById(R.id.file_manager_item_app_count);
        file_manager_item_app_size = (TextView) findViewById(R.id.file_manager_item_app_size);
        file_manager_sure = (Button) findViewById(R.id.file_manager_sure);
        contact_selected = (ImageView) findViewById(R.id.file_manager_item_contact_selected);
        sms_selected = (ImageView) findViewById(R.id.file_manager_item_sms_selected);
        pic_go = (ImageView) findViewById(R.id.file_manager_item_pic_go);
        video_go = (ImageView) findViewById(R.id.file_manager_item_video_go);
        app_go = (ImageView) findViewById(R.id.file_manager_item_app_go);

        Glide.with(this).load(R.drawable.icon_wlanfile_check_blank).into(contact_selected);
        Glide.with(this).load(R.drawable.icon_wlanfile_check_blank).into(sms_selected);
        Glide.with(this).load(R.drawable.icon_wlanfile_go).into(pic_go);
        Glide.with(this).load(R.drawable.icon_wlanfile_go).into(video_go);
        Glide.with(this).load(R.drawable.icon_wlanfile_go).into(app_go);

        ImageView sms_icon = (ImageView) findViewById(R.id.file_manager_item_sms_icon);
        ImageView pic_icon = (ImageView) findViewById(R.id.file_manager_item_pic_icon);
        ImageView video_icon = (ImageView) findViewById(R.id.file_manager_item_video_icon);
        ImageView app_icon = (ImageView) findViewById(R.id.file_manager_item_app_icon);
        ImageView contact_icon = (ImageView) findViewById(R.id.file_manager_item_contact_icon);
        showimg(sms_icon, R.drawable.icon_wlanfile_sms);
        showimg(pic_icon, R.drawable.icon_wlanfile_pic);
        showimg(video_icon, R.drawable.icon_wlanfile_video);
        showimg(app_icon, R.drawable.icon_wlanfile_app);
        showimg(contact_icon, R.drawable.icon_wlanfile_contact);

        ///set listener
        findViewById(R.id.activity_cancel_imageview).setOnClickListener(this);
        file_manager_item_sms.setOnClickListener(this);
        file_manager_item_contact.setOnClickListener(this);
        file_manager_item_pic.setOnClickListener(this);
        file_manager_item_video.setOnClickListener(this);
        file_manager_item_app.setOnClickListener(this);
        file_manager_sure.setOnClickListener(this);
        findViewById(R.id.activity_cancel_imageview).setOnClickListener(this);
    }

    /**
     * Loads a drawable through an android.resource URI with Ion, scaled to fill the ImageView.
     */
    public void showimg(ImageView imageView, int resid) {
        Ion.with(this).load("android.resource://"+this.getPackageName() +"/" + resid).withBitmap().fitXY().intoImageView(imageView);
    }

    private Runnable runDelay;

    /**
     * Listens for scan results and Wi-Fi state changes, then checks whether the device is already
     * on the target network. If it is not, an iOS peer or an empty password opens the password
     * dialog; otherwise message 10 starts connect after 500 ms.
     */
    public void connectInit() {
        wifiReceiver = new WifiReceiver();
        registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        registerReceiver(wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));

        // Set for an iOS peer so the password is always typed by hand, even when the QR data
        // carried one.
        boolean test = false;
        if(os != null && os.equals("iOS")) {
            test = true;
            // iOS peer: hide sms and app items
            file_manager_item_sms.setVisibility(View.GONE);
            file_manager_item_app.setVisibility(View.GONE);
        }
        // A true result means printWifiInfo already found the target network and scheduled the
        // bind, so no further attempts are needed.
        boolean isconnected = connectPreareIsoK();
        if (isconnected) {
            doConnect = false;
        } else {
            Log.d("xxc", "obj ssid=>" + ssid + ",os=>" + os);
            if(test || TextUtils.isEmpty(preSharedKey)) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                inputdialog.show();
            } else {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                handler.sendEmptyMessageDelayed(10, 500);
            }
        }
    }

    String totalApkSize;
    String totalImageSize;
    String totalVideoSize;
    /**
     * In the background, queues the contact and SMS file builds on the pool, then queries APK
     * files, contact and SMS counts, videos with thumbnails, and images. The APK package build is
     * queued only after both APK cursors are read, because it needs the complete packageList.
     */
    public void initData() {
        allSelected.clear();
        new AsyncTask<String,Void,String>(){
            @Override
            protected String doInBackground(String... params) {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        createContactFile();
                    }
                });
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        createSmsFile();
                    }
                });

                Cursor cursor;
                String[] fields = new String[]{
                        MediaStore.MediaColumns._ID,
                        MediaStore.MediaColumns.DATA,
                        MediaStore.MediaColumns.DISPLAY_NAME,
                        MediaStore.MediaColumns.MIME_TYPE,
                        MediaStore.MediaColumns.TITLE,
                        MediaStore.MediaColumns.SIZE,
                        MediaStore.MediaColumns.DATE_MODIFIED
                };
                String[] fields2 = new String[]{
                        MediaStore.Files.FileColumns._ID,
                        MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Files.FileColumns.DISPLAY_NAME,
                };
                String[] fileds_thumb = new String[] {
                        MediaStore.Video.Thumbnails.DATA,
                        MediaStore.Video.Thumbnails.VIDEO_ID
                };
                ContentResolver cr = getContentResolver();
                String collection;
                Uri uri;

                String[] selectionArgsPdf;
                String selectionMimeType = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
                long t0 = System.currentTimeMillis();
                // APK files are found by MIME type in both the external and internal Files
                // collections, using the type MimeTypeMap gives for the "apk" extension.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk");
                selectionArgsPdf = new String[]{
                        mimeType
                };
                collection = selectionMimeType;
                uri = MediaStore.Files.getContentUri("external");
                Cursor cursorExternal = cr.query(uri, fields2, collection, selectionArgsPdf, null);
                Cursor cursorInternal = cr.query(MediaStore.Files.getContentUri("internal"), fields2, collection, selectionArgsPdf, null);
                long total = 0;
                while(cursorExternal.moveToNext()) {
                    FileEntity entity = new FileEntity();
                    String id = cursorExternal.getString(cursorExternal.getColumnIndex(MediaStore.Files.FileColumns._ID));
                    String size = cursorExternal.getString(cursorExternal.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                    String path = cursorExternal.getString(cursorExternal.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    String disp = cursorExternal.getString(cursorExternal.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
                    // When the provider gives no display name, the name falls back to the text
                    // after the last slash, e.g. "/sdcard/Download/a.apk" becomes "a.apk"; a path
                    // with no slash is used whole.
                    entity.id = id;entity.path = path; entity.name = disp;if(TextUtils.isEmpty(entity.name)) {
                        int index = entity.path.lastIndexOf("/");
                        entity.name = (index = entity.path.lastIndexOf("/")) != -1?
                                entity.path.substring(index+1,entity.path.length()):entity.path;
                    }
                    entity.flag = 2;
                    entity.numSize = Long.valueOf(size);
                    entity.size = WoCloudUtils.size2format(entity.numSize);
                    apks.add(entity);
                    total += Long.valueOf(entity.numSize);
                    // Package names are collected without duplicates so the same app found as two
                    // files is packaged once.
                    String packageName = apkCommonUtils.getPackageNameByApk(packageManager,path);
                    if(packageName != null) {
                        if(!packageList.contains(packageName)) {
                            packageList.add(packageName);
                        }
                    }
                }

                while(cursorInternal.moveToNext()) {
                    FileEntity entity = new FileEntity();
                    String id = cursorInternal.getString(cursorExternal.getColumnIndex(MediaStore.Files.FileColumns._ID));
                    String size = cursorInternal.getString(cursorInternal.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                    String path = cursorInternal.getString(cursorInternal.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    String disp = cursorInternal.getString(cursorInternal.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
                    entity.id = id;entity.path = path; entity.name = disp;if(TextUtils.isEmpty(entity.name)) {
                        int index = entity.path.lastIndexOf("/");
                        Log.d("xxc","apk / lastIndexOf=>"+index);
                        entity.name = (index = entity.path.lastIndexOf("/")) != -1?
                                entity.path.substring(index+1,entity.path.length()):entity.path;
                    }
                    entity.flag = 2;
                    entity.numSize = Long.valueOf(size);
                    entity.size = WoCloudUtils.size2format(entity.numSize);
                    apks.add(entity);
                    total += Long.valueOf(size);
                    String packageName = apkCommonUtils.getPackageNameByApk(packageManager,path);
                    if(packageName != null) {
                        if(!packageList.contains(packageName)) {
                            packageList.add(packageName);
                        }
                    }
                }
                totalApkSize = WoCloudUtils.size2format(total);
                Log.d("xxc", "Apk query time=>" + (System.currentTimeMillis() - t0));
                // createApkFile appends the generated entries to apks and sets
                // createApkFileFinished, which unlocks the app row.
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        createApkFile();
                    }
                });

                // These counts cover the whole contacts and SMS tables and are what the rows and
                // the final summary show; the exported files themselves are built separately.
                Cursor cursor_contract = cr.query(ContactsContract.Contacts.CONTENT_URI,null,null,null,null);
                contractCount = cursor_contract.getCount();
                Cursor cursor_sms = cr.query(Uri.parse("content://sms/"),null,null,null,null);
                smsCount = cursor_sms.getCount();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(contractCount > 0) {
                            file_manager_item_contact_count.setText(contractCount+"个");
                        }
                        if(smsCount > 0) {
                            file_manager_item_sms_count.setText(smsCount+"条");
                        }
                    }
                });

                //================= video query ===========================
                Map<String,FileEntity> videoMap = new HashMap<String, FileEntity>();
                cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, fields, null, null, null);

                videoCount = cursor.getCount();
                total = 0;
                while(cursor.moveToNext()) {
                    FileEntity entity = new FileEntity();
                    String id = cursor.getString(0);
                    String size = cursor.getString(5);
                    String path = cursor.getString(1);
                    String disp = cursor.getString(2);
                    entity.id = id;entity.flag = 1;entity.size = size;entity.path = path; entity.name = disp;if(TextUtils.isEmpty(entity.name)) {
                        int index = entity.path.lastIndexOf("/");
                        entity.name = (index = entity.path.lastIndexOf("/")) != -1?
                                entity.path.substring(index+1,entity.path.length()):entity.path;
                    }
                    entity.numSize = Long.valueOf(size);
                    entity.size = WoCloudUtils.size2format(entity.numSize);
                    videos.add(entity);
                    videoMap.put(id,entity);
                    total += entity.numSize;
                }
                totalVideoSize = WoCloudUtils.size2format(total);
                // Each thumbnail row is joined to its video by VIDEO_ID; videos without a
                // thumbnail keep thumb unset.
                Cursor cursorThumb = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, fileds_thumb,null, null, null);
                while(cursorThumb.moveToNext()) {
                    String thumbPath = cursorThumb.getString(0);
                    String videoid = cursorThumb.getString(cursorThumb.getColumnIndex(MediaStore.Video.Thumbnails.VIDEO_ID));
                    if(videoMap.containsKey(videoid)) {
                        videoMap.get(videoid).thumb  = thumbPath;
                    }
                }
                cursorThumb.close();
                videoMap.clear();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressbar_video.setVisibility(View.GONE);
                        video_go.setVisibility(View.VISIBLE);
                    }
                });
                // Set only after thumbnails are attached, so the video picker opened from the row
                // receives entities with their thumbnails.
                createVideosFinished = true;

                //================= image query ===========================
                Cursor cursorImage = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fields, null, null, null);
                imageCount = cursorImage.getCount();
                total = 0;
                while(cursorImage.moveToNext()) {
                    FileEntity entity = new FileEntity();
                    String id = cursorImage.getString(0);
                    String size = cursorImage.getString(5);
                    String path = cursorImage.getString(1);
                    String disp = cursorImage.getString(2);
                    entity.id = id;entity.flag = 0;entity.size = size;entity.path = path; entity.name = disp;
                    // Rows without a size are skipped and not added to the total, although
                    // imageCount above still counts them.
                    if(size != null) {
                        entity.numSize = Long.valueOf(size);
                        File file = new File(path);
                        // parentDir is the key for album selection: picking a folder in the album
                        // screen selects every image whose parent matches it.
                        entity.parentDir = file.getParent();
                        images.add(entity);
                        total += Long.valueOf(size);
                    }
                }
                totalImageSize = WoCloudUtils.size2format(total);

                cursor.close();
                cursorImage.close();
                cursorExternal.close();
                cursorInternal.close();
                cursor_contract.close();
                cursor_sms.close();
                Log.d("xxc", "videoCount=>" + videoCount+",totalVideoSize=>"+totalVideoSize);
                Log.d("xxc", "imageCount=>" + imageCount+",totalImageSize=>"+totalImageSize);
                Log.d("xxc", "apkCount=>" + apkCount+",totalApkSize=>"+totalApkSize);
                Log.d("xxc","contractCount=>"+contractCount);

                Log.d("xxc","smsCount=>"+smsCount);
                Log.d("xxc","contactEntity=>"+JSON.toJSONString(contactEntity));
                Log.d("xxc","smsEntity=>"+JSON.toJSONString(smsEntity));
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

            }
        }.execute();
    }

    /**
     * Builds the contacts vCard file and wraps it as a flag-3 entity sized by file length. The
     * finished flag is set even when no path comes back, so the row click can then report that
     * contacts are unavailable.
     */
    public void createContactFile() {
        long t1 = System.currentTimeMillis();
        String contactPath = ContactUtil.getInstance().buildVcardFilePath(TransferManagerActivity.this);
        Log.d("xxc", "createApk createContactFile time=>" + (System.currentTimeMillis() - t1));
        if(contactPath != null) {
            File file = new File(contactPath);
            contactEntity = new FileEntity();
            contactEntity.flag = 3;
            contactEntity.path = contactPath;
            contactEntity.numSize = file.length();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressbar_contact.setVisibility(View.GONE);
                contact_selected.setVisibility(View.VISIBLE);
            }
        });
        createContactFileFinished = true;
    }

    /**
     * Same as the contact build, for the SMS export file as a flag-4 entity.
     */
    public void createSmsFile() {
        String smsPath = SmsUtil.buildSmsFilePath(TransferManagerActivity.this);
        if(smsPath != null) {
            File file = new File(smsPath);
            smsEntity = new FileEntity();
            smsEntity.flag = 4;
            smsEntity.path = smsPath;
            smsEntity.numSize = file.length();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressbar_sms.setVisibility(View.GONE);
                sms_selected.setVisibility(View.VISIBLE);
            }
        });
        createSmsFileFinished = true;
    }

    /**
     * Turns the collected package names into APK entities and appends them to apks, so the app
     * picker lists both APK files found on storage and the generated ones.
     */
    public void createApkFile() {
        long t1 = System.currentTimeMillis();
        packCreateApklist = apkCommonUtils.createApk(TransferManagerActivity.this, packageList);
        Log.d("xxc", "createApk total time=>" + (System.currentTimeMillis() - t1));
        Log.d("xxc", "packageList apks.size()=>" + packageList.size());
        apks.addAll(packCreateApklist);
        Log.d("xxc", "apks.size()=>" + apks.size());
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressbar_app.setVisibility(View.GONE);
                app_go.setVisibility(View.VISIBLE);
            }
        });
        createApkFileFinished = true;
    }

    /**
     * Shows the per-category counts and sizes last computed by formatListSize.
     */
    public void renderPartView() {
        file_manager_item_video_count.setText(videoCount+"个");
        file_manager_item_video_size.setText(totalVideoSize);
        file_manager_item_pic_count.setText(imageCount+"张");
        file_manager_item_pic_size.setText(totalImageSize);
        file_manager_item_app_count.setText(apkCount+"个");
        file_manager_item_app_size.setText(totalApkSize);
    }
    boolean isShowView = false;
    /**
     * Starts a join attempt with a 120 s timeout. The timeout fires only while the connecting
     * dialog is still up, and suggests location permission after three empty scans. The hotspot is
     * switched off by reflection, with any error ignored, and Wi-Fi is switched on. A scan starts,
     * and connect_action runs on the pool 2 s later.
     */
    public void connect(){
        doConnect = true;
        isConnected = false;
        runDelay = new Runnable() {
            @Override
            public void run() {
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    if(ScanResultEmptyTag>=3) {
                        commonDialog("连接失败,请打开定位权限再试");
                    }else {
                        commonDialog("连接失败，请重新扫描");
                    }
                }
            }
        };
        try {
            Method method = mWifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            method.invoke(mWifiManager, null, false);
        } catch (Exception e) {

        }
        if(!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        connect_action();
                    }
                });
            }
        },2000);

        mWifiManager.startScan();
        handler.postDelayed(runDelay,120000);
    }

    public boolean connectPreareIsoK() {
        boolean ok = isConnected;
        if(mWifiManager.isWifiEnabled()) {
            ok = false;
            doConnect = true;
            String target = "\"" + ssid + "\"";
            WifiInfo info = mWifiManager.getConnectionInfo();
            if(info != null) {
                String ip =  null;
                boolean contquaLifIp = true;
                ip = Formatter.formatIpAddress(info.getIpAddress());
                if(ip == null || ip.startsWith("0")) {
                    contquaLifIp = false;
                }
                if(info.getSSID().equals(target) && contquaLifIp) {
                    targetWifiId = info.getNetworkId();
                    printWifiInfo();
                    ok = isConnected;
                } else {
                    mWifiManager.disconnect();
                    ok = isConnected;
                    doConnect = false;
                }
            }
        }
        return ok;
    }


    ScreenBroadcastReceiver screenBroadcastReceiver;
    /**
     * Screen events pause pinging while the screen is off and restart it when it comes back on.
     */
    public void registerScreenStatus(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        screenBroadcastReceiver = new ScreenBroadcastReceiver();
        registerReceiver(screenBroadcastReceiver, intentFilter);
    }

    public void unregisterScreenStatus(){
        if (screenBroadcastReceiver != null) {
            unregisterReceiver(screenBroadcastReceiver);
        }
    }

    /**
     * Picks up the transfer-status screen's handler from the application map; while it is missing,
     * progress and status messages are dropped.
     */
    public void getStatusHandler() {
        if(((WoCloudApplication)getApplication()).getHandlerMap().containsKey(TransferStatusActivity.class.getSimpleName())) {
            statusHandler = ((WoCloudApplication)getApplication()).getHandlerMap().get(TransferStatusActivity.class.getSimpleName());
        }
    }

    String tag = null;
    /**
     * A fresh UUID per upload run, sent as File-Transfer-Tag with every file and with
     * /total_size_excep so the peer can group them.
     */
    public void buildRandomTag() {
        tag = UUID.randomUUID().toString();
    }

    List<FileEntity> selectedVideo = new ArrayList<FileEntity>();
    /**
     * Merges a picker's result into allSelected. Entries marked selected are added if absent, then
     * entries of this type not present in the returned list are removed. For example, with videos
     * A and B selected and a return of [A, C] both selected, C is added and B removed. Matching
     * uses List.contains, so it follows FileEntity's equality.
     */
    public void getLastList(int type,List<FileEntity> list) {
        for(FileEntity entity: list) {
            if(entity.selected && !allSelected.contains(entity)) {
                allSelected.add(entity);
            }
        }
        List<FileEntity> temp = new ArrayList<FileEntity>();
        for(FileEntity entity: allSelected) {
            if(entity.flag == type) {
                if (!list.contains(entity)) {
                    temp.add(entity);
                }
            }
        }
        allSelected.removeAll(temp);
    }

    /**
     * Per-category summary keyed by flag, holding an aggregate entity with num and numSize.
     * Message 3 shows it as the sender's result, and resetResultSize shrinks it when a file fails.
     */
    Map<Integer,FileEntity> mapResult = new HashMap<Integer, FileEntity>();
    /**
     * Runs on a pool thread and recomputes counts, sizes and mapResult from allSelected. It then
     * posts the UI refresh, which closes the wait dialog, warns when the peer reported less free
     * space, and puts the total on the button. For example, images of 1 MB and 3 MB plus a 50 KB
     * contact file give totalSize of about 4.05 MB, mapResult[0] with num 2, and mapResult[3] with
     * num contractCount.
     */
    public void formatListSize() {
        imageCount = 0;
        videoCount = 0;
        apkCount = 0;
        long total = 0;
        long totalImage = 0;
        long totalVideo = 0;
        long totalApk = 0;
        long totalContact = 0;
        long totalSms = 0;
        // "0m" is the text shown for a category with nothing selected.
        totalImageSize = "0m";
        totalVideoSize = "0m";
        totalApkSize = "0m";
        for(FileEntity entity: allSelected) {
            total += entity.numSize;
            switch (entity.flag) {
                case 0:
                    imageCount++;
                    totalImage += entity.numSize;
                    totalImageSize = WoCloudUtils.size2format(totalImage);
                    break;
                case 1:
                    videoCount++;
                    totalVideo += entity.numSize;
                    totalVideoSize = WoCloudUtils.size2format(totalVideo);
                    break;
                case 2:
                    apkCount++;
                    totalApk += entity.numSize;
                    totalApkSize = WoCloudUtils.size2format(totalApk);
                    break;
                case 3:
                    totalContact++;
                    break;
                case 4:
                    totalSms++;
                    break;
            }
        }
        if(imageCount > 0) {
            FileEntity tmpEntity = new FileEntity();
            tmpEntity.flag = 0;
            tmpEntity.num = imageCount;
            tmpEntity.numSize = totalImage;
            mapResult.put(0,tmpEntity);
        } else {
            mapResult.remove(0);
        }
        if(videoCount > 0) {
            FileEntity tmpEntity = new FileEntity();
            tmpEntity.flag = 1;
            tmpEntity.num = videoCount;
            tmpEntity.numSize = totalVideo;
            mapResult.put(1,tmpEntity);
        } else {
            mapResult.remove(1);
        }
        if(apkCount > 0) {
            FileEntity tmpEntity = new FileEntity();
            tmpEntity.flag = 2;
            tmpEntity.num = apkCount;
            tmpEntity.numSize = totalApk;
            mapResult.put(2, tmpEntity);
        } else {
            mapResult.remove(2);
        }
        // Contacts and SMS are one file each, so their summary uses the whole-table count and the
        // exported file's size rather than counting entries.
        if(totalContact > 0) {
            FileEntity tmpEntity = new FileEntity();
            tmpEntity.flag = 3;
            tmpEntity.num = contractCount;
            tmpEntity.numSize = contactEntity.numSize;
            mapResult.put(3,tmpEntity);
        } else {
            mapResult.remove(3);
        }
        if(totalSms > 0) {
            FileEntity tmpEntity = new FileEntity();
            tmpEntity.flag = 4;
            tmpEntity.num = smsCount;
            tmpEntity.numSize = smsEntity.numSize;
            mapResult.put(4,tmpEntity);
        } else {
            mapResult.remove(4);
        }
        totalSize = total;
        handler.post(new Runnable() {
            @Override
            public void run() {
                renderPartView();
                waitFinish();
                // server_space stays -1 when the peer's /bind reply had no "space" field, and then
                // no space check is made.
                if(server_space != -1 && totalSize > server_space) {
                    spaceNotEnoughTip("新手机剩余空间为:"+WoCloudUtils.size2format(server_space) + ",换机前请保证有足够的可使用空间");
                }
                if(totalSize > 0) {
                    String totalSizeString = WoCloudUtils.size2format(totalSize);
                    Log.d("xxc","formatListSize totalSize=>"+totalSizeString);
                    file_manager_sure.setText("确定传输(" + totalSizeString + ")");
                } else {
                    file_manager_sure.setText("确定传输");
                }
            }
        });

        Log.d("xxc","formatListSize allSelected=>"+JSON.toJSONString(allSelected));
    }

    private String ssid;
    private String preSharedKey;
    private WifiManager mWifiManager;
    private String qrcodeInfo;
    private JSONObject obj;
    private WifiReceiver wifiReceiver;

    private WoCloudProgressBarDialog progressDialog;
    /**
     * Counts scans that returned no results; the third empty scan ends the attempt.
     */
    int ScanResultEmptyTag = 0;
    /**
     * progressIng is the number of bytes sent so far across all files; progressIng_tag is its
     * value at the previous remaining-time tick.
     */
    long progressIng;
    long progressIng_tag;
    /**
     * Interval in ms between remaining-time estimates (message 6).
     */
    int TRANSFER_TIME_PERT = 500;
    public final int PINGACION = 401;
    /**
     * Handled codes: 0 bind to peer, 1 start uploading, 3 transfer finished, 4 retry getting an
     * address, 5 cancel, 6 remaining-time tick, 10 connect, 100 progress-dialog text, 401 start
     * ping monitoring, 402 contact-import progress text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    connect_do_init();
                    break;
                case 1:
                    getStatusHandler(); //get status handler
                    uploadFile();
                    break;
                // Stops the time ticks, marks the run finished, tells the status screen (message
                // 2), stops pinging and deletes the temporary contact and SMS files. It then shows
                // mapResult as the result.
                case 3:
                    if(fail_num > 0) {
                        VdsAgent.showToast(Toast.makeText(TransferManagerActivity.this, "fail num=>"+fail_num, Toast.LENGTH_LONG));
                    }
                    handler.removeMessages(6);
                    isTransfered = true;
                    tltle.setText("发送完成");
                    file_manager_sure.setText("换机完成");
                    if (statusHandler != null) {
                        statusHandler.sendEmptyMessage(2);
                    }
                    clearPing();
                    if (contactEntity != null) {
                        new File(contactEntity.path).delete();
                    }
                    if (smsEntity != null) {
                        new File(smsEntity.path).delete();
                    }

                    List<FileEntity> list = new ArrayList<FileEntity>();
                    list.addAll(mapResult.values());
                    if(time_tag != 0 && !list.isEmpty()){
                        // Elapsed time is rounded up to whole seconds: 12,300 ms gives s = 12 and
                        // ms = 300, so 13 s is shown; exactly 12,000 ms stays 12 s.
                        long ms = (System.currentTimeMillis() - time_tag) % 1000;
                        long s = (System.currentTimeMillis() - time_tag) / 1000;
                        time  = WoCloudUtils.splitToComponentTimesforString((ms==0?s:(s+1)));
                    }
                    ResultFilter(list);

                    break;
                case 4:
                    getIpAction();
                    break;
                case 5: //cacnle connect and transfer
                    cancleRequest();
                    if (future != null && !future.isDone()) {
                        future.cancel();
                    }
                    break;
                case 6: //report remaining upload time
                    if (progressIng_tag != 0) {
                        // Bytes per second is the change since the last tick times 1000/500 = 2.
                        // For example, 1,000,000 bytes in the last tick gives 2,000,000 B/s, and
                        // 5,000,001 bytes left rounds up to 3 s. The tick repeats every 500 ms
                        // until progressIng reaches totalSize.
                        long tmp_s = (progressIng - progressIng_tag) * (1000 / TRANSFER_TIME_PERT);
                        if (tmp_s > 0) {
                            long leftsize = (totalSize - progressIng);
                            long progressLeftTime = leftsize % tmp_s == 0 ? leftsize / tmp_s : (leftsize / tmp_s) + 1;
                            String timejson = JSON.toJSONString(WoCloudUtils.splitToComponentTimes(progressLeftTime));
                            if (statusHandler != null) {
                                Message messageTime = statusHandler.obtainMessage(4, timejson);
                                statusHandler.sendMessage(messageTime);
                            }
                        }
                    }
                    progressIng_tag = progressIng;
                    if (progressIng_tag != totalSize) {
                        sendEmptyMessageDelayed(6, TRANSFER_TIME_PERT);
                    }
                    break;
                case 10:
                    Log.d("xxc", "connect,ssid=>" + ssid);
                    connect();
                    break;

                case 100: //update progress dialog message
                    if (progressDialog != null && progressDialog.isShowing() && msg.obj != null) {
                        progressDialog.setMessage(msg.obj.toString());
                    }
                    break;
                case PINGACION: //check connection by ping
                    getConnectStatusByPing();
                    break;
                case 402: //update import contact progress
                    if (progressDialog != null) {
                        progressDialog.setMessage("联系人正在导入..." + msg.obj.toString());
                    }
                    break;
            }
        }
    };

    Future<Response<String>> future;

    /**
     * Once the target SSID is seen in a scan this stays true, and later connect_action calls do
     * nothing.
     */
    boolean findTargetWifi = false;
    /**
     * Network id of the target network, -1 until it is added or found; NetChangeReceiver compares
     * the current network id against it.
     */
    int targetWifiId = -1;

    /**
     * getIpNumTag counts address checks; getIpTimePert is the 2.5 s gap between them;
     * enableNetwork is the last enableNetwork result.
     */
    int getIpNumTag = 0;
    int getIpTimePert = 2500;
    boolean enableNetwork = false;
    /**
     * On the pool, checks for an address through printWifiInfo, then schedules another check
     * (message 4) every 2.5 s, up to 11 rescheduled checks. While the last enableNetwork succeeded
     * the network is re-enabled on every second check, after a failure on every check. Nothing
     * further is scheduled once isConnected is true.
     */
    public void getIpAction() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                printWifiInfo();
                getIpNumTag++;
                if (!isConnected) {
                    if (getIpNumTag < 12) {
                        if (enableNetwork) {
                            if (getIpNumTag % 2 == 0) {
                                if (targetWifiId > 0) {
                                    enableNetwork = mWifiManager.enableNetwork(targetWifiId, true);
                                }
                            }
                        } else {
                            if (targetWifiId > 0) {
                                enableNetwork = mWifiManager.enableNetwork(targetWifiId, true);
                            }
                        }
                        handler.sendEmptyMessageDelayed(4, getIpTimePert);
                    }
                }
                Log.d("xxc", "getIpAction getIpNumTag=>" + getIpNumTag + ",isConnected=>" + isConnected);
            }
        });
    }

    /**
     * Looks for the bare SSID in the scan results; an empty result list counts toward the
     * three-strike exit. If the SSID is not found, a new scan is started and WifiReceiver calls
     * back here when results arrive. Once found, saved networks with the same name are removed and
     * a fresh configuration is added and enabled, with the address check 2.5 s later.
     */
    public void connect_action() {
        if (!findTargetWifi) {
            List<ScanResult> results = mWifiManager.getScanResults();
            if (results != null && !results.isEmpty()) {
                for (ScanResult result : results) {
                    if (result.SSID != null && result.SSID.equals(ssid)) {
                        findTargetWifi = true;
                        break;
                    }
                }
            } else {
                ScanResultEmptyTag++;
                if (ScanResultEmptyTag >= 3) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            VdsAgent.showToast(Toast.makeText(TransferManagerActivity.this, "连接失败,请打开应用的定位权限再试", Toast.LENGTH_SHORT));
                        }
                    });
                    finish();
                    return;
                }
            }
            Log.d("xxc", "connect_action findTargetWifi=>" + findTargetWifi);
            if (!findTargetWifi) {
                mWifiManager.startScan();
            } else {
                String target = "\"" + ssid + "\"";
                List<WifiConfiguration> list = mWifiManager.getConfiguredNetworks();
                if(list!= null && !list.isEmpty()){ //same name
                    for(WifiConfiguration cfg:list){
                        // Saved configurations store the SSID in quotes, so the comparison uses
                        // the quoted form built above.
                        if(cfg.SSID.equals(target)){
                            int sameNameWifiId = cfg.networkId;
                            Log.d("xxc","connect_action sameNameWifiId=>"+sameNameWifiId);
                            if(sameNameWifiId > 0){
                                mWifiManager.removeNetwork(sameNameWifiId);
                            }
                        }
                    }
                }
                WifiConfiguration wifiConfig2 = createConnectConfiguration();
                targetWifiId = mWifiManager.addNetwork(wifiConfig2);
                enableNetwork = mWifiManager.enableNetwork(targetWifiId, true);
                Log.d("xxc", "connect_action targetWifiId=>" + targetWifiId + ",enableNetwork=>" + enableNetwork);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getIpAction();
                    }
                }, getIpTimePert);
            }
        }
    }

    /**
     * Both values are wrapped in quotes, which WifiConfiguration reads as an SSID string and an
     * ASCII WPA passphrase.
     */
    public WifiConfiguration createConnectConfiguration() {
        WifiConfiguration apConfig = new WifiConfiguration();
        apConfig.SSID = "\"" + ssid + "\"";
        apConfig.preSharedKey = "\"" + preSharedKey + "\"";
        return apConfig;
    }

    public void printWifiInfo() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        Log.d("xxc", "printWifiInfo info=>" + (info == null ? "null" : info.toString()));
        if (info != null && info.getSSID().equals("\"" + ssid + "\"")) {
            ip = Formatter.formatIpAddress(info.getIpAddress());
            Log.d("xxc", "connect IP num=>" + info.getIpAddress());
            if (ip != null && ip.indexOf(".") > 0 && !ip.startsWith("0")) {
                serverIp = ip.substring(0, ip.lastIndexOf(".")) + "." + gateAddress;
            }
            if (ip != null && serverIp != null) {
                isConnected = true;
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        } else {
            mWifiManager.disconnect();
            connect_action();
        }
        DhcpInfo dhcp = mWifiManager.getDhcpInfo();
        Log.d("xxc", "connect gateway=>" + intToIp(dhcp.gateway));
        Log.d("xxc", "connect dhcp ip=>" + intToIp(dhcp.ipAddress));
    }

    /**
     * Reads the int as four little-endian bytes, as DhcpInfo stores addresses; 0x012BA8C0 becomes
     * 192.168.43.1.
     */
    public String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                ((i >> 24) & 0xFF);
    }

    AsyncHttpServer httpServer;
    /**
     * Listens on serverPort on the shared AsyncServer. /ping answers "ok" so the peer can check
     * that this side is alive; /cancel stops the current upload, answers, and closes the activity.
     */
    public void startServer() {
        httpServer = new AsyncHttpServer();
        //创建一个异步Web服务器
        httpServer.setErrorCallback(new CompletedCallback() {
            @Override
            public void onCompleted(Exception ex) {
                Log.e("xxc", "server error=>" + ex.getMessage());
            }
        });
        httpServer.listen(AsyncServer.getDefault(), serverPort);

        httpServer.get("/ping", new HttpServerRequestCallback() {
            @Override
            public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                response.send("ok");
            }
        });

        httpServer.get("/cancel", new HttpServerRequestCallback() {
            @Override
            public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                String clientip = request.getHeaders().get("X-FORWARDED-FOR");
                Log.d("xxc","cancle clientip=>"+clientip);
                if (future != null && !future.isDone()) {
                    future.cancel();
                }
                response.send("ok");
                finish();
            }
        });
    }

    /**
     * Stops this server and then the shared AsyncServer if it is still running, which also ends
     * any other server on that loop.
     */
    public void stopServer() {
        if (httpServer != null) {
            httpServer.stop();
            httpServer = null;
        }

        if (AsyncServer.getDefault().isRunning()) {
            AsyncServer.getDefault().stop();
        }
    }

    /**
     * Sends one /ping to a fixed hotspot address and shows the reply text in a toast.
     */
    public void testServerRequest() {
        String url = "http://192.168.43.1:" + serverIpPort + "/ping";
        Ion.with(this)
                .load(url)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (result != null) {
                            VdsAgent.showToast(Toast.makeText(TransferManagerActivity.this, result, Toast.LENGTH_SHORT));
                        }
                    }
                });
    }

    /**
     * Bind attempts made so far, and the cap after which the activity gives up.
     */
    int retryFlag = 0;
    int retry_max = 10;

    /**
     * GETs /bind on the peer with this device's address in the query and an IP header, with a 1.5
     * s timeout. A 200 reply may carry "space" (the peer's free bytes) and leads to connectOk. No
     * reply retries every 1 s until ten attempts, then closes the activity with a failure toast.
     */
    public void connect_do_init() {
        retryFlag++;
        String url = "http://" + serverIp + ":" + serverIpPort + "/bind?ip=" + ip;
        Log.d("xxc", "connect_do_init url=>" + url + ", retryFlag=>" + retryFlag);
        Ion.with(this)
                .load(url)
                .setTimeout(1500)
                .addHeader("IP", ip)
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        if (result != null) {
                            Log.d("xxc", " /connect_do_init code=>" + result.getHeaders().code());
                            if (result.getHeaders() != null && result.getHeaders().code() == 200) {
                                Log.d("xxc", " /connect_do_init result=>" + result.getResult());
                                JSONObject obj = JSONObject.parseObject(result.getResult());
                                if(obj != null) {
                                    if(obj.containsKey("space")) {
                                        server_space = obj.getLongValue("space");
                                    }
                                }
                                connectOk();
                            }
                        } else {
                            if (retryFlag >= retry_max) {
                                finish();
                                VdsAgent.showToast(Toast.makeText(TransferManagerActivity.this, "连接失败", Toast.LENGTH_SHORT));
                            } else {
                                handler.sendEmptyMessageDelayed(0, 1000);
                            }
                        }

                    }
                });
    }

    private TextView tltle;

    /**
     * Ends the connecting phase: closes the dialog, cancels the 120 s timeout, shows the selection
     * list and registers the screen and connectivity receivers. Ping monitoring starts 5 s later.
     */
    public void connectOk() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        handler.removeCallbacks(runDelay);
        tltle.setText("选择传输内容");
        file_manager_container.setVisibility(View.VISIBLE);
        isShowView = true;
        registerScreenStatus();
        netChangeReceiver = new NetChangeReceiver();
        registerReceiver(netChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        handler.sendEmptyMessageDelayed(PINGACION, 5000);
    }

    /**
     * Peer's free space in bytes from /bind; -1 means unknown.
     */
    long server_space = -1;
    int serverPort = 8080;
    /**
     * Per-category totals sent as headers with every file so the peer knows what to expect;
     * resetResultSize lowers them when a file fails.
     */
    int ContactSum = 0;
    int ImageSize = 0;
    int ImageSum = 0;
    int VideoSize = 0;
    int VideoSum = 0;
    /**
     * Entry point for message 1: adds up the header totals from allSelected, resets the run state,
     * sends the first file and starts the remaining-time ticks.
     */
    public void uploadFile() {
        for (FileEntity entity:allSelected) {
            switch (entity.flag) {
                case 0:
                    ImageSum++;
                    ImageSize += entity.numSize;
                    break;
                case 1:
                    VideoSum++;
                    VideoSize += entity.numSize;
                    break;
                case 3:
                    ContactSum = contractCount;
                    break;
            }
        }

        initUploadParms();
        uploadFileAction();
        handler.sendEmptyMessage(6);
    }

    int uploadIndex = 0;
    long progress_total = 0;
    /**
     * Must run before the first upload: a new tag, zeroed progress and index, and the start time
     * for the elapsed-time text.
     */
    public void initUploadParms() {
        buildRandomTag(); //init file transfer tag
        progress_total = 0;
        uploadIndex = 0;
        sucessTotal = 0;
        time_tag = System.currentTimeMillis();
    }

    /**
     * Uploads allSelected[uploadIndex] and moves to the next one only from the completion callback
     * or next(), so only one file is in flight at a time. An index past the end sends message 3. A
     * missing file is dropped from the totals and skipped, and if it was the last one the run is
     * closed through lastBeDeleteToDo.
     */
    public void uploadFileAction() {

        if(uploadIndex >= allSelected.size()) {
            handler.sendEmptyMessage(3);
        } else {
            String path = allSelected.get(uploadIndex).path;
            String type = String.valueOf(allSelected.get(uploadIndex).flag);
            if (path == null) {
                path = "";
            }

            final File file = new File(path);
            if (!file.exists()) {
                Log.e("xxc","file not exist,path=>"+path);
                resetResultSize();
                if(uploadIndex == allSelected.size()-1) {
                    lastBeDeleteToDo();
                }else{
                    next();
                }
            } else {
                Message msg = handler.obtainMessage();
                msg.what = 0;
                // A what-0 report with the current total goes to the status screen before each
                // file, so it always knows the latest total, even after earlier files were
                // dropped.
                msg.obj = totalSize;
                reportProgress(msg);

                String filename = file.getName();
                String name = allSelected.get(uploadIndex).name;
                // App entries are sent under their display name with ".apk" added when missing,
                // since the file on disk may be named differently.
                if(type.equals("2") && name != null) {
                    if(!name.endsWith(".apk")) {
                        name += ".apk";
                    }
                    filename = name;
                }
                try {
                    // The name goes in an HTTP header, so it is URL-encoded as UTF-8; for example
                    // "a b.jpg" becomes "a+b.jpg".
                    filename = URLEncoder.encode(filename,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String url = "http://" + serverIp + ":" + serverIpPort + "/send";
                Log.d("xxc","uploadFile =>"+JSON.toJSONString(allSelected.get(uploadIndex)));
                future = Ion.with(this)
                        .load(url)
                        .setTimeout(5000)
                        .uploadProgress(new ProgressCallback() {
                            long pre_t = 0;
                            @Override
                            public void onProgress(long progress, long total) {
                                long cur_t = System.currentTimeMillis();
                                // Progress reports are throttled to one per 20 ms, except the
                                // final one for a file, which always goes through so its size is
                                // added to progress_total.
                                if(cur_t - pre_t >= 20 || progress == total) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    long size = progress_total+ progress;
                                    progressIng = size;
                                    msg.obj = size;
                                    reportProgress(msg);
                                    pre_t = cur_t;
                                    if(progress == total) {
                                        progress_total+=total;
                                        // When the completed bytes equal the whole total, message
                                        // 3 is sent from here as well as from the completion
                                        // callback below.
                                        if(progress_total == totalSize) {
                                            handler.sendEmptyMessage(3);
                                        }
                                    }
                                }
                            }
                        })
                        .addHeader("File-Name", filename)
                        .addHeader("File-Size", String.valueOf(file.length()))
                        .addHeader("Total-Size", String.valueOf(totalSize))
                        .addHeader("File-Type", String.valueOf(type))
                        .addHeader("File-Transfer-Tag", tag)
                        .addHeader("Contact-Sum", String.valueOf(ContactSum))
                        .addHeader("Image-Size", String.valueOf(ImageSize))
                        .addHeader("Image-Sum", String.valueOf(ImageSum))
                        .addHeader("Video-Size", String.valueOf(VideoSize))
                        .addHeader("Video-Sum", String.valueOf(VideoSum))
                        .setFileBody(file)
                        .asString()
                        .withResponse()
                        .setCallback(new FutureCallback<Response<String>>() {
                            @Override
                            public void onCompleted(Exception e, Response<String> result) {
                                // Only an HTTP 200 counts the file as delivered. Any other outcome
                                // moves both progress counters back to the bytes confirmed so far
                                // and removes the file from all totals.
                                if(result != null && result.getHeaders() != null && result.getHeaders().code() == 200) {
                                    sucessTotal += file.length();
                                    Log.d("xxc", " /upload code=>" + result.getHeaders().code());
                                    Log.d("xxc", " /upload sucessTotal=>" + sucessTotal);
                                } else {
                                    Log.d("xxc", "error progress_total=>" + progress_total+",progressIng=>"+progressIng+",sucessTotal=>"+sucessTotal);
                                    progress_total = sucessTotal;
                                    progressIng = progress_total;
                                    resetResultSize();
                                }
                                if(e != null) {e.printStackTrace();}
                                // Every file but the last moves on whatever the result; after the
                                // last, message 3 is sent once unless the run is already marked
                                // finished.
                                if(uploadIndex != allSelected.size()-1) {
                                    next();
                                } else if(!isTransfered) {
                                    handler.removeMessages(3);
                                    handler.sendEmptyMessage(3);
                                }
                            }
                        });
                // Tells the status screen which category (the flag as an Integer) is being sent.
                if(statusHandler!= null) {
                    statusHandler.sendMessage(handler.obtainMessage(102, Integer.valueOf(type)));
                }
            }
        }
    }

    long sucessTotal;
    /**
     * Closes a run whose last file was missing: stops the ticks, reports the reduced total, and
     * sends message 3 after 200 ms if every remaining byte is done. The peer is also told the new
     * total.
     */
    public void lastBeDeleteToDo() {
        handler.removeMessages(6);
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = totalSize;
        reportProgress(msg);
        if (progress_total == totalSize) {
            handler.sendEmptyMessageDelayed(3, 200);
        }
        reportTotalSizeExcep();
    }

    int fail_num = 0;
    /**
     * Removes the current file from every running total: the category header sums and counts,
     * totalSize, and its mapResult entry. The mapResult entry exists because formatListSize puts
     * an entry for every flag present in allSelected.
     */
    public void resetResultSize() {
        fail_num++;
        FileEntity ent = allSelected.get(uploadIndex);
        long curSize = ent.numSize;
        switch(ent.flag) {
            case 0:
                ImageSize -= curSize;
                imageCount--;
                break;
            case 1:
                VideoSize -= curSize;
                videoCount--;
                break;
            case 3:
                ContactSum = 0;
                break;
        }
        totalSize -= curSize;
        mapResult.get(ent.flag).numSize -= curSize;
        mapResult.get(ent.flag).num--;
    }

    /**
     * Tells the peer the reduced total for this tag after a file was dropped; the 1 s reply is
     * ignored.
     */
    public void reportTotalSizeExcep() {
        Log.d("xxc","reportTotalSizeExcep totalSize=>"+totalSize);
        String url = "http://" + serverIp + ":" + serverIpPort + "/total_size_excep";
        Ion.with(this)
                .load(url)
                .setTimeout(1000)
                .addHeader("tag", tag)
                .addHeader("totalSize", String.valueOf(totalSize))
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {

                    }
                });
    }


    /**
     * Posts the index step and the next upload to the main thread, so it does not run inside the
     * Ion callback that finished the previous file.
     */
    public void next() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                uploadIndex++;
                uploadFileAction();
            }
        });
    }

    /**
     * Forwards progress to the status screen's handler, or drops it when that screen is not
     * registered.
     */
    public  void  reportProgress(Message msg) {
        if (statusHandler != null) {
            statusHandler.sendMessage(msg);
        }
    }

    NetChangeReceiver netChangeReceiver = null;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(from!= null && from.equals("c")) {
            stopServer();
        }
        clearPing();
        releaseWakeWifiLock();
        if(from != null && from.equals("s")) {
            Handler handler = ((WoCloudApplication)getApplication()).getHandlerMap().get(ServerQRcodeActivity.class.getSimpleName());
            if(handler != null) {
                handler.sendEmptyMessage(ServerQRcodeActivity.TRANSFER_WAIT_CANCLE);
            }
        }
        if(progressDialog!= null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if(inputdialog != null && inputdialog.isShowing()) {
            inputdialog.dismiss();
        }
        if(wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
        }
        if(netChangeReceiver != null) {
            unregisterReceiver(netChangeReceiver);
        }
        unregisterScreenStatus();
        ((WoCloudApplication)getApplication()).getHandlerMap().remove(TransferManagerActivity.class.getSimpleName());
        this.handler.removeMessages(6);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if(permissdialog == null || !permissdialog.isShowing()) {
            if(from.equals("s")) {
                requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 26);
            }else{
                requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 18);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.activity_cancel_imageview:
                // The receiver warns when some received apps are not installed yet; the sender
                // asks for confirmation unless the transfer has finished.
                if (from.equals("s")) {
                    if (isHaveApk && !isInstallFinished()) {
                        unInstallAppFinishTip();
                    } else {
                        finish();
                    }
                } else {
                    if (isTransfered) {
                        finish();
                    } else {
                        cancel();
                    }
                }
                break;
            case R.id.file_manager_item_contact:
                // The contact row toggles the single contact-file entity in allSelected once the
                // file is ready and contacts exist. Totals are then recomputed on the pool behind
                // the wait dialog, which the posted refresh closes.
                if (from.equals("c") &&	!isTransfered) {
                    if(!createContactFileFinished) {
                        VdsAgent.showToast(Toast.makeText(this,"正在获取数据,请稍后...",Toast.LENGTH_SHORT));
                        break;
                    }
                    if(contactEntity == null || contractCount == 0) {
                        VdsAgent.showToast(Toast.makeText(this,"无法获取联系人,权限没被允许或本地无联系人",Toast.LENGTH_SHORT));
                        break;
                    }
                    if(!contact_isSelected) {
                        contact_isSelected = true;
                        Glide.with(this).load(R.drawable.icon_wlanfile_checked).into(contact_selected);
                        if(!allSelected.contains(contactEntity)) {
                            allSelected.add(contactEntity);
                        }
                    } else {
                        contact_isSelected = false;
                        Glide.with(this).load(R.drawable.icon_wlanfile_check_blank).into(contact_selected);
                        if(allSelected.contains(contactEntity)) {
                            allSelected.remove(contactEntity);
                        }
                    }
                    loadWait();
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            formatListSize();
                        }
                    });
                } else if(from.equals("s")) {
                    if(!importContact && importContactEntity != null) {
                        importContact(importContactEntity.path);
                    }
                }
                break;
            case R.id.file_manager_item_pic:
                if (from.equals("c") &&	!isTransfered) {
                    Log.d("xxc","image album imageSelected=>"+JSON.toJSONString(imageSelected));
                    // The album screen gets the earlier folder choice and returns the new one as
                    // "album" under request 4.
                    Intent intentImage = new Intent(this, LocalPhotoAlbumActivity.class);
                    intentImage.putStringArrayListExtra("album", imageSelected);
                    intentImage.putExtra("all_action", true);
                    intentImage.putExtra("wlanFile", true);
                    startActivityForResult(intentImage,4);
                }
                break;
            case R.id.file_manager_item_video:
                if (from.equals("c") &&	!isTransfered) {
                    if(!createVideosFinished) {
                        VdsAgent.showToast(Toast.makeText(this,"正在获取数据,请稍后...",Toast.LENGTH_SHORT));
                        break;
                    }
                    // The full video list goes to the picker, which returns it with selection
                    // marks under request 5.
                    Intent intentVideo = new Intent(this, ChoseVideoListActivity.class);
                    intentVideo.putExtra("video",(Serializable)videos);
                    startActivityForResult(intentVideo,5);
                }
                break;
            case R.id.file_manager_item_sms:
                if (from.equals("c") &&	!isTransfered) {
                    if(!createSmsFileFinished) {
                        VdsAgent.showToast(Toast.makeText(this, "正在获取数据,请稍后...", Toast.LENGTH_SHORT));
                        break;
                    }
                    if(smsEntity == null || smsCount == 0) {
                        VdsAgent.showToast(Toast.makeText(this,"无法获取短信,权限没被允许或本地无短信",Toast.LENGTH_SHORT));
                        break;
                    }
                    if(!sms_isSelected) {
                        sms_isSelected = true;
                        Glide.with(this).load(R.drawable.icon_wlanfile_checked).into(sms_selected);
                        if(!allSelected.contains(smsEntity)) {
                            allSelected.add(smsEntity);
                        }
                    } else {
                        sms_isSelected = false;
                        Glide.with(this).load(R.drawable.icon_wlanfile_check_blank).into(sms_selected);
                        if(allSelected.contains(smsEntity)) {
                            allSelected.remove(smsEntity);
                        }
                    }
                    loadWait();
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            formatListSize();
                        }
                    });
                }else if(from.equals("s")) {
                    if (!importSms && importSmsEntity != null) {
                        importSms(importSmsEntity.path);
                    }
                }
                break;
            case R.id.file_manager_item_app:
                if (from.equals("c") &&	!isTransfered) {
                    if(!createApkFileFinished) {
                        VdsAgent.showToast(Toast.makeText(this, "正在获取数据,请稍后...", Toast.LENGTH_SHORT));
                        break;
                    }
                    Log.d("xxc","file_manager_item_app apks.size()=>"+apks.size());
                    Intent intentApk = new Intent(this, ChoseApkListActivity.class);
                    intentApk.putExtra("apks",(Serializable)apks);
                    startActivityForResult(intentApk,6);
                }
                break;
            case R.id.file_manager_sure:
                // On the receiver, an unfinished install list opens the install screen (7);
                // otherwise the button closes the activity, as it does for a sender after the
                // transfer. Before that, the sender needs a non-empty selection within the peer's
                // reported space, and then the status screen opens; the upload itself starts when
                // this handler gets message 1.
                if(isHaveApk && !isInstallFinished()) {
                    Intent intent = new Intent(this, InstallApkListActivity.class);
                    intent.putExtra("apks",(Serializable)haveApksList);
                    startActivityForResult(intent,7);
                }else if(from.equals("s")) {
                    finish();
                }else if(isTransfered) {
                    finish();
                } else {
                    if(allSelected.isEmpty()) {
                        VdsAgent.showToast(Toast.makeText(this,"请选择传输内容", Toast.LENGTH_SHORT));
                        break;
                    }
                    if(server_space != -1 && totalSize > server_space) {
                        spaceNotEnoughTip("新手机剩余空间为:"+WoCloudUtils.size2format(server_space) + ",换机前请保证有足够的可使用空间");
                        break;
                    }
                    Intent intent = new Intent(TransferManagerActivity.this, TransferStatusActivity.class);
                    intent.putExtra("from", "c");
                    startActivity(intent);
                }
                break;
        }
    }

    private String time;
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        if(requestCode == 100) {
            if ((Build.VERSION.SDK_INT == 19  && isDefaultSmsApp(this)) || ( Build.VERSION.SDK_INT >= 21 && resultCode == RESULT_OK)) {
                if (importSmsEntity != null) {
                    importSms(importSmsEntity.path);
                }
            } else {
                VdsAgent.showToast(Toast.makeText(getApplicationContext(), "请设置当前应用为默认短信应用再进行短信备份", Toast.LENGTH_LONG));
            }
        }else {
            if (resultCode == RESULT_OK) {
                super.onActivityResult(requestCode, resultCode, data);
                switch (requestCode) {
                    case 4:
                        loadWait();
                        // Folder choice replaces the image selection: selected images outside the
                        // chosen folders are removed, and every image inside them is added. For
                        // example, choosing only /DCIM/Camera keeps or adds its images and drops
                        // previously chosen /Pictures images.
                        final List<String> selectedDir = data.getStringArrayListExtra("album");
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                imageSelected.clear();
                                imageSelected.addAll(selectedDir);
                                List<FileEntity> templist = new ArrayList<FileEntity>();
                                for (FileEntity entity : allSelected) {
                                    if (entity.flag == 0) {
                                        if (!selectedDir.contains(entity.parentDir) ) {
                                            templist.add(entity);
                                        }
                                    }
                                }
                                allSelected.removeAll(templist);
                                for (FileEntity entity : images) {
                                    if (selectedDir.contains(entity.parentDir) && !allSelected.contains(entity)) {
                                        allSelected.add(entity);
                                    }
                                }
                                formatListSize();
                            }
                        });
                        break;
                    case 5:
                        loadWait();
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                List<FileEntity> videolist = (List<FileEntity>) data.getSerializableExtra("video");
                                if (videolist != null && !videolist.isEmpty()) {
                                    videos.clear();
                                    videos.addAll(videolist);
                                    // requestCode - 4 turns request 5 into flag 1 (video) and
                                    // request 6 into flag 2 (app).
                                    getLastList(requestCode - 4, videolist);
                                }
                                formatListSize();
                            }
                        });
                        break;
                    case 6:
                        loadWait();
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                List<FileEntity> apkslist = (List<FileEntity>) data.getSerializableExtra("apk");
                                if (apkslist != null && !apkslist.isEmpty()) {
                                    apks.clear();
                                    apks.addAll(apkslist);
                                    getLastList(requestCode - 4, apkslist);
                                }
                                formatListSize();
                            }
                        });
                        break;
                    case 7:
                        // The install screen returns the updated list, and an entity tagged "1"
                        // counts as installed; the button turns into "done" once all are
                        // installed.
                        List<FileEntity> installs = (List<FileEntity>) data.getSerializableExtra("installApk");
                        if (installs != null && !installs.isEmpty()) {
                            haveApksList.clear();
                            haveApksList.addAll(installs);
                        }
                        InstallFinishedCount = 0;
                        for (FileEntity entity : haveApksList) {
                            if(entity.tag != null && entity.tag.equals("1")) {
                                InstallFinishedCount++;
                            }
                        }
                        if(isInstallFinished()) {
                            file_manager_sure.setText("换机完成");
                        }
                        break;
                }
            }
        }
    }

    /**
     * Also true when no APKs were received, since 0 equals an empty list's size.
     */
    public boolean isInstallFinished() {
        return InstallFinishedCount == haveApksList.size();
    }

    /**
     * Shown while formatListSize runs; waitFinish, called from its posted refresh, closes it.
     */
    public void loadWait() {
        if(progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage("正在处理,请稍后...");
            progressDialog.show();
        }
    }

    public void waitFinish() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if(!from.endsWith("s")&&!isTransfered) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                cancel();
            } else {
                flag = super.onKeyDown(keyCode, event);
            }
        } else {
            if (isHaveApk && !isInstallFinished()) {
                unInstallAppFinishTip();
            } else {
                flag = super.onKeyDown(keyCode, event);
            }
        }
        return flag;
    }

    /**
     * OK on the sender sends /cancel to the peer, and the activity closes in that request's
     * callback; on the receiver OK only closes the dialog.
     */
    public void cancel() {
        WoCloudDefaultDialog.OnClickDefaultLinstener l = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
                    @Override
                    public void onOkClickLintener() {
                        if (from.equals("c")) {
                            cancleRequest();
                        }
                        dialog.dismiss();
                    }

            @Override
            public void onCancelClickLintener() { //取消
                dialog.dismiss();
            }

            @Override
            public void onTouchOutsideLintener() {

            }

                    @Override
                    public void onOtherClickLintener() {

                    }
                };
        dialog = new WoCloudDefaultDialog(this, R.style.dialog, "确定要取消本次传输吗？", "取消", "确定", l);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shows how many received apps are still not installed, e.g. 5 received with 3 installed gives
     * "2 apps not installed"; OK closes the activity anyway.
     */
    public void unInstallAppFinishTip() {
        if (!isFinishing()) {
            WoCloudDefaultDialog.OnClickDefaultLinstener l = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
                        @Override
                        public void onOkClickLintener() {
                            finish();
                        }

                @Override
                public void onCancelClickLintener() { //取消

                }

                @Override
                public void onTouchOutsideLintener() {

                }

                        @Override
                        public void onOtherClickLintener() {

                        }
                    };
            int num = haveApksList.size() - InstallFinishedCount;
            dialog = new WoCloudDefaultDialog(this, R.style.dialog, "还有" + num + "个应用没安装,确定退出吗？", "取消", "确定", l);
            dialog.setCancelable(false);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Tells the status screen (message 2). If the transfer had not finished, it shows a one-button
     * dialog that cancels the running upload and closes the activity.
     */
    public void isDisconectTarget() {


        if (statusHandler != null) {
            statusHandler.sendEmptyMessage(2);
        }
        if(!isTransfered) {
            WoCloudDefaultDialog.OnClickDefaultLinstener l = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
                @Override
                public void onOkClickLintener() {

                }

                @Override
                public void onCancelClickLintener() {

                }

                @Override
                public void onTouchOutsideLintener() {

                }

                @Override
                public void onOtherClickLintener() {
                    if (future != null && !future.isDone()) {
                        future.cancel();
                    }
                    dialog.dismiss();
                    finish();
                }
            };
            dialog = new WoCloudDefaultDialog(this, R.style.dialog, "连接已断开,请检查网络状态", false, l);
            dialog.setCancelable(false);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Information-only dialog without a listener; the caller stays on the screen.
     */
    public void spaceNotEnoughTip(String msg) {
        if (!isFinishing()) {
            dialog = new WoCloudDefaultDialog(this, R.style.dialog, msg, false, null);
            dialog.setCancelable(false);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * One-button dialog whose button closes the activity; used for bad QR data and connection
     * failure.
     */
    public void commonDialog(String msg) {
        if(!isFinishing()) {
            WoCloudDefaultDialog.OnClickDefaultLinstener l = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
                @Override
                public void onOkClickLintener() {

                }

                @Override
                public void onCancelClickLintener() {

                }

                @Override
                public void onTouchOutsideLintener() {

                }

                @Override
                public void onOtherClickLintener() {
                    finish();
                }
            };
            dialog = new WoCloudDefaultDialog(this, R.style.dialog, msg, false, l);

            dialog.setCancelable(false);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Asks the peer to cancel, with a 2 s timeout. Whatever the answer, even a timeout, the
     * running upload is stopped and the activity closes.
     */
    public void cancleRequest() {
        String url = "http://" + serverIp + ":" + serverIpPort + "/cancel?ip=" + ip;
        Ion.with(this)
                .load(url)
                .addHeader("Ip", ip)
                .setTimeout(2000)
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        if (future != null && !future.isDone()) {
                            future.cancel();
                        }
                        finish();
                    }
                });
    }

    /**
     * Cancelling the Timer stops further ping ticks; a ping already in progress is not
     * interrupted.
     */
    public void clearPing() {
        if(timer!= null) {
            timer.cancel();
            timer = null;
        }
    }
    @Override
    public void requestPermissionResult(int requestCode, boolean isSuccess){
        super.requestPermissionResult(requestCode,isSuccess);
        switch (requestCode){
            case 18:
                if(isSuccess){
                    requestPermission(PermissionCode.READ_SMS, 19);
                }else{
                    showPromptDialog(PermissionCode.READ_EXTERNAL_STORAGE, requestCode);
                }
                break;
            case 19:
                if(isSuccess){
                    requestPermission(PermissionCode.READ_CONTACTS, 20);
                }else{
                    showPromptDialog(PermissionCode.READ_SMS, requestCode);
                }
                break;
            case 20:
                if(isSuccess){
                    init();
                }else{
                    showPromptDialog(PermissionCode.READ_CONTACTS, requestCode);
                }
                break;
            case 26:
                if(isSuccess){
                    init();
                }else{
                    showPromptDialog(PermissionCode.READ_EXTERNAL_STORAGE, requestCode);
                }
                break;
            case 30:
                if(isSuccess){
                    contactReBack(importContactEntity.path);
                }else{
                    showPromptDialog2(requestCode, permissionCodes);
                }
                break;

            default:
                break;
        }

    }
    /**
     * Contact write and read, requested together before importing the received vCard.
     */
    PermissionCode[] permissionCodes = {
            PermissionCode.WRITE_CONTACTS,
            PermissionCode.READ_CONTACTS
    };
    @Override
    public void showPromptDialog2(int requestCode, PermissionCode... permissionCode){
        PermissionCode code = null;
        for(PermissionCode c:permissionCode){
            if(!PermissionCode.isShowPrompt(this, c)){
                code = c;
                break;
            }
        }
        WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(this, R.style.wocloud_dialog, PermissionCode.getPromptMsg(code), "取消", "设置", new WoCloudDefaultDialog.OnClickDefaultLinstener() {
            @Override
            public void onOkClickLintener() {
                configPermission();
            }

            @Override
            public void onCancelClickLintener() {

            }

            @Override
            public void onTouchOutsideLintener() {

            }

            @Override
            public void onOtherClickLintener() {

            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouch(false);
        dialog.show();
    }
    @Override
    public void showPromptDialog(PermissionCode permissionCode, final int requestCode){
        StringBuilder sb = new StringBuilder();
        switch (requestCode){
            case 18:
            case 19:
            case 20:
            case 30:
                sb.append("“一键换机”功能需要获取");
                boolean isStorage = PermissionCode.isGranted(this, PermissionCode.READ_EXTERNAL_STORAGE);
                boolean isSms = PermissionCode.isGranted(this, PermissionCode.READ_SMS);
                boolean isContact = (PermissionCode.isGranted(this, PermissionCode.READ_CONTACTS) || PermissionCode.isGranted(this, PermissionCode.WRITE_CONTACTS));
                String storageName = "";
                String smsName = "";
                String contactsName = "";
                if(!isStorage){
                    sb.append("读写权限");
                    storageName = "“存储空间”";
                }
                if(!isSms){
                    if(!isStorage){
                        sb.append("、");
                        smsName = "、";
                    }
                    sb.append("短信权限");
                    smsName += "“短信”";
                }
                if(!isContact){
                    if(!isStorage || !isSms){
                        sb.append("、");
                        contactsName = "、";
                    }
                    sb.append("联系人权限");
                    contactsName += "“联系人”";
                }

                sb.append("，请到权限设置中开启").append(storageName).append(smsName).append(contactsName).append("权限");
                break;
            default:
                sb.append(PermissionCode.getPromptMsg(permissionCode));
                break;
        }

        WoCloudDefaultDialog.OnClickDefaultLinstener l = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
            @Override
            public void onOkClickLintener() {
                configPermission();
            }

            @Override
            public void onCancelClickLintener() {
                if (requestCode != 30) {
                    finish();
                }
            }

            @Override
            public void onTouchOutsideLintener() {

            }

            @Override
            public void onOtherClickLintener() {

            }
        };

        permissdialog = new WoCloudDefaultDialog(this, R.style.wocloud_dialog, sb.toString(), "取消", "设置",
                 l);
        permissdialog.setCancelable(false);
        permissdialog.setCanceledOnTouch(false);
        permissdialog.show();
    }

    /**
     * Set by NetChangeReceiver when the active network is no longer the target Wi-Fi; nothing in
     * this class sets it back to false.
     */
    boolean isDisconectTarget = false;
    /**
     * Acts only after the link was made. It treats the link as lost when there is no active
     * network, the active network is not Wi-Fi, no WifiInfo is available, or the SSID or network
     * id differs from the target. It then stops pinging and shows the disconnect handling.
     */
    class NetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(isConnected) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                if(info != null && info.isConnectedOrConnecting()) {
                    boolean is_wifi = (info.getType() == ConnectivityManager.TYPE_WIFI);
                    if(!is_wifi) {
                        Log.d("xxc", "==2====");
                        isDisconectTarget = true;
                    } else {
                        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                        if(wifiInfo == null){
                            Log.d("xxc", "==3====");
                            isDisconectTarget = true;
                        }else {
                            boolean isname = wifiInfo.getSSID().equals("\"" + ssid + "\"");
                            boolean isid = wifiInfo.getNetworkId() == targetWifiId;
                            Log.d("xxc", "isName=>"+isname + ",wifiInfo.getSSID()=>" + wifiInfo.getSSID());
                            Log.d("xxc", "isId=>"+isid + ",wifiInfo.getNetworkId()=>" + wifiInfo.getNetworkId() + ",targetWifiId=>" + targetWifiId);
                            if (!isname || !isid) {
                                Log.d("xxc", "==4====");
                                isDisconectTarget = true;
                            }
                        }
                    }

                } else {
                    Log.d("xxc", "==1====");
                    isDisconectTarget = true;
                }

                if(isDisconectTarget) {
                    clearPing();
                    isDisconectTarget();
                }
            }
        }
    }

    /**
     * Of the two registered actions, only scan results pass the check below. Each new result list
     * re-runs connect_action on the pool while a join is still in progress.
     */
    private final class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) ||
                    action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION) ||
                    action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                // The class lock makes the two flag checks and the queueing of connect_action
                // happen as one step with respect to other receivers using the same lock.
                synchronized (TransferManagerActivity.class) {
                    Log.d("xxc", "===WifiReceiver====   isConnected=>" + isConnected + ",doConnect=>" + doConnect);
                    if (!isConnected && doConnect) {
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                connect_action();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 锁屏状态信息广播接受者
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                Log.d("xxc","ACTION_SCREEN_ON");
                handler.removeMessages(PINGACION);
                handler.sendEmptyMessageDelayed(PINGACION, 5000);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                Log.d("xxc","ACTION_SCREEN_OFF");
                clearPing();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                Log.d("xxc","ACTION_USER_PRESENT");
            }

        }
    }

    /**
     * Starts a Timer that pings the peer every 4 s on its own thread. Failures add up and are not
     * reset by a success, so three failures in total stop the timer and show the disconnect
     * handling on the main thread. For example, fail, ok, fail, fail ends at the fourth tick,
     * about 12 s in.
     */
    public void getConnectStatusByPing() {
        if(os != null && os.equals("iOS")){
        }
        clearPing();
        pingbool = false;
        pingtag = 0;
        timer = new Timer();
        TimerTask timerTask = new TimerTask(){
            @Override
            public void run() {
                if(!pingbool) {
                    if (serverIp != null) {
                        boolean pong = doPing(serverIp);
                        if (!pong) {
                            pingtag++;
                            if (!pingbool && pingtag >= 3) {
                                pingbool = true;
                                timer.cancel();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        isDisconectTarget();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        };
        timer.schedule(timerTask, 0, 4000);
    }
    int pingtag = 0;
    boolean pingbool = false;
    public int PONG_TIMEOUT = 5000;
    /**
     * Blocks the calling thread until the peer's /ping on port 8080 answers or the 5 s timeout
     * ends. Only an HTTP 200 counts as alive; interruption or a failed request gives false.
     */
    public boolean doPing(String host) {
        String url = "http://"+host+":8080/ping";
        Future<Response<String>> future = Ion.with(this)
                .load(url)
                .setTimeout(PONG_TIMEOUT)
                .asString()
                .withResponse();
        boolean pong = false;
        Response<String> result = null;
        try {
            result = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        if(result != null && result.getHeaders() != null && result.getHeaders().code() == 200) {
            pong = true;
        }

        if(!pong){
            Log.d("xxc","doPing url=>"+url+",pong=>"+pong);
        }
        return pong;
    }
}
