/*
 * Account login screen: it restores the saved account, password, server text and auto-login flag
 * from shared preferences, wires the input fields and their clear buttons, and submits the login
 * through UserApi. A successful login goes either to MainActivity or, for an account awaiting
 * activation, to a web activation page. When the network is up at creation, it also fetches client
 * info from the server, compares the dotted version with the installed one, and shows an optional
 * or a forced update dialog. The kind of update is kept in updateStatus so onRestart can show the
 * dialog again. Download and install start only after the storage permission result comes back
 * with request code 3. A receiver registered for the activation link scheme clears both fields,
 * and App Indexing is started and ended in onStart and onStop.
 */
package com.unicom.wocloud.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.ClientApi;
import com.evberia.wocloud.android.lib.apis.FileApi;
import com.evberia.wocloud.android.lib.apis.UserApi;
import com.evberia.wocloud.android.lib.pojos.client.GetClientInfoResult;
import com.evberia.wocloud.android.lib.pojos.users.LoginResult;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.activity_new.MainActivity;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.log.LogUtil;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.IMMLeaks;
import com.unicom.wocloud.utils.PhoneBaseUtil;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;
import com.unicom.wocloud.utils.permission.PermissionCode;
import com.unicom.wocloud.utils.permission.PermissionRequestCode;
import com.unicom.wocloud.wlan_file.ChoseTargetActivity;
import com.unicom.wocloud.wlan_file.UseIntroActivity;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 账号登录
 *
 */
public class WoCloudLoginActivity extends WoCloudBaseActivity implements View.OnClickListener {
    /**
     * Remember-password flag, loaded from the "isChecked" preference and toggled in memory by the
     * auto-login row. It is written back only after a successful normal login, where it also
     * decides whether "PASSWORD" keeps the typed password or is blanked.
     */
    private boolean isAutoLogin;
    /**
     * Loaded from preferences in onCreate, then overwritten by submitLogin. The account is stored
     * trimmed, the password untrimmed, and the server text (trimmed) only when Constants.openSet
     * is true.
     */
    private String mUserName, mPassword, mIpText;
    private RelativeLayout mAutoLoginRel;
    private EditText mAccountEdtext, mPwdEdtext, mIpEdtext;
    private ImageView mPwdSeeImg;
    private ImageView mAutoImg;
    /**
     * Each clear layout is visible only while its field has text; initView sets the starting state
     * and the text watchers keep it in step afterwards.
     */
    private LinearLayout mPwdClear, mAccountClear, mInputClean, mPwdSee;

    private Button mBtnLogin;
    private TextView mBtnRegister, mForgetPwd;
    /**
     * One loading dialog, created in initView and reused for every login. submitLogin shows it
     * with a login message, and both login callbacks dismiss it only if it is still showing.
     */
    private WoCloudProgressBarDialog progressDialog;
    private RelativeLayout mInputRel;

    /**
     * Kept as fields so onDestroy can remove exactly the watcher instances that initView added.
     */
    private TextWatcher mAccountTextWatcher, mPwdTextWatcher, mIpTextWatcher;


    private Context mContext;
    /**
     * Created inside initView, so initView must run before onCreate asks it for connectivity.
     */
    private NetworkStatus networkStatus;
    private String downloadUrl;
    /**
     * 0 means no pending update, 1 an optional update (server status "N") and 2 a forced one
     * (status "Y"). onRestart uses it to re-show the matching dialog. When it is 2, a refused
     * storage permission or a cancelled permission prompt finishes this screen.
     */
    private int updateStatus = 0;
    /**
     * The apk fields cache the server's update details so that onRestart and downloadAndInstall
     * can use them after the version callback has returned.
     */
    private String apkUrl;
    private String apkVersion;
    private String apkActivationdate;
    private String apkSize;
    private String apkContent;

    /**
     * Loaded from the "ipv6_check" preference with default true; checkIpv6 writes that preference
     * as false after a successful IPv6 request.
     */
    private boolean isIpv6;

    /**
     * Installed version name, read in onCreate only when connected. It stays null if the lookup
     * throws, and then handleLoginVersion's parse fails inside its catch, so no dialog is shown.
     */
    private String localVersion;
    /**
     * True while the password is shown as plain text; flipped by the eye icon in onClick.
     */
    private boolean isSeePwd = false;

    /**
     * Clears the account and password fields whenever an intent matching the filter built in
     * onCreate arrives. It stays registered from onCreate until onDestroy.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mAccountEdtext != null) {
                mAccountEdtext.setText("");
            }
            if (mPwdEdtext != null) {
                mPwdEdtext.setText("");
            }
        }
    };


    /**
     * 忘记密码事件监听器
     */
    private View.OnTouchListener forgetListener = new View.OnTouchListener() {
        // Recolors the label on press, release and cancel for touch feedback, and opens the
        // forgot-password screen only on release. It passes mUserName, which holds the last loaded
        // or submitted account, not necessarily the text currently in the field.
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ((TextView) view).setTextColor(Color.parseColor("#cbcbcb"));
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                ((TextView) view).setTextColor(Color.parseColor("#333333"));
                Intent intent = new Intent(
                        WoCloudLoginActivity.this,
                        WoCloudForgetPasswordActivity.class);
                intent.putExtra("username", mUserName);
                startActivity(intent);
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                ((TextView) view).setTextColor(Color.parseColor("#ffffff"));
            }
            // Consuming every event means the view never sees a separate click, so the release
            // branch is the only way this label opens the screen.
            return true;
        }
    };

    /**
     * 回车登录事件监听器
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        // Fires only on ACTION_DOWN of Enter, so one key press (down then up) submits once. Other
        // keys return false, which leaves normal typing to the field.
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == keyEvent.ACTION_DOWN) {
                collapseSoftInputMethod();// 隐藏键盘
                submitLogin();
                return true;
            } else {
                return false;
            }
        }
    };
    /**
     * Set when either update dialog is shown and cleared by its dismiss listener, so onRestart
     * never stacks a second dialog on one still on screen.
     */
    private boolean isUpdateDialogShowing = false;

    /**
     * Order matters here: preferences are read, then views are built from them, then the
     * activation extra may override the account, and only then does the network-gated update check
     * start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // These reads come before initView because initView fills the fields and the auto-login
        // icon from these values.
        isAutoLogin = DataTool.getShareData("isChecked", false);
        mUserName = DataTool.getShareData("USERNAME", "");
        mPassword = DataTool.getShareData("PASSWORD", "");
        mIpText = DataTool.getShareData("ipTestInpute", "");
        isIpv6 = DataTool.getShareData("ipv6_check", true);

        mContext = this;
        initView();

        // 处理激活跳转逻辑
        String phone = getIntent().getStringExtra("acount_phone");
        // Activation path: an "acount_phone" extra prefills the account and moves focus to the
        // password. onNewIntent repeats this when the screen is already running.
        if (!StringUtil.isNullOrEmpty(phone)) {
            mAccountEdtext.setText(phone);
            mPwdEdtext.requestFocus();
        }


        // Matches view intents with the "wocloudactivate" scheme and host "data" in the default
        // and browsable categories. Each match triggers broadcastReceiver, which empties both
        // credential fields.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_VIEW);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        intentFilter.addCategory(Intent.CATEGORY_BROWSABLE);
        intentFilter.addDataScheme("wocloudactivate");
        intentFilter.addDataAuthority("data", null);
        //注册广播
        this.registerReceiver(broadcastReceiver, intentFilter);
        // App Indexing client, connected in onStart and disconnected in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        /*******************版本更新检测***********************************/
        if (!networkStatus.isConnected()) {
            // Without a connection, neither the version check nor the IPv6 probe runs, so
            // localVersion stays null and no update dialog can appear on this creation.
            WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));
        } else {
            try {
                // If the package lookup throws, localVersion stays null and the comparison in
                // handleLoginVersion ends in its catch.
                localVersion = PhoneBaseUtil.getVersionName(WoCloudLoginActivity.this);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();

            }
            // Both requests are asynchronous: the update decision happens later in
            // handleLoginVersion, and the IPv6 result later in checkIpv6's callback.
            doCheckVersion();

            checkIpv6();


        }

    }


    /**
     * Walks every network interface and each of its addresses, and returns the text of the first
     * non-loopback address met. That address may be IPv4 or IPv6, depending on enumeration order.
     * Returns null when no such address exists or when listing the interfaces throws
     * SocketException.
     */
    public static String getIP(Context context) {

        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Requests client info through the IPv6 endpoint. Success is treated as proof that IPv6 works:
     * "ipv6_check" is stored as false and a long toast tells the user. Errors produce no message.
     */
    private void checkIpv6() {
        ClientApi.getInstance().getClientInfoIpv6(new ClientApi.GetClientInfoListener() {
            @Override
            public void onSuccess(GetClientInfoResult data) {
                DataTool.setShareData("ipv6_check", false);
                Toast.makeText(mContext, "您当前正通过IPv6网络使用本应用", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onError(int errcode, String errmsg) {

            }
        });


    }

    /**
     * Fetches client info for the update check. Success hands the result to handleLoginVersion; an
     * error leaves updateStatus at 0, so login proceeds with no update dialog.
     */
    private void doCheckVersion() {
        ClientApi.getInstance().getClientInfo(new ClientApi.GetClientInfoListener() {
            @Override
            public void onSuccess(GetClientInfoResult data) {
                handleLoginVersion(data);
            }

            @Override
            public void onError(int errcode, String errmsg) {
            }
        });
    }

    /**
     * When the user comes back to this screen with an update still pending and no dialog visible,
     * the dialog kind recorded in updateStatus is shown again with the cached apk fields. Example:
     * a forced update leaves updateStatus at 2 because its dismiss listener never resets it, so
     * returning from the permission settings brings the single-button dialog back.
     */
    @Override
    protected void onRestart() {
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
    protected void onResume() {
        super.onResume();
        // The MobclickAgent session is tracked only when Constants.UMENG_TAG is on; onPause checks
        // the same flag so resume and pause calls stay paired.
        if (Constants.UMENG_TAG) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Constants.UMENG_TAG) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 处理激活跳转逻辑
        String phone = intent.getStringExtra("acount_phone");
        // Same activation prefill as in onCreate. The fields already exist because initView ran at
        // creation.
        if (!StringUtil.isNullOrEmpty(phone)) {
            mAccountEdtext.setText(phone);
            mPwdEdtext.requestFocus();
        }

    }

    /**
     * 初始化
     */
    private void initView() {
        // The dialog and networkStatus are created first because submitLogin and onCreate use
        // them. After that, each view is bound, filled from the values onCreate loaded, and given
        // its listener.
        progressDialog = new WoCloudProgressBarDialog(this, R.style.wocloud_dialog, "正在加载请稍后...");
        progressDialog.setCanceledOnTouchOutside(false);

        networkStatus = new NetworkStatus(this);

        mInputRel = (RelativeLayout) findViewById(R.id.input_layout);
        mIpEdtext = (EditText) findViewById(R.id.input_ip);
        mInputClean = (LinearLayout) findViewById(R.id.wocloud_login_input_clean);
        // Restores the saved server text and places the cursor after it.
        mIpEdtext.setText(mIpText);
        mIpEdtext.setSelection(mIpEdtext.getText().length());

        if (Constants.openSet) {
            mInputRel.setVisibility(View.VISIBLE);
            mIpEdtext.setText("http://");
        } else {
            mInputRel.setVisibility(View.GONE);
        }


        mAccountEdtext = (EditText) findViewById(R.id.wocloud_login_account);
        mPwdEdtext = (EditText) findViewById(R.id.wocloud_login_password);

        mAccountClear = (LinearLayout) findViewById(R.id.wocloud_login_account_clean);
        mPwdClear = (LinearLayout) findViewById(R.id.wocloud_login_password_clean);

        mBtnLogin = (Button) findViewById(R.id.login_button);
        mBtnRegister = (TextView) findViewById(R.id.register_button);
        mForgetPwd = (TextView) findViewById(R.id.wocloud_login_forget_txt);

        mAccountClear.setOnClickListener(this);
        mPwdClear.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mInputClean.setOnClickListener(this);

        mForgetPwd.setOnTouchListener(forgetListener);
        mAutoLoginRel = (RelativeLayout) findViewById(R.id.wocloud_login_auto_relative);
        mAutoImg = (ImageView) findViewById(R.id.wocloud_login_auto_img);
        mPwdSeeImg = (ImageView) findViewById(R.id.wocloud_login_password_see);
        mAutoLoginRel.setOnClickListener(this);
        mPwdSeeImg.setOnClickListener(this);
        mAutoImg.setBackgroundResource(isAutoLogin ? R.drawable.wocloud_login_auto_checked : R.drawable.wocloud_login_auto);

        // The password is restored only when remember-password was on. The account is always
        // restored, because "USERNAME" is saved on every successful login.
        if (isAutoLogin) {
            mPwdEdtext.setText(mPassword);
        }


        mAccountEdtext.setText(mUserName);
        // Puts the cursor at the end of each restored value instead of at its start.
        mAccountEdtext.setSelection(mAccountEdtext.getText().length());
        mPwdEdtext.setSelection(mPwdEdtext.getText().length());

        Button wlanfile_start = (Button)findViewById(R.id.btn_wlanfile);
        // The first use (preference "wlanfile_intro_tag" false) opens the intro screen with both
        // intro action extras set to true. Later uses go straight to the target chooser.
        wlanfile_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                boolean intro_tag = DataTool.getShareData("wlanfile_intro_tag",false);
                if (intro_tag) {
                    intent = new Intent(WoCloudLoginActivity.this, ChoseTargetActivity.class);
                } else {
                    intent = new Intent(WoCloudLoginActivity.this, UseIntroActivity.class);
                    intent.putExtra("wlanfile_intro_action_start",true);
                    intent.putExtra("wlanfile_intro_action_reg",true);
                }
                startActivity(intent);
            }
        });
        // The starting visibility of the clear buttons is set here because the watchers react only
        // to changes made after they are attached.
        if (!StringUtil.isNullOrEmpty(mAccountEdtext.getText().toString())) {
            mAccountClear.setVisibility(View.VISIBLE);
        }
        if (!StringUtil.isNullOrEmpty(mPwdEdtext.getText().toString())) {
            mPwdClear.setVisibility(View.VISIBLE);
        }
        if (!StringUtil.isNullOrEmpty(mIpEdtext.getText().toString())) {
            mInputClean.setVisibility(View.VISIBLE);
        }
        // Each watcher re-reads its own field after every edit and shows its clear layout when the
        // field is non-empty, or hides it when the field is empty. The other two callbacks do
        // nothing.
        mAccountEdtext.addTextChangedListener(mAccountTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtil.isNullOrEmpty(mAccountEdtext.getText().toString()))
                    mAccountClear.setVisibility(View.VISIBLE);
                else
                    mAccountClear.setVisibility(View.GONE);
            }
        });

        mPwdEdtext.addTextChangedListener(mPwdTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtil.isNullOrEmpty(mPwdEdtext.getText().toString()))
                    mPwdClear.setVisibility(View.VISIBLE);
                else
                    mPwdClear.setVisibility(View.GONE);
            }
        });

        mIpEdtext.addTextChangedListener(mIpTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtil.isNullOrEmpty(mIpEdtext.getText().toString()))
                    mInputClean.setVisibility(View.VISIBLE);
                else
                    mInputClean.setVisibility(View.GONE);
            }
        });

        // Enter-to-login is attached only to the password field, so Enter in the account field
        // does not submit.
        mPwdEdtext.setOnKeyListener(onKeyListener);// 设置回车登录的事件监听器
    }

    /**
     * Undoes what creation set up: it removes the same watcher instances and unregisters the
     * receiver registered in onCreate. It then calls IMMLeaks.fixFocusedViewLeak with the
     * application object.
     */
    @Override
    protected void onDestroy() {
        //移除监听器
        mAccountEdtext.removeTextChangedListener(mAccountTextWatcher);
        mPwdEdtext.removeTextChangedListener(mPwdTextWatcher);
        mIpEdtext.removeTextChangedListener(mIpTextWatcher);
        super.onDestroy();
        //反注册广播
        unregisterReceiver(broadcastReceiver);
        IMMLeaks.fixFocusedViewLeak(WoCloudApplication.i());
    }

    /**
     * Clearing the account also clears the password and returns focus to the account field; the
     * password clear and the server clear empty only their own field. Register opens the sign-up
     * screen, and login runs the same submitLogin used by the Enter key.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wocloud_login_account_clean:
                mAccountEdtext.setText("");
                mPwdEdtext.setText("");
                mAccountEdtext.requestFocus();
                break;
            case R.id.wocloud_login_password_clean:
                mPwdEdtext.setText("");
                break;
            case R.id.wocloud_login_input_clean:
                mIpEdtext.setText("");
                break;
            case R.id.register_button:// 注册
                Intent intent = new Intent(this, WoCloudRegistActivity.class);
                startActivity(intent);
                break;
            case R.id.login_button:// 登陆

                submitLogin();
                break;

            case R.id.wocloud_login_password_see:
                //进行密码显示隐藏设置
                if (isSeePwd) {
                    mPwdSeeImg.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.wocloud_login_password_see));
                    mPwdEdtext.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isSeePwd = false;
                } else {
                    mPwdSeeImg.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.wocloud_login_password_see_touch));
                    mPwdEdtext
                            .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isSeePwd = true;
                }
                // Puts the cursor back at the end of the password after the transformation is
                // swapped.
                mPwdEdtext.setSelection(mPwdEdtext.length(), mPwdEdtext.getText().length());
                break;
            case R.id.wocloud_login_auto_relative:
                // Only the in-memory flag and the icon change here; the preference is written
                // after a successful login, so leaving this screen without logging in discards the
                // toggle.
                if (isAutoLogin) {
                    isAutoLogin = false;
                    mAutoImg.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.wocloud_login_auto));
                } else {
                    isAutoLogin = true;
                    mAutoImg.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.wocloud_login_auto_checked));
                }
                break;
        }
    }

    /**
     * The account is trimmed but the password is not, so spaces in a password are kept. With
     * openSet on, the field text is written into the static RequestURL.SERVERIP and V4SERVERIP
     * before validation, so those values change even when a check below stops the login. Checks
     * run in order: account, password, then server text; only the first failure shows a toast.
     */
    private void submitLogin() {
        mUserName = mAccountEdtext.getText().toString().trim();
        mPassword = mPwdEdtext.getText().toString();
        if (Constants.openSet) {
            mIpText = mIpEdtext.getText().toString().trim();
            RequestURL.SERVERIP = mIpEdtext.getText().toString().trim();
            RequestURL.V4SERVERIP = mIpEdtext.getText().toString().trim();
        }
        if (StringUtil.isNullOrEmpty(mUserName)) {
            Toast.makeText(WoCloudLoginActivity.this, "请输入手机号或邮箱", Toast.LENGTH_SHORT).show();
        } else if (mPassword.length() == 0) {
            Toast.makeText(WoCloudLoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (mIpEdtext.isShown() && (mIpEdtext != null) && StringUtil.isNullOrEmpty(mIpText)) {
            Toast.makeText(WoCloudLoginActivity.this, "请输入ip", Toast.LENGTH_SHORT).show();
        } else {
            if (networkStatus.isConnected()) {
                // The request is started first and the progress dialog shown after. Both callbacks
                // dismiss the dialog only if it is showing.
                doLogin();

                progressDialog.setMessage("正在登录...");
                progressDialog.show();

            } else {
                WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));
            }


        }
    }

    /**
     * 登录逻辑处理
     */
    private void doLogin() {
        // Hides the keyboard, then sends the account, the password and AppInitializer's device id
        // to the login API.
        collapseSoftInputMethod();
        UserApi.getInstance().userLogin(mUserName, mPassword, AppInitializer.getDeviceid(), new UserApi.UserLoginListener() {

            @Override
            public void onSuccess(LoginResult data) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A user_type of "2" marks an account waiting for activation. The screen opens the
                // activation page in AndroidWebviewActivity, stays open and saves nothing. The URL
                // is SERVERIP plus the page path, with the URI-encoded username and password as
                // query values; for example, the account "a b" is sent as "a%20b".
                if (data != null && data.getUser_type().equals("2")) {//    user_type  如果等于2,表示“待激活”跳转至激活页面
                    String url = RequestURL.SERVERIP + "/webclient/wapSetKuandaiUser.jsp" + "?username=" + Uri.encode(mUserName) + "&password=" + Uri.encode(mPassword);
                    Intent it = new Intent(WoCloudLoginActivity.this, AndroidWebviewActivity.class);
                    it.putExtra("url", url);
                    it.putExtra("urltitle", "宽带用户激活");
                    startActivity(it);
                } else {
                    collapseSoftInputMethod();
                    // On a normal success, the server text is saved only with remember-password
                    // and openSet both on. The flag and the account are always saved, and the
                    // password is saved only with remember-password, otherwise an empty string
                    // replaces it, so the next launch leaves the field blank. The screen then
                    // opens MainActivity and finishes, so Back does not return to it.
                    if (isAutoLogin) {
                        if (Constants.openSet)
                            DataTool.setShareData("ipTestInpute", mIpText);
                    }
                    DataTool.setShareData("isChecked", isAutoLogin);
                    DataTool.setShareData("USERNAME", mUserName);
                    DataTool.setShareData("PASSWORD", isAutoLogin ? mPassword : "");

                    Intent intent = new Intent(WoCloudLoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }

            @Override
            public void onError(int errcode, String errmsg) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Maps the error code to a toast: 400 is reported as a wrong username or password,
                // 404 as a timeout, and every other code as a server connection failure.
                switch (errcode) {
                    case 400:
                        WoCloudUtils.displayToast("用户名或密码错误");
                        break;
                    case 404:
                        WoCloudUtils.displayToast("登录请求超时,请重试");
                        break;
                    default:
                        WoCloudUtils.displayToast("服务器连接失败,请重试");
                        break;
                }
            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void collapseSoftInputMethod() {
        // Uses the decor view's window token, so the keyboard is hidden whichever field currently
        // has focus.
        Log.v("tempa", "collapseSoftInputMethod called");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /*********************
     * 自动更新下面代码***************************
     */
    private void handleLoginVersion(GetClientInfoResult data) {
        // The download URL is SERVERIP followed by the server's download path. Both version
        // strings are split on dots and their first three parts parsed as ints. Fewer than three
        // parts, a non-number or a null version throws, and the catch drops the check with no
        // dialog.
        downloadUrl = RequestURL.SERVERIP + data.getDownloadpath();
        String version = data.getVersion();
        String activationDate = data.getActivationdate();
        String content = data.getContent();
        String size = data.getSize();
        String status = data.getStatus();
        int versionServerHeader;
        int versionServerMiddle;
        int versionServerLast;
        int versionClientHeader;
        int versionClientMiddle;
        int versionClientLast;
        try {
            String[] serverParts = version.trim().split("\\.");
            String[] clientParts = localVersion.trim().split("\\.");
            versionServerHeader = Integer
                    .parseInt(serverParts[0].trim());
            versionServerMiddle = Integer
                    .parseInt(serverParts[1].trim());
            versionServerLast = Integer
                    .parseInt(serverParts[2].trim());

            versionClientHeader = Integer.parseInt(clientParts[0].trim());
            versionClientMiddle = Integer.parseInt(clientParts[1].trim());
            versionClientLast = Integer
                    .parseInt(clientParts[2].trim());
            // Cached before the comparison, so onRestart and downloadAndInstall see the latest
            // server details even when no dialog is shown now.
            apkVersion = version;
            apkUrl = downloadUrl;
            apkActivationdate = activationDate;
            apkSize = size;
            apkContent = content;
            // Compares major, then minor, then patch, and offers an update only when the server is
            // larger at the first part that differs. Example: local "3.2.9" and server "3.3.0"
            // have equal majors and minor 2 < 3, so status "N" sets updateStatus 1 with the
            // optional dialog, and "Y" sets 2 with the forced one. Any other status shows nothing.
            // Local "4.0.0" against "3.9.9" stops at 4 > 3 and only logs in debug builds.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * status为N 的时候下载弹出框
     *
     * @param version
     * @param url
     * @param Activationdate
     * @param size
     * @param content
     */
    private void showUpdateDialog(String version, final String url,
                                  String Activationdate, String size, String content) {
        // Optional update dialog. It clears AppInitializer.isNewestVersion and cannot be dismissed
        // with Back. The activation date must have at least eight characters: characters 0–4, 4–6
        // and 6–8 are shown joined by hyphens as year-month-day.
        AppInitializer.isNewestVersion = false;
        View viewDialog = LayoutInflater.from(this).inflate(
                R.layout.dialog_version_update, null);
        final Dialog dialog = new Dialog(this, R.style.dialog_update_version);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.addContentView(viewDialog, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
        TextView versionTextView = (TextView) viewDialog.findViewById(R.id.update_version);
        TextView dateTextView = (TextView) viewDialog.findViewById(R.id.update_data);
        TextView contentTextView = (TextView) viewDialog.findViewById(R.id.update_content);
        String Year = Activationdate.substring(0, 4);
        String Month = Activationdate.substring(4, 6);
        String Day = Activationdate.substring(6, 8);
        dateTextView.setText(Year + "-" + Month + "-" + Day);
        versionTextView.setText(version);
        contentTextView.setText(content);
        TextView btn_Cancel = (TextView) viewDialog.findViewById(R.id.version_cancel_btn);
        TextView btn_Ok = (TextView) viewDialog.findViewById(R.id.version_update_btn);
        // The update button closes the dialog, then requests storage permission with request code
        // 3; requestPermissionResult starts the download when it is granted.
        btn_Ok.setOnClickListener(new View.OnClickListener() {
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
                updateStatus = 0;
            }
        });
        // Every dismissal, including the one caused by the update button, resets updateStatus to
        // 0. So onRestart will not offer the optional update again, and a refused permission only
        // shows a toast.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isUpdateDialogShowing = false;
                updateStatus = 0;
            }
        });
        // The dialog is shown only while the activity is not finishing, so it never attaches to a
        // window that is going away. The "dispaly_Login_dialog" preference is set false just
        // before it appears.
        if (!isFinishing()) {
            DataTool.setShareData("dispaly_Login_dialog", false);
            dialog.show();
            isUpdateDialogShowing = true;
        }
    }

    /**
     * status为Y 的时候下载弹出框
     *
     * @param version
     * @param url
     * @param Activationdate
     * @param size
     * @param content
     */
    private void showUpdateSingleDialog(String version, final String url,
                                        String Activationdate, String size, String content) {
        // Forced update dialog. It clears isNewestVersion and cannot be dismissed by Back or by
        // touching outside. The cancel and normal update buttons are hidden and only the single
        // update button is shown. The date formatting has the same eight-character precondition as
        // the optional dialog.
        AppInitializer.isNewestVersion = false;
        View viewDialog = LayoutInflater.from(this).inflate(
                R.layout.dialog_version_update_single, null);
        final Dialog dialog = new Dialog(this, R.style.dialog_setting_password);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.addContentView(viewDialog, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        TextView versionTextView = (TextView) viewDialog
                .findViewById(R.id.update_version);
        TextView dateTextView = (TextView) viewDialog
                .findViewById(R.id.update_data);
        TextView contentTextView = (TextView) viewDialog
                .findViewById(R.id.update_content);
        String Year = Activationdate.substring(0, 4);
        String Month = Activationdate.substring(4, 6);
        String Day = Activationdate.substring(6, 8);
        versionTextView.setText(version);
        dateTextView.setText(Year + "-" + Month + "-" + Day);
        contentTextView.setText(content);

        TextView btn_Cancel = (TextView) viewDialog
                .findViewById(R.id.version_cancel_btn);
        btn_Cancel.setVisibility(View.GONE);
        TextView btn_Ok = (TextView) viewDialog
                .findViewById(R.id.version_update_btn);
        btn_Ok.setVisibility(View.GONE);
        TextView btn_ok_sing = (TextView) viewDialog
                .findViewById(R.id.version_update_sing_btn);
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
        // Unlike the optional dialog, dismissal here leaves updateStatus at 2. That is what lets
        // onRestart show the dialog again, and lets a refused permission close the screen.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isUpdateDialogShowing = false;
            }
        });
        if (!isFinishing()) {
            dialog.show();
            isUpdateDialogShowing = true;
        }
    }

    /**
     * 下载apk，安装
     */
    private void downloadAndInstall() {
        // Shows a non-cancelable horizontal progress dialog from 0 to 100 and creates the default
        // save directory if it is missing. The apk is named from the cached version, so version
        // "3.3.0" is saved as "Wocloud_3.3.0.apk" inside that directory.
        final ProgressDialog pd;
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载安装...");

        pd.setMax(100);
        pd.setCancelable(false);

        pd.show();
        String path = WoCloudUtils.getDefaultSavePath();
        File downloadPath = new File(path);
        if (!downloadPath.exists()) {
            downloadPath.mkdirs();
        }

        final String apkPath = path + "/Wocloud_" + apkVersion + ".apk";
        Log.v("tempa", "apkPath = " + apkPath + " , url = " + apkUrl + " , size = " + apkSize);
        // Uses the URL and size cached by handleLoginVersion, so this must run after a successful
        // version check.
        FileApi.getInstance().downloadNormalFile(apkPath, apkUrl, apkSize, new FileApi.DownNormalFileCallback() {
            @Override
            public void onSuccess() {
                // Hands the downloaded file to the system installer through an ACTION_VIEW intent
                // with the Android package MIME type and a file Uri, in a new task.
                pd.dismiss();
                File file = new File(apkPath);
                // 打开安装界面
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
                startActivity(intent);
            }

            @Override
            public void onProgress(long finishSize, long totleSize) {
                // The percentage is computed in long arithmetic before the int cast, so large
                // files do not overflow; for example, 512 of 2048 bytes gives 25.
                pd.setProgress((int) (finishSize * 100 / totleSize));
            }

            @Override
            public void onError(int code, String msg) {
                // A failed download closes the progress dialog and shows a toast; nothing retries
                // it, and the update dialog is not shown again until onRestart runs.
                pd.dismiss();
                WoCloudUtils.displayToast("下载失败，请稍候再试");
            }
        });
    }

    /**
     * Request code 3 comes only from the update buttons. When granted, the download starts. When
     * refused, a pending forced update (status 2) closes this screen; any other state shows the
     * message PermissionRequestCode gives for the code.
     */
    @Override
    public void requestPermissionResult(int requestCode, boolean isSuccess) {
        super.requestPermissionResult(requestCode, isSuccess);
        switch (requestCode) {
            case 3:
                if (isSuccess) {
                    downloadAndInstall();
                } else {
                    if (updateStatus == 2) {
                        this.finish();
                    } else {
                        WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Explains the missing permission with cancel and settings buttons. Settings calls
     * configPermission; cancel closes the login screen only when a forced update is pending. The
     * dialog cannot be dismissed with Back or by touching outside, so one of the buttons must be
     * chosen.
     */
    @Override
    public void showPromptDialog(PermissionCode permissionCode, int requestCode) {
        WoCloudDefaultDialog defaultDialog = new WoCloudDefaultDialog(this, R.style.wocloud_dialog, PermissionCode.getPromptMsg(permissionCode), "取消", "设置", new WoCloudDefaultDialog.OnClickDefaultLinstener() {
            @Override
            public void onOkClickLintener() {
                configPermission();
            }

            @Override
            public void onCancelClickLintener() {
                if (updateStatus == 2) {
                    WoCloudLoginActivity.this.finish();
                }
            }

            @Override
            public void onOtherClickLintener() {

            }

            @Override
            public void onTouchOutsideLintener() {

            }
        });
        defaultDialog.setCancelable(false);
        defaultDialog.setCanceledOnTouch(false);
        defaultDialog.show();
    }


    /**
     * App Indexing API 客户端
     */
    private GoogleApiClient client;

    /**
     * Builds a completed view action describing this page. The same construction is used for both
     * start and end so the two calls describe the same action.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("WoCloudLogin Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    /**
     * Connects the client before starting the indexing action, which needs a connected client.
     */
    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    /**
     * Ends the indexing action while the client is still connected, then disconnects, mirroring
     * the order in onStart.
     */
    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

}
