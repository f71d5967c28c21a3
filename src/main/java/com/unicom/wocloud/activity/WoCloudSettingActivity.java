/*
 * Runs the settings screen: every row's click goes to onClick, which opens a sub-screen, toggles
 * the Wi-Fi-only preference, clears the cache folder, checks for an app update, or signs out. The
 * version check goes through doCheckVersion, whose callback hides the shared progress dialog and
 * passes the reply to handleVersion. handleVersion stores the APK details in fields and picks one
 * of three dialogs by comparing dotted version numbers. Confirming an update requests a storage
 * permission with code 3, and requestPermissionResult then downloads, closes the screen, or shows
 * a message. updateStatus and isUpdateDialogShowing are shared by the dialogs and onRestart, so a
 * forced-update dialog comes back when the user returns.
 */
package com.unicom.wocloud.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.ClientApi;
import com.evberia.wocloud.android.lib.apis.FileApi;
import com.evberia.wocloud.android.lib.pojos.client.GetClientInfoResult;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity_new.MainActivity;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.locker.view.AppLocker;
import com.unicom.wocloud.net.WoCloudNetManager;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.service.BackUpService;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.PhoneBaseUtil;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;
import com.unicom.wocloud.utils.permission.PermissionCode;
import com.unicom.wocloud.utils.permission.PermissionRequestCode;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 设置页面
 */
public class WoCloudSettingActivity extends WoCloudStausLabelBaseActivity
                                    implements View.OnClickListener
{
    /**
     * 仅Wi-Fi开关, 缓存大小文本
     */
    private boolean isWifiOnly;
    /**
     * Its selected state mirrors isWifiOnly, and the dialog listeners set it back to selected when
     * the user backs out of turning the setting off.
     */
    private ImageView mSwBtn;

    /**
     * Shows the cache size as "#0.00 M". handleClearCacheClick compares this text with "0.00 M" to
     * decide whether there is anything to clear, so setCacheSize and clearCache must keep writing
     * that exact format.
     */
    private TextView txtCacheSize;
    /**
     * 新版本图标
     */
    private ImageView imgNewVersion;
    /**
     *  更新状态: 1 可选升级, 2 强制升级
     */
    private int updateStatus = 0;
    /**
     * 标题
     */
    private TextView mHeadText;

    /**
     * Filled in onCreate. If the lookup fails it stays empty, Integer.parseInt in handleVersion
     * then throws NumberFormatException, and the catch there ends the check with no dialog.
     */
    private String localVersion = "";
    /* 有新版本，是否显示弹窗 */
    private boolean isUpdateDialogShowing = false;
    /* 网络状态 */
    private NetworkStatus networkStatus;

    /**
     * These five fields are copied from the last server reply in handleVersion, so onRestart can
     * rebuild the forced dialog and downloadAndInstall can build the file name and download URL.
     * They stay null until a check succeeds.
     */
    private String apkVersion ;
    private String apkUrl ;
    private String apkActivationdate ;
    private String apkContent ;
    private String apkSize ;

    /**
     * The activity itself, used as the Context for dialogs and the network status helper.
     */
    private Context mContext;

    /** 加载Progress */
    private WoCloudProgressBarDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        mContext = this;
        networkStatus = new NetworkStatus(mContext);

        // Created once and reused: shown for the version check, dismissed through
        // hideProgressDialog from the network callback, and dismissed again at the end of
        // clearCache.
        progressDialog = new WoCloudProgressBarDialog(mContext, R.style.wocloud_dialog,"正在加载请稍后...");
        progressDialog.setCanceledOnTouchOutside(false);

        // Every clickable row shares this activity as its listener, and onClick tells them apart
        // by view id.
        findViewById(R.id.setting_wifi_switch_relativelayout).setOnClickListener(this);
        findViewById(R.id.setting_clean_relativelayout).setOnClickListener(this);
        findViewById(R.id.bt_setting_message_edit).setOnClickListener(this);// 修改用户信息
        findViewById(R.id.bt_setting_password_edit).setOnClickListener(this);// 修改密码
        findViewById(R.id.bt_setting_locker_edit).setOnClickListener(this);
        findViewById(R.id.setting_version).setOnClickListener(this);// 修改关于versionItem
        findViewById(R.id.setting_about_cloud).setOnClickListener(this);// 关于云盘的item
        findViewById(R.id.setting_about_idea).setOnClickListener(this);// 有奖建议
        findViewById(R.id.bt_setting_cancel).setOnClickListener(this);// 退出按钮
        findViewById(R.id.activity_cancel_imageview).setOnClickListener(this);// 返回按钮

        // 是否仅仅从是否连接wifi 选择button
        isWifiOnly = DataTool.getShareData("auto_wifi_switch",true);

        // isWifiOnly was just read with true as the default, so a preference that was never stored
        // starts the screen in Wi-Fi-only mode.
        mSwBtn = (ImageView) findViewById(R.id.setting_wifi_switch_imageview);
        mSwBtn.setSelected(isWifiOnly); // 这里是设置背景颜色
        mHeadText = (TextView) findViewById(R.id.head_title_text);//标题
        mHeadText.setText("设置");

        txtCacheSize = (TextView) findViewById(R.id.setting_txt_cachesize);

        imgNewVersion = (ImageView) findViewById(R.id.setting_version_new);
        // The new-version badge is hidden only when AppInitializer.isNewestVersion is true. It is
        // set just here in onCreate, so it reflects the flag at the moment the screen was created.
        imgNewVersion.setVisibility(AppInitializer.isNewestVersion ?View.GONE: View.VISIBLE);

        try
        {
            // If getVersionName throws NameNotFoundException, localVersion keeps its empty default
            // and the version label below shows nothing.
            localVersion = PhoneBaseUtil.getVersionName(this);
        }
        catch (PackageManager.NameNotFoundException e1)
        {
            e1.printStackTrace();
        }

        TextView textversion = (TextView) findViewById(R.id.setting_version_text);
        textversion.setText(localVersion);

        // Fills the cache label at startup. Nothing else recomputes it, apart from clearCache
        // writing the zero text.
        setCacheSize();
    }

    /**
     * 设置缓存大小
     */
    private void setCacheSize()
    {
        // Only the "wocloud" subfolder of the app cache directory is measured, which is the same
        // folder clearCache empties.
        File cacheDirFile = new File(getCacheDir().getPath(),"wocloud");

        Log.v("tempa", "setCacheSize = " + cacheDirFile.getAbsolutePath());

        if(cacheDirFile.exists())
        {
            long sum = getDirFilesSize(cacheDirFile);
            // Bytes are converted to megabytes. For example, 3,670,016 bytes / 1024 / 1024 = 3.5,
            // which is shown as "3.50 M". A missing folder gets the literal zero text, which
            // matches the same format.
            double sizeD = sum/ 1024.0 /1024.0;

            DecimalFormat df = new DecimalFormat("#0.00");
            String size = df.format(sizeD);
            txtCacheSize.setText( size + " M");
        }
        else
        {
            txtCacheSize.setText("0.00 M");
        }
    }

    /**
     * 获取一个目录下的总大小
     * @param cacheDirFile
     * @return
     */
    private long getDirFilesSize(File cacheDirFile)
    {
        // Recursive: a directory returns the sum of its children, and a plain file returns its
        // length. A folder holding a 1000-byte file and a subfolder with a 24-byte file returns
        // 1024, and an empty directory returns 0.
        long sum = 0;

        if(cacheDirFile.isDirectory())
        {
            File[] files = cacheDirFile.listFiles();

            for(int i =0; i< files.length; i++)
            {
                File f = files[i];
                sum += getDirFilesSize(f);
            }
        }
        else
        {
            sum += cacheDirFile.length();
        }
        return sum;
    }

    @Override
    public void onClick(View view)
    {
        // Navigation rows only start the next activity. The Wi-Fi, cache, version and sign-out
        // rows run their logic in this class.
        switch (view.getId())
        {
            case R.id.activity_cancel_imageview: // 返回按钮
                finish();
                break;
            case R.id.setting_wifi_switch_relativelayout://仅Wi-Fi开关
                handleWifiOnlyClick();
                break;
            case R.id.setting_clean_relativelayout: // 清除缓存
                handleClearCacheClick();
                break;

            case R.id.bt_setting_message_edit: // 个人信息修改
                Intent intentUserinfo = new Intent(this, WoCloudSettinUserinfoActivity.class);
                startActivity(intentUserinfo);
                break;

            case R.id.bt_setting_password_edit: // 个人密码修改
                Intent intentPwdUpdate = new Intent(this, WoCloudSettinPwdUpdateActivity.class);
                startActivity(intentPwdUpdate);
                break;
            case R.id.bt_setting_locker_edit://启动 锁
                Intent intentLocker = new Intent(this, WocloudSettingLockerActivity.class);
                startActivity(intentLocker);
                break;
            case R.id.setting_version:
                // The version check needs a connection. Without one it shows a message and returns
                // before the progress dialog appears.
                if (!networkStatus.isConnected())
                {
                    WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));
                    return;
                }
                // Cancelable, so the user can dismiss the spinner while the request is pending.
                // hideProgressDialog checks isShowing, so an already dismissed dialog is left
                // alone when the reply arrives.
                progressDialog.setCancelable(true);
                progressDialog.show();
                doCheckVersion(); // 更新
                break;
            case R.id.setting_about_cloud:
                Intent intentAbout = new Intent(this, WoCloudSettingAboutActivity.class);
                startActivity(intentAbout);
                break;
            case R.id.setting_about_idea:
                Intent intentAboutIdea = new Intent(this, WoCloudSettinAboutIdeaActivity.class);
                startActivity(intentAboutIdea);
                break;
            case R.id.bt_setting_cancel: // 退出当前账号
                // Sign-out asks for confirmation first. Only the OK callback calls quit, and the
                // other three callbacks do nothing.
                final WoCloudDefaultDialog btnOutDialog = new WoCloudDefaultDialog(mContext, R.style.dialog, "您确认退出当前账号吗?", true,
                        new WoCloudDefaultDialog.OnClickDefaultLinstener()
                        {
                            @Override
                            public void onTouchOutsideLintener()
                            {

                            }
                            @Override
                            public void onOtherClickLintener()
                            {

                            }
                            @Override
                            public void onOkClickLintener()
                            {
                                quit();
                            }
                            @Override
                            public void onCancelClickLintener()
                            {

                            }
                        });
                    btnOutDialog.show();
                break;
            default:
                break;
        }

    }

    /**
     * 清除缓存 : 点击文本
     */
    private void handleClearCacheClick()
    {
        // No dialog is offered when the label already reads zero, so a second tap after clearing
        // does nothing.
        if(!txtCacheSize.getText().toString().equals("0.00 M"))
        {
            new WoCloudDefaultDialog(mContext, R.style.wocloud_dialog,"确定清除缓存吗?", true,
                    new WoCloudDefaultDialog.OnClickDefaultLinstener() {
                        @Override
                        public void onOtherClickLintener(){}
                        @Override
                        public void onTouchOutsideLintener(){}
                        @Override
                        public void onOkClickLintener(){
                            // clearCache runs only when the user confirms with OK.
                            clearCache();                        }
                        @Override
                        public void onCancelClickLintener(){}
                    }).show();
        }
    }

    /**
     * 是否仅仅从是否连接wifi 选择button : background变化
     */
    private void handleWifiOnlyClick()
    {
        // The switch flips in the UI right away. Turning it on is saved immediately, while turning
        // it off is saved only after the user confirms in the dialog below.
        isWifiOnly = !isWifiOnly;
        mSwBtn.setSelected(isWifiOnly); // 这里是设置背景颜色
        if (isWifiOnly)
        {
            DataTool.setShareData("auto_wifi_switch",true);
        }
        else
        {
            // A warning dialog with custom button labels. Cancel and touch-outside restore the
            // selected look and write nothing, so the stored preference stays true.
            new WoCloudDefaultDialog(mContext, R.style.wocloud_dialog," 关闭“仅Wi-Fi下上传/下载”可能会"
                    + "消耗您的数据流量，是否继续？", "否","是",
                    new WoCloudDefaultDialog.OnClickDefaultLinstener() {
                        @Override
                        public void onTouchOutsideLintener() {
                            mSwBtn.setSelected(true);
                        }
                        @Override
                        public void onOtherClickLintener() {

                        }
                        @Override
                        public void onOkClickLintener() {
                            // The only place false is written, so the stored preference goes off
                            // only on explicit confirmation.
                            DataTool.setShareData("auto_wifi_switch",false);
                        }
                        @Override
                        public void onCancelClickLintener() {
                            mSwBtn.setSelected(true);
                        }
                    }).show();

        }

    }

    /**
     * 清理cache
     */
    private void clearCache()
    {
        // The shared network cache is cleared first, and then the direct children of the "wocloud"
        // folder are deleted. File.delete removes a subdirectory only when it is empty.
        File cacheDirFile = new File(getCacheDir().getPath(),"wocloud");
        WoCloudNetManager.getInstance().clearCache();
        progressDialog.setMessage("清理中...");
        progressDialog.setCancelable(false);

        if(cacheDirFile.exists() && cacheDirFile.isDirectory())
        {
            File[] files = cacheDirFile.listFiles();
            for(File f : files)
            {
                f.delete();
            }
        }

        // The label is set to the zero text whatever was actually deleted. That turns off the
        // clear option until setCacheSize runs again in a new onCreate.
        txtCacheSize.setText("0.00 M");
        progressDialog.dismiss();
        Toast.makeText(mContext, "清除完毕", Toast.LENGTH_SHORT).show();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Analytics session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Brings a forced update back. The forced dialog cannot be cancelled, and its button
        // dismisses it without resetting updateStatus. So after the user goes to the installer or
        // the permission screen and returns, the dialog is shown again whenever none is open.
        if (!isUpdateDialogShowing && updateStatus == 2) // isUpdateDialogShowing dialog标记 updateStatus = 2表示单个弹框
        {
            showUpdateSingleDialog(apkVersion,apkUrl, apkActivationdate, apkSize, apkContent);
        }
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    /**
     * 比较服务器版本号与本地版本号
     * 服务器升级标志:
        Y:强制升级
        N:可选升级
     * @param getClientInfoResult
     */
    private void handleVersion(GetClientInfoResult getClientInfoResult)
    {
        // The download address is the server base URL plus the path returned by the server.
        String urlDownLoadApk = RequestURL.SERVERIP+getClientInfoResult.getDownloadpath(); // 下载地址
        String apkVersionNew = getClientInfoResult.getVersion(); // 远程服务器版本
        String apkData = getClientInfoResult.getActivationdate(); // 时间
        String apkContentUpdate = getClientInfoResult.getContent(); // 内容
        String apkSize = getClientInfoResult.getSize();
        String statusUpdate = getClientInfoResult.getStatus(); // 是否强制升级

        // The fields are stored before the comparison, so they hold this reply even when no update
        // dialog ends up being shown.
        this.apkVersion = apkVersionNew;
        this.apkActivationdate = apkData;
        this.apkContent = apkContentUpdate;
        this.apkSize = apkSize;
        this.apkUrl = urlDownLoadApk;

        try
        {
            // 远程服务器版本号
            String[] versionServerNew = apkVersionNew.split("\\.");
            // Versions are split on dots, and a missing minor or patch part counts as 0. Server
            // "3.2" against local "3.1.9" gives 3=3 and then 1<2, so an update dialog follows.
            // Server "3.2.0" against local "3.2" is equal in every part and leads to
            // showNewestDialog.
            int versionServerNew_First = Integer.parseInt(versionServerNew[0]);
            int versionServerNew_Mid = versionServerNew.length > 1 ? Integer.parseInt(versionServerNew[1]) : 0;
            int versionServerNew_Last = versionServerNew.length > 2 ? Integer.parseInt(versionServerNew[2]) : 0;

            // 本地版本号
            String[] versionLocalCurr = localVersion.split("\\.");
            int versionLocalCurr_First = Integer.parseInt(versionLocalCurr[0]);
            int versionLocalCurr_Mid = versionLocalCurr.length > 1 ? Integer.parseInt(versionLocalCurr[1]) : 0;
            int versionLocalCurr_Last = versionLocalCurr.length > 2 ? Integer.parseInt(versionLocalCurr[2]) : 0;

            // The parts are compared in order: major, then minor only if the majors are equal,
            // then patch only if the minors are equal. Any part that is higher locally ends in the
            // newest-version dialog.
            if (versionLocalCurr_First < versionServerNew_First)
            {
                // Status "Y" marks a forced update (updateStatus 2, single-button dialog), and "N"
                // marks an optional one (updateStatus 1). Any other status, including null or
                // empty, shows no dialog at all, and the progress dialog is already hidden.
                if (!StringUtil.isNullOrEmpty(statusUpdate) && statusUpdate.equals("Y"))
                {
                    // 需要强制升级
                    // 弹出全屏升级dialog,无推出按钮
                	updateStatus = 2;
                    showUpdateSingleDialog(apkVersionNew, urlDownLoadApk, apkData, apkSize, apkContentUpdate);
                }
                else if (!StringUtil.isNullOrEmpty(statusUpdate) && statusUpdate.equals("N"))
                {
                    updateStatus = 1;
                    showUpdateDialog(apkVersionNew, urlDownLoadApk, apkData, apkSize, apkContentUpdate);
                }
            }
            else if (versionLocalCurr_First == versionServerNew_First)
            {
                if (versionLocalCurr_Mid < versionServerNew_Mid)
                {
                    if (!StringUtil.isNullOrEmpty(statusUpdate) && statusUpdate.equals("Y"))
                    {
                        updateStatus = 2;
                        showUpdateSingleDialog(apkVersionNew, urlDownLoadApk, apkData, apkSize, apkContentUpdate);
                    }
                    else if (!StringUtil.isNullOrEmpty(statusUpdate) && statusUpdate.equals("N"))
                    {
                        updateStatus = 1;
                        showUpdateDialog(apkVersionNew, urlDownLoadApk, apkData, apkSize, apkContentUpdate);
                    }
                }
                else if (versionLocalCurr_Mid == versionServerNew_Mid)
                {
                    if (versionLocalCurr_Last < versionServerNew_Last)
                    {
                        if (!StringUtil.isNullOrEmpty(statusUpdate) && statusUpdate.equals("Y"))
                        {
                            updateStatus = 2;
                            showUpdateSingleDialog(apkVersionNew, urlDownLoadApk, apkData, apkSize, apkContentUpdate);
                        }
                        else if (!StringUtil.isNullOrEmpty(statusUpdate) && statusUpdate.equals("N"))
                        {
                            updateStatus = 1;
                            showUpdateDialog(apkVersionNew, urlDownLoadApk, apkData, apkSize, apkContentUpdate);
                        }
                    }
                    else
                    {
                        showNewestDialog(); // 当前版本是最新版本
                    }
                }
                else
                {
                    showNewestDialog(); // 当前版本是最新版本
                }
            }
            else
            {
                showNewestDialog(); // 当前版本是最新版本
            }
        }
        catch (NumberFormatException e)
        {
            // A version part that is not a number, such as "2-beta", lands here, and no dialog is
            // shown.
            e.printStackTrace();
        }
    }

    /**
     * 显示已经是最新的版本
     */
    private void  showNewestDialog()
    {
        // Passes a null listener, so the dialog only informs and triggers nothing.
        WoCloudDefaultDialog d = new WoCloudDefaultDialog(WoCloudSettingActivity.this,
                R.style.wocloud_dialog,"您的沃家云盘已经是最新版本啦!", false,null);
        d.show();
    }

    /**
     * The forced-update dialog. It cannot be cancelled by back or by an outside touch, and only
     * the single update button is visible.
     */
    private void showUpdateSingleDialog(final String version, final String url, String Activationdate, String size, String content)
    {

        // Marks the app as not up to date in the shared AppInitializer flag, which onCreate reads
        // for the badge.
        AppInitializer.isNewestVersion = false;

        View viewDialog = LayoutInflater.from(this).inflate( R.layout.dialog_version_update_single, null);

        final Dialog dialog = new Dialog(WoCloudSettingActivity.this, R.style.dialog_setting_password);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);//可否通过点击bg关闭dialog
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.addContentView(viewDialog, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));

        TextView versionTextView = (TextView) viewDialog.findViewById(R.id.update_version);
        TextView dateTextView = (TextView) viewDialog.findViewById(R.id.update_data);
        TextView contentTextView = (TextView) viewDialog.findViewById(R.id.update_content);
        // Activationdate is split by position: the first four characters are the year, the next
        // two the month and the next two the day, joined with hyphens for display.
        String Year = Activationdate.substring(0, 4);
        String Month = Activationdate.substring(4, 6);
        String Day = Activationdate.substring(6, 8);
        versionTextView.setText(version);
        dateTextView.setText(Year+"-"+Month+"-"+Day);
        contentTextView.setText(content);
        TextView btn_Cancel = (TextView) viewDialog.findViewById(R.id.version_cancel_btn);
        // The layout also holds the optional dialog's two buttons. Both are hidden here so the
        // update button is the only way out.
        btn_Cancel.setVisibility(View.GONE);
        TextView btn_Ok = (TextView) viewDialog.findViewById(R.id.version_update_btn);
        btn_Ok.setVisibility(View.GONE);
        TextView btn_ok_sing = (TextView) viewDialog.findViewById(R.id.version_update_sing_btn);
        btn_ok_sing.setVisibility(View.VISIBLE);
        btn_ok_sing.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismissing runs the dismiss listener, which clears isUpdateDialogShowing but
                // leaves updateStatus at 2 for onRestart and requestPermissionResult.
                dialog.dismiss();
                // 开始下载
                requestPermission(PermissionCode.READ_EXTERNAL_STORAGE,3);
            }
        });
        btn_Cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                isUpdateDialogShowing = false;
            }
        });
        // The dialog is shown only while the activity is not finishing, and isUpdateDialogShowing
        // is set only when it is actually shown.
        if (!WoCloudSettingActivity.this.isFinishing())
        {
            dialog.show();
            isUpdateDialogShowing = true;
        }
    }

    /**
     * Request code 3 is the one used by the update buttons of both dialogs.
     */
    @Override
    public void requestPermissionResult(int requestCode, boolean isSuccess) {
        super.requestPermissionResult(requestCode, isSuccess);
        switch (requestCode) {
            case 3:
                if (isSuccess) {
                    // 开始下载
                    downloadAndInstall();

                } else if (updateStatus == 2) {
                    // A forced update with the permission refused closes this screen.
                    finish();

                } else {
                    // Reached for an optional update. Its dismiss listener has already reset
                    // updateStatus to 0 by the time the result arrives, so a refusal shows the
                    // permission message for code 3.
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                }
                break;
        }
    }

    /**
     * 有新版本，普通弹框（可选择）
     *
     * @param version
     * @param url
     */
    private void showUpdateDialog(final String version, final String url, String Activationdate, String size, String content)
    {
        // The optional-update dialog. Back cannot close it, and both buttons dismiss it.
        AppInitializer.isNewestVersion = false;

        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_version_update, null);
        final Dialog dialog = new Dialog(this, R.style.dialog_setting_password);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.addContentView(viewDialog, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));

        TextView versionTextView = (TextView) viewDialog.findViewById(R.id.update_version);
        TextView dateTextView = (TextView) viewDialog.findViewById(R.id.update_data);
        TextView contentTextView = (TextView) viewDialog.findViewById(R.id.update_content);

        String Year = Activationdate.substring(0, 4);
        String Month = Activationdate.substring(4, 6);
        String Day = Activationdate.substring(6, 8);
        dateTextView.setText(Year+"-"+Month+"-"+Day);
        versionTextView.setText(version);
        contentTextView.setText(content);
        TextView btn_Cancel = (TextView) viewDialog.findViewById(R.id.version_cancel_btn);
        TextView btn_Ok = (TextView) viewDialog.findViewById(R.id.version_update_btn);
        btn_Ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismissing first runs the dismiss listener, which sets updateStatus to 0 before
                // the permission result arrives.
                dialog.dismiss();
                // 开始下载
                requestPermission(PermissionCode.READ_EXTERNAL_STORAGE,3);
            }
        });
        btn_Cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                updateStatus = 0;
            }
        });
        // Resets both flags on any dismissal, so onRestart never brings back an optional dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                isUpdateDialogShowing = false;
                updateStatus = 0;
            }
        });
        if (!WoCloudSettingActivity.this.isFinishing())
        {
            dialog.show();
            isUpdateDialogShowing = true;
        }
    }
    /**
     * Called from the version-check callbacks. The null and isShowing checks make it harmless when
     * the user has already dismissed the spinner.
     */
    public void hideProgressDialog(){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }


    private void downloadAndInstall()
    {
        // A horizontal 0–100 progress dialog that cannot be cancelled. It closes only in onSuccess
        // or onError below.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载安装...");
        pd.setMax(100);
        pd.setCancelable(false);
        pd.show();

        // The save folder is created, with any missing parents, before the download starts.
        String path = WoCloudUtils.getDefaultSavePath();
        File filePath = new File(path);
        if (!filePath.exists())
        {
            filePath.mkdirs();
        }
        // The file name includes the server version. For example, version "3.2.1" gives "<save
        // path>/Wocloud_3.2.1.apk".
        final String apkPath = path + "/Wocloud_" + apkVersion + ".apk";

        Log.v("tempa","apkPath = " + apkPath + " , url = " + apkUrl + " , size = " + apkSize);

        // apkSize is passed on exactly as the server sent it, as a string.
        FileApi.getInstance().downloadNormalFile(apkPath, apkUrl, apkSize, new FileApi.DownNormalFileCallback()
        {
            @Override
            public void onSuccess()
            {
                pd.dismiss();
                // On success the package installer opens through a VIEW intent with the file Uri
                // and the APK MIME type. FLAG_ACTIVITY_NEW_TASK starts it as a separate task.
                File file = new File(apkPath);
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                startActivity(intent);
            }

            @Override
            public void onProgress(long finishSize, long totleSize)
            {
                // The multiplication comes before the division in long arithmetic. For 512 of 2048
                // bytes: 100*512 = 51200, and 51200/2048 = 25.
                pd.setProgress((int) (100 * finishSize / totleSize));
            }

            @Override
            public void onError(int errCode, String errMsg)
            {
                pd.dismiss();
                // A failure closes the progress dialog and shows a message. No retry is made, and
                // the user can start the check again from the version row.
                WoCloudUtils.displayToast("下载失败，请稍候再试");
            }
        });
    }

    /**
     * 检查是否有新版本
     */
    private void doCheckVersion()
    {
        // Both callbacks hide the progress dialog first. Only error code 404 shows the server's
        // message, and all other errors end silently.
        ClientApi.getInstance().getClientInfo(new ClientApi.GetClientInfoListener()
        {
            @Override
            public void onSuccess(GetClientInfoResult result)
            {	hideProgressDialog();
                handleVersion(result);
            }

            @Override
            public void onError(int errCode, String errMsg)
            {
                hideProgressDialog();
                switch (errCode)
                {
                    case 404:
                        Toast.makeText(WoCloudSettingActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * 退出当前账号
     */
    private void quit()
    {
        // 取消所有请求
        WoCloudNetManager.getInstance().cancelAllRequest();

        // Pending notifications are removed and the backup service is stopped before local data is
        // wiped.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        stopService(new Intent(this, BackUpService.class));

        // Setting the passcode to null clears the app lock.
        AppLocker.getInstance().getAppLock().setPasscode(null); // 应用锁 lock

        // Wipes the stored preferences, including auto_wifi_switch, which then reads back as its
        // default of true.
        DataTool.clearShareData(); // 清除sharepreference

        // Every row is removed from each listed local table, so the next account starts with empty
        // local data.
        GreenDaoHelper.getInstance().getDaoSession().getFavoriteDao().deleteAll();
        GreenDaoHelper.getInstance().getDaoSession().getFileDao().deleteAll();
        GreenDaoHelper.getInstance().getDaoSession().getFolderDao().deleteAll();
        GreenDaoHelper.getInstance().getDaoSession().getTransTaskDao().deleteAll();
        GreenDaoHelper.getInstance().getDaoSession().getGroupDao().deleteAll();
        GreenDaoHelper.getInstance().getDaoSession().getGroupFileDao().deleteAll();
        GreenDaoHelper.getInstance().getDaoSession().getGroupMemberDao().deleteAll();

        // 跳转到主界面,退出登录
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity in the
        // task, including this one. The "setting_quit" extra set to true tells the receiving
        // screen that it was reached by signing out.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("setting_quit", true);
        startActivity(intent);
    }
}
