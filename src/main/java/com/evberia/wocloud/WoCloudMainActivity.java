/*
 * Hosts the app's four main tabs in one ViewPager, each page being a separate activity started
 * through a LocalActivityManager and embedded by its decor view, and drives a shared bottom tab
 * bar plus a second action bar for selected backup files. In onCreate it registers an event
 * adapter on the shared engine, sends startup requests (version check, push setting, initial data
 * pull) and starts the push, contact and group-share sync handlers and three background services.
 * Server replies come back through the adapter's callbacks, which act only when the activity flag
 * is 0 or 9 and move UI work onto the main thread. A broadcast receiver and a Handler carry
 * scanned-code strings into save-to-cloud or join-group requests. onActivityResult runs the avatar
 * pick, crop, save and upload chain and resets the backup page after a move.
 */
package com.evberia.wocloud;

import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evberia.wocloud.service.MessageNotifyService;
import com.evberia.wocloud.service.PicBackupService;
import com.evberia.wocloud.service.VideoBackupService;
import com.evberia.wocloud.util.ImageLoader;
import com.evberia.wocloud.util.PhoneBaseUtil;
import com.gallavio.android.App;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.android.services.AutoSyncServiceHandler;
import com.gallavio.client.customization.Customization;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.activity.WoCloudMyBackupActivity;
import com.unicom.wocloud.activity.WoCloudPhotoViewActivity;
import com.unicom.wocloud.activity.ui.TwoDimensionalDialog;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.protocol.request.GroupJoinRequest;
import com.unicom.wocloud.protocol.request.Request;
import com.unicom.wocloud.protocol.request.RequestChangePush;
import com.unicom.wocloud.protocol.request.RequestUpdateVersion;
import com.unicom.wocloud.protocol.request.RequestUserIconId;
import com.unicom.wocloud.protocol.request.TwoDimensionRequest;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DensityUtil;
import com.unicom.wocloud.utils.FileDownloader;
import com.unicom.wocloud.utils.FileDownloader.DownloadListener;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lives for the whole logged-in session and reaches its page activities through their static
 * instance fields, so those pages must already be started by the pager adapter before the
 * callbacks and button listeners here run.
 */
public class WoCloudMainActivity extends WoCloudBaseActivity {

	// 保存分享到wocloud云盘、群组
	public static final String TWODIMENSIONAL_ACTION_TOOLS = "two_dimensional_action_tools";
	/**
	 * Both actions are added to one IntentFilter in onCreate; the receiver tells them apart by
	 * action string and opens the same dialog with a different title and flag.
	 */
	public static final String TWODIMENSIONAL_ACTION_GROUPS = "two_dimensional_action_groups";

	private LinearLayout group_main_progress_linear;
	private TextView group_main_progress_text;
	private LocalBroadcastManager mLocalBroadcastManager;
	private AutoSyncServiceHandler serviceHandler;
	private WoCloudEventAdapter eventAdapter;
	private TaskEngine taskEngine;
	
	private ImageView close;
	private FrameLayout advert;
	private LinearLayout advertimg;
	private LinearLayout wocloud_main_bottom_linear_allfile,
			wocloud_main_bottom_linear_syn, wocloud_main_bottom_linear_group,
			wocloud_main_bottom_linear_more,backup_share_opt_bottom,backup_share_opt_download,backup_share_opt_share,backup_share_opt_delete,backup_share_opt_rename,backup_share_opt_collect,backup_share_opt_more,backup_share_opt_move;
	private TextView wocloud_main_bottom_text_allfile,
			wocloud_main_bottom_text_syn, wocloud_main_bottom_text_group,
			wocloud_main_bottom_text_more,backup_share_opt_collect_text;
	private ImageView wocloud_main_bottom_img_allfile,
			wocloud_main_bottom_img_syn, wocloud_main_bottom_img_group,
			wocloud_main_bottom_img_more,main_first_img;

	/**
	 * Public so that code holding the static instance can reach it; tab taps change pages through
	 * setCurrentItem, never by calling this pager directly.
	 */
	public ViewPager wocloud_main_viewpager;
	private List<ImageView> bottom_img_list;
	private List<TextView> bottom_text_list;

	private PopupWindow pop;
	private SharedPreferences settings;
	private ProgressDialog pd;
	private Editor editor;
	/**
	 * Assigned the download address from a version reply with a non-empty version and URL; the
	 * download itself takes the URL as a parameter, not from this field.
	 */
	private String mUrl;
	/**
	 * Owns the four embedded page activities; created with single-activity mode on and told about
	 * the saved state before any page is started.
	 */
	private LocalActivityManager localManager = null;
	
	private LinearLayout wocloud_main_bottom_linear;
	/**
	 * Label for the collect entry in the "more" popup; set from outside through
	 * setBackupOpyCollectMoreText and read each time the popup is inflated.
	 */
	private String moreCollectStr = "";
	private SharedPreferences sp;
	private boolean isSyncInWIFI = false;
	
	/**
	 * Read from the "MyFirst" preferences, with one key per page, and defaulting to true when the
	 * key has never been written.
	 */
	private boolean isFirstLogin = false;
	
	/**
	 * Last page index this class knows of; written by both setCurrentItem and onPageSelected so
	 * that tapping the current tab does nothing.
	 */
	private int current_page_index = 0;

	/**
	 * Assigned in onCreate so other classes can reach this activity; it keeps pointing at the last
	 * instance created.
	 */
	public static WoCloudMainActivity instance;

	MyPagerAdapter myPage;
	
	public boolean isPictureCategory;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wo_cloud_main_activity);
		// The second argument turns on single-activity mode; dispatchCreate must come before any
		// startActivity call so the embedded pages can restore from savedInstanceState.
		localManager = new LocalActivityManager(this, true);
		localManager.dispatchCreate(savedInstanceState);
		instance = this;

		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		// The adapter is built and registered on the engine before any sendRequest below, so no
		// reply can arrive with no listener attached.
		initEventAdapter();
		engine.addListener(eventAdapter);
		taskEngine = controller.createTaskEngine();
		controller.addIndexActivity(this);
		// Must run before startPush, startMatchGroupShare and startMatchContacts, which all call
		// into serviceHandler and would throw on a null field.
		initVariable();
		
		// 启动事件
		startPush();
		startMatchGroupShare();
		startMatchContacts();
		// The version check is skipped entirely when offline; no retry is scheduled in this class.
		sendRequest();
		// 获得广播，接收分享到wocloud云盘、群组的文件，生成二维码
		IntentFilter filter = new IntentFilter();
		filter.addAction(TWODIMENSIONAL_ACTION_TOOLS);
		filter.addAction(TWODIMENSIONAL_ACTION_GROUPS);
		// Paired with unregisterReceiver in onDestroy; the receiver opens dialogs on this
		// activity, so it has to stay registered only while the activity exists.
		registerReceiver(receiver, filter);
		// initView comes before initData because the pager adapter's constructor starts all four
		// page activities up front, and initData calls straight into
		// WoCloudMyBackupActivity.instance.
		initView();
		initData();//设置是否需要获取云端数据（此处为第一次加载数据）
		
		//判断是否是第一次登录
		sp = getSharedPreferences("MyFirst", Context.MODE_PRIVATE);
		if(sp != null){
			// Only the first page's key is read here; the other pages' keys are read in
			// onPageSelected when their page is shown.
			isFirstLogin = sp.getBoolean("IsFirstLoginPage1", true);
		}else {
			isFirstLogin = true;
		}
		
		// Sends the push setting "Y" on every creation when connected; when offline it only shows
		// a toast and sends nothing.
		changeCheckedPush();
		
		Intent intent = new Intent(this,MessageNotifyService.class);
		startService(intent);
		
		// isSyncInWIFI is still false at this point because nothing in this class assigns it, so
		// this and the next line both store false in the customization.
		closeWiFiSyn();
		App.i().getAppInitializer().getCustomization().setSyncInWIFI(false);
		
		// Both backup services are started on every onCreate; startService on a service that is
		// already running delivers another start command instead of creating a second copy.
		Intent phbService = new Intent(WoCloudMainActivity.this,PicBackupService.class);
		startService(phbService);
		
		Intent vdbService = new Intent(WoCloudMainActivity.this,VideoBackupService.class);
		startService(vdbService);
	} // /onCreate

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.e("onLowMemory", "onLowMemory");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Writes the contact-finished flag for the current user before clearing listeners;
		// clearListener removes every engine listener, not only this activity's adapter.
		engine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
		engine.clearListener();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	private void initData(){
		// The progress dialog is shown first in either case; only the data request depends on the
		// lock, so it goes out only when no backup pull is already marked.
		WoCloudMyBackupActivity.instance.showProgressDialog("加载数据...");
		if(!controller.getLock().isPullBackUp()){
			Request request = new Request() {
			};
			engine.sendRequest(WoCloudMainActivity.this, request, 105, 9);
		}
	}
	
	public void setMyDialogVisibility(int isVisible,String msg){
		// Any value other than View.GONE, INVISIBLE included, shows the bar, and the message text
		// is updated only in that branch.
		if(isVisible == View.GONE){
			group_main_progress_linear.setVisibility(View.GONE);
		}else{
			group_main_progress_linear.setVisibility(View.VISIBLE);
			group_main_progress_text.setText(msg);
		}
	}
	
	
	private void closeWiFiSyn(){
		/**
		 * 修改配置，不使用WiFi方可云端备份
		 */
		AppInitializer initer = App.i().getAppInitializer();
		Customization mCustomization = initer.getCustomization();
		// Customization is fetched again from the App singleton each call, so whatever was stored
		// there before is replaced by the current field value.
		mCustomization.setSyncInWIFI(isSyncInWIFI);
	}
	
	private void changeCheckedPush(){
		if (controller.getNetworkStatus().isConnected()) {
			// Called from changeCheckedPush only after the connectivity check, so the request is
			// never built while offline.
			sendRequest("Y");
		} else {
			displayToast("网络未连接！");
		}
	}
	
	private void sendRequest(String pValue) {
		RequestChangePush _Request = new RequestChangePush();
		_Request.setValue(pValue);
		_Request.encoding();
		// The trailing 9 matches the flag the event adapter was created with and the flag its
		// callbacks test for.
		engine.sendRequest(this, _Request, 142, 9);
	}
	
	/**初始化变量*/
	private void initVariable() {
		serviceHandler = new AutoSyncServiceHandler(this);
	}
	
		// 启动事件监听
		// 下行推送事件
		private void startPush() {
			// The three sync starters only forward to serviceHandler; they depend on initVariable
			// having run first.
			serviceHandler.startSyncPush();
		}

		// 通讯录同步事件
		private void startMatchContacts() {
			serviceHandler.startMatchContact();
		}

		// 一对多同步分享事件
		private void startMatchGroupShare() {
			serviceHandler.startMatchGroupShare();
		}
		
		private void sendRequest() {
			if (controller.getNetworkStatus().isConnected()) {
				RequestUpdateVersion requestVersion = new RequestUpdateVersion();
				requestVersion.encoding();
				engine.sendRequest(this, requestVersion, 140, 9);
			}
		}
	/**Activity请求回调*/
	private void initEventAdapter() {
		// Built with 9 so that replies tagged for this screen reach the overrides below; each
		// override rechecks the flag itself because the engine passes it through on every
		// callback.
		eventAdapter = new WoCloudEventAdapter(9) {

			@Override
			public void getMetaResult(int activityFlag) {
				// Reloads both the backup page and the album page at their current folder ids, so
				// a metadata refresh shows on both tabs without leaving the current folder.
				if (activityFlag == 9) {
					WoCloudMyBackupActivity.instance.loadData(WoCloudMyBackupActivity.instance.getFolderId());
					ServerAlbumsActivity.instance.loadData(ServerAlbumsActivity.instance.getFolderId());
				}
			}
			
			@Override
			public void joinGroupTwo(final boolean IsSuccess, int flag) {
				super.joinGroupTwo(IsSuccess, flag);
				// The callback can arrive off the main thread, so hiding the dialog and showing
				// toasts are posted through runOnUiThread.
				if (flag == 0 || flag == 9) {// 若flag为0,9则是主Activity，方法实现，若不是，何须操作。下同
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							WoCloudMainActivity.this.hideProgressDialog();
							if (IsSuccess) {
								WoCloudMainActivity.this.displayToast("加入群组成功");
								Request getGroupShareRequest = new Request(){
								};
								// After a successful join, a follow-up request is sent tagged 5
								// rather than 9.
								engine.sendRequest(WoCloudMainActivity.this, getGroupShareRequest, 166, 5);
							} else {
								WoCloudMainActivity.this.displayToast("加入群组失败，请检查二维码是否正确");
							}
						}
					});
					
				}
			}

			/******************************************************************/
			/** 添加到传输队列成功 */
			@Override
			public void twoDimensionalResult(String msg, MediaMeta meta, int activityFlag) {
				// The result is shown through the Handler with what 7 rather than a direct toast,
				// so the message is displayed on the main thread; msg may be overwritten below
				// before it is posted.
				if (activityFlag == 0 || activityFlag == 9) {// 若flag为0,9则是主Activity，方法实现，若不是，何须操作。下同
					WoCloudMainActivity.this.hideProgressDialog();
					if (meta != null) {
						// A match on meta's id means the file is already queued, so the message is
						// replaced and nothing is inserted; this keeps a file from being queued
						// twice.
						MediaMeta taskMeta = engine.getDbAdapter().queryTasks(meta.getId());
						if (taskMeta != null) {
							msg = meta.getName() + " 已在传输列表中";
						} else {
							// A new task gets today's date as yyyy-MM-dd and fixed action, task
							// type and done codes before insertion; meta itself is changed, not a
							// copy.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							String date = sdf.format(new Date());
							meta.setCreationdate(date);
							meta.setAction(102);
							meta.setTaskType(201);
							meta.setDone(302);
							meta.setIsShow(true);
							taskEngine.getDbAdapter().insertTask(meta);
						}
					}
					// Posted with a null msg when the engine sent none and meta was null; the
					// handler's String.valueOf then shows the text "null".
					Message msg_result = new Message();
					msg_result.obj = msg;
					msg_result.what = 7;
					handler.sendMessage(msg_result);
				}
			}

			/******************************************************************/
			/** 下行推送 */
			@Override
			public void updatePushSuc(final String pState) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
					    // A fresh AutoSyncServiceHandler restarts the push here instead of reusing
					    // serviceHandler; a null state means no restart.
					    if (pState != null) {
						AutoSyncServiceHandler autoSyncServiceHandler = new AutoSyncServiceHandler(
								WoCloudMainActivity.this);
						autoSyncServiceHandler.startSyncPush();
					    }
					}
				});
			}

			/**
			 * 获取广告回调
			 */
			@Override
			public void getStreamCompleted(final String path, int activityFlag) {
				if (activityFlag == 0 || activityFlag == 9) {// 若flag为0,9则是主Activity，方法实现，若不是，何须操作。下同
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The advert frame becomes visible only after an image path arrives;
							// closeListener hides it again and a tap on the image opens the
							// browser.
							if(path != null){
								Drawable drawable=Drawable.createFromPath(path);
								advertimg.setBackgroundDrawable(drawable);
								advert.setVisibility(View.VISIBLE);
							}
					}
				});
			   }
			}

			/******************************************************************/
			/** 获取联系人和群组数据成功 */
			@Override
			public void getGroupsAndFriendsDataSuccess() {

			}

			/******************************************************************/
			/** 请求异常 */
			@Override
			public void exceptionCaught(final String msg, int activityFlag) {
				// Errors for other screens are ignored here so the same failure is not shown
				// twice.
				if (activityFlag == 0 || activityFlag == 9) {// 若flag为0,9则是主Activity，方法实现，若不是，何须操作。下同
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							displayToast(msg);
						}
					});
				}
			}

			/**
			 * 检查更新接口回调
			 */
			@Override
			public void updateVersion(final String version, final String url,
					final String Activationdate, final String size,
					final String content, int activityFlag) {
				if (activityFlag == 9) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
					// Nothing happens when version or URL is empty, so a reply without a download
					// address can never open the update dialog.
					if (!WoCloudUtils.isNullOrEmpty(version)
							&& !WoCloudUtils.isNullOrEmpty(url)) {
						mUrl = url;

						int versionServerHeader = 0;
						int versionServerMiddle = 0;
						int versionServerLast = 0;

						int versionClientHeader = 0;
						int versionClientMiddle = 0;
						int versionClientLast = 0;

						try {
							// The server version is split on dots and missing parts count as 0, so
							// "4" becomes 4.0.0 and "3.4" becomes 3.4.0.
							String[] versionServer = version.split("\\.");
							versionServerHeader = Integer.parseInt(versionServer[0]);
							versionServerMiddle = versionServer.length > 1 ? Integer
									.parseInt(versionServer[1]) : 0;
							versionServerLast = versionServer.length > 2 ? Integer
									.parseInt(versionServer[2]) : 0;

							// The client version is read one character at a time at positions 0, 2
							// and 4 of "3.3.1", which gives 3, 3 and 1.
							versionClientHeader = Integer
									.parseInt("3.3.1".substring(
											0, 1));
							versionClientMiddle = Integer
									.parseInt("3.3.1".substring(
											2, 3));
							versionClientLast = Integer
									.parseInt("3.3.1".substring(
											4, 5));

							mUrl = url;

							// Parts are compared from most to least significant and a dialog
							// appears only when the server is strictly newer; for server "3.4.0"
							// the first parts tie at 3, then 3 < 4 shows the dialog, while "3.3.1"
							// or "3.2.9" show nothing.
							if (versionClientHeader < versionServerHeader) {
								App.new_version_update = true;
								showUpdateDialog(version, url, Activationdate,
										size, content);
							} else if (versionClientHeader == versionServerHeader) {
								if (versionClientMiddle < versionServerMiddle) {
									App.new_version_update = true;
									showUpdateDialog(version, url,
											Activationdate, size, content);
								} else if (versionClientMiddle == versionServerMiddle) {
									if (versionClientLast < versionServerLast) {
										App.new_version_update = true;
										showUpdateDialog(version, url,
												Activationdate, size, content);
									}
								}
							}
						} catch (NumberFormatException e) {
							// A non-numeric server part such as "3.x" stops the comparison and no
							// dialog is shown, though mUrl has already been stored.
							e.printStackTrace();
						}
					}
						}
					});
				}
			}

		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The back key uses the parity of Constants.exit_int: with a value of 1, the first
			// press shows a hint and makes it 2, a second press within three seconds sees it even
			// and finishes, and otherwise the timer sets it back to 1.
			if(Constants.exit_int % 2 == 1){
				displayToast("再次点击退出客户端");
				Constants.exit_int++;
				// A new Timer is created per first press; its task runs on the timer's own thread
				// and only decrements the shared counter.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						 Constants.exit_int--;
					}
				}, 3000);
			}else{
				this.finish();
			}
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/** 初始化布局中的控件 */
	private void initView() {
		main_first_img = (ImageView) findViewById(R.id.main_first_img);
		group_main_progress_linear = (LinearLayout) findViewById(R.id.group_main_progress_linear);
		group_main_progress_text = (TextView) findViewById(R.id.group_main_progress_text);
		
		wocloud_main_viewpager = (ViewPager) findViewById(R.id.wocloud_main_viewpager);
		wocloud_main_bottom_linear_allfile = (LinearLayout) findViewById(R.id.wocloud_main_bottom_linear_allfile);
		wocloud_main_bottom_linear_syn = (LinearLayout) findViewById(R.id.wocloud_main_bottom_linear_syn);
		wocloud_main_bottom_linear_group = (LinearLayout) findViewById(R.id.wocloud_main_bottom_linear_group);
		wocloud_main_bottom_linear_more = (LinearLayout) findViewById(R.id.wocloud_main_bottom_linear_more);
		
		wocloud_main_bottom_img_allfile = (ImageView) findViewById(R.id.wocloud_main_bottom_img_allfile);
		wocloud_main_bottom_img_syn = (ImageView) findViewById(R.id.wocloud_main_bottom_img_syn);
		wocloud_main_bottom_img_group = (ImageView) findViewById(R.id.wocloud_main_bottom_img_group);
		wocloud_main_bottom_img_more = (ImageView) findViewById(R.id.wocloud_main_bottom_img_more);
		
		// Bottom tab icons get their selector or default drawables here; onPageSelected replaces
		// them later with the Constants image arrays.
		ImageLoader.decodeResource(wocloud_main_bottom_img_allfile, R.drawable.wocloud_main_bottom_linear_allfile_selector);
		ImageLoader.decodeResource(wocloud_main_bottom_img_syn, R.drawable.wocloud_main_bottom_linear_classification);
		ImageLoader.decodeResource(wocloud_main_bottom_img_group, R.drawable.wocloud_main_bottom_linear_group);
		ImageLoader.decodeResource(wocloud_main_bottom_img_more, R.drawable.wocloud_main_bottom_linear_more);
		
		wocloud_main_bottom_linear = (LinearLayout) findViewById(R.id.wocloud_main_bottom_linear);
		
		backup_share_opt_bottom = (LinearLayout) findViewById(R.id.backup_share_opt_bottom);
		backup_share_opt_download = (LinearLayout) findViewById(R.id.backup_share_opt_download);
		backup_share_opt_share = (LinearLayout) findViewById(R.id.backup_share_opt_share);
		backup_share_opt_delete = (LinearLayout) findViewById(R.id.backup_share_opt_delete);
		backup_share_opt_rename = (LinearLayout) findViewById(R.id.backup_share_opt_rename);
		backup_share_opt_collect = (LinearLayout) findViewById(R.id.backup_share_opt_collect);
		backup_share_opt_collect_text = (TextView) findViewById(R.id.backup_share_opt_collect_text);
		backup_share_opt_more = (LinearLayout) findViewById(R.id.backup_share_opt_more);
		backup_share_opt_move = (LinearLayout) findViewById(R.id.backup_share_opt_move);
		
		ImageLoader.decodeResource((ImageView) findViewById(R.id.group_detail_share_opt_download_img), R.drawable.group_detail_share_opt_download);
		ImageLoader.decodeResource((ImageView) findViewById(R.id.group_detail_share_opt_share_img), R.drawable.group_detail_share_opt_share);
		ImageLoader.decodeResource((ImageView) findViewById(R.id.group_detail_share_opt_delete_img), R.drawable.group_detail_share_opt_delete);
		ImageLoader.decodeResource((ImageView) findViewById(R.id.group_detail_share_opt_rename_img), R.drawable.group_detail_share_opt_rename);
		ImageLoader.decodeResource((ImageView) findViewById(R.id.group_detail_share_opt_collect_img), R.drawable.group_detail_share_opt_collect);
		ImageLoader.decodeResource((ImageView) findViewById(R.id.group_detail_share_opt_more_img), R.drawable.group_detail_share_opt_more);
		ImageLoader.decodeResource((ImageView) findViewById(R.id.group_detail_share_opt_move_img), R.drawable.group_detail_share_opt_move);
		
		backup_share_opt_download.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A stored non-zero auto_wifi_switch while Wi-Fi is off makes the user choose
				// first; in every other case the checked files are downloaded straight away with
				// mode 0.
				int autoWifiSwitch = PhoneBaseUtil.getIntShareData(WoCloudMainActivity.this, "auto_wifi_switch");
				if(autoWifiSwitch != 0 && !com.unicom.wocloud.utils.PhoneBaseUtil.isWifiConnected(WoCloudMainActivity.this)){
					OnClickListener listener1 = new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							WoCloudMyBackupActivity.instance.downloadChecked(0);
						}
					};
					OnClickListener listener2 = new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Before the mode 1 download, every checked item is marked with
							// download data type 1, so the choice is stored on each item as well
							// as passed to downloadChecked.
							for (MediaMeta meta : WoCloudMyBackupActivity.instance.getCheckedList()) {
								meta.setDownload_data_type(1);
							}
							WoCloudMyBackupActivity.instance.downloadChecked(1);
						}
					};
					WoCloudUtils.showNonWifiDialog(WoCloudMainActivity.this, listener1, listener2);
				}else {
					WoCloudMyBackupActivity.instance.downloadChecked(0);
				}
			}
		});
		
		backup_share_opt_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WoCloudMyBackupActivity.instance.shareChecked();
			}
		});
		
		backup_share_opt_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WoCloudMyBackupActivity.instance.showDeletDialog();
			}
		});
		
		backup_share_opt_rename.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WoCloudMyBackupActivity.instance.reName();
			}
		});
		
		backup_share_opt_collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WoCloudMyBackupActivity.instance.setCollection();
			}
		});
		
		backup_share_opt_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				View moreView = LayoutInflater.from(WoCloudMainActivity.this).inflate(R.layout.more_layout, null);
				ImageLoader.loadLoaclImage((ImageView)moreView.findViewById(R.id.more_layout_img), R.drawable.more_bg);
				TextView collect = (TextView)moreView.findViewById(R.id.more_conllection);
				TextView move = (TextView)moreView.findViewById(R.id.more_move);
				// The text comes from moreCollectStr at the moment of inflation, so a later call
				// to setBackupOpyCollectMoreText only affects the next popup.
				collect.setText(moreCollectStr);
				collect.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						WoCloudMyBackupActivity.instance.setCollection();
						pop.dismiss();
					}
				});
				move.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						cloudFileMove();
						pop.dismiss();
					}
				});
				pop = new PopupWindow(moreView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
				// Focus, outside touch and a background are all set so that touching outside the
				// popup dismisses it; pop keeps only the most recent popup for the two item
				// listeners.
				pop.setBackgroundDrawable(new BitmapDrawable());//要为popwindow设置一个背景才有效
				
				pop.setFocusable(true);//设置popupwindow可点击，或者说是让他获取焦点
				pop.setOutsideTouchable(true);// 设置popupwindow外部可点击
				// The negative offsets shift the popup 69dp left and 150dp up from the anchor
				// button, converted to pixels for the current screen density.
				pop.showAsDropDown(view, -DensityUtil.dipToPx(getApplicationContext(), 69.0F), -DensityUtil.dipToPx(getApplicationContext(), 150.0F));
			}
		});
		
		backup_share_opt_move.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cloudFileMove();
			}
		});
		
		wocloud_main_bottom_text_allfile = (TextView) findViewById(R.id.wocloud_main_bottom_text_allfile);
		wocloud_main_bottom_text_syn = (TextView) findViewById(R.id.wocloud_main_bottom_text_syn);
		wocloud_main_bottom_text_group = (TextView) findViewById(R.id.wocloud_main_bottom_text_group);
		wocloud_main_bottom_text_more = (TextView) findViewById(R.id.wocloud_main_bottom_text_more);
		
		advert = (FrameLayout)findViewById(R.id.advert);
		advertimg = (LinearLayout)findViewById(R.id.advertimg);
		// The advert image and close button are wired here, but the advert frame stays hidden
		// until getStreamCompleted delivers an image.
		advertimg.setOnClickListener(gotoUrlListener);
		close = (ImageView)findViewById(R.id.close);
		close.setOnClickListener(closeListener);
		
		// Both lists are filled in page order 0 to 3, so index i in them lines up with pager
		// position i and with the Constants image arrays.
		bottom_img_list = new ArrayList<ImageView>();
		bottom_text_list = new ArrayList<TextView>();
		bottom_img_list.add(wocloud_main_bottom_img_allfile);
		bottom_img_list.add(wocloud_main_bottom_img_syn);
		bottom_img_list.add(wocloud_main_bottom_img_group);
		bottom_img_list.add(wocloud_main_bottom_img_more);
		bottom_text_list.add(wocloud_main_bottom_text_allfile);
		bottom_text_list.add(wocloud_main_bottom_text_syn);
		bottom_text_list.add(wocloud_main_bottom_text_group);
		bottom_text_list.add(wocloud_main_bottom_text_more);
		
		// Creating the adapter starts all four page activities at once, which is why the page
		// instance fields can be used as soon as initView returns.
		myPage = new MyPagerAdapter();
		wocloud_main_viewpager.setAdapter(myPage);
		
		initListener();//控件的监听
	}
	
	private void cloudFileMove(){
		WoCloudMyBackupActivity.instance.transDownloadActivity(WoCloudMainActivity.this);
	}
	
	public void setBackupBottomOptVisible(Boolean isShow){
		if(isShow){
			// INVISIBLE rather than GONE keeps the tab bar's space in the layout while the action
			// bar is shown; the reverse case hides the action bar with GONE.
			wocloud_main_bottom_linear.setVisibility(View.INVISIBLE);
			backup_share_opt_bottom.setVisibility(View.VISIBLE);
		}else {
			wocloud_main_bottom_linear.setVisibility(View.VISIBLE);
			backup_share_opt_bottom.setVisibility(View.GONE);
		}
	}
	
	public void setBackupOptDownloadVisible(Boolean isShow){
		if(isShow){
			backup_share_opt_download.setVisibility(View.VISIBLE);
		}else {
			backup_share_opt_download.setVisibility(View.GONE);
		}
	}
	
	public void setBackupOptShareVisible(Boolean isShow){
		if(isShow){
			backup_share_opt_share.setVisibility(View.VISIBLE);
		}else {
			backup_share_opt_share.setVisibility(View.GONE);
		}
	}
	
	public void setBackupOptRenameVisible(Boolean isShow){
		if(isShow){
			backup_share_opt_rename.setVisibility(View.VISIBLE);
		}else {
			backup_share_opt_rename.setVisibility(View.GONE);
		}
	}
	
	public void setBackupOptCollectVisible(Boolean isShow){
		if(isShow){
			backup_share_opt_collect.setVisibility(View.VISIBLE);
		}else {
			backup_share_opt_collect.setVisibility(View.GONE);
		}
	}
	
	public void setBackupOptMoreVisible(Boolean isShow){
		if(isShow){
			backup_share_opt_more.setVisibility(View.VISIBLE);
		}else {
			backup_share_opt_more.setVisibility(View.GONE);
		}
	}
	
	public void setBackupOptMoveVisible(Boolean isShow){
		if(isShow){
			backup_share_opt_move.setVisibility(View.VISIBLE);
		}else {
			backup_share_opt_move.setVisibility(View.GONE);
		}
	}
	
	public void setBackupOptCollectText(String str){
		backup_share_opt_collect_text.setText(str);
	}
	
	public void setBackupOpyCollectMoreText(String str){
		moreCollectStr = str;
	}
	
	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * Cache of page views by position; views stay here even after destroyItem, so every page
		 * activity is started only once.
		 */
		private Map<Integer, View> pageViews = new HashMap<Integer, View>();
		
		 public  MyPagerAdapter(){
			 // Building every page up front means paging never starts an activity on demand, and
			 // the page activities exist before any callback here uses them.
			 initAllViews();
		}
		
		private void initAllViews() {
			int viewCount = getCount();
			for (int i = 0; i < viewCount; i++) {
				getView(i);
			}
		}
		
		private View viewFactory(int position) {
			View resultView = null;
			Intent intent = new Intent();
			switch (position) {
			case 0:
				intent.setClass(WoCloudMainActivity.this,
						WoCloudMyBackupActivity.class);
				// The id "menu" plus the position names each embedded activity in localManager;
				// getView returns that activity's decor view for the pager.
				resultView = WoCloudMainActivity.this.getView("menu" + position, intent);
				break;
				case 1:
					intent.setClass(WoCloudMainActivity.this,
							ServerAlbumsActivity.class);
							resultView = WoCloudMainActivity.this.getView("menu"+position,intent);
					break;
				case 2:
					intent.setClass(WoCloudMainActivity.this,
							WoCloudGroupActivity.class);
							resultView = WoCloudMainActivity.this.getView("menu"+position,intent);
					break;
				case 3:
					intent.setClass(WoCloudMainActivity.this,
							WoCloudToolsActivity.class);
							resultView = WoCloudMainActivity.this.getView("menu"+position,intent);
					break;

			default:
				break;
			}
			// Only real page views are cached; positions outside 0 to 3 produce null, which
			// getView turns into an empty LinearLayout each time.
			if (resultView != null) {
				pageViews.put(position, resultView);
			}
			return resultView;
		}
		
		public View getView(int position) {
			View resultView;
			// Looks up the cache first and calls the factory only for a position not yet built.
			if (pageViews.containsKey(position)) {
				resultView = pageViews.get(position);
			} else {
				resultView = viewFactory(position);
			}
			if (resultView == null) {
				resultView = new LinearLayout(WoCloudMainActivity.this);
			}
			return resultView;
		}
		
		@Override
		public int getCount() {
			// Fixed at four pages; this count bounds both the eager build loop and the tab
			// highlight loop in onPageSelected.
			return 4;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity is all that is
			// needed to match a view to its page.
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached from the pager; it stays in pageViews and is added back
			// unchanged when the page is instantiated again.
			container.removeView(getView(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Tags the view with its position and attaches it; a cached view must not still have a
			// parent here or addView would throw.
			View theView = getView(position);     
			theView.setTag(Integer.valueOf(position));     
			container.addView(theView);     
			return theView; 
		}
	}
	
	/**广告关闭*/
	private OnClickListener closeListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			advert.setVisibility(View.GONE);
		}
	};
	
	/** 广告点击打开网页 */
	private OnClickListener gotoUrlListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			gotoBrowser("http://www.cloud-service.example");
		}
	};
	
	
	
	/** 监听事件 */
	private void initListener() {
		wocloud_main_bottom_linear_allfile
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setCurrentItem(0, true);
					}
				});
		wocloud_main_bottom_linear_syn
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setCurrentItem(1,true);
					}
				});
		wocloud_main_bottom_linear_group
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setCurrentItem(2,true);
					}
				});
		wocloud_main_bottom_linear_more
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setCurrentItem(3,true);
					}
				});
		wocloud_main_viewpager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				
				// Every tab is repainted each time: the selected one gets the selected image and
				// an orange text colour, the others the normal image and a grey one.
				for(int i=0;i<myPage.getCount();i++){
					if(i == position){
						ImageLoader.loadLoaclImage(bottom_img_list.get(i), Constants.MAIN_BOTTOM_IMAGE_SELECT[i]);
						bottom_text_list.get(i).setTextColor(Color.parseColor("#ff9e00"));
					}else {
						ImageLoader.loadLoaclImage(bottom_img_list.get(i), Constants.MAIN_BOTTOM_IMAGE[i]);
						bottom_text_list.get(i).setTextColor(Color.parseColor("#bdb6a6"));
					}
				}
				// Only page 0 shows the backup action bar; the backup list adapter's own bottom
				// area is hidden at the same time and refreshed.
				if(position == 0){
					setBackupBottomOptVisible(true);
					WoCloudMyBackupActivity.instance.adapter.setBackupBottomVisible(false);
					WoCloudMyBackupActivity.instance.adapter.notifyDataSetChanged();
				}else{
					setBackupBottomOptVisible(false);
				}
				
				// Page positions 1, 2 and 3 read keys Page2, Page3 and Page5; page 0 is not
				// re-read here and keeps whatever value was last loaded.
				if(position == 1){
					 if(sp != null){
			    		   isFirstLogin = sp.getBoolean("IsFirstLoginPage2", true);
			    	   }else {
			    		   isFirstLogin = true;
			    	   }
				}else if(position == 2){
					if(sp != null){
			    		   isFirstLogin = sp.getBoolean("IsFirstLoginPage3", true);
			    	   }else {
			    		   isFirstLogin = true;
			    	   }
				}else if(position == 3){
					if(sp != null){
			    		   isFirstLogin = sp.getBoolean("IsFirstLoginPage5", true);
			    	   }else {
			    		   isFirstLogin = true;
			    	   }
				}
				
				current_page_index = position;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	protected void setCurrentItem(int pagerIndex,boolean scrollFlag){
		// Skips the pager call when the index already matches, so tapping the visible tab does not
		// scroll or fire onPageSelected again.
		if(current_page_index != pagerIndex){
			wocloud_main_viewpager.setCurrentItem(pagerIndex, scrollFlag);
		}
		current_page_index = pagerIndex;
	}
	
	private void recycleOtherBitmapRes(int currentIndex){
		// For a page index it shows images on that page and recycles bitmaps on the other three;
		// any index outside 0 to 3 does nothing.
		switch (currentIndex) {
		case 0:
			WoCloudMyBackupActivity.instance.showImageView();
			ServerAlbumsActivity.instance.recycleBitmap();
			WoCloudGroupActivity.instance.recycleBitmap();
			WoCloudToolsActivity.instance.recycleBitmap();
			break;
		case 1:
			WoCloudMyBackupActivity.instance.recycleBitmap();
			ServerAlbumsActivity.instance.showImageView();
			WoCloudGroupActivity.instance.recycleBitmap();
			WoCloudToolsActivity.instance.recycleBitmap();
			break;
		case 2:
			WoCloudMyBackupActivity.instance.recycleBitmap();
			ServerAlbumsActivity.instance.recycleBitmap();
			WoCloudGroupActivity.instance.showImageView();
			WoCloudToolsActivity.instance.recycleBitmap();
			break;
		case 3:
			WoCloudMyBackupActivity.instance.recycleBitmap();
			ServerAlbumsActivity.instance.recycleBitmap();
			WoCloudGroupActivity.instance.recycleBitmap();
			WoCloudToolsActivity.instance.showImageView();
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	public View getView(String id, Intent intent) {
		// startActivity creates or resumes the activity under this id inside localManager and
		// returns its window, whose decor view is embedded as a pager page.
		return localManager.startActivity(id,intent).getDecorView();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 7:
				// String.valueOf turns a null obj into "null", so these cases never throw on a
				// missing object.
				String msg_result = String.valueOf(msg.obj);
				displayToast(msg_result);
				break;
			case 2222:
				// The scanned string is sent with folder id "-1" together with the flag 9 used by
				// this screen's adapter.
				String url = String.valueOf(msg.obj);
				showProgressDialog("正在向服务器发送请求...");
				TwoDimensionRequest twoRequest = new TwoDimensionRequest();
				twoRequest.setUrl(url);
				twoRequest.setFolderid("-1");
				twoRequest.encoding();
				engine.sendRequest(WoCloudMainActivity.this, twoRequest,
						172, 9);
				break;
			case 3333:
				String groupString = String.valueOf(msg.obj);
				showProgressDialog("正在向服务器发送请求...");
				// The group string is passed as it was received; the join result arrives later
				// through joinGroupTwo.
				GroupJoinRequest groupJoinRequest = new GroupJoinRequest();
				groupJoinRequest.setGroupString(groupString);
				groupJoinRequest.encoding();
				engine.sendRequest(WoCloudMainActivity.this, groupJoinRequest,
						181, 9);
				break;
			}
		}
	};

	/**
	 * Static, so any screen can show the warning with its own context; the caller's handler learns
	 * of a yes answer only through message what 1.
	 */
	public static void show_dialog_wifi_warn(Context context, final Handler handler) {

		View viewDialog = LayoutInflater.from(context).inflate(R.layout.show_dialog_wifi_warn, null);
		final Dialog	dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable, so the dialog closes only through one of its two buttons.
		dialog.setCancelable(false);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(viewDialog, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		TextView yestext = (TextView) viewDialog.findViewById(R.id.show_dialog_wifi_warn_ac_yes);
		TextView notext = (TextView) viewDialog.findViewById(R.id.show_dialog_wifi_warn_ac_no);
		yestext.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The global flag is set before the handler is told; a null handler still gets the
				// flag stored and the dialog closed.
				App.action_state_nowifi = 1;
				if (handler != null)
					handler.sendEmptyMessage(App.action_state_nowifi);
				dialog.dismiss();
			}
		});
		notext.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A no answer only clears the flag; no message is sent, so the caller sees
				// nothing.
				App.action_state_nowifi = 0;
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showUpdateDialog(final String version, final String url,
			String Activationdate, final String size, String content) {
		View viewDialog = LayoutInflater.from(WoCloudMainActivity.this)
				.inflate(R.layout.version_update_dialog, null);
		final Dialog dialog = new Dialog(WoCloudMainActivity.this,
				R.style.dialog_setting_password);
		dialog.setCancelable(false);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(viewDialog, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		TextView versionTextView = (TextView) viewDialog
				.findViewById(R.id.update_version);
		TextView dateTextView = (TextView) viewDialog
				.findViewById(R.id.update_data);
		TextView contentTextView = (TextView) viewDialog
				.findViewById(R.id.update_content);
		// Activationdate is read as eight digits (four for the year, two for the month, two for
		// the day) and shown with dashes; a shorter string makes substring throw before the dialog
		// appears.
		String Year = Activationdate.substring(0, 4);
		String Month = Activationdate.substring(4, 6);
		String Day = Activationdate.substring(6, 8);
		versionTextView.setText(version);
		dateTextView.setText(Year + "-" + Month + "-" + Day);
		contentTextView.setText(content);
		TextView btn_Cancel = (TextView) viewDialog
				.findViewById(R.id.version_cancel_btn);
		TextView btn_Ok = (TextView) viewDialog
				.findViewById(R.id.version_update_btn);
		btn_Ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				updateVision(url, size);
			}
		});
		btn_Cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Showing a dialog on a finishing activity would fail, so it is shown only while the
		// activity is still alive.
		if (!WoCloudMainActivity.this.isFinishing())
			dialog.show();
	}
	
	private void updateVision(String url, String size){
		long mSize = 0;
		if(!WoCloudUtils.isNullOrEmpty(size)){
			// An empty or null size leaves mSize at 0; a non-numeric size makes Long.valueOf throw
			// before any download starts.
			mSize = Long.valueOf(size);
		}
		
		// The downloaded file is always named "Wocloud_3.3.1.apk", whatever the version offered by
		// the server.
		FileDownloader downloader = new FileDownloader(url, null, mSize, "Wocloud_3.3.1.apk", 10, null);
		downloader.setListener(new DownloadListener() {
			
			@Override
			public void onTransferred(final int pre, String _id) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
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
						// The stored backup time for the current user is removed before the
						// installer is launched.
						engine.getCloudConfig().removeBackupTime(AppInitializer.userId);
						File file = new File(path);
						Intent _Intent = new Intent();
						// The ACTION_VIEW intent with the package-archive MIME type hands the file
						// to the system installer.
						_Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						_Intent.setAction(Intent.ACTION_VIEW);
						_Intent.setDataAndType(Uri.fromFile(file),
								"application/vnd.android.package-archive");
						startActivity(_Intent);
					}
				});
			}
		});
		// The dialog is created and shown before download() is called because every listener
		// callback uses pd, and a callback arriving before this point would find it null.
		pd = new ProgressDialog(WoCloudMainActivity.this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载安装...");
		pd.setMax(100);
		pd.setCancelable(false);
		pd.show();
		downloader.download();
	}

	/** 保存分享到wocloud云盘、群组的文件，生成二维码的广播 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// getAction is called without a null check; only the two actions registered in
			// onCreate are delivered to this receiver.
			if (intent.getAction().equals(TWODIMENSIONAL_ACTION_TOOLS)) {
				String twoDimensionalStr = intent.getStringExtra("twoDimensionalStr");
				TwoDimensionalDialog dialog = new TwoDimensionalDialog(WoCloudMainActivity.this, twoDimensionalStr, handler);
				dialog.show();
				// The boolean passed to setMyTitle is false for saving to the cloud and true for
				// joining a group; in both cases the dialog gets this activity's handler.
				dialog.setMyTitle("是否保存至云端", false);
			} else if (intent.getAction().equals(TWODIMENSIONAL_ACTION_GROUPS)) {
				String twoDimensionalStr = intent.getStringExtra("twoDimensionalStr");
				TwoDimensionalDialog dialog = new TwoDimensionalDialog(WoCloudMainActivity.this, twoDimensionalStr, handler);
				dialog.show();
				dialog.setMyTitle("是否加入至群组", true);
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled pick, camera shot or crop is ignored without any
		// message.
		if (resultCode == RESULT_OK) {
			Uri _Uri_picture = null;
			Uri _Uri_Camera = null;
			switch (requestCode) {
			// Code 0 returns a picked image, which is sent to the crop screen; the crop result
			// comes back under code 3.
			case 0:
				if (data != null) {
					_Uri_picture = data.getData();
					imageCrop(_Uri_picture);
				}
				break;
			case 1:
				// Code 1 returns no data, so the photo is read back from the file given by
				// getIconFile, which must be the same file the camera wrote to.
				_Uri_Camera = Uri.fromFile(getIconFile());
				imageCrop(_Uri_Camera);
				break;
			// Codes 2 and 3 both save the returned bitmap as the avatar.
			case 2:
				savaIcon(data);
				break;
			case 3:
				savaIcon(data);
				break;

			// Code 55 resets the backup page to its root: folder id "-1", the default name, an
			// empty folder path, unchecked items, a hidden bottom bar and a hidden back button,
			// followed by a reload.
			case 55:
				WoCloudMyBackupActivity.instance.setFolderId("-1");
				WoCloudMyBackupActivity.folderName = "沃家云盘";
				WoCloudMyBackupActivity.instance.backupTitleText.setText(WoCloudMyBackupActivity.folderName);
				WoCloudMyBackupActivity.folderList.clear();
				WoCloudMyBackupActivity.instance.loadData(WoCloudMyBackupActivity.instance
						.getFolderId());
				for (MediaMeta meta : WoCloudMyBackupActivity.instance.listData) {
					meta.setChecked(false);
				}
				WoCloudMyBackupActivity.instance.adapter.setBackupBottomVisible(false);
				WoCloudMyBackupActivity.instance.adapter.notifyDataSetChanged();
				WoCloudMyBackupActivity.instance.backup_goback.setVisibility(View.INVISIBLE);
				// Returned data is sent on to the crop flow, so a crop result from here also comes
				// back under code 3.
				if (data != null) {
					_Uri_picture = data.getData();
					imageCrop(_Uri_picture);
				}
				break;

			case 7:
				// The photo path is rebuilt from external storage and the backup page's
				// photoNameTemp, so that name must not change between taking and viewing the
				// photo.
				String photoPath = Environment.getExternalStorageDirectory().toString() + "/" + WoCloudMyBackupActivity.photoNameTemp + ".jpg";
				Intent intent = new Intent(WoCloudMainActivity.this, WoCloudPhotoViewActivity.class);
				intent.putExtra("foldorName", WoCloudMyBackupActivity.folderName);
				intent.putExtra("folderId", WoCloudMyBackupActivity.instance.getFolderId());
				intent.putExtra("photoPath", photoPath);
				startActivity(intent);
				break;
			default:
				break;
			}

		}
	}

	private void imageCrop(Uri picUri) {
		try {
			// The crop activity is started by action string; when no app handles it, only a
			// console message is printed and the avatar flow ends.
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			cropIntent.setDataAndType(picUri, "image/*");
			cropIntent.putExtra("crop", "true");
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			cropIntent.putExtra("outputX", 240);
			cropIntent.putExtra("outputY", 240);
			// return-data asks for a 240 by 240 square bitmap in the result's "data" extra, which
			// is the extra savaIcon reads.
			cropIntent.putExtra("return-data", true);
			// Request code 3 sends the cropped result to the savaIcon branch of onActivityResult.
			startActivityForResult(cropIntent, 3);
		} catch (ActivityNotFoundException anfe) {
			System.out.println("不支持裁剪");
		}
	}

	private void savaIcon(Intent data) {
		Bundle _Bundle = data.getExtras();
		// Missing extras or a missing "data" bitmap both lead to the retake toast and nothing is
		// saved.
		Bitmap _Bitmap = _Bundle != null ? (Bitmap) _Bundle.getParcelable("data") : null;
		if (_Bitmap != null) {
			File _File = getIconFile();
			saveIcon2SDCard(_Bitmap, _File);
			// The JPEG is written to disk before the network check, so the local file exists even
			// when no upload is sent.
			if (controller.getNetworkStatus().isConnected()) {
				sendRequestIcon(_File);
			} else {
				displayToast("网络未连接！");
			}
		} else {
			displayToast("请重新拍照获取头像！！！");
		}
	}

	private File getIconFile() {
		String _Icon_name = "USERICON" + WoCloudUtils.getData2String() + ".jpg";
		// The file is cached in a static field of WoCloudToolsActivity: the first call creates the
		// folder and a timestamped name, and later calls return that same file, so camera capture
		// and saving share one path.
		if (WoCloudToolsActivity.mFile_Icon == null) {
			File file = new File(Constants.USER_DEFAULT_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			WoCloudToolsActivity.mFile_Icon = new File(Constants.USER_DEFAULT_PATH, _Icon_name);
		}
		return WoCloudToolsActivity.mFile_Icon;
	}

	private void saveIcon2SDCard(Bitmap pBitmap, File pFile) {
		Uri _Uri = Uri.fromFile(pFile);
		try {
			OutputStream _OutStream = getContentResolver().openOutputStream(
					_Uri);
			if (_OutStream != null) {
				// JPEG at quality 75; a failed open or write is printed and skipped, so the upload
				// that follows may send an empty or partial file.
				pBitmap.compress(Bitmap.CompressFormat.JPEG, 75, _OutStream);
				_OutStream.flush();
				_OutStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void sendRequestIcon(File pFile) {
		showProgressDialog("正在保存头像...");
		RequestUserIconId _Request = new RequestUserIconId();
		_Request.setFilePath(pFile.getAbsolutePath());
		_Request.setFileName(pFile.getName());
		// Size and modification time are taken from the file just written and sent as strings, so
		// they describe the saved avatar as it is on disk.
		_Request.setFileSize(String.valueOf(pFile.length()));
		_Request.setFileDate(String.valueOf(pFile.lastModified()));
		_Request.encoding();
		engine.sendRequest(this, _Request, 132, 46);
	}
}
