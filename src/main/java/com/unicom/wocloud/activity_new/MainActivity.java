/*
 * Main screen that hosts four pages in a swipeable pager: backup, group, discover and tools. A
 * bottom bar switches pages and highlights the selected tab. onCreate builds the views and
 * fragments first, then wires the backup and group presenters to those fragment instances. It then
 * starts the background service, runs a server version check that can show an optional or forced
 * update dialog, and fetches module switches. Fragments send string commands through
 * onFragmentInteraction to hide the footer, close the keyboard, toggle swiping or open the upload
 * popup. The back key goes to the backup presenter first, and two presses within one second finish
 * the activity.
 */
package com.unicom.wocloud.activity_new;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.ClientApi;
import com.evberia.wocloud.android.lib.apis.FileApi;
import com.evberia.wocloud.android.lib.apis.ToolsApi;
import com.evberia.wocloud.android.lib.pojos.client.GetClientInfoResult;
import com.evberia.wocloud.android.lib.pojos.medias.GetMoudlesResult;
import com.sdk.base.api.CallBack;
import com.sdk.base.api.ToolUtils;
import com.sdk.mobile.manager.MobileManager;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.OnFragmentInteractionListener;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.activity.WoCloudBaseFragmentActivity;
import com.unicom.wocloud.activity.WoCloudLoginActivity;
import com.unicom.wocloud.fragment.WoCloudBaseFragment;
import com.unicom.wocloud.fragment.WoCloudDiscoverFragment;
import com.unicom.wocloud.fragment.WoCloudToolsFragment;
import com.unicom.wocloud.groupshare.GroupFragment;
import com.unicom.wocloud.groupshare.GroupPresenter;
import com.unicom.wocloud.groupshare.data.GroupRepository;
import com.unicom.wocloud.log.LogUtil;
import com.unicom.wocloud.mybackup.MyBackupFragment;
import com.unicom.wocloud.mybackup.MyBackupPresenter;
import com.unicom.wocloud.mybackup.data.source.MyBackupRepository;
import com.unicom.wocloud.mybackup.data.source.local.MyBackupLocalDataSource;
import com.unicom.wocloud.mybackup.data.source.remote.MyBackupRemoteDataSource;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.service.BackUpService;
import com.unicom.wocloud.transferlist.UDTaskPresenter;
import com.unicom.wocloud.transferlist.UDTaskWorkServiceHelper;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.IMMLeaks;
import com.unicom.wocloud.utils.PhoneBaseUtil;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.permission.PermissionCode;
import com.unicom.wocloud.utils.permission.PermissionRequestCode;
import com.unicom.wocloud.view.CustomViewPager;
import com.unicom.wocloud.view.PopupMenuUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * 主页面（含备份页面、发现页面、我的页面）
 */
public class MainActivity extends WoCloudBaseFragmentActivity implements OnFragmentInteractionListener {

    /**
     * Page positions in the pager. They double as the adapter positions in
     * MyFragmentAdapter.getItem and as the indexes that setBackupBottomColor and onKeyDown switch
     * on, so all of these must stay in step.
     */
    public static final int MAIN_ALLFILE_INDEX = 0;
    public static final int MAIN_GROUP_INDEX = 1;
    public static final int MAIN_DSICOVER_INDEX = 2;
    public static final int MAIN_TOOLCONFIG_INDEX = 3;


    /**
     * Page fragments are either recovered from the FragmentManager or newly created in initView.
     * The presenters are bound to these same instances, so they must be the objects the pager
     * actually displays.
     */
    private MyBackupFragment mMyBackupFragment;
    private GroupFragment mGroupFragmentNew;
    private WoCloudDiscoverFragment mDiscoverFragment;
    private WoCloudToolsFragment mToolsFragment;
    private MyFragmentAdapter mFragmentAdapter;
    private CustomViewPager viewPager;
    private Context mContext;
    /**
     * Bottom-bar tabs. Their click handlers move the pager and restyle the bar through
     * setBackupBottomColor.
     */
    private RelativeLayout mBackUp_bottom, mGroup_bottom, mDiscover_bottom, mMe_bottom;
    /**
     * mCenter_bottom is the upload button that opens the popup menu and is also handed to the
     * backup presenter. mBottomLin is the whole footer, which fragments can hide or show.
     */
    private LinearLayout mCenter_bottom, mBottomLin;
    private TextView mBackupTx, mGroupTx, mDiscoverTx, mAboutmeTx;
    private ImageView mBottomBackup, mBottomGroup, mBottomDiscover, mBottomMe, mCenterImage;
    /**
     * localVersion is read from the installed package in onCreate. handleVersion compares it
     * against the server version.
     */
    private String localVersion, downloadUrl;
    /**
     * Details of the latest server build, saved by handleVersion. onRestart uses them to show the
     * update dialog again, and downloadAndInstall uses apkVersion, apkUrl and apkSize to fetch the
     * file.
     */
    private String apkVersion, apkUrl, apkActivationdate, apkContent, apkSize;
    private int updateStatus = 0;//0:不需要升级  1：普通升级  2：强制升级
    /**
     * Set only after a dialog is actually shown and cleared on its dismiss, so onRestart does not
     * stack a second dialog on top of a visible one.
     */
    private boolean isUpdateDialogShowing = false;
    private SharedPreferences sp;
    private UDTaskPresenter mUDTaskPresenter;
    private MyBackupPresenter mBackupPresenter;
    private GroupPresenter mGroupPresenter;
    /**
     * Last tab index passed to setBackupBottomColor. onKeyDown reads it to decide whether the
     * backup presenter gets the back key first.
     */
    private int currentBackupItem = 0;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first back press always shows the toast instead of exiting.
     */
    private long mExitTime;
    /**
     * 点击上传按钮，弹出的popwindow监听
     */
    private PopupMenuUtil.OnClickUploadListener listener = new PopupMenuUtil.OnClickUploadListener() {

        // Each upload choice from the popup goes straight to the backup presenter.
        // mBackupPresenter is assigned in onCreate, and the popup can only open after that on a
        // click.
        @Override
        public void onCreameUpload() {
            mBackupPresenter.onCreameUploadPresenter();
        }

        @Override
        public void onPhotoUpload() {
            mBackupPresenter.onPhotoUploadPresenter();
        }

        @Override
        public void onVideoUpload() {
            mBackupPresenter.onVideoUploadPresenter();
        }

        @Override
        public void onFileUpload() {
            mBackupPresenter.onFileUploadPresenter();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initView must run first because the presenters take the fragment
        // instances it creates, and setMainBottomLin needs mCenter_bottom from the layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        mContext = this;
        initView();
        initGetAuthNumber();
        MyBackupRepository myBackupRepository = MyBackupRepository.getInstance(MyBackupRemoteDataSource.
                getInstance(), MyBackupLocalDataSource.getInstance(getApplicationContext()));
        mBackupPresenter = new MyBackupPresenter(myBackupRepository, mMyBackupFragment);
        GroupRepository groupRepository = GroupRepository.getInstance();
        mGroupPresenter = new GroupPresenter(groupRepository, mGroupFragmentNew);
        mBackupPresenter.setMainBottomLin(mCenter_bottom);
        // If the package name cannot be found, localVersion stays unset and only the stack trace
        // is printed.
        try {
            localVersion = PhoneBaseUtil.getVersionName(MainActivity.this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The version check runs only while the "dispaly_Login_dialog" flag is true. A missing
        // flag counts as true.
        boolean disUpdate = DataTool.getShareData("dispaly_Login_dialog", true);
        if (disUpdate) {
            doCheckVersion();
        }

        getMoudleEnable();

        // The service and the transfer helper started here are paired with stopService and release
        // in onDestroy.
        Intent startIntent = new Intent(this, BackUpService.class);
        startService(startIntent);
        UDTaskWorkServiceHelper.getInstance().init(this);
        checkIpv6();
    }

    private void checkIpv6() {
        // A successful IPv6 client-info call shows a toast while the "ipv6_check" flag is set. The
        // flag defaults to true when absent and is written back as true. Errors are ignored.
        ClientApi.getInstance().getClientInfoIpv6(new ClientApi.GetClientInfoListener() {
            @Override
            public void onSuccess(GetClientInfoResult result) {
                boolean isIpv6 = DataTool.getShareData("ipv6_check", true);
                if (isIpv6) {
                    Toast.makeText(mContext, "您当前正通过IPv6网络使用本应用", Toast.LENGTH_LONG).show();
                }
                DataTool.setShareData("ipv6_check", true);
            }

            @Override
            public void onError(int errcode, String errmsg) {

            }
        });

    }

    private void doCheckVersion() {
        // Asks the server for the current client release. Only a successful reply reaches
        // handleVersion, and errors are silently dropped, so no dialog appears.
        ClientApi.getInstance().getClientInfo(new ClientApi.GetClientInfoListener() {

            @Override
            public void onSuccess(GetClientInfoResult result) {
                handleVersion(result);
            }

            @Override
            public void onError(int errcode, String errmsg) {

            }
        });
    }


    /**
     * 获取用户授权码
     */
    private void initGetAuthNumber() {
        // Builds the number-retrieval manager with a 60 timeout and mode 1 and requests the
        // device's phone number asynchronously.
        MobileManager tokenManager = new MobileManager.MobileBuilder().setTimeOut(60).setMode(1).build();
        tokenManager.getMobile(null, new CallBack<Object>() {
            @Override
            public void onSuccess(int code, String msg, int status, Object response, String seq) {
                String phone = null;
                try {
                    // Decryption happens in two steps. The "aesKey" field is RSA-decrypted with
                    // the stored public key, and the result is the AES key for the "data" field,
                    // which holds the phone number. Any parse or decrypt exception is caught,
                    // leaving phone null so nothing is stored.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String aseKey = jsonObject.getString("aesKey");
                    String RsaKey = ToolUtils.RsaDecrypt(aseKey, getPublicKey());
                    String phoneEncrypt = jsonObject.getString("data");
                    phone = ToolUtils.AES_Decrypt(phoneEncrypt, RsaKey);
                    if (!StringUtil.isNullOrEmpty(phone)) {
                        // A non-empty number is saved under "orderlist_phone" in the "MyFirst"
                        // preferences. apply writes it asynchronously.
                        sp = getApplicationContext().getSharedPreferences("MyFirst", Context.MODE_PRIVATE);
                        sp.edit().putString("orderlist_phone", phone).apply();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Log.d("GetAuthNumber", "onSuccess: \n" +
                        "code:" + code + "   \n" +
                        "status:" + msg + "   \n" +
                        "msg:" + status + "    \n" +
                        "phone: " + phone + "    \n" +
                        "seq: " + seq);
            }

            @Override
            public void onFailure(int code, int status, String msg) {
                Log.d("GetAuthNumber", "onFailure  \n" +
                        "code:   " + code + "   \n" +
                        "status: " + status + "  \n" +
                        "msg：" + msg);
            }
        });
    }

    @NonNull
    private String getPublicKey() {
        SharedPreferences sharedPreferences = getSharedPreferences("ZzxCache", Context.MODE_PRIVATE);
        return sharedPreferences.getString("public_key", "");
    }

    @Override
    protected void onDestroy() {
        // Undoes the onCreate setup by stopping the backup service and releasing the transfer
        // helper. It then resets the stored token, current folder id ("-1") and folder name in
        // shared data.
        super.onDestroy();
        Intent stopIntent = new Intent(this, BackUpService.class);
        stopService(stopIntent);
        UDTaskWorkServiceHelper.getInstance().release();
        IMMLeaks.fixFocusedViewLeak(WoCloudApplication.i());
        DataTool.setShareData("privacy_token", "");
        DataTool.setShareData("current_folderid", "-1");
        DataTool.setShareData("folder_name", "沃家云盘");
    }

    @Override
    protected void onRestart() {
        // Shows the update dialog again when the user returns. A forced dialog (status 2) keeps
        // updateStatus on dismiss, so it reappears after each restart. Dismissing the optional
        // dialog resets the status to 0, so it does not come back.
        super.onRestart();
        if (!isUpdateDialogShowing) {
            switch (updateStatus) {
                case 1:
                    showUpdateDialog(apkVersion, apkUrl, apkActivationdate, apkSize, apkContent);
                    break;
                case 2:
                    showUpdateSingleDialog(apkVersion, apkUrl, apkActivationdate, apkSize, apkContent);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A "setting_quit" intent switches to the login screen, passes the account phone along and
        // finishes this activity. Any other intent replaces the stored one so later getIntent
        // calls see it.
        boolean isLogin = intent.getBooleanExtra("setting_quit", false);
        if (isLogin) {
            Intent intentLogin = new Intent(this, WoCloudLoginActivity.class);
            String phone = intent.getStringExtra("acount_phone");
            intentLogin.putExtra("acount_phone", phone);
            startActivity(intentLogin);
            finish();
        } else {
            setIntent(intent);
        }
    }

    private void handleVersion(GetClientInfoResult result) {
        // The server gives a relative download path, which is prefixed with RequestURL.SERVERIP.
        // The reply is also kept in the apk* fields for onRestart and downloadAndInstall.
        downloadUrl = RequestURL.SERVERIP + result.getDownloadpath();
        String version = result.getVersion();
        String activationDate = result.getActivationdate();
        String content = result.getContent();
        String size = result.getSize();
        String status = result.getStatus();
        apkVersion = version;
        apkActivationdate = activationDate;
        apkContent = content;
        apkSize = size;
        apkUrl = downloadUrl;
        Log.i("tempa", "handleVersion version = " + version + " , activationDate = "
                + activationDate + " , content = " + content + " , size = " + size + " , downloadUrl = " + downloadUrl);
        try {
//            版本号，例如 2.0.2
            String[] versionServer = version.split("\\.");
            // Parts are compared numerically, and a missing part counts as 0, so "3" equals
            // "3.0.0". For example, server "2.1.0" against local "2.0.5" has equal heads, and
            // local middle 0 < 1 triggers an update. Status "N" gives updateStatus 1 and the
            // optional dialog, while "Y" gives 2 and the forced dialog. Any other status leaves
            // updateStatus unchanged with no dialog.
            String[] versionClient = localVersion.split("\\.");
            int versionServerHeader = Integer.parseInt(versionServer[0]);//服务器版本第一位
            int versionServerMiddle = versionServer.length > 1 ? Integer.parseInt(versionServer[1]) : 0;//服务器版本第二位
            int versionServerLast = versionServer.length > 2 ? Integer.parseInt(versionServer[2]) : 0;//服务器版本第三位
            int versionClientHeader = Integer.parseInt(versionClient[0]);//客户端版本第一位
            int versionClientMiddle = versionClient.length > 1 ? Integer.parseInt(versionClient[1]) : 0;//客户端版本第二位
            int versionClientLast = versionClient.length > 2 ? Integer.parseInt(versionClient[2]) : 0;//客户端版本第三位

            // The comparison goes in order: head, then middle, then last. A lower client part at
            // any level means an update, and a higher one at any level ends the comparison as up
            // to date.
            if (versionClientHeader < versionServerHeader) {
                if (!StringUtil.isNullOrEmpty(status) && status.equals("N")) {
                    updateStatus = 1;
                    showUpdateDialog(version, downloadUrl, activationDate, size, content);
                } else if (!StringUtil.isNullOrEmpty(status) && status.equals("Y")) {
                    updateStatus = 2;
                    showUpdateSingleDialog(version, downloadUrl, activationDate, size, content);
                }
            } else if (versionClientHeader == versionServerHeader) {
                if (versionClientMiddle < versionServerMiddle) {
                    if (!StringUtil.isNullOrEmpty(status) && status.equals("N")) {
                        updateStatus = 1;
                        showUpdateDialog(version, downloadUrl, activationDate, size, content);
                    } else if (!StringUtil.isNullOrEmpty(status) && status.equals("Y")) {
                        updateStatus = 2;
                        showUpdateSingleDialog(version, downloadUrl, activationDate, size, content);
                    }
                } else if (versionClientMiddle == versionServerMiddle) {
                    if (versionClientLast < versionServerLast) {
                        if (!StringUtil.isNullOrEmpty(status) && status.equals("N")) {
                            updateStatus = 1;
                            showUpdateDialog(version, downloadUrl, activationDate, size, content);
                        } else if (!StringUtil.isNullOrEmpty(status) && status.equals("Y")) {
                            updateStatus = 2;
                            showUpdateSingleDialog(version, downloadUrl, activationDate, size, content);
                        }
                    } else {
                        if (LogUtil.ISDEUG) {
                            LogUtil.d("txx", "已是最新版本");
                        }
                    }
                } else {
                    if (LogUtil.ISDEUG) {
                        LogUtil.d("txx", "已是最新版本");
                    }
                }
            } else {
                if (LogUtil.ISDEUG) {
                    LogUtil.d("txx", "已是最新版本");
                }
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 可选更新弹窗
     */
    private void showUpdateDialog(String version, String url, String Activationdate, String size, String content) {
        // Marks the app as not on the newest release in a shared static flag.
        AppInitializer.isNewestVersion = false;
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_version_update, null);
        final Dialog dialog = new Dialog(this, R.style.dialog_update_version);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.addContentView(viewDialog, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        TextView versionTextView = (TextView) viewDialog.findViewById(R.id.update_version);
        TextView dateTextView = (TextView) viewDialog.findViewById(R.id.update_data);
        TextView contentTextView = (TextView) viewDialog.findViewById(R.id.update_content);
        // The activation date is split by position into a yyyy-MM-dd label, so it needs at least
        // eight characters. For example, "20190305" becomes "2019-03-05".
        String Year = Activationdate.substring(0, 4);
        String Month = Activationdate.substring(4, 6);
        String Day = Activationdate.substring(6, 8);
        dateTextView.setText(Year + "-" + Month + "-" + Day);
        versionTextView.setText(version);
        contentTextView.setText(content);
        TextView btn_Cancel = (TextView) viewDialog.findViewById(R.id.version_cancel_btn);
        TextView btn_Ok = (TextView) viewDialog.findViewById(R.id.version_update_btn);
        btn_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Request code 3 ties this permission request to the case 3 branch of
                // requestPermissionResult, which starts the download once the permission is
                // granted.
                requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 3);
            }
        });
        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancelling drops the pending optional update, and the dismiss listener below
                // does the same for any other dismissal.
                updateStatus = 0;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isUpdateDialogShowing = false;
                updateStatus = 0;
            }
        });
        if (!isFinishing()) {
            dialog.show();
            isUpdateDialogShowing = true;
        }
    }

    /**
     * 强制更新弹窗
     */
    private void showUpdateSingleDialog(String version, String url, String Activationdate, String size, String content) {
        // Forced variant: it cannot be cancelled, and touching outside does nothing. Only the
        // single update button is visible, because both two-button controls are GONE.
        AppInitializer.isNewestVersion = false;
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_version_update_single, null);
        final Dialog dialog = new Dialog(this, R.style.dialog_setting_password);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.addContentView(viewDialog, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        TextView versionTextView = (TextView) viewDialog.findViewById(R.id.update_version);
        TextView dateTextView = (TextView) viewDialog.findViewById(R.id.update_data);
        TextView contentTextView = (TextView) viewDialog.findViewById(R.id.update_content);
        String Year = Activationdate.substring(0, 4);
        String Month = Activationdate.substring(4, 6);
        String Day = Activationdate.substring(6, 8);
        versionTextView.setText(version);
        dateTextView.setText(Year + "-" + Month + "-" + Day);
        contentTextView.setText(content);
        TextView btn_Cancel = (TextView) viewDialog.findViewById(R.id.version_cancel_btn);
        btn_Cancel.setVisibility(View.GONE);
        TextView btn_Ok = (TextView) viewDialog.findViewById(R.id.version_update_btn);
        btn_Ok.setVisibility(View.GONE);
        TextView btn_ok_sing = (TextView) viewDialog.findViewById(R.id.version_update_sing_btn);
        btn_ok_sing.setVisibility(View.VISIBLE);
        btn_ok_sing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Unlike the optional dialog, dismissing this one keeps updateStatus at 2. That lets
        // onRestart show it again and lets a denied permission finish the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isUpdateDialogShowing = false;
            }
        });
        // Showing is skipped while the activity is finishing, which avoids showing a dialog on a
        // window that is going away. In that case the showing flag stays false.
        if (!isFinishing()) {
            dialog.show();
            isUpdateDialogShowing = true;
        }
    }

    @Override
    public void requestPermissionResult(int code, boolean isPermission) {
        // Handles request code 3 from the update dialogs. A grant starts the download. A denial
        // during a forced update (status 2) closes the activity, and a denial during an optional
        // one only shows the permission message.
        super.requestPermissionResult(code, isPermission);
        switch (code) {
            case 3:
                if (isPermission) {
                    downloadAndInstall();
                } else {
                    if (updateStatus == 2) {
                        finish();
                    } else {
                        WoCloudUtils.displayToast(PermissionRequestCode.getMessage(code));
                    }
                }
                break;
            default:
                break;
        }
    }

    private void downloadAndInstall() {
        // The progress dialog cannot be cancelled. It stays up until onSuccess or onError dismisses it.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载安装...");
        pd.setMax(100);
        pd.setCancelable(false);
        pd.show();
        // The download directory is created if absent. The file is named after the server version,
        // so "2.1.0" is saved as Wocloud_2.1.0.apk under the default save path.
        String path = WoCloudUtils.getDefaultSavePath();
        File downloadPath = new File(path);
        if (!downloadPath.exists()) {
            downloadPath.mkdirs();
        }
        final String apkPath = path + "/Wocloud_" + apkVersion + ".apk";
        Log.v("tempa", "apkPath = " + apkPath + " , url = " + apkUrl + " , size = " + apkSize);
        FileApi.getInstance().downloadNormalFile(apkPath, apkUrl, apkSize, new FileApi.DownNormalFileCallback() {

            @Override
            public void onSuccess() {
                pd.dismiss();
                File file = new File(apkPath);
                // The APK is installed only if its signer set matches the running app. Otherwise
                // the file is deleted and the same failure toast as a download error is shown.
                if (!isSignedAsThisApp(apkPath)) {
                    file.delete();
                    WoCloudUtils.displayToast("下载失败，请稍候再试");
                    return;
                }
                // Opens the system package installer on the downloaded file by its file URI.
                // NEW_TASK is added so the installer starts in its own task.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                startActivity(intent);
            }

            @Override
            public void onProgress(long finishSize, long totleSize) {
                // Percent is computed in long arithmetic before the int cast, multiplying first to
                // keep precision. For example, 512 of 2048 bytes gives 512*100/2048 = 25.
                pd.setProgress((int) (finishSize * 100 / totleSize));
            }

            @Override
            public void onError(int errcode, String errmsg) {
                pd.dismiss();
                WoCloudUtils.displayToast("下载失败，请稍候再试");
            }
        });
    }


    /**
     * Returns false when the archive cannot be parsed, carries no signatures, has a different
     * package name, or the installed package info has no signatures. Otherwise the two signature
     * arrays are compared as sets, so order is ignored. For example, installed {A} against archive
     * {A} is true, and against {A, B} it is false.
     */
    private boolean isSignedAsThisApp(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void initView() {
        // After a configuration change the pager's fragments already exist in the FragmentManager
        // under the pager's tags. Looking them up before creating new ones keeps one instance per
        // page and keeps the presenters bound to the fragments actually shown.
        FragmentManager fm = getSupportFragmentManager();
        mMyBackupFragment = (MyBackupFragment) fm.findFragmentByTag(getTag(R.id.wocloud_main_viewpager, MAIN_ALLFILE_INDEX));
        if (mMyBackupFragment == null) {
            mMyBackupFragment = MyBackupFragment.newInstance(1);
        }
        mGroupFragmentNew = (GroupFragment) fm.findFragmentByTag(getTag(R.id.wocloud_main_viewpager, MAIN_GROUP_INDEX));
        if (mGroupFragmentNew == null) {
            mGroupFragmentNew = GroupFragment.newInstance();
        }
        mDiscoverFragment = (WoCloudDiscoverFragment) fm.findFragmentByTag(getTag(R.id.wocloud_main_viewpager, MAIN_DSICOVER_INDEX));
        if (mDiscoverFragment == null) {
            mDiscoverFragment = WoCloudDiscoverFragment.newInstance();
        }
        mToolsFragment = (WoCloudToolsFragment) fm.findFragmentByTag(getTag(R.id.wocloud_main_viewpager, MAIN_TOOLCONFIG_INDEX));
        if (mToolsFragment == null) {
            mToolsFragment = new WoCloudToolsFragment();
        }

        mBackUp_bottom = (RelativeLayout) findViewById(R.id.backup_bottom_rel);
        mGroup_bottom = (RelativeLayout) findViewById(R.id.group_bottom_rel);
        mDiscover_bottom = (RelativeLayout) findViewById(R.id.discover_bottom_rel);
        mMe_bottom = (RelativeLayout) findViewById(R.id.me_bottom_rel);

        mCenter_bottom = (LinearLayout) findViewById(R.id.backup_center);
        mBottomLin = (LinearLayout) findViewById(R.id.backup_bottom);
        mCenterImage = (ImageView) findViewById(R.id.center_img);
        mBottomBackup = (ImageView) findViewById(R.id.bottom_backup);
        mBottomGroup = (ImageView) findViewById(R.id.bottom_group);
        mBottomDiscover = (ImageView) findViewById(R.id.bottom_discover);
        mBottomMe = (ImageView) findViewById(R.id.bottom_me);

        // mRedDot must be set before checkNewFuncPoint runs at the end of this method.
        mRedDot = (TextView) findViewById(R.id.me_bottom_reddot);

        // The backup tab starts selected, matching the pager's initial page 0 and the highlight
        // colour set on its label below.
        Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_allfile_selector).dontAnimate().into(mBottomBackup);

        mBackupTx = (TextView) findViewById(R.id.mybackup_tx);
        mGroupTx = (TextView) findViewById(R.id.group_tx);
        mDiscoverTx = (TextView) findViewById(R.id.discover_tx);
        mAboutmeTx = (TextView) findViewById(R.id.aboutme_tx);
        mBackupTx.setTextColor(getResources().getColor(R.color.main_color2));
        mBackUp_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(MAIN_ALLFILE_INDEX, true);
                setBackupBottomColor(MAIN_ALLFILE_INDEX);
            }
        });
        mGroup_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(MAIN_GROUP_INDEX, true);
                setBackupBottomColor(MAIN_GROUP_INDEX);
            }
        });
        mDiscover_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(MAIN_DSICOVER_INDEX, true);
                setBackupBottomColor(MAIN_DSICOVER_INDEX);
            }
        });
        mMe_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(MAIN_TOOLCONFIG_INDEX, true);
                setBackupBottomColor(MAIN_TOOLCONFIG_INDEX);

            }
        });
        // The centre button and the fragment "click_upload" command both open the same upload
        // popup, anchored on the centre image.
        mCenter_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenuUtil.getInstance()._show(mContext, mCenterImage, listener);
            }
        });

        // The pager is looked up only here, after the tab click listeners are attached. This is
        // fine because those listeners only touch it when clicked.
        mFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager());
        viewPager = (CustomViewPager) findViewById(R.id.wocloud_main_viewpager);
        viewPager.setAdapter(mFragmentAdapter);
        // A limit of 3 keeps all four pages alive (the current one plus three), so switching tabs
        // does not destroy fragments or their presenter state.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case MAIN_ALLFILE_INDEX:
                        mBackupPresenter.getUserInfo();
                        mBackupPresenter.isShowActiveMovedIcon();
                        break;
                    case MAIN_GROUP_INDEX:
                        mGroupPresenter.start();
                        mGroupPresenter.getMoudlesEnable();
                        break;
                    case MAIN_DSICOVER_INDEX:
                        DataTool.setShareData("newFuncPoint", false);
                        checkNewFuncPoint();
                        mDiscoverFragment.refreshData();
                        break;
                    case MAIN_TOOLCONFIG_INDEX:
                        Log.v("tempa", "mainActivity addOnPageChangeListener");
                        mFragmentAdapter.getFragmentTools().refreshData();
                        break;
                    default:
                        break;
                }
                setBackupBottomColor(position);
            }
        });

        checkNewFuncPoint();
    }

    /**
     * 设置底部图标背景选择器
     */
    private void setBackupBottomColor(int position) {
        // Records the position for onKeyDown. The selected tab gets its selector drawable and the
        // main_color2 text colour, and the other three get their plain drawable and the default
        // bottom text colour. Positions outside 0–3 only update currentBackupItem.
        currentBackupItem = position;
        if (position == MAIN_ALLFILE_INDEX) {
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_allfile_selector).dontAnimate().into(mBottomBackup);
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_classification).dontAnimate().into(mBottomGroup);
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_discover).dontAnimate().into(mBottomDiscover);
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_more).dontAnimate().into(mBottomMe);
            mBackupTx.setTextColor(getResources().getColor(R.color.main_color2));
            mGroupTx.setTextColor(getResources().getColor(R.color.main_bottom_text_color));
            mDiscoverTx.setTextColor(getResources().getColor(R.color.main_bottom_text_color));
            mAboutmeTx.setTextColor(getResources().getColor(R.color.main_bottom_text_color));
        } else if (position == MAIN_GROUP_INDEX) {
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_allfile).dontAnimate().into(mBottomBackup);
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_classification_selector).dontAnimate().into(mBottomGroup);
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_discover).dontAnimate().into(mBottomDiscover);
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_more).dontAnimate().into(mBottomMe);
            mBackupTx.setTextColor(getResources().getColor(R.color.main_bottom_text_color));
            mGroupTx.setTextColor(getResources().getColor(R.color.main_color2));
            mDiscoverTx.setTextColor(getResources().getColor(R.color.main_bottom_text_color));
            mAboutmeTx.setTextColor(getResources().getColor(R.color.main_bottom_text_color));
        } else if (position == MAIN_DSICOVER_INDEX) {
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_allfile).dontAnimate().into(mBottomBackup);
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_classification).dontAnimate().into(mBottomGroup);
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_discover_selector).dontAnimate().into(mBottomDiscover);
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_more).dontAnimate().into(mBottomMe);
            mBackupTx.setTextColor(getResources().getColor(R.color.main_bottom_text_color));
            mGroupTx.setTextColor(getResources().getColor(R.color.main_bottom_text_color));
            mDiscoverTx.setTextColor(getResources().getColor(R.color.main_color2));
            mAboutmeTx.setTextColor(getResources().getColor(R.color.main_bottom_text_color));
        } else if (position == MAIN_TOOLCONFIG_INDEX) {
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_allfile).dontAnimate().into(mBottomBackup);
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_classification).dontAnimate().into(mBottomGroup);
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_discover).dontAnimate().into(mBottomDiscover);
            Glide.with(mContext).load(R.drawable.wocloud_main_bottom_linear_more_selector).dontAnimate().into(mBottomMe);
            mBackupTx.setTextColor(getResources().getColor(R.color.main_bottom_text_color));
            mGroupTx.setTextColor(getResources().getColor(R.color.main_bottom_text_color));
            mDiscoverTx.setTextColor(getResources().getColor(R.color.main_bottom_text_color));
            mAboutmeTx.setTextColor(getResources().getColor(R.color.main_color2));
        }
    }

    /**
     * Red-dot badge on the tools tab. checkNewFuncPoint toggles it from the "newFuncPoint" flag.
     */
    private TextView mRedDot;

    @Override
    protected void onResume() {
        // The analytics onResume here is paired with onPause below. Returning to the discover page
        // clears the red dot, and returning to the backup page refreshes user info.
        super.onResume();
        MobclickAgent.onResume(this);
        int currentIndex = viewPager.getCurrentItem();
        if (currentIndex == MAIN_DSICOVER_INDEX) {
            DataTool.setShareData("newFuncPoint", false);
            checkNewFuncPoint();
        }
        if (currentIndex == MAIN_ALLFILE_INDEX) {
            mBackupPresenter.getUserInfo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onFragmentInteraction(String string) {
        switch (string) {
            case "Close SoftKeyboard":
                closeSoftKeyboard();
                break;
            case "Hide Foot":
                mBottomLin.setVisibility(View.GONE);
                break;
            case "Show Foot":
                mBottomLin.setVisibility(View.VISIBLE);
                break;
            case "enableswipe":
                viewPager.setPagingEnabled(true);
                break;
            case "disableswipe":
                viewPager.setPagingEnabled(false);
                break;
            case "click_upload":
                PopupMenuUtil.getInstance()._show(mContext, mCenterImage, listener);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (currentBackupItem) {
                case MAIN_ALLFILE_INDEX:
                    result = mBackupPresenter.onBackKeyPressed();
                    break;
                default:
                    break;
            }
            Log.v("tempa", "result = " + result);
            if (!result) {
                if ((System.currentTimeMillis() - mExitTime) > 1000) {
                    Toast.makeText(this, "再次点击退出客户端", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void checkNewFuncPoint() {
        // The flag defaults to true, so the red dot shows until the discover page has been visited
        // once.
        boolean isShowPoint = DataTool.getShareData("newFuncPoint", true);
        if (isShowPoint) {
            mRedDot.setVisibility(View.VISIBLE);
        } else {
            mRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * 关闭输入键盘
     */
    private void closeSoftKeyboard() {
        // Does nothing when no view has focus, because there is then no window token to hide the
        // keyboard from.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    public void getMoudleEnable() {
        // Stores the group, outshare and vod enable status and message in shared data for other
        // screens to read. On error nothing is written, so previously stored values stay in
        // effect.
        ToolsApi.getInstance().getMoudleEnable(new ToolsApi.GetMoudleEnableListener() {
            @Override
            public void onSuccess(GetMoudlesResult result) {
                DataTool.setShareData("group_enable_status", result.getGroup_enable_status());
                DataTool.setShareData("group_enable_message", result.getGroup_message());
                DataTool.setShareData("outshare_enable_status", result.getOutshare_enable_status());
                DataTool.setShareData("outshare_enable_message", result.getOutshare_message());
                DataTool.setShareData("vod_enable_status", result.getVod_enable_status());
                DataTool.setShareData("vod_enable_message", result.getVod_message());
            }

            @Override
            public void onError(int errcode, String errmsg) {

            }
        });
    }

    /**
     * Rebuilds the tag FragmentPagerAdapter gives its fragments, built from the pager's view id
     * and the item id, which here equals the position. For example, index 2 gives
     * "android:switcher:<viewId>:2". It is used in initView to find existing pages.
     */
    private String getTag(int viewId, int id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * Serves the four activity-owned fragments instead of creating new ones. getCount's 4 must
     * match the number of index constants.
     */
    private class MyFragmentAdapter extends FragmentPagerAdapter {

        MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            WoCloudBaseFragment fragment;
            switch (position) {
                case MAIN_ALLFILE_INDEX:
                    fragment = mMyBackupFragment;
                    break;

                case MAIN_GROUP_INDEX:
                    fragment = mGroupFragmentNew;
                    break;

                case MAIN_DSICOVER_INDEX:
                    fragment = mDiscoverFragment;
                    break;

                case MAIN_TOOLCONFIG_INDEX:
                    fragment = mToolsFragment;
                    break;

                default:
                    fragment = mMyBackupFragment;
                    break;
            }
            return fragment;
        }

        /**
         * Gives direct access to the tools fragment so onPageSelected can refresh it.
         */
        WoCloudToolsFragment getFragmentTools() {
            return mToolsFragment;
        }

    }
}
