/*
 * Drives the account settings screen. In onCreate it initializes the shared app components,
 * attaches itself to the home-screen controller, loads the cached user profile and, when online,
 * asks for storage and icon data. Taps on the screen open other screens, toggle the Wi-Fi
 * auto-backup preference, clear the image cache, change the password, check for an app update or
 * log out. Requests go through the engine tagged with activity flag 13, and replies come back on
 * the mAdapter listener, which filters by that flag and switches to the UI thread before touching
 * views. A broadcast receiver registered in onCreate and removed in onDestroy turns scanned QR
 * text into a TV login request.
 */
package com.unicom.wocloud.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.evberia.wocloud.WoCloudMainActivity;
import com.evberia.wocloud.WocloudLoginRegisterActivity;
import com.evberia.wocloud.util.ImageLoader;
import com.evberia.wocloud.util.PhoneBaseUtil;
import com.gallavio.android.AndroidAppSyncSourceManager;
import com.gallavio.android.App;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.android.activities.AndroidUISyncSourceSetting;
import com.gallavio.android.controller.AndroidHomeScreenController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.HomeScreenController;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.HomeScreen;
import com.gallavio.client.ui.UISyncSourceContainer;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.util.Log;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.model.ModelUserConfig;
import com.unicom.wocloud.protocol.request.RequestChangePush;
import com.unicom.wocloud.protocol.request.RequestUpdataUser;
import com.unicom.wocloud.protocol.request.RequestUpdateVersion;
import com.unicom.wocloud.protocol.request.RequestUserIcon;
import com.unicom.wocloud.protocol.request.StorageGetRequest;
import com.unicom.wocloud.protocol.request.TvLoginFromQRCodeRequest;
import com.unicom.wocloud.utils.FileDownloader;
import com.unicom.wocloud.utils.FileDownloader.DownloadListener;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WoCloudActivitySettingMain extends WoCloudBaseActivity implements OnClickListener, HomeScreen,
	UISyncSourceContainer {
    /**
     * Log tag; only initialize uses it, and only when INFO logging is enabled.
     */
    private static final String TAG = "AndroidHomeScreen";
    private AndroidAppSyncSourceManager appSyncSourceManager;

    private Localization localization;

    private Customization customization;

    private AndroidHomeScreenController homeScreenController;

    /**
     * Set to the current screen in onCreate, so code elsewhere can reach the running settings
     * screen through the class.
     */
    public static WoCloudActivitySettingMain instance;

    private Button mButtonCancel, mButtonBackHome;

    private RelativeLayout mButtonEdit;

    private TextView mTVUsetAccount;

    private RelativeLayout mLayout_share, mLayout_about, mLayout_push, mLayout_invite, mLayout_synchro, mLayout_backup,
	    mLayout_change_password, mLayout_idea, mLayout_help;

    private ImageView mIVPush, setting_version_new;

    /**
     * Set to true by changeCheckedPush just before a push-toggle request goes out; noConnection
     * sets it back to false.
     */
    private boolean mIsNotify = false;

    private boolean flag = true;

    /**
     * Set by sendRequestInfo so that updateUserSuc can tell a password change from a plain profile
     * update; cleared again when status "0" arrives.
     */
    private boolean isRunSetPas = false;

    private List<AndroidUISyncSourceSetting> listItems = new ArrayList<AndroidUISyncSourceSetting>();

    private String mFacePath, mPushValue, mUrl;

    private ModelUserConfig mUserInfo;

    /**
     * Holds the new password from sendRequestInfo until updateUserSuc stores it locally; reset to
     * "" when the update fails with a null status.
     */
    private String User_Password = "";

    /**
     * Shared by the logout dialog and the TV-login result dialog; each showing replaces it, and
     * the button listeners dismiss whatever it points to at that moment.
     */
    private Dialog _Dialog;

    /**
     * Created in updateVision before the download starts, because every download listener callback
     * reads this field on the UI thread.
     */
    private ProgressDialog pd;

    ProgressBar pbar;

    private TextView versionTextView;

    private RelativeLayout versionView;
    private ImageView setting_wifi_switch_imageview;
    private RelativeLayout setting_wifi_switch_relativelayout;
    /**
     * 0 means auto backup over Wi-Fi is off and any other value means on; it mirrors the shared
     * preference "auto_wifi_switch".
     */
    private int autoWifiSwitch;

    PackageInfo info = null;
    /**
     * Last scanned QR text; tvLoginResult appends it to the result message.
     */
    protected String qrCodeResult = "";

    public static final String TWODIMENSIONAL_ACTION_TOOLS = "TWODIMENSIONAL_ACTION_TOOLS";
    /**
     * Reacts only to TWODIMENSIONAL_ACTION_TOOLS. The scanned string is stored, checked with
     * checkTokenCode, and sent only when it passes; an invalid token is dropped without feedback.
     * Flag 13 lets this screen's adapter accept the tvLoginResult reply.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

	@Override
	public void onReceive(Context context, Intent intent) {
	    if (intent.getAction().equals(TWODIMENSIONAL_ACTION_TOOLS)) {
		String resultString = intent.getStringExtra("twoDimensionalStr");
		qrCodeResult = resultString;
		TvLoginFromQRCodeRequest tvLoginFromQRCode = new TvLoginFromQRCodeRequest();
		tvLoginFromQRCode.setTokenCode(resultString);
		boolean isTokenCode = tvLoginFromQRCode.checkTokenCode();
		if (isTokenCode) {
		    tvLoginFromQRCode.encoding();
		    engine.sendRequest(WoCloudActivitySettingMain.this, tvLoginFromQRCode, 183, 13);
		}

	    }
	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.wocloud_setting_main_new);

	// init must run before the localization, customization, source manager and controller are read
	// from the initializer below.
	AppInitializer initializer = App.i().getAppInitializer();
	// Initialize the app before creating the screens.
	initializer.init(this);

	this.localization = initializer.getLocalization();
	this.customization = initializer.getCustomization();
	this.appSyncSourceManager = initializer.getAppSyncSourceManager();

	Controller controller = initializer.getController();
	homeScreenController = (AndroidHomeScreenController) controller.getHomeScreenController();
	// The controller needs this screen attached before initialize and updateEnabledSources call
	// back into it.
	homeScreenController.setHomeScreen(this);

	// Initialize the user interface
	initialize(homeScreenController);
	homeScreenController.updateEnabledSources();

	if (homeScreenController.isSynchronizing()) {
	    // A sync is already running: adjust the screen accordingly.
	    homeScreenController.updateSynchronizingUI();
	}

	// initVariable must run before initView and the request replies, since it registers mAdapter
	// on the engine and loads mUserInfo.
	instance = this;
	initVariable();
	initView();
	initListener();
	bindData();
	IntentFilter intentFilter = new IntentFilter();
	intentFilter.addAction(TWODIMENSIONAL_ACTION_TOOLS);
	// From API level 33, runtime receivers must declare whether they are exported; on older levels
	// the permission string limits senders to apps holding that permission.
	if (Build.VERSION.SDK_INT >= 33) {
	    registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	} else {
	    registerReceiver(mBroadcastReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
	}
    }

    @Override
    protected void onResume() {
	super.onResume();
	// The analytics session is resumed here and paused in onPause, so the two calls must stay
	// paired.
	MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
	super.onPause();
	MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
	super.onStart();
    }

    private TaskEngine taskEngine;

    /**
     * Also called again after a successful profile update, which reloads the user fields and
     * resends the storage and icon requests. The listener is added before any request is sent, so
     * the replies are not missed.
     */
    public void initVariable() {
	taskEngine = controller.createTaskEngine();
	engine.addListener(mAdapter);
	getUserInfo();
	if (controller.getNetworkStatus().isConnected()) {
	    getStorageVolume();
	    gettUserIcon();
	} else {
	    displayToast("网络未连接！");
	}
    }

    private LinearLayout wocloud_setting_main_back_linearlayout;

    /**
     * Finds the views and wires the click handlers that don't go through onClick: back, clear
     * cache, change password and the Wi-Fi switch.
     */
    private void initView() {
	wocloud_setting_main_back_linearlayout = (LinearLayout) findViewById(R.id.wocloud_setting_main_back_linearlayout);
	ImageView wocloud_setting_main_back_img = (ImageView) findViewById(R.id.wocloud_setting_main_back_img);
	loadBitmapFromResID(wocloud_setting_main_back_img, R.drawable.cancel);
	wocloud_setting_main_back_linearlayout.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});

	RelativeLayout setting_clean_relativelayout = (RelativeLayout) findViewById(R.id.setting_clean_relativelayout);
	setting_clean_relativelayout.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		ImageLoader.getInstance().clean();
		displayToast("清空缓存成功");
	    }
	});
	// 修改密码
	RelativeLayout bt_setting_password_edit = (RelativeLayout) findViewById(R.id.bt_setting_password_edit);
	bt_setting_password_edit.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		showPasswordDialog();
	    }
	});

	ImageView setting_main_clean_img = (ImageView) findViewById(R.id.setting_main_clean_img);
	loadBitmapFromResID(setting_main_clean_img, R.drawable.zy);

	ImageView setting_main_message_img = (ImageView) findViewById(R.id.setting_main_message_img);
	loadBitmapFromResID(setting_main_message_img, R.drawable.zy);

	ImageView bt_setting_password_edit_image = (ImageView) findViewById(R.id.bt_setting_password_edit_image);
	loadBitmapFromResID(bt_setting_password_edit_image, R.drawable.zy);

	versionTextView = (TextView) findViewById(R.id.setting_version_text);
	// The same "3.3.1" literal is also used by updateVersion for the comparison and by
	// updateVision for the APK file name, so all three must change together.
	versionTextView.setText("3.3.1");
	setting_version_new = (ImageView) findViewById(R.id.setting_version_new);
	// Shows the new-version badge only while the app-wide flag App.new_version_update is set.
	if (App.new_version_update) {
	    setting_version_new.setVisibility(View.VISIBLE);
	} else {
	    setting_version_new.setVisibility(View.GONE);
	}
	ImageView setting_about_idea_image = (ImageView) findViewById(R.id.setting_about_idea_image);
	loadBitmapFromResID(setting_about_idea_image, R.drawable.zy);
	versionView = (RelativeLayout) findViewById(R.id.setting_version);
	mButtonEdit = (RelativeLayout) findViewById(R.id.bt_setting_message_edit);
	// wifi自动备份开关
	setting_wifi_switch_relativelayout = (RelativeLayout) findViewById(R.id.setting_wifi_switch_relativelayout);
	setting_wifi_switch_imageview = (ImageView) findViewById(R.id.setting_wifi_switch_imageview);
	// Restores the saved switch state; a stored 0 shows the off image, anything else shows on.
	autoWifiSwitch = PhoneBaseUtil.getIntShareData(this, "auto_wifi_switch");
	if (autoWifiSwitch == 0) {
	    loadBitmapFromResID(setting_wifi_switch_imageview, R.drawable.switch_off);

	} else {
	    loadBitmapFromResID(setting_wifi_switch_imageview, R.drawable.switch_on);

	}
	setting_wifi_switch_relativelayout.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View arg0) {
		// Turning the switch on takes effect at once and is saved. Turning it off only shows the
		// warning dialog; the switch changes when the handler passed in here receives message 1.
		if (autoWifiSwitch == 0) {
		    autoWifiSwitch = 1;
		    loadBitmapFromResID(setting_wifi_switch_imageview, R.drawable.switch_on);
		    PhoneBaseUtil.setIntShareData(WoCloudActivitySettingMain.this, "auto_wifi_switch", autoWifiSwitch);

		} else {
		    WoCloudMainActivity.show_dialog_wifi_warn(WoCloudActivitySettingMain.this, handler);
		}
	    }
	});
	mLayout_about = (RelativeLayout) findViewById(R.id.setting_about_cloud);
	mLayout_idea = (RelativeLayout) findViewById(R.id.setting_about_idea);
	mButtonCancel = (Button) findViewById(R.id.bt_setting_cancel);
    }

    public void bindData() {
	getUserInfo();
    }

    /**
     * 初始化监听
     */
    private void initListener() {
	// Only these five views route through onClick; the other cases there are reached only if some
	// other view with those ids gets this listener.
	mButtonEdit.setOnClickListener(this);
	mLayout_about.setOnClickListener(this);
	mLayout_idea.setOnClickListener(this);
	mButtonCancel.setOnClickListener(this);
	versionView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.bt_setting_message_edit:
	    // The face path is refreshed here, and openActivityBundleUserInfo refreshes it again
	    // before putting it into the bundle.
	    mFacePath = engine.getCloudConfig().getUserFace(AppInitializer.userId);
	    openActivityBundleUserInfo(WoCloudSettinUserinfoActivity.class);
	    break;
	case R.id.message_notice:
	    openActivity(WoCloudMessageActivity.class);
	    break;
	case R.id.share_record:
	    openActivity(WoCloudShareActivity.class);
	    break;
	case R.id.setting_about_cloud:
	    openActivity(WoCloudSettingAboutActivity.class);
	    break;

	case R.id.setting_agreement_cloud:
	    openActivity(WoCloudSettingAgreementActivity.class);
	    break;
	case R.id.setting_about_idea:
	    openActivity(WoCloudSuggestionSettingActivity.class);
	    break;
	case R.id.bt_setting_cancel:
	    showExitDialog();
	    break;
	case R.id.setting_version:
	    // The progress dialog stays up until the updateVersion callback hides it.
	    showProgressDialog("正在检测新版本。。。");
	    sendRequest();
	    break;
	default:
	    break;
	}
    }

    /**
     * With no logged-in user id (null or ""), the profile, face path and push value are all
     * cleared to null. Otherwise they come from the user database and the cloud config.
     */
    private void getUserInfo() {
	if (AppInitializer.userId == null || AppInitializer.userId.equals("")) {
	    mUserInfo = null;
	    mFacePath = null;
	    mPushValue = null;
	} else {
	    mUserInfo = controller.getDbUser().getModelUserByUserID(this);
	    mFacePath = engine.getCloudConfig().getUserFace(AppInitializer.userId);
	    mPushValue = engine.getCloudConfig().getPushNotification(AppInitializer.userId);
	}
    }

    private void getStorageVolume() {
	StorageGetRequest _Request = new StorageGetRequest();
	_Request.encoding();
	// 130 is the request code and 13 the activity flag that mAdapter filters on; the other
	// requests in this class follow the same pattern.
	engine.sendRequest(this, _Request, 130, 13);
    }

    private void gettUserIcon() {
	RequestUserIcon _Request = new RequestUserIcon();
	_Request.encoding();
	engine.sendRequest(this, _Request, 131, 13);
    }

    /**
     * Flips the stored push value: "N" sends "Y", and any other value sends "N". mPushValue must
     * be non-null here, which getUserInfo gives only when a user id is set.
     */
    private void changeCheckedPush() {
	if (controller.getNetworkStatus().isConnected()) {
	    mIsNotify = true;
	    if (mPushValue.equals("N"))
		sendRequest("Y");
	    else
		sendRequest("N");
	} else
	    displayToast("网络未连接！");
    }

    /**
     * 发送推送开关请求
     * 
     * @param pValue
     */
    private void sendRequest(String pValue) {
	showProgressDialog("正在修改...");
	RequestChangePush _Request = new RequestChangePush();
	_Request.setValue(pValue);
	_Request.encoding();
	engine.sendRequest(this, _Request, 142, 13);
    }

    /**
     * Divides with BigDecimal, rounding half up to one decimal place. For example div(10, 3) gives
     * 3.3 and div(7, 2) gives 3.5; a zero divisor throws ArithmeticException.
     */
    public double div(double pVaule1, double pVaule2) {
	BigDecimal tOne = new BigDecimal(pVaule1);
	BigDecimal tTwo = new BigDecimal(pVaule2);

	return (double) tOne.divide(tTwo, 1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Shows the "already up to date" dialog, which has one button that just dismisses it.
     */
    private void harvestlessDialog() {
	View view = View.inflate(this, R.layout.version_noupdate_dialog, null);
	final Dialog _Dialog = new Dialog(this, R.style.dialog_setting_password);
	_Dialog.getWindow().setGravity(Gravity.CENTER);
	_Dialog.addContentView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

	TextView _BT_Ok = (TextView) view.findViewById(R.id.version_noupdate_btn);
	_BT_Ok.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		_Dialog.dismiss();
	    }
	});
	_Dialog.show();
    }

    /**
     * 更新提示
     * 
     * @param version
     * @param url
     * @param Activationdate
     * @param size
     * @param content
     */
    private void showUpdateDialog(String version, final String url, String Activationdate, final String size,
	    String content) {

	View viewDialog = LayoutInflater.from(this).inflate(R.layout.version_update_dialog, null);
	final Dialog dialog = new Dialog(this, R.style.dialog_setting_password);
	// Not cancellable, so the user has to pick update or cancel.
	dialog.setCancelable(false);
	dialog.getWindow().setGravity(Gravity.CENTER);
	dialog.addContentView(viewDialog, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	TextView versionTextView = (TextView) viewDialog.findViewById(R.id.update_version),
		dateTextView = (TextView) viewDialog.findViewById(R.id.update_data),
		contentTextView = (TextView) viewDialog.findViewById(R.id.update_content);
	// Activationdate is read as YYYYMMDD and shown as YYYY-MM-DD; a string shorter than 8
	// characters makes substring throw.
	String Year = Activationdate.substring(0, 4);
	String Month = Activationdate.substring(4, 6);
	String Day = Activationdate.substring(6, 8);
	dateTextView.setText(Year + "-" + Month + "-" + Day);
	versionTextView.setText(version);
	contentTextView.setText(content);
	TextView btn_Cancel = (TextView) viewDialog.findViewById(R.id.version_cancel_btn), btn_Ok = (TextView) viewDialog
		.findViewById(R.id.version_update_btn);
	btn_Ok.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		dialog.dismiss();
		updateVision(url, size);
	    }
	});
	btn_Cancel.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		dialog.dismiss();
	    }
	});
	// Skips showing the dialog when the activity is already finishing, because its window could no
	// longer host one.
	if (!this.isFinishing()) {
	    dialog.show();
	}
    }

    /**
     * Downloads the update APK with a horizontal progress dialog. An empty or null size becomes 0,
     * and a non-numeric size throws NumberFormatException from Long.valueOf. When the download
     * completes, the file is opened with the package installer only if hasSameSigner accepts it.
     */
    private void updateVision(final String url, final String size) {
	long mSize = 0;
	if (!WoCloudUtils.isNullOrEmpty(size)) {
	    mSize = Long.valueOf(size);
	}

	FileDownloader downloader = new FileDownloader(url, null, mSize, "Wocloud_3.3.1.apk", 10, null);
	downloader.setListener(new DownloadListener() {
	    @Override
	    public void onTransferred(final int pre, String _id) {
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
			// The progress maximum is 100, so pre is shown as a percentage.
			pd.setProgress(pre);
		    }
		});
	    }

	    @Override
	    public void onError() {
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
			pd.dismiss();
			displayToast("下载失败...");
		    }
		});
	    }

	    @Override
	    public void onComplete(final String path, String _id) {
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
			pd.dismiss();
			// The downloaded archive must have the same package name and signatures as the running
			// app; otherwise the user sees the failure toast and no installer opens.
			if (!hasSameSigner(path)) {
			    displayToast("下载失败...");
			    return;
			}
			File file = new File(path);
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			startActivity(intent);
		    }
		});
	    }

	});
	pd = new ProgressDialog(this);
	pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	pd.setMessage("正在下载安装...");
	pd.setMax(100);
	pd.setCancelable(false);
	pd.show();
	downloader.download();
    }

    /**
     * Returns false when the archive can't be parsed, carries no signatures, or this app's own
     * package info can't be found. Otherwise it requires an equal package name and signature
     * arrays that are equal element by element in the same order.
     */
    private boolean hasSameSigner(String path) {
	try {
	    PackageManager pm = getPackageManager();
	    PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
	    if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
		return false;
	    }
	    PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
	    return own.packageName.equals(archive.packageName) && Arrays.equals(own.signatures, archive.signatures);
	} catch (PackageManager.NameNotFoundException e) {
	    return false;
	}
    }

    /**
     * 携带头像路径打开界面
     * 
     * @param pClass
     */
    private void openActivityBundleUserInfo(Class<?> pClass) {
	// Reloads the user fields first, so the bundle carries the current face path under the key
	// "mFacePath".
	getUserInfo();
	Bundle _Bundle = new Bundle();
	_Bundle.putString("mFacePath", mFacePath);
	openActivityOnBundle(pClass, _Bundle);
    }

    /**
     * Confirms logout. On OK it saves false to the checked setting, logs out the task engine, ends
     * push, deletes cached friend contacts and cancels all notifications.
     */
    private void showExitDialog() {
	View _View = View.inflate(this, R.layout.wocloud_update_version, null);
	_Dialog = new Dialog(this, R.style.dialog_setting_password);
	_Dialog.getWindow().setGravity(Gravity.CENTER);
	_Dialog.addContentView(_View, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	TextView _TV_Message = (TextView) _View.findViewById(R.id.tv_dialog_message);
	_TV_Message.setText("您确认退出当前账号吗?");
	TextView _BT_Cancel = (TextView) _View.findViewById(R.id.version_cancel_btn), _BT_Ok = (TextView) _View
		.findViewById(R.id.version_update_btn);
	_BT_Ok.setText("确定");
	_BT_Ok.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		_Dialog.dismiss();
		engine.getCloudConfig().saveIsChecked(false);
		taskEngine.logout();
		engine.endPush();

		// 清理好友缓存数据库
		engine.getFriendDAO().removeAllContact();

		// 清除系统消息栏的通知
		NotificationManager _Notification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		_Notification.cancelAll();

		// All activities are closed before the login screen opens, so the new login screen is not
		// among those closed.
		controller.killAllActivity();
		openActivity(WocloudLoginRegisterActivity.class);
	    }
	});

	_BT_Cancel.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		_Dialog.dismiss();
	    }
	});
	_Dialog.show();

    }

    /**
     * Only message 1 is handled: it turns the Wi-Fi switch off and saves 0 to the preference.
     */
    Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case 1:
		autoWifiSwitch = 0;
		loadBitmapFromResID(setting_wifi_switch_imageview, R.drawable.switch_off);
		PhoneBaseUtil.setIntShareData(WoCloudActivitySettingMain.this, "auto_wifi_switch", autoWifiSwitch);

		break;

	    }
	};
    };

    /**
     * Undoes the listener added in initVariable and the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
	super.onDestroy();
	engine.removeListener(mAdapter);
	unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 密码修改
     */
    private void showPasswordDialog() {
	View _View = View.inflate(this, R.layout.wocloud_setting_password, null);
	final Dialog _Dialog = new Dialog(this, R.style.dialog_setting_password);
	_Dialog.setCancelable(true);
	_Dialog.getWindow().setGravity(Gravity.CENTER);
	_Dialog.addContentView(_View, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	final EditText _ET_Password_Old = (EditText) _View.findViewById(R.id.et_password_old), _ET_Password_New = (EditText) _View
		.findViewById(R.id.et_password_new), _ET_Password_New_Ok = (EditText) _View
		.findViewById(R.id.et_password_new_ok);
	Button _BT_Cancel = (Button) _View.findViewById(R.id.cancel_passwd), _BT_Ok = (Button) _View
		.findViewById(R.id.save_passwd);
	_BT_Ok.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		String _Password_Old = _ET_Password_Old.getText().toString().trim();
		String _Password_New = _ET_Password_New.getText().toString().trim();
		String _Password_New_Ok = _ET_Password_New_Ok.getText().toString().trim();
		if (_Password_Old.equals("")) {
		    displayToast("旧密码不能为空！");
		} else if (_Password_New.equals("")) {
		    displayToast("新密码不能为空！");
		} else if (_Password_New_Ok.equals("")) {
		    displayToast("确认密码不能为空！");
		} else if (_Password_New.length() < 6 || _Password_New_Ok.length() < 6) {
		    displayToast("密码长度不能少于6位！");
		} else if (_Password_New.length() > 20 || _Password_New_Ok.length() > 20) {
		    displayToast("密码长度不能超过20位！");
		} else {
		    // The old password is checked against the cached profile and not the server, so
		    // mUserInfo must be non-null here.
		    if (_Password_Old.equals(mUserInfo.getUser_Password())) {
			if (_Password_New.equals(_Password_New_Ok)) {
			    if (_Password_New.equals(_Password_Old)) {
				displayToast("新旧密码一样，请重新输入!");
			    } else {
				_Dialog.dismiss();
				// The dialog is dismissed before the network check, so when offline the typed
				// passwords are lost and only the toast remains.
				if (controller.getNetworkStatus().isConnected()) {
				    sendRequestInfo(_Password_New);
				} else
				    displayToast("网络未连接！");
			    }
			} else {
			    displayToast("新密码和确认不一样，请重新输入!");
			}
		    } else {
			displayToast("旧密码输入错误!，请重新输入!");
		    }
		}
	    }
	});
	_BT_Cancel.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		_Dialog.dismiss();
	    }
	});

	_Dialog.show();
    }

    /**
     * Sends a profile update carrying the new password plus the current nickname, province and
     * city, with null or empty values sent as "". The phone number and email are added only when
     * their active flag is "N" and the value is non-empty. The reply arrives in updateUserSuc.
     */
    private void sendRequestInfo(String _Password_New) {
	// 校验标记
	isRunSetPas = true;

	User_Password = _Password_New;
	String mETUserNickName, mETUserProvince, mETUserCity, tNumber, tMail;
	if (null != mUserInfo && null != mUserInfo.getUser_NickName() && !mUserInfo.getUser_NickName().equals(""))
	    mETUserNickName = mUserInfo.getUser_NickName();
	else
	    mETUserNickName = "";
	if (null != mUserInfo && null != mUserInfo.getUser_Province() && !mUserInfo.getUser_Province().equals(""))
	    mETUserProvince = mUserInfo.getUser_Province();
	else
	    mETUserProvince = "";
	if (null != mUserInfo && null != mUserInfo.getUser_City() && !mUserInfo.getUser_City().equals(""))
	    mETUserCity = mUserInfo.getUser_City();
	else
	    mETUserCity = "";
	if (null != mUserInfo && null != mUserInfo.getUser_Number() && !mUserInfo.getUser_Number().equals(""))
	    tNumber = mUserInfo.getUser_Number();
	else
	    tNumber = "";
	if (null != mUserInfo && null != mUserInfo.getUser_Email() && !mUserInfo.getUser_Email().equals("")) {
	    tMail = mUserInfo.getUser_Email();
	} else
	    tMail = "";
	showProgressDialog("正在修改密码...");
	RequestUpdataUser _Request = new RequestUpdataUser();
	_Request.setUserPassword(_Password_New);
	_Request.setUserNickName(mETUserNickName);// 昵称
	_Request.setUserProvince(mETUserProvince);
	_Request.setUserCity(mETUserCity);
	if (mUserInfo.getNumber_Active().equals("N"))
	    if (!tNumber.equals(""))
		_Request.setUserNumber(tNumber);
	if (mUserInfo.getEmail_Active().equals("N"))
	    if (!tMail.equals(""))
		_Request.setUserEmail(tMail);
	_Request.encoding();
	engine.sendRequest(this, _Request, 133, 13);
    }

    /**
     * Copies the pending new password into the cached profile object.
     */
    private void setUserInfo() {
	mUserInfo.setUser_Password(User_Password);
    }

    /**
     * Loads the stored user JSON, walks data.user.generic and overwrites seven profile fields from
     * mUserInfo before saving it again. If parsing throws, the exception is printed and
     * inserUserInfo still runs, with obj null when the constructor itself failed.
     */
    private void updateUserInfo() {
	String jsonStr = controller.getDbUser().getUserInfo(this);
	JSONObject obj = null;
	try {
	    obj = new JSONObject(jsonStr);
	    JSONObject generiObj = (JSONObject) ((JSONObject) ((JSONObject) obj.get("data")).get("user"))
		    .get("generic");
	    generiObj.put("mail", mUserInfo.getUser_Email());
	    generiObj.put("nickname", mUserInfo.getUser_NickName());
	    generiObj.put("province", mUserInfo.getUser_Province());
	    generiObj.put("mobileActive", mUserInfo.getNumber_Active());
	    generiObj.put("mailActive", mUserInfo.getEmail_Active());
	    generiObj.put("mobile", mUserInfo.getUser_Number());
	    generiObj.put("city", mUserInfo.getUser_City());

	} catch (JSONException e) {
	    e.printStackTrace();
	}
	controller.getDbUser().inserUserInfo(this, obj);
    }

    /**
     * The 13 passed here is the same activity flag every request in this class is sent with.
     */
    WoCloudEventAdapter mAdapter = new WoCloudEventAdapter(13) {

	@Override
	public void tvLoginResult(final boolean bSuccess, int activityFlag, final String info) {
	    // Replies meant for other screens are ignored.
	    if (activityFlag != 13) {
		return;
	    }
	    runOnUiThread(new Runnable() {

		@Override
		public void run() {

		    String resultString = "";
		    if (bSuccess) {
			resultString = "登录成功：";
			displayToast("登录成功：" + info);
		    } else {
			resultString = "登录失败：";
			displayToast("错误信息：" + info);
		    }
		    // The dialog message is the success or failure prefix followed by the scanned QR text.
		    resultString = resultString + qrCodeResult;

		    View _View = View.inflate(WoCloudActivitySettingMain.this, R.layout.wocloud_update_version, null);
		    _Dialog = new Dialog(WoCloudActivitySettingMain.this, R.style.dialog_setting_password);
		    _Dialog.getWindow().setGravity(Gravity.CENTER);
		    _Dialog.addContentView(_View, new LayoutParams(LayoutParams.WRAP_CONTENT,
			    LayoutParams.WRAP_CONTENT));
		    TextView _TV_Message = (TextView) _View.findViewById(R.id.tv_dialog_message);
		    _TV_Message.setText(resultString);

		    TextView _BT_Cancel = (TextView) _View.findViewById(R.id.version_cancel_btn), _BT_Ok = (TextView) _View
			    .findViewById(R.id.version_update_btn);
		    _BT_Ok.setText("确定");
		    _BT_Ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    _Dialog.dismiss();
			}
		    });

		    _BT_Cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    _Dialog.dismiss();
			}
		    });
		    _Dialog.show();
		}
	    });
	}

	@Override
	public void noConnection(int activityFlag) {
	    // Also reacts to flag 0, besides this screen's own 13.
	    if (activityFlag == 0 || activityFlag == 13) {
		if (mIsNotify) {
		    mIsNotify = false;
		}
		hideProgressDialog();
		displayToast("网络异常！");
	    }
	}

	/**
	 * 当修改用户信息时的回调
	 */
	@Override
	public void updateUserSuc(final String pStatus) {
	    runOnUiThread(new Runnable() {
		@Override
		public void run() {
		    hideProgressDialog();
		    if (null == pStatus) {
			displayToast("更新用户信息失败!");
			User_Password = "";
		    } else {
			if (pStatus.equals("0")) {
			    if (isRunSetPas) {
				isRunSetPas = false;
				displayToast("密码修改成功！");
			    } else {
				displayToast("更新用户信息成功！");
			    }
			    setUserInfo();
			    updateUserInfo();
			    // The password is trimmed before being saved, matching the trimming done when it
			    // was typed.
			    engine.getCloudConfig().saveUserInfo(AppInitializer.username, User_Password.trim());// 修改本地密码缓存
			    AppInitializer.password = User_Password.trim();
			    Log.debug("dev======= 0 >" + pStatus);

			    initVariable();
			    bindData();
			} else if (pStatus.equals("1")) {
			    // The toast appears only when email or phone is not yet active; the local updates
			    // below run either way.
			    if (mUserInfo.getEmail_Active().equals("N"))
				displayToast("更新用户信息成功");
			    else if (mUserInfo.getNumber_Active().equals("N"))
				displayToast("更新用户信息成功");
			    Log.debug("dev======= 0 >" + pStatus);
			    setUserInfo();
			    updateUserInfo();
			    engine.getCloudConfig().saveUserInfo(AppInitializer.username, User_Password.trim());// 修改本地密码缓存
			    AppInitializer.password = User_Password.trim();
			    initVariable();
			    bindData();
			} else if (pStatus.equals("4")) {
			    displayToast("手机号码已存在！");
			} else if (pStatus.equals("5")) {
			    displayToast("邮箱已存在！");
			}
		    }
		}
	    });
	}

	// Compares the server version with "3.3.1" part by part (major, then minor, then patch) and
	// shows the update dialog on the first part where the server is higher. Otherwise it shows the
	// up-to-date dialog.
	@Override
	public void updateVersion(String version, final String url, String Activationdate, String size, String content,
		int activityFlag) {

	    if (activityFlag != 13) {
		return;
	    }
	    hideProgressDialog();
	    runOnUiThread(new Runnable() {
		@Override
		public void run() {
		    // With an empty version or url nothing is shown; the progress dialog has already been
		    // hidden above.
		    if (!WoCloudUtils.isNullOrEmpty(version) && !WoCloudUtils.isNullOrEmpty(url)) {
			mUrl = url;
			try {

			    // Missing minor or patch parts count as 0. For example, server "3.4" gives 3, 4, 0
			    // against client 3, 3, 1; the majors match and 3 < 4, so the update dialog opens.
			    // Server "3.3.1" reaches the final else and shows the up-to-date dialog.
			    String[] server = version.split("\\.");
			    int serverHeader = Integer.parseInt(server[0]);
			    int serverMiddle = server.length > 1 ? Integer.parseInt(server[1]) : 0;
			    int serverLast = server.length > 2 ? Integer.parseInt(server[2]) : 0;

			    String[] client = "3.3.1".split("\\.");
			    int clientHeader = Integer.parseInt(client[0]);
			    int clientMiddle = Integer.parseInt(client[1]);
			    int clientLast = Integer.parseInt(client[2]);
			    mUrl = url;

			    if (clientHeader < serverHeader) {
				hideProgressDialog();
				showUpdateDialog(version, url, Activationdate, size, content);
			    } else if (clientHeader == serverHeader) {
				if (clientMiddle < serverMiddle) {
				    hideProgressDialog();
				    showUpdateDialog(version, url, Activationdate, size, content);
				} else if (clientMiddle == serverMiddle) {
				    if (clientLast < serverLast) {
					hideProgressDialog();
					showUpdateDialog(version, url, Activationdate, size, content);
				    } else {
					harvestlessDialog();
				    }
				} else {
				    harvestlessDialog();
				}
			    } else {
				harvestlessDialog();
			    }
			} catch (NumberFormatException e) {
			    e.printStackTrace();
			}

		    }

		}
	    });

	}
    };

    /**
     * Called from onCreate once the controller has this screen attached; it refreshes the
     * available sources and redraws through the controller.
     */
    @Override
    public void initialize(HomeScreenController controller) {
	if (Log.isLoggable(Log.INFO)) {
	    Log.info(TAG, "Initializing");
	}

	homeScreenController.updateAvailableSources();

	homeScreenController.redraw();
	updateVisibleItems();
    }

    /**
     * Locking is not supported: lock and unlock do nothing and isLocked always returns false.
     */
    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public boolean isLocked() {
	return false;
    }

    /**
     * Does nothing while listItems is empty; otherwise index must be within the list.
     */
    @Override
    public void setSelectedIndex(int index) {
	if (!listItems.isEmpty()) {
	    AndroidUISyncSourceSetting button = listItems.get(index);
	    button.setSelection(true, false);
	    button.requestFocus();
	}
    }

    @Override
    public void deselectIndex(int index) {
	if (!listItems.isEmpty()) {
	    listItems.get(index).setSelected(false);
	}
    }

    @Override
    public void redraw() {

    }

    @Override
    public Object getUiScreen() {
	return this;
    }

    /**
     * An overload that takes Android bitmaps, next to the interface's version below; both do
     * nothing.
     */
    public void addSyncAllButton(String text, Bitmap icon, Bitmap bg, Bitmap bgSel) {

    }

    @Override
    public void setSyncAllText(String text) {

    }

    @Override
    public void setSyncAllEnabled(boolean enabled) {

    }

    @Override
    public void setSyncAllSelected(boolean selected) {

    }

    @Override
    public void setSyncMenuText(String text) {

    }

    @Override
    public void addSyncAllButton(String text, com.gallavio.client.ui.Bitmap icon, com.gallavio.client.ui.Bitmap bg,
	    com.gallavio.client.ui.Bitmap bgSel) {

    }

    @Override
    public void updateVisibleItems() {

    }

    /**
     * Sends the update check only when connected; the reply is handled by updateVersion.
     */
    private void sendRequest() {
	if (controller.getNetworkStatus().isConnected()) {
	    RequestUpdateVersion requestVersion = new RequestUpdateVersion();
	    requestVersion.encoding();
	    engine.sendRequest(this, requestVersion, 140, 13);
	}
    }

}
