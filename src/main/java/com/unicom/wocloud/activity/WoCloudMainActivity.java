/*
 * Runs the main screen: a four-page ViewPager kept in step with a bottom navigation bar, plus a
 * selection footer for the backup page that takes the bar's place when shown. When the network is
 * up at creation, it asks for a version check and receives the result through EventBus. A newer
 * server version opens an optional or a forced update dialog, and the choice is held in
 * updateStatus (0 none, 1 optional, 2 forced), which onRestart, the permission result and the
 * settings prompt all read. Accepting asks for storage permission with request code 3, then
 * downloads the package and opens the installer only if its signature matches the installed app.
 */
package com.unicom.wocloud.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.notification.AHNotification;
import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.AuthFailureError;
import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.adapter.MainFragmentAdapter;
import com.unicom.wocloud.center.IWoCloudEventCallback;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.center.WocloudEventCallbackCommon;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.events.EBVersionCheckResult;
import com.unicom.wocloud.fragment.WoCloudBaseFragment;
import com.unicom.wocloud.fragment.WoCloudGroupFragment;
import com.unicom.wocloud.fragment.WoCloudMyBackupFragment;
import com.unicom.wocloud.fragment.WoCloudToolsFragment;
import com.unicom.wocloud.fragment.WoCloudUDTaskFragment;
import com.unicom.wocloud.log.LogUtil;
import com.unicom.wocloud.net.WoCloudNetManager;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.request.BaseRequest;
import com.unicom.wocloud.request.GroupCreateRequest;
import com.unicom.wocloud.result.VersionCheckResult;
import com.unicom.wocloud.service.BackUpService;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.IMMLeaks;
import com.unicom.wocloud.utils.PhoneBaseUtil;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.SystemBarTintManager;
import com.unicom.wocloud.utils.ToolsUtils;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;
import com.unicom.wocloud.utils.permission.PermissionCode;
import com.unicom.wocloud.utils.permission.PermissionRequestCode;
import com.unicom.wocloud.view.WoCloudMyBackupFootView;
import com.wo.android.push.PushConfiguration;
import com.wo.android.push.PushManager;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WoCloudMainActivity extends WoCloudBaseFragmentActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private MainFragmentAdapter adapterMainFragment;
    private WoCloudMyBackupFootView footView;
    private AHBottomNavigation bottomNavigation;

    private Context mContext;
    private NetworkStatus networkStatus;

    /**
     * Filled in initView in tab order, so list index 0 to 3 equals the ViewPager page index used
     * by the tab and page listeners.
     */
    private ArrayList<AHBottomNavigationItem> bottomNavigationItems = new ArrayList<>();
    private MyBroadcastReceiver mReceiver;
    /**
     * A broadcast with this action carries a long under EXTRA_TIPSCOUNT; MyBroadcastReceiver shows
     * it as a badge on tab 2.
     */
    public static final String ACTION_SET_TIPSCOUNT = "com.unicom.wocloud.action.set.tipscount";
    public static final String EXTRA_TIPSCOUNT = "com.unicom.wocloud.extra.tipscount";
    /**
     * Written only by changeBottomState, which runs from onPageSelected, so it follows the page
     * actually shown rather than the tab tapped.
     */
    private int currentPageIndex = 0;
    public View getFootView() {
        return footView;
    }

    /**
     * 监听检测版本结果
     * @param event 检测版本结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEBVersionCheckResult(EBVersionCheckResult event){
        Log.v("tempa","WoCloudMainActivity onEBVersionCheckResult = "+event.result.getDownloadUrl());
        // A failed request changes nothing, so any earlier updateStatus and its cached dialog
        // values stay as they were.
        if(event.result.isRequestSuccess()){
            handleVersion(event.result);
        }
    }

    /**
     * 处理检测版本的结果
     * @param result 检测版本的结果对象
     */
    private void handleVersion(VersionCheckResult result) {
        String path = result.getDownloadUrl();
        // The server sends a path relative to RequestURL.SERVERIP, and the base is joined on
        // directly; the full URL is also what the download uses through apkUrl.
        downloadUrl = RequestURL.SERVERIP+path;
        String version = result.getVersionName();
        String activationDate = result.getActivitationDate();
        String content = result.getContent();
        String size = result.getSize();
        String status = result.getStatus();
        // The values are cached in fields so onRestart can rebuild the same dialog without a new
        // version check.
        apkVersion = version;
        apkActivationdate=activationDate;
        apkContent=content;
        apkSize=size;
        apkUrl=downloadUrl;
        // The version strings are split at their dots, as in "3.1.2"; a missing part counts as 0.
        // A part that is no number throws NumberFormatException, and the catch drops the whole
        // check without showing any dialog.
        int versionServerHeader,versionServerRear,versionServerLast;//服务器版本
        int versionClientHeader,versionClientRear,versionClientLast;//客户端当前版本
        try {
            // Parts are compared major first, then minor, then patch, and only the first differing
            // part decides. For example, server "3.2.0" against client "3.1.9" gives equal majors
            // and 1 < 2, so a dialog opens. Status "N" picks the optional dialog and "Y" the
            // forced one; any other status, null included, shows nothing even for a newer version.
            String[] versionServer = version.split("\\.");
            // localVersion is read in onCreate in the same connected branch that registers this
            // activity with EventBus.
            String[] versionClient = localVersion.split("\\.");
            versionServerHeader = Integer.parseInt(versionServer[0]);
            versionServerRear = versionServer.length > 1 ? Integer.parseInt(versionServer[1]) : 0;
            versionServerLast = versionServer.length > 2 ? Integer.parseInt(versionServer[2]) : 0;
            versionClientHeader = Integer.parseInt(versionClient[0]);
            versionClientRear = versionClient.length > 1 ? Integer.parseInt(versionClient[1]) : 0;
            versionClientLast = versionClient.length > 2 ? Integer.parseInt(versionClient[2]) : 0;
            if(versionClientHeader < versionServerHeader){
                if( !StringUtil.isNullOrEmpty(status) &&  status.equals("N") ){
                    updateStatus = 1;
                    showUpdateDialog(version,downloadUrl,activationDate,size,content);
                }else if( !StringUtil.isNullOrEmpty(status) &&  status.equals("Y") ){
                    updateStatus = 2;
                    showUpdateSingleDialog(version,downloadUrl,activationDate,size,content);
                }
            }else if(versionClientHeader == versionServerHeader){
                if(versionClientRear < versionServerRear){
                    if( !StringUtil.isNullOrEmpty(status) &&  status.equals("N") ){
                        updateStatus = 1;
                        showUpdateDialog(version,downloadUrl,activationDate,size,content);
                    }else if( !StringUtil.isNullOrEmpty(status) &&  status.equals("Y") ){
                        updateStatus = 2;
                        showUpdateSingleDialog(version,downloadUrl,activationDate,size,content);
                    }
                }else if(versionClientRear == versionServerRear){
                    if(versionClientLast < versionServerLast){
                        if( !StringUtil.isNullOrEmpty(status) &&  status.equals("N") ){
                            updateStatus = 1;
                            showUpdateDialog(version,downloadUrl,activationDate,size,content);
                        }else if( !StringUtil.isNullOrEmpty(status) &&  status.equals("Y") ){
                            updateStatus = 2;
                            showUpdateSingleDialog(version,downloadUrl,activationDate,size,content);
                        }
                    }else{
                        if (LogUtil.ISDEUG) {
                            LogUtil.d("txx", "已是最新版本");
                        }
                    }
                }else{
                    if (LogUtil.ISDEUG) {
                        LogUtil.d("txx", "已是最新版本");
                    }
                }
            }else{
                if (LogUtil.ISDEUG) {
                    LogUtil.d("txx", "已是最新版本");
                }
            }
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the forced update dialog. It cannot be cancelled by back or by an outside touch, and
     * its cancel button is hidden, so the update button is the only way out. updateStatus stays 2
     * after it closes, so onRestart opens it again.
     */
    private void showUpdateSingleDialog(String version, String url, String activationDate, String size, String content) {
        AppInitializer.isNewestVersion = false;
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_version_update_single,null);
        final Dialog dialog = new Dialog(this,R.style.dialog_setting_password);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.addContentView(viewDialog,new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT));

        TextView versionTextView = (TextView)viewDialog.findViewById(R.id.update_version);
        TextView dateTextView = (TextView)viewDialog.findViewById(R.id.update_data);
        TextView contentTextView = (TextView)viewDialog.findViewById(R.id.update_content);

        // activationDate must be at least eight characters; its first four, next two and next two
        // are joined with hyphens, and a shorter string throws StringIndexOutOfBoundsException.
        String Year = activationDate.substring(0, 4);
        String Month = activationDate.substring(4, 6);
        String Day = activationDate.substring(6,8);
        versionTextView.setText(version);
        dateTextView.setText(Year+"-"+Month+"-"+Day);
        contentTextView.setText(content);

        TextView btn_Cancel = (TextView)viewDialog.findViewById(R.id.version_cancel_btn);
        btn_Cancel.setVisibility(View.GONE);
        ImageView verionLineImg = (ImageView) viewDialog.findViewById(R.id.verion_single_line_img);
        verionLineImg.setVisibility(View.GONE);

        TextView btn_Ok = (TextView)viewDialog.findViewById(R.id.version_update_btn);
        btn_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the permission request, so the permission flow
                // has the screen to itself; the outcome arrives in requestPermissionResult under
                // code 3.
                dialog.dismiss();
                requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 3);
            }
        });
        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Only clears the showing flag and leaves updateStatus at 2; this is what makes onRestart
        // bring the forced dialog back.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isUpdateDialogShowing = false;
            }
        });
        // The dialog is not shown once the activity is finishing, and the flag is set only when it
        // really is shown, so onRestart is not blocked by a dialog that never appeared.
        if (!this.isFinishing()){
            VdsAgent.showDialog(dialog);
            isUpdateDialogShowing = true;
        }
    }

    private String downloadUrl;
    private String localVersion;
    /**
     * 0 means no pending update, 1 an optional update and 2 a forced update; the cancel paths of
     * the permission prompt branch on it.
     */
    private int updateStatus = 0;
    private String apkVersion;
    private String apkActivationdate;
    private String apkContent;
    private String apkSize;
    private String apkUrl;
    /**
     * Shows the optional update dialog at the bottom of the screen. Back cannot cancel it, but any
     * dismissal resets updateStatus to 0, so a declined or accepted optional update is not offered
     * again on restart.
     */
    private void showUpdateDialog(String version, final String url, String activationDate, String size, String content) {
        AppInitializer.isNewestVersion = false;
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_version_update,null);
        final Dialog dialog = new Dialog(this,R.style.dialog_update_version);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.addContentView(viewDialog,new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT));

        TextView versionTextView = (TextView)viewDialog.findViewById(R.id.update_version);
        TextView dateTextView = (TextView)viewDialog.findViewById(R.id.update_data);
        TextView contentTextView = (TextView)viewDialog.findViewById(R.id.update_content);

        // size must be a decimal byte count. Dividing by 1048576 to two places with rounding mode
        // 0 (ROUND_UP) turns 5242880 into 5.0 and 1000000 into 0.96. A non-numeric size throws
        // NumberFormatException, which the catch in handleVersion absorbs when the call comes from
        // there.
        Long sizeLong = Long.parseLong(size);
        BigDecimal filesize = new BigDecimal(sizeLong);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        float returnValue = filesize.divide(megabyte, 2, 0).floatValue();
        dateTextView.setText("大小 "+returnValue+"M");
        versionTextView.setText("最新版本 "+version);
        contentTextView.setText(content);

        TextView btn_Cancel = (TextView)viewDialog.findViewById(R.id.version_cancel_btn);
        TextView btn_Ok = (TextView)viewDialog.findViewById(R.id.version_update_btn);
        btn_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissing runs the dismiss listener, which sets updateStatus to 0, so a later
                // permission denial falls into the plain toast branch rather than finishing the
                // activity.
                dialog.dismiss();
                requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 3);
            }
        });
        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Declining an optional update clears the pending state, so onRestart does not
                // show the dialog again.
                updateStatus = 0;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isUpdateDialogShowing = false;
                updateStatus = 0;
            }
        });
        if (!this.isFinishing()) {
            VdsAgent.showDialog(dialog);
            isUpdateDialogShowing = true;
        }
    }


    /**
     *    下载安装文件
     */
    private void downloadAndInstall(){
        // The progress dialog cannot be cancelled and runs from 0 to 100; the listener's onFinish
        // closes it.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载安装...");
        pd.setMax(100);
        pd.setCancelable(false);
        VdsAgent.showDialog(pd);
        String path = WoCloudUtils.getDefaultSavePath();

        // The save directory is created when absent so the download has somewhere to write.
        File downloadPath = new File(path);
        if(!downloadPath.exists())
        {
            downloadPath.mkdirs();

        }

        // The file name carries the server's version string, e.g. version "3.2.0" is saved as
        // Wocloud_3.2.0.apk inside the default save path.
        final String apkPath = path+"/Wocloud_"+apkVersion+".apk";
        WoCloudNetManager.getInstance().addDownloadTask(apkPath, apkUrl, new Listener<Void>() {
            @Override
            public void onSuccess(Void response) {
                File file = new File(apkPath);
                // A file whose package name or signing certificates differ from this app's is
                // deleted and reported with the same toast as a failed download, so the installer
                // is not opened for it.
                if (!isSignedLikeThisApp(apkPath)) {
                    file.delete();
                    WoCloudUtils.displayToast("下载失败，请稍候再试");
                    return;
                }
                // The installer is started through ACTION_VIEW on a file URI with the package
                // archive MIME type; NEW_TASK is added to the flags.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
                startActivity(intent);
            }

            @Override
            public void onProgressChange(long fileSize, long downloadedSize) {
                // Converts bytes to a percentage, e.g. 2621440 of 5242880 bytes gives 50.
                pd.setProgress((int) (downloadedSize * 100 / fileSize));
            }

            @Override
            public void onFinish() {
                pd.dismiss();
            }

            @Override
            public void onError(NetroidError error) {
                // Only a toast is shown here; the progress dialog is closed by onFinish.
                WoCloudUtils.displayToast("下载失败，请稍候再试");
            }
        });
    }

    /**
     * Reads the archive's package info with its signatures. It returns false when the archive
     * cannot be parsed, names another package or has no signatures; otherwise it returns true only
     * if Arrays.equals finds the archive's signature array equal to the installed app's, same
     * length, order and content. A missing installed package also gives false.
     */
    private boolean isSignedLikeThisApp(String archivePath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)
                    || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Keeps onRestart from putting a second update dialog on top of one that is still open.
     */
    private boolean isUpdateDialogShowing = false;
    @Override
    protected void onRestart() {
        super.onRestart();
        if(!isUpdateDialogShowing) {
            switch (updateStatus) {
                case 1://普通更新
                    showUpdateDialog(apkVersion, apkUrl, apkActivationdate, apkSize, apkContent);
                    break;
                case 2://强制更新
                    showUpdateSingleDialog(apkVersion, apkUrl, apkActivationdate, apkSize, apkContent);
                    break;
            }
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mContext = this;
        networkStatus = new NetworkStatus(mContext);

        initView();
        initListener();
        // The shared event center callback is registered here and removed in onDestroy; it turns
        // request errors into toasts.
        WoCloudEventCenter.getInstance().addListener(callback);
        if(!networkStatus.isConnected()){
            WoCloudUtils.displayToast(mContext.getString(R.string.embed_browser_no_connection));
        }
        else {
            try {
                localVersion = PhoneBaseUtil.getVersionName(this);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            boolean disUpdate =  DataTool.getShareData("dispaly_Login_dialog", true);
            if (disUpdate) {
                WoCloudEventCenter.getInstance().checkVersion(null);
            }
            startService(new Intent(this, BackUpService.class));
            registerAllReceiver();
            EventBus.getDefault().register(this);
        }

    }

    public void setUpdateStatus(int colour){
        Log.i("xxc","setUpdateStatus: colorVal=>"+colour);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(Color.RED);
    }

    @Override
    protected void onDestroy() {
        // Undoes the setup from onCreate: the event callback, running tasks, the backup service,
        // the receiver and the EventBus registration, and then applies the IMMLeaks focused-view
        // fix with the application context.
        super.onDestroy();
        Log.i("xxc",getClass().getSimpleName()+" onDestroy");
        WoCloudEventCenter.getInstance().removeListener(callback);
        WoCloudEventCenter.getInstance().destroyRunningTask();
        stopService(new Intent(this,BackUpService.class));
        unRegisterAllReceiver();
        EventBus.getDefault().unregister(this);
        IMMLeaks.fixFocusedViewLeak(WoCloudApplication.i());
    }

    /**
     * 注册需要用到的广播
     */
    private void registerAllReceiver() {
        // The receiver object is reused if it already exists; the filter carries only the tips
        // count action.
        if (mReceiver == null) {
            mReceiver = new MyBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SET_TIPSCOUNT);
        registerReceiver(mReceiver,filter);
    }
    private void unRegisterAllReceiver() {
        if (mReceiver != null) {
            // The field is set to null after unregistering, so a second call does nothing instead
            // of unregistering the same receiver twice.
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private void initWoPush() {
        PushConfiguration.enableDebugMode(this,false);
        PushManager.init(getApplicationContext());
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.wocloud_main_viewpager);
        adapterMainFragment = new MainFragmentAdapter(getSupportFragmentManager(),R.id.wocloud_main_viewpager);
        viewPager.setAdapter(adapterMainFragment);
        // With four pages, a limit of 3 keeps every page's fragment alive from any position, so
        // the fragment getters below can reach all of them.
        viewPager.setOffscreenPageLimit(3);
        footView = (WoCloudMyBackupFootView)findViewById(R.id.wocloud_main_mybackup_foot);
        // The footer starts hidden; fragments switch it on later through setFootState.
        footView.setState(WoCloudMyBackupFootView.FootState.HIDEN, false, false,false);
        bottomNavigation = (AHBottomNavigation)findViewById(R.id.bottom_navigation);
        final AHBottomNavigationItem item1 = new AHBottomNavigationItem(R.string.mycloud, R.drawable.wocloud_main_bottom_linear_allfile, R.color.main_color);
        final AHBottomNavigationItem item2 = new AHBottomNavigationItem(R.string.homecloud, R.drawable.wocloud_main_bottom_linear_classification, R.color.main_color);
        final AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.translist, R.drawable.wocloud_main_bottom_linear_group, R.color.main_color);
        final AHBottomNavigationItem item4 = new AHBottomNavigationItem(R.string.tools, R.drawable.wocloud_main_bottom_linear_more, R.color.main_color);
        bottomNavigationItems.add(item1);
        bottomNavigationItems.add(item2);
        bottomNavigationItems.add(item3);
        bottomNavigationItems.add(item4);
        bottomNavigation.addItems(bottomNavigationItems);
        bottomNavigation.setAccentColor(getResources().getColor(R.color.main_color));
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        bottomNavigation.setCurrentItem(0);
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            // Tapping the tab that is already selected does nothing here. Tab 0 also asks the
            // event center whether to show the moving activity icon. Tab 3 clears the
            // "newFuncPoint" preference before checkNewFuncPoint, so the red dot goes away at
            // once. Returning true accepts every selection.
            @Override public boolean onTabSelected(int position, boolean wasSelected) {
                if(!wasSelected){
                    switch (position){
                        case 0:
                            setCurrentItem(0, true);
                            checkNewLotterActivity();
                            break;
                        case 1:
                            setCurrentItem(1, true);
                            break;
                        case 2:
                            setCurrentItem(2, true);
                            break;
                        case 3:
                            DataTool.setShareData("newFuncPoint",false);
                            checkNewFuncPoint();
                            setCurrentItem(3, true);
                            break;
                        default:
                            break;
                    }
                }
                return true;
            }
        });
        // Shows or clears the new-function dot on tab 3 as soon as the bar exists.
        checkNewFuncPoint();
    }

    /**
     * Errors from GroupCreateRequest are ignored. Otherwise a request's custom exception text is
     * shown first. Failing that, a missing connection gets a fixed network message, a network
     * error leaves the text empty, and a server error with status 344 and the tag "createGroup"
     * reads the message from a body shaped like {"error":{"message":...}}. An AuthFailureError
     * gets no toast.
     */
    private IWoCloudEventCallback callback = new WocloudEventCallbackCommon(){
        @Override
        public void httpExceptionError(final BaseRequest request, NetroidError error, String msg) {
            if (!(request instanceof GroupCreateRequest)){
                Log.e("httpExceptionError","msg = "+msg+" error.getMessage() = "+error.getMessage());
                String customStr = request.getCustomException();
                if (!StringUtil.isNullOrEmpty(customStr)) {
                    WoCloudUtils.displayToast(customStr);
                } else {
                    String serverInfo = "";
                    if (ToolsUtils.isNoConnectionError(error)) {
                        serverInfo = "网络未连接，请检查网络";
                    } else if (ToolsUtils.isNetworkError(error)) {
                    } else if (ToolsUtils.isServerError(error)) {
                        if(error.networkResponse!=null&&error.networkResponse.statusCode==344&&request.getTag().equalsIgnoreCase("createGroup")){
                            try {
                                // The body is decoded with the response's charset; any parse
                                // failure is caught and leaves serverInfo empty.
                                String jsonString = new String(error.networkResponse.data,error.networkResponse.charset);
                                JSONObject pJson = new JSONObject(jsonString);
                                if(pJson.has("error")){
                                    JSONObject _Error = pJson.getJSONObject("error");
                                    if(_Error.has("message")){
                                        serverInfo = _Error.getString("message");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if(!(error instanceof AuthFailureError)) {
                        WoCloudUtils.displayToast(serverInfo);
                    }
                }
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
    private void initListener() {
        // onPageSelected runs for swipes and for programmatic moves alike, so the nav bar, the
        // footer and the current index stay matched to the page shown.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                bottomNavigation.setCurrentItem(position);
                changeBottomState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * The second argument is ViewPager's smooth-scroll flag. Choosing the page that is already
     * current moves nothing; for page 3 it refreshes the tools page instead.
     */
    private void setCurrentItem(int target, boolean forceOnclick){
        //防止重复点击
        if(currentPageIndex != target)
            viewPager.setCurrentItem(target, forceOnclick);
        else if(target == 3)//刷新操作
            refreshToolFragment();
    }

    public int currentPageIndex(){
        return currentPageIndex;
    }

    /**
     * On page 0 the footer comes back if its state is not hidden; every other page shows the nav
     * bar. Leaving page 3 is not required to refresh it; entering it is.
     */
    private void changeBottomState(int position){
        currentPageIndex = position;
        if(position == 0)
            hideFootBar(footView.isHiden());
        else
            hideFootBar(true);
        checkNewFuncPoint();
        if(position == 3) {//如果点击了more栏，需要把新功能的红点去掉
            DataTool.setShareData("newFuncPoint",false);
            refreshToolFragment();
        }
    }

    private void refreshToolFragment(){
        adapterMainFragment.getFragmentTools().refreshData();
    }
    /**
     * isHide true shows the nav bar and hides the footer; false does the reverse, so the two take
     * turns in the same place. Showing the bar also refreshes the tab 3 dot.
     */
    public void hideFootBar(boolean isHide) {

        if (!isHide) {
            bottomNavigation.setVisibility(View.GONE);
            footView.setVisibility(View.VISIBLE);
        } else {
            bottomNavigation.setVisibility(View.VISIBLE);
            footView.setVisibility(View.GONE);
            checkNewFuncPoint();
        }
    }

    /**
     * The footer's new state decides the visibility at once through its isHiden result.
     */
    public void setFootState(WoCloudMyBackupFootView.FootState state, boolean isEnabled, boolean isAllCheck,boolean isCheckAll){
        footView.setState(state, isEnabled, isAllCheck,isCheckAll);
        hideFootBar(footView.isHiden());
    }
    public void setFootViewCallBack(WoCloudMyBackupFootView.FootClickCallBack callBack){
        footView.setCallBack(callBack);
    }
    public WoCloudMyBackupFragment getFragmentMyBackup(){
        // The fragment getters return null until initView has created the adapter.
        WoCloudMyBackupFragment fragment = null;
        if (adapterMainFragment != null) {
            fragment = adapterMainFragment.getFragmentMyBackup();
        }
        return fragment;
    }
    public WoCloudGroupFragment getFragmentGroup(){
        WoCloudGroupFragment fragment = null;
        if (adapterMainFragment != null) {
            fragment = adapterMainFragment.getFragmentGroup();
        }
        return fragment;
    }

    public WoCloudUDTaskFragment getFragmentUdTask(){
        WoCloudUDTaskFragment fragment = null;
        if (adapterMainFragment != null) {
            fragment = adapterMainFragment.getFragmentUdTask();
        }
        return fragment;
    }

    public WoCloudToolsFragment getFragmentTools(){
        WoCloudToolsFragment fragment = null;
        if (adapterMainFragment != null) {
            fragment = adapterMainFragment.getFragmentTools();
        }
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking runs only when Constants.UMENG_TAG is set, matching the onPause
        // call.
        if (Constants.UMENG_TAG){
            MobclickAgent.onResume(this);
        }
        // The tools page is refreshed on every return while it is the page shown.
        if (viewPager.getCurrentItem() == 3){
            refreshToolFragment();
        }
        checkNewActivePoint();
    }

    private void checkNewActivePoint(){

    }
    private void checkNewLotterActivity(){
        WoCloudEventCenter.getInstance().isShowActiveMovedIcon();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Constants.UMENG_TAG){
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isQuit = intent.getBooleanExtra("setting_quit", false);
        if (isQuit) {
            Intent _intent = new Intent(this, WoCloudLoginActivity.class);
            startActivity(_intent);
            this.finish();
        } else {
            setIntent(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isOK = false;
        if(getFragmentMyBackup() instanceof WoCloudBaseFragment){
            getFragmentMyBackup().onKeyDown(keyCode, event);
            isOK = true;
        }
        return isOK;
    }

    public void checkNewFuncPoint(){
        // The "newFuncPoint" preference defaults to true, so the dot shows until tab 3 or page 3
        // clears it.
        boolean isShowPoint = DataTool.getShareData("newFuncPoint", true);
        if(isShowPoint){
            AHNotification notification = new AHNotification.Builder()
                    .setText("●")
                    .setShowBackground(false)
                    .setTextColor(ContextCompat.getColor(this, R.color.red))
                    .build();
            // The dot is a red text badge with no background on tab 3; the else branch clears it
            // with an empty string.
            bottomNavigation.setNotification(notification, 3);
        }else
            bottomNavigation.setNotification("", 3);
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case ACTION_SET_TIPSCOUNT://设置未读消息数监听
                    // A missing extra reads as 0. For example, 5 shows "5" on tab 2, while 0 or a
                    // negative count clears the badge.
                    long count = intent.getLongExtra(EXTRA_TIPSCOUNT,0);
                    if(count>0) {
                        bottomNavigation.setNotification(""+count, 2);
                    }else
                        bottomNavigation.setNotification("", 2);
                    break;
            }
        }
    }
    @Override
    public void requestPermissionResult(int requestCode, boolean isSuccess) {
        super.requestPermissionResult(requestCode, isSuccess);
        switch (requestCode){
            case 3:
                if(isSuccess) {
                    downloadAndInstall();
                }else {
                    switch (updateStatus){
                        case 2:
                            finish();
                            break;
                        default:
                            WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void showPromptDialog(PermissionCode permissionCode, final int requestCode) {
        final WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(this, R.style.wocloud_dialog,
                PermissionCode.getPromptMsg(permissionCode), "取消", "设置", new WoCloudDefaultDialog.OnClickDefaultLinstener() {
            @Override
            public void onOkClickLintener() {
                configPermission();
            }

            @Override
            public void onCancelClickLintener() {
                switch (updateStatus){
                    case 1:
                        break;
                    case 2:
                        finish();
                        break;
                }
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
}
