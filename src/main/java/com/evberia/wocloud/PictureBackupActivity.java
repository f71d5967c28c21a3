/*
 * Shows the state of picture backup and lets the user turn automatic backup on or off, choose
 * which albums are backed up, or open the cloud albums. On creation it binds the views and reads
 * the stored folder id. It then builds the list of local pictures not yet recorded in the backup
 * database and registers itself as PicBackupService's status listener. Last, it fills the header
 * from shared preferences. Later, service callbacks switch the header between an "n of total"
 * count and the last backup time. The switch and the album chooser reach the service only through
 * the broadcasts "picbackupstart", "picbackupend" and "picbackuprestart".
 */
package com.evberia.wocloud;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evberia.wocloud.service.BaseBackupService;
import com.evberia.wocloud.service.PicBackupService;
import com.evberia.wocloud.util.ImageUtil;
import com.evberia.wocloud.util.PhoneBaseUtil;
import com.gallavio.android.App;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.ServerAlbumsActivity;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.model.MediaMeta;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureBackupActivity extends WoCloudBaseActivity implements BaseBackupService.BackupStatusListener {
	/**
	 * Message code that done() uses to hand the time string to the handler.
	 */
	private static final int SHOW_INFO = 1001;
	/**
	 * Public and static, so other classes can read it; this class only resets it to false each
	 * time the activity is created.
	 */
	public static boolean IsCheckImage = false;// 是否要去检测耗时的部分
	private TextView backup_title;
	private LinearLayout picture_backup_activity_time_linearlayout;
	private TextView picture_backup_activity_time_textview;
	private TextView picture_backup_activity_showpicture_textview;
	private RelativeLayout picture_backup_activity_autobackup_relativelayout;
	private ImageView picture_backup_activity_autobackup_switch_imageview;
	private RelativeLayout picture_backup_activity_choosealbums_relativelayout;
	private ImageView picture_backup_activity_cancel_imageview;
	protected int mIndex;
	private String pictureFolderId;
	private List<MediaMeta> uploadList;
	/**
	 * Both counts are recomputed by getBackupList, which rebuilds them from scratch on every call.
	 */
	private int mPicCount = 0;// 手机上的图片总数
	private int backupInCloudCount = 0;// 云端保存的图片总数
	private ProgressDialog waitDialog;
	/**
	 * These values are stored as the switch image's tag, and switchButtonClicked branches on the
	 * tag, not on the drawable.
	 */
	private final int auto_backup_switch_on_tag = 1;
	private final int auto_backup_switch_off_tag = 0;
	/**
	 * Handler message code mapped to switchButtonClicked; it must stay different from SHOW_INFO
	 * because both share msg.what.
	 */
	private final int DELAY_SWITCH_BACKUP_CLICK_EVENT = 1000;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.picture_backup_activity);

		// The order matters: views must exist before listeners and setBackupUIStatus use them, and
		// initData must cache pictureFolderId before setBackupUIStatus queries by it.
		initView();
		initData();
		initListener();
		setBackupUIStatus();
	}

	private void initData() {
		IsCheckImage = false;
		// Cached once here for getPicListFromDbAdapter; getBackupList rereads the preference
		// itself.
		pictureFolderId = PhoneBaseUtil.getShareData(PictureBackupActivity.this, "picture_folder_id");
		getBackupList();
	}

	private void initView() {
		backup_title = (TextView) findViewById(R.id.backup_title);
		picture_backup_activity_time_linearlayout = (LinearLayout) findViewById(R.id.picture_backup_activity_time_linearlayout);
		picture_backup_activity_time_textview = (TextView) findViewById(R.id.picture_backup_activity_time_textview);
		picture_backup_activity_showpicture_textview = (TextView) findViewById(R.id.picture_backup_activity_showpicture_textview);
		picture_backup_activity_autobackup_relativelayout = (RelativeLayout) findViewById(R.id.picture_backup_activity_autobackup_relativelayout);
		picture_backup_activity_autobackup_switch_imageview = (ImageView) findViewById(R.id.picture_backup_activity_autobackup_switch_imageview);
		picture_backup_activity_choosealbums_relativelayout = (RelativeLayout) findViewById(R.id.picture_backup_activity_choosealbums_relativelayout);
		picture_backup_activity_cancel_imageview = (ImageView) findViewById(R.id.picture_backup_activity_cancel_imageview);
		ImageView picture_backup_activity_under_imageview = (ImageView) findViewById(R.id.picture_backup_activity_under_imageview);
		loadBitmapFromResID(picture_backup_activity_under_imageview, R.drawable.under_pic_bg);

		// The stored value 0 means off and any other value means on.
		if (PhoneBaseUtil.getIntShareData(PictureBackupActivity.this, "auto_backup_picture") == 0) {
			picture_backup_activity_autobackup_switch_imageview.setBackgroundResource(R.drawable.switch_off);
			picture_backup_activity_autobackup_switch_imageview.setTag(auto_backup_switch_off_tag);
		} else {
			picture_backup_activity_autobackup_switch_imageview.setBackgroundResource(R.drawable.switch_on);
			picture_backup_activity_autobackup_switch_imageview.setTag(auto_backup_switch_on_tag);
		}

		waitDialog = new ProgressDialog(this);
		waitDialog.setCancelable(false);
		waitDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any child activity returning RESULT_OK tells the service
		// to restart and rebuilds the pending list for the new album choice.
		switch (resultCode) {
		case RESULT_OK:
			// 更换自动上传相册
			Intent intent = new Intent();
			intent.setAction("picbackuprestart");
			PictureBackupActivity.this.sendBroadcast(intent);
			getBackupList();
			break;

		default:
			break;
		}
	}

	private void initListener() {
		// A static setter on the service, so its backupStart, backupRunning and done callbacks are
		// delivered to this activity.
		PicBackupService.setBackupStatusListener(PictureBackupActivity.this);
		picture_backup_activity_cancel_imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PictureBackupActivity.this.finish();
			}
		});

		picture_backup_activity_showpicture_textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(PictureBackupActivity.this, ServerAlbumsActivity.class));
			}
		});

		picture_backup_activity_choosealbums_relativelayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PictureBackupActivity.this, ChooseAutoBackupAlbumsActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		picture_backup_activity_autobackup_relativelayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchButtonClicked();
			}
		});
	}

	/**
	 * Turning on shows the on drawable and sends the start broadcast only when the active network
	 * is Wi‑Fi, yet the tag becomes "on" either way, so the next click takes the off branch.
	 * Turning off always updates the drawable and sends the end broadcast.
	 */
	private void switchButtonClicked() {
		int tag = (Integer) picture_backup_activity_autobackup_switch_imageview.getTag();
		if (tag == auto_backup_switch_off_tag) {
			if (getWifiType()) {
				picture_backup_activity_autobackup_switch_imageview.setBackgroundResource(R.drawable.switch_on);
				Intent intent = new Intent();
				intent.setAction("picbackupstart");
				PictureBackupActivity.this.sendBroadcast(intent);
				Log.d("backupdev", "switchButtonClicked sendBroadcast PIC_BACKUP_START");
			}

			picture_backup_activity_autobackup_switch_imageview.setTag(auto_backup_switch_on_tag);
		} else {
			picture_backup_activity_autobackup_switch_imageview.setBackgroundResource(R.drawable.switch_off);
			Intent intent = new Intent();
			intent.setAction("picbackupend");
			PictureBackupActivity.this.sendBroadcast(intent);
			picture_backup_activity_autobackup_switch_imageview.setTag(auto_backup_switch_off_tag);
		}
	}

	// 判断无线网络是否是wifi 连接
	private boolean getWifiType() {
		// Returns true only when an active network exists and its type is TYPE_WIFI; no network or
		// any other type gives false.
		boolean wifi = true;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfoActivity = connectivityManager.getActiveNetworkInfo();
		if (mobNetInfoActivity != null) {
			int iNetType = mobNetInfoActivity.getType();
			switch (iNetType) {
			case ConnectivityManager.TYPE_WIFI:
				wifi = true;
				break;
			default:
				wifi = false;
				break;
			}
		} else {
			wifi = false;
		}
		return wifi;
	}

	/**
	 * Picks the header mode. With auto backup off it shows the last backup time. With it on, it
	 * shows the time when totalCountTag equals currentIndexTag (for example 50 and 50), and
	 * otherwise a count such as 12 of 50.
	 */
	private void setBackupUIStatus() {
		boolean isShowDateInfo;
		if (PhoneBaseUtil.getIntShareData(PictureBackupActivity.this, "auto_backup_picture") == 0) {
			isShowDateInfo = true;
		} else {
			int total = PhoneBaseUtil.getIntShareData(App.i().getApplicationContext(), "totalCountTag");
			int current = PhoneBaseUtil.getIntShareData(App.i().getApplicationContext(), "currentIndexTag");
			if (total == current) {
				isShowDateInfo = true;
			} else {
				isShowDateInfo = false;
			}
		}
		if (isShowDateInfo) {
			// The query sorts by date descending, so index 0 holds the newest backup time; a null
			// or empty result shows the "not started yet" text.
			List<MediaMeta> list = getPicListFromDbAdapter();
			if (list != null && list.size() != 0) {
				setBackupDateInfo(list.get(0).getDate());
			} else {
				setBackupDateInfo("还没有开始备份喔~");
			}
		} else {

			int total = PhoneBaseUtil.getIntShareData(App.i().getApplicationContext(), "totalCountTag");
			int current = PhoneBaseUtil.getIntShareData(App.i().getApplicationContext(), "currentIndexTag");
			setBackupNumberInfo("第" + current + "张" + "  共" + total + "张");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟统计
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计
	}

	/**
	 * Uses uploadList, so getBackupList must have run first. The count is shown only when pictures
	 * are pending, auto backup is stored as exactly 1 and the service reports it is uploading;
	 * otherwise the last backup time is shown.
	 */
	public void initUploadForSecond() {
		List<MediaMeta> taskList = getPicListFromDbAdapter();
		if (uploadList.size() == 0 || PhoneBaseUtil.getIntShareData(PictureBackupActivity.this, "auto_backup_picture") != 1 || !PicBackupService.isUploading) {
			if (taskList != null && taskList.size() != 0) {
				setBackupDateInfo(taskList.get(0).getDate());
			} else {
				setBackupDateInfo("还没有开始备份喔~");
			}
		} else {
			int total = PhoneBaseUtil.getIntShareData(App.i().getApplicationContext(), "totalCountTag");
			int current = PhoneBaseUtil.getIntShareData(App.i().getApplicationContext(), "currentIndexTag");
			setBackupNumberInfo("第" + current + "张" + "  共" + total + "张");
		}
	}

	@Override
	public void backupRunning(int uploadedAmount, int allAmount, String mediaType) {
		// The listener interface carries a media type, and only "picture" events change this
		// screen.
		if (mediaType.equals("picture")) {
			setBackupNumberInfo("第" + uploadedAmount + "张" + "  共" + allAmount + "张");
		}
	}

	@Override
	public void backupStart(int uploadedAmount, int allAmount, String mediaType) {
		if (mediaType.equals("picture")) {
			setBackupNumberInfo("第" + uploadedAmount + "张" + "  共" + allAmount + "张");
		}
	}

	@Override
	public void done(int uploadedAmount, int allAmount, String time, String mediaType) {
		if (mediaType.equals("picture")) {
			// A null time falls back to the newest database date, or to the placeholder text, as
			// in setBackupUIStatus.
			if (time == null) {
				List<MediaMeta> list = getPicListFromDbAdapter();
				if (list != null && list.size() != 0) {
					time = list.get(0).getDate();
				} else {
					time = "还没有开始备份喔~";
				}
				Log.d("picinfo=======>", time);
			}
			// Posted through the handler, so setBackupDateInfo runs on the thread that owns the
			// handler, not on the caller's thread.
			Message msg = handler.obtainMessage(SHOW_INFO, time);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void showDialog(String msg, String mediaType) {
		if (mediaType.equals("picture")) {
		}
	}

	@Override
	public void disMissDialog(String mediaType) {
		if (mediaType.equals("picture")) {
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, which
	 * is the main thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_INFO:
				String time = (String) msg.obj;
				Log.d("picinfo=======>", time);
				setBackupDateInfo(time);
				break;
			case DELAY_SWITCH_BACKUP_CLICK_EVENT:
				switchButtonClicked();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Filters by media type and the cached folder id, newest first.
	 */
	private List<MediaMeta> getPicListFromDbAdapter() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mediatype", "picture");
		params.put("folderid", pictureFolderId);
		params.put("order", "date desc");
		return controller.getDbAdapter().querybackups(params);
	}

	/**
	 * Splits the comma-separated "auto_backup_albums" preference into album names and lists each
	 * album's pictures through ImageUtil. It wraps each picture in a MediaMeta and keeps only
	 * those whose name matches no database record. Matching uses the name only, so a picture that
	 * shares a name with a backed-up one is treated as already backed up.
	 */
	private void getBackupList() {
		mPicCount = 0;
		uploadList = new ArrayList<MediaMeta>();
		String[] autoBackupAlbums;
		String autoBackupAlbumsStr = PhoneBaseUtil.getShareData(this, "auto_backup_albums");
		// Without a comma, the whole preference string is used as the only album name.
		if (autoBackupAlbumsStr.indexOf(",") >= 0) {
			autoBackupAlbums = autoBackupAlbumsStr.split(",");
		} else {
			autoBackupAlbums = new String[1];
			autoBackupAlbums[0] = autoBackupAlbumsStr;
		}
		ImageUtil imageUtil = new ImageUtil();
		Map<String, String> params = new HashMap<String, String>();
		params.put("mediatype", "picture");
		params.put("folderid", PhoneBaseUtil.getShareData(this, "picture_folder_id"));
		// Unlike getPicListFromDbAdapter, this query has no sort order and rereads the folder id
		// from preferences.
		List<MediaMeta> databaseMediaMetaList = controller.getDbAdapter().querybackups(params);

		for (int i = 0; i < autoBackupAlbums.length; i++) {
			// A single ImageUtil is reused for all albums and is cleared before each album's
			// lookup; mPicCount adds each album's picture count.
			imageUtil.cleanList();
			List<Map<String, Object>> picPathList = imageUtil.getpicpath(this, autoBackupAlbums[i], false);
			mPicCount += picPathList.size();
			if (picPathList.size() > 0) {
				List<MediaMeta> mediaList = new ArrayList<MediaMeta>();
				for (int j = 0; j < picPathList.size(); j++) {
					MediaMeta media = new MediaMeta();
					media.setName(String.valueOf(picPathList.get(j).get("imageName")));
					media.setPath(String.valueOf(picPathList.get(j).get("imagePath")));
					media.setContenttype("");
					media.setSize(String.valueOf(picPathList.get(j).get("imageSize")));
					media.setCreationdate("");
					media.setModificationdate("");
					// Every entry gets the same fixed action, done and task-type codes and
					// position 0. Its date is the current minute in yyyy-MM-dd HH:mm, not the
					// picture's own time.
					media.setAction(102);
					media.setDone(301);
					media.setPosition(0L);
					media.setTaskType(201);
					media.setMediatype("picture");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					String date = sdf.format(new Date());
					media.setDate(date);

					mediaList.add(media);
				}
				// Each local picture is compared with every database record, so the cost grows
				// with the product of the two list sizes.
				for (MediaMeta checkedMediaMeta : mediaList) {
					boolean IsFindSamePicture = false;
					for (MediaMeta databaseMediaMeta : databaseMediaMetaList) {
						if (checkedMediaMeta.getName().equals(databaseMediaMeta.getName())) {
							IsFindSamePicture = true;
							break;
						}
					}
					if (!IsFindSamePicture) {
						uploadList.add(checkedMediaMeta);
					}
				}

				mediaList.clear();
			}
		}
		// For example, 120 pictures across the chosen albums with 20 unmatched gives 100 counted
		// as already in the cloud.
		backupInCloudCount = mPicCount - uploadList.size();

	}

	/**
	 * Both setters write the same text view; only the title tells count mode apart from last-time
	 * mode.
	 */
	private void setBackupNumberInfo(String info) {
		backup_title.setText("正在备份照片");
		picture_backup_activity_time_textview.setText(info);
	}

	private void setBackupDateInfo(String info) {
		backup_title.setText("最近备份时间");
		picture_backup_activity_time_textview.setText(info);
	}
}
