/*
 * Lets the user pick which photo folders automatic backup covers. After read-storage permission is
 * granted on resume, getAlbumInfo queries the media store on a worker thread and groups images by
 * parent directory into ImageFloder entries with counts and up to four previews. It marks the
 * folders already named in the saved comma-separated list and posts the map to the main-thread
 * handler. data2View then sorts the folders into the list shown by the grid adapter. The save
 * button writes the checked folders back as a comma-separated string and returns RESULT_OK.
 */
package com.unicom.wocloud.toolsetting.picturebackup;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudStausLabelBaseActivity;
import com.unicom.wocloud.adapter.AlbumBackupAdapter;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.obj.backup.ImageFloder;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.permission.PermissionCode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 选择自动备份的相册
 */
public class ChooseAutoBackupAlbumsActivity extends WoCloudStausLabelBaseActivity {

	private WoCloudProgressBarDialog progressDialog;

	/**
	 * 所有图片的文件目录 key路径，value所有图片
	 */
	private HashMap<String, ImageFloder> folderMap = new HashMap<String, ImageFloder>();
	/**
	 * Filled by data2View and read by the save button; this is the same list instance handed to
	 * the adapter.
	 */
	private List<ImageFloder> imageFloders = new ArrayList<ImageFloder>();

	private GridView choose_auto_backup_albums_gridview;
	private AlbumBackupAdapter adapter;
	private TextView choose_auto_backup_albums_addtoserver_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_auto_backup_albums);
		// Shown while the worker thread scans the media store; the handler dismisses it.
		progressDialog = new WoCloudProgressBarDialog(this, R.style.wocloud_dialog, "正在获取相册...");
		view2define();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageFloders.clear();
	}

	/**
	 * 控件对应
	 */
	private void view2define() {
		LinearLayout choose_auto_backup_albums_cancel_imageview = (LinearLayout) findViewById(R.id.choose_auto_backup_albums_cancel_imageview);
		choose_auto_backup_albums_addtoserver_textview = (TextView) findViewById(R.id.choose_auto_backup_albums_addtoserver_textview);
		choose_auto_backup_albums_gridview = (GridView) findViewById(R.id.choose_auto_backup_albums_gridview);
		adapter = new AlbumBackupAdapter(this);
		choose_auto_backup_albums_gridview.setAdapter(adapter);
		choose_auto_backup_albums_cancel_imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});
		choose_auto_backup_albums_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// Row taps go to the adapter; the save button reads the checked flag back from the
				// ImageFloder objects in imageFloders.
				adapter.setSelect(position);
			}
		});

		choose_auto_backup_albums_addtoserver_textview.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// 设置数据改变状态
				DataTool.setShareData("picture_change_status", 1);
				String autoBackupAlbums = "";
				for (int i = 0; i < imageFloders.size(); i++) {
					ImageFloder imageFloder = imageFloders.get(i);
					boolean IsCheck = imageFloder.isChecked();
					if (IsCheck) {
						// Builds a list with a trailing comma; for example, checked folders /a and
						// /b give "/a,/b,", which the next step trims to "/a,/b".
						autoBackupAlbums += imageFloder.getDir() + ",";
					}
				}
				if (autoBackupAlbums.length() > 0) {
					autoBackupAlbums = autoBackupAlbums.substring(0, autoBackupAlbums.length() - 1);
					DataTool.setShareData("auto_backup_albums", autoBackupAlbums);
				} else {
					DataTool.setShareData("auto_backup_albums", "");
					Toast toast = Toast.makeText(ChooseAutoBackupAlbumsActivity.this, "未选择自动备份的相册，自动备份将暂停",
							Toast.LENGTH_SHORT);
					VdsAgent.showToast(toast);
				}
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * 获取目录
	 */
	private void getAlbumInfo() {
		// The scan needs mounted external storage; otherwise only a toast is shown and the grid
		// stays empty.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast toast = Toast.makeText(this, "获取SD卡目录失败", Toast.LENGTH_SHORT);
			VdsAgent.showToast(toast);
		} else {
			progressDialog.show();
			// Read once on the main thread, so the worker only compares against this final array.
			String autoBackupAlbumsStr = DataTool.getShareData("auto_backup_albums", "");
			final String[] autoBackupAlbums;
			// A single saved folder has no comma, so it is wrapped in a one-element array instead
			// of being split.
			if (autoBackupAlbumsStr.indexOf(",") >= 0) {
				autoBackupAlbums = autoBackupAlbumsStr.split(",");
			} else {
				autoBackupAlbums = new String[] { autoBackupAlbumsStr };
			}
			new Thread(new Runnable() {

				@Override
				public void run() {
					// A local map is built on the worker thread and handed over whole in the
					// message, so the field is only replaced on the main thread.
					HashMap<String, ImageFloder> folderMap = new HashMap<String, ImageFloder>();
					String[] projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.DISPLAY_NAME };
					ContentResolver mContentResolver = getContentResolver();
					// Sorted newest first by modification date, so each folder's previews are its
					// most recent images.
					Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
							null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
					// 从最新的图片开始循环
					if (null == mCursor) {
						progressDialog.dismiss();
						return;
					}
					Log.e("TAG", mCursor.getCount() + "");
					while (mCursor.moveToNext()) {
						// 获取图片的路径
						// 图片是通过mediaStore插入到sd卡的，所以这里直接获取
						String path = mCursor
								.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
						String _id = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
						String name = mCursor.getString(mCursor
								.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
						// Images are grouped by their parent directory; paths without a parent are
						// skipped.
						String parentPath = new File(path).getParent();
						if (!StringUtil.isNullOrEmpty(parentPath)) {
							ImageFloder curFloder;
							// 在map中如果没有key为parentPath的就执行put，否则就跳过
							if (folderMap.containsKey(parentPath)) {
								curFloder = folderMap.get(parentPath);
								// The count rises before the check, so a folder's second, third
								// and fourth images are added as previews and the fifth onward are
								// only counted, giving at most four previews including the first.
								curFloder.setCount(curFloder.getCount() + 1);
								// 每个相册最多保留4张预览图
								if (4 >= curFloder.getCount()) {
									curFloder.addPreviewPic(_id, name);
								}
							} else {
								ImageFloder imageFloder = new ImageFloder();
								imageFloder.setDir(parentPath);
								imageFloder.addPreviewPic(_id, name);
								imageFloder.setCount(1);
								folderMap.put(parentPath, imageFloder);

								// Only a folder's first image reaches this branch, so the
								// saved-list match runs once per folder.
								boolean IsHadAutoBackupAlbum = false;
								for (int j = 0; j < autoBackupAlbums.length; j++) {
									if (autoBackupAlbums[j].equals(parentPath)) {
										IsHadAutoBackupAlbum = true;
										break;
									}
								}
								if (IsHadAutoBackupAlbum) {
									imageFloder.setChecked(true);
								} else {
									imageFloder.setChecked(false);
								}
							}
						}
					}
					// Closed before the message is sent; the handler never touches the cursor.
					mCursor.close();
					// 数据加载完毕通知前台更新
					handler.obtainMessage(100, folderMap).sendToTarget();
				}
			}).start();
		}
	}

	/**
	 * 填充数据
	 */
	private void data2View() {
		ImageFloder.SortComparator comp = new ImageFloder.SortComparator();
		// Clearing first keeps repeated scans, one per resume, from duplicating folders.
		imageFloders.clear();
		imageFloders.addAll(folderMap.values());
		Log.d("folder data size=", imageFloders.size() + "");
		Collections.sort(imageFloders, comp);
		adapter.addList(imageFloders);
		// The map is emptied once its values are in the list.
		folderMap.clear();
	}

	/**
	 * 消息线程
	 */
	Handler handler = new Handler() {
		// Runs on the main thread, because the handler was created during activity construction
		// without a looper argument; message 100 carries the map built by getAlbumInfo.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				folderMap = (HashMap<String, ImageFloder>) msg.obj;
				progressDialog.dismiss();
				data2View();
				break;

			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Skips the permission request while the inherited dialog is showing.
		if (dialog == null || !dialog.isShowing()) {
			requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 3);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void requestPermissionResult(int requestCode, boolean isSuccess) {
		super.requestPermissionResult(requestCode, isSuccess);
		switch (requestCode) {
		case 3:
			// Each successful request starts a fresh scan; a denial closes the screen.
			if (isSuccess) {
				getAlbumInfo();
			} else {
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void showPromptDialog(PermissionCode permissionCode, int requestCode) {
		// Cancel closes the screen and OK opens permission settings through configPermission; the
		// dialog cannot be dismissed by back or by an outside touch.
		WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(this, R.style.wocloud_dialog,
				PermissionCode.getPromptMsg(permissionCode), "取消", "设置", new WoCloudDefaultDialog.OnClickDefaultLinstener() {

					@Override
					public void onOtherClickLintener() {

					}

					@Override
					public void onOkClickLintener() {
						configPermission();
					}

					@Override
					public void onCancelClickLintener() {
						finish();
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
