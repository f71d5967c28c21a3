/*
 * Shows the video backup screen: an auto-backup switch, a link to the server video list, and a
 * status line that reads either the latest backup date or "item N of M" progress. The switch state
 * lives in the shared int "auto_backup_video", and progress lives in "totalVideoCountTag" and
 * "currentVideoIndexTag". onCreate builds the views, registers the activity as the video service's
 * status listener, and then draws the first status from those stored values. After that, service
 * callbacks update the status line. Toggling the switch sends "videobackupstart" or
 * "videobackupend" broadcasts.
 */
package com.evberia.wocloud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evberia.wocloud.service.BaseBackupService;
import com.evberia.wocloud.service.VideoBackupService;
import com.evberia.wocloud.util.PhoneBaseUtil;
import com.gallavio.android.App;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.ServerVideoActivity;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.model.MediaMeta;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoBackupActivity extends WoCloudBaseActivity implements
		BaseBackupService.BackupStatusListener {

	private ImageView video_backup_activity_cancel_imageview;
	private RelativeLayout video_backup_activity_autobackup_relativelayout;
	private ImageView video_backup_activity_autobackup_switch_imageview;
	private TextView video_backup_activity_showvideo_textview;
	private LinearLayout video_backup_activity_time_linearlayout;
	private TextView video_backup_activity_time_textview;
	private TextView backup_title;

	/**
	 * Values kept in the switch image's tag; 0 matches the stored "auto_backup_video" off value,
	 * and any other stored value is treated as on.
	 */
	private final int auto_backup_switch_on_tag = 1;
	private final int auto_backup_switch_off_tag = 0;
	private final int DELAY_SWITCH_BACKUP_CLICK_EVENT = 1000;
	private static final int SHOW_INFO = 1001;
	public static boolean IsCheckImage = false;
	private ProgressDialog waitDialog;

	/**
	 * 当前视频文件连目录
	 */
	private String videoFolderId;
	protected int mIndex;

	/**
	 * done() posts through this handler, so setBackupDateInfo runs on the looper of the thread
	 * that built the activity instead of the callback's thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_INFO:
				String time = (String) msg.obj;
				setBackupDateInfo(time);
				break;

			default:
				break;
			}
		};
	};

	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.backup_video_activity);
		// initView must run first because the listeners and setBackupUIStatus use the views and
		// waitDialog it assigns.
		initView();
		initListener();
		setBackupUIStatus();
	}

	private void initView() {
		video_backup_activity_showvideo_textview = (TextView) findViewById(R.id.video_backup_activity_showpicture_textview);
		video_backup_activity_time_linearlayout = (LinearLayout) findViewById(R.id.video_backup_activity_time_linearlayout);
		video_backup_activity_time_textview = (TextView) findViewById(R.id.video_backup_activity_time_textview);
		backup_title = (TextView) findViewById(R.id.backup_title);
		video_backup_activity_cancel_imageview = (ImageView) findViewById(R.id.video_backup_activity_cancel_imageview);
		video_backup_activity_autobackup_relativelayout = (RelativeLayout) findViewById(R.id.video_backup_activity_autobackup_relativelayout);
		video_backup_activity_autobackup_switch_imageview = (ImageView) findViewById(R.id.video_backup_activity_autobackup_switch_imageview);

		ImageView video_backup_activity_under_imageview = (ImageView) findViewById(R.id.video_backup_activity_under_imageview);
		loadBitmapFromResID(video_backup_activity_under_imageview, R.drawable.under_bg);

		// Sets the tag together with the background, because the click handler later casts
		// getTag() to Integer and would fail on a missing tag.
		if (PhoneBaseUtil.getIntShareData(this, "auto_backup_video") == auto_backup_switch_off_tag) {
			video_backup_activity_autobackup_switch_imageview
					.setBackgroundResource(R.drawable.switch_off);
			video_backup_activity_autobackup_switch_imageview
					.setTag(auto_backup_switch_off_tag);
		} else {
			video_backup_activity_autobackup_switch_imageview
					.setBackgroundResource(R.drawable.switch_on);
			video_backup_activity_autobackup_switch_imageview
					.setTag(auto_backup_switch_on_tag);
		}

		// Back and outside touches cannot close the dialog, so it stays up until disMissDialog is
		// called with "video".
		waitDialog = new ProgressDialog(this);
		waitDialog.setCancelable(false);
		waitDialog.setCanceledOnTouchOutside(false);
	}

	private void initListener() {
		// Routes backupStart, backupRunning, done, showDialog and disMissDialog from
		// VideoBackupService to this activity.
		VideoBackupService.setBackupStatusListener(this);

		video_backup_activity_cancel_imageview
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

		video_backup_activity_showvideo_textview
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent visitVideoIntent = new Intent(
								VideoBackupActivity.this,
								ServerVideoActivity.class);
						startActivity(visitVideoIntent);
					}
				});

		video_backup_activity_autobackup_relativelayout
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						int auto_backup_tag = (Integer) video_backup_activity_autobackup_switch_imageview
								.getTag();
						
						if (auto_backup_tag == auto_backup_switch_off_tag) {
							// The tag flips to on before the Wi-Fi check, but the switch image
							// changes and the start broadcast is sent only when getWifiType
							// reports Wi-Fi.
							video_backup_activity_autobackup_switch_imageview
									.setTag(auto_backup_switch_on_tag);
							boolean isWifi = getWifiType();
							if (isWifi == true) {
								video_backup_activity_autobackup_switch_imageview
										.setBackgroundResource(R.drawable.switch_on);
								Intent iv = new Intent();
								iv.setAction("videobackupstart");
								sendBroadcast(iv);
							}
							
						} else {
							video_backup_activity_autobackup_switch_imageview
									.setBackgroundResource(R.drawable.switch_off);
							Intent iv = new Intent();
							iv.setAction("videobackupend");
							sendBroadcast(iv);
							video_backup_activity_autobackup_switch_imageview
									.setTag(auto_backup_switch_off_tag);
						}
					}
				});

	}

	/**
	 * Returns true only when an active network exists and its type is TYPE_WIFI; with no active
	 * network, or with mobile data, it returns false.
	 */
	private boolean getWifiType() {
		boolean result = true;
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfoActivity = manager.getActiveNetworkInfo();
		if (mobNetInfoActivity != null) {
			int netType = mobNetInfoActivity.getType();
			if (netType != ConnectivityManager.TYPE_WIFI) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	private void setBackupUIStatus() {

		boolean isFinish = false;
		// 开关关闭的时候,只显示最近备份视频的时间 and 手动备份结束的时候
		if (PhoneBaseUtil.getIntShareData(this, "auto_backup_video") == auto_backup_switch_off_tag) {
			isFinish = true;
		} else {
			int totalImageCountTag = PhoneBaseUtil.getIntShareData(App.i()
					.getApplicationContext(), "totalVideoCountTag");
			int currentImageIndexTag = PhoneBaseUtil.getIntShareData(App.i()
					.getApplicationContext(), "currentVideoIndexTag");
			// For example, total 10 and current 4 gives unfinished, and the view shows item 4 of
			// 10; equal counts show the date instead.
			if (totalImageCountTag == currentImageIndexTag) {
				isFinish = true;
			} else {
				isFinish = false;
			}
		}

		if (isFinish) {
			// The query orders by "date desc", so element 0 holds the newest backup date; an empty
			// or null result shows a not-started message.
			List<MediaMeta> vlist = getVideoListFromDbAdapter();
			if(vlist==null || vlist.size()==0){
				setBackupDateInfo("还没有开始备份喔~");
			}else {
				setBackupDateInfo(vlist.get(0).getDate());
			}
		} else {
			int totalImageCountTag = PhoneBaseUtil.getIntShareData(App.i()
					.getApplicationContext(), "totalVideoCountTag");
			int currentImageIndexTag = PhoneBaseUtil.getIntShareData(App.i()
					.getApplicationContext(), "currentVideoIndexTag");
			setBackupNumberInfo("第" + currentImageIndexTag + "个  共"
					+ totalImageCountTag + "个");
		}
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void backupStart(int uploadStartIndex, int allCount, String pOrv) {
		// The listener is shared across media kinds, so callbacks tagged other than "video" are
		// ignored.
		if (pOrv.equals("video")) {
			setBackupNumberInfo("第" + uploadStartIndex + "个  共" + allCount
					+ "个");
		}
	}

	@Override
	public void backupRunning(int currentIndex, int allCount, String pOrv) {
		if (pOrv.equals("video")) {
			setBackupNumberInfo("第" + currentIndex + "个  共" + allCount + "个");
		}
	}

	@Override
	public void done(int uploadSuccessVideoCount, int uploadVideoCount,
			String date, String pOrv) {
		if (pOrv.equals("video")) {
			
			// When the service gives no date, falls back to the newest stored video backup, or to
			// the not-started message if there is none.
			if(date==null){
				List<MediaMeta> vlist = getVideoListFromDbAdapter();
				if(vlist==null || vlist.size()==0){
					date = "还没有开始备份喔~";
				}else {
					date = vlist.get(0).getDate();
				}
			}
			
			Message msg = handler.obtainMessage(SHOW_INFO, date);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void showDialog(String title, String pOrv) {
		if (pOrv.equals("video")) {
			// Any exception from setTitle or show is swallowed, so the callback never throws.
			try {
				waitDialog.setTitle(title);
				waitDialog.show();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void disMissDialog(String pOrv) {
		if (pOrv.equals("video")) {
			waitDialog.dismiss();
		}
	}

	/**
	 * 从数据库加载已备份的视频
	 */
	private List<MediaMeta> getVideoListFromDbAdapter() {
		// Filters stored backups to videos in videoFolderId, newest first; the adapter's returned
		// list is passed straight back.
		Map<String, String> args = new HashMap<String, String>();
		args.put("mediatype", "video");
		args.put("folderid", videoFolderId);
		args.put("order", "date desc");
		
		List<MediaMeta> imageList = null;
		imageList = controller.getDbAdapter().querybackups(
				args);
		return imageList;
	}

	/**
	 * 手动备份中显示
	 */
	private void setBackupNumberInfo(String info) {
		// The title switches to the in-progress label, while setBackupDateInfo switches it to the
		// latest-date label; both write the same time text view.
		backup_title.setText("正在备份视频");
		video_backup_activity_time_textview.setText(info);
	}

	/**
	 * 显示上次备份时间
	 * 
	 * @param info
	 */
	private void setBackupDateInfo(String info) {
		backup_title.setText("最近备份时间");
		video_backup_activity_time_textview.setText(info);
	}

}
