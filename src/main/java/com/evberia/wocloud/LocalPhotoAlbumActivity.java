/*
 * Scans the device's images on a background thread and groups them into albums by parent
 * directory. Each album gets a count and up to four preview ids. When the scan ends, a message to
 * handler sorts the albums and binds them to the grid. Another handler message carries a chosen
 * album and opens LocalPictureActivity, passing on the target cloud folder and, for group uploads,
 * the group id. A receiver for "upload_action_name" broadcasts closes the screen on code 333 and
 * hides the progress dialog on each other listed code.
 */
package com.evberia.wocloud;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import com.evberia.wocloud.adapter.WoCloudAlbumAdapter;
import com.evberia.wocloud.util.HandlerCode;
import com.unicom.wocloud.obj.backup.ImageFloder;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.LocalPictureActivity;
import com.unicom.wocloud.activity.WoCloudBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LocalPhotoAlbumActivity extends WoCloudBaseActivity {
	private ProgressDialog waitDialog;
	private WoCloudAlbumAdapter mAdapter;
	private GridView choose_auto_backup_albums_gridview;
	/**
	 * Used only during the scan, to find an existing album by absolute directory path; the list
	 * below holds the albums in the order they were first seen.
	 */
	private HashMap<String, ImageFloder> mDirPaths = new HashMap<String, ImageFloder>();
	private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
	private String folderName;
	private String folderId;
	private String mGroupID;
	private boolean isFromGroup;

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_backup_albums);
		// The key "foldorName" is spelled as it must be read from the intent and is written back
		// under the same key when opening a picture screen.
		folderName = getIntent().getStringExtra("foldorName");
		folderId = getIntent().getStringExtra("folderId");
		isFromGroup = getIntent().getBooleanExtra("isFromGroup", false);
		if (isFromGroup) {
			// The group id is read only for group uploads and forwarded only in that case.
			mGroupID = getIntent().getStringExtra("groupid");
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("upload_action_name");
		// Registered here and unregistered in onDestroy, so the screen gets these broadcasts for
		// its whole lifetime.
		registerReceiver(mBroadcastReceiver, intentFilter);
		initView();
		getAlbumInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		mImageFloders.clear();
	}

	private void initView() {
		View choose_auto_backup_albums_cancel_imageview = findViewById(R.id.choose_backup_albums_cancel_imageview);
		choose_auto_backup_albums_gridview = (GridView) findViewById(R.id.choose_backup_albums_gridview);

		choose_auto_backup_albums_cancel_imageview
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	private void getAlbumInfo() {
		// Without mounted external storage only a toast is shown: no dialog, no scan and an empty
		// grid.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			displayToast("获取SD卡目录失败");
			return;
		}
		// Dismissed by message 100, which is sent on both the cursor and null-cursor paths, unless
		// the screen is destroyed by then (its window went with it).
		waitDialog = ProgressDialog.show(this, null, "正在获取相册......");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String[] projection = { MediaStore.Images.Media._ID,
						MediaStore.Images.Media.DATA };
				ContentResolver mContentResolver = getContentResolver();
				// Rows come back newest-modified first, so each album's previews are its most
				// recently changed images.
				Cursor mCursor = mContentResolver.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						projection, null, null,
						MediaStore.Images.Media.DATE_MODIFIED
								+ " desc");
				if (mCursor != null) {
					Log.e("TAG", mCursor.getCount() + "");
					while (mCursor.moveToNext()) {
						// 获取图片的路径
						String path = mCursor
								.getString(mCursor
										.getColumnIndex(MediaStore.Images.Media.DATA));
						String _id = mCursor
								.getString(mCursor
										.getColumnIndex(MediaStore.Images.Media._ID));

						File parentFile = new File(path).getParentFile();
						// Paths with no parent directory cannot be grouped and are skipped.
						if (parentFile == null) {
							continue;
						}

						String dirPath = parentFile.getAbsolutePath();
						if (mDirPaths.containsKey(dirPath)) {
							ImageFloder curFloder = mDirPaths.get(dirPath);
							curFloder.setCount(curFloder.getCount() + 1);
							// Previews stop at four while the count keeps rising: an album with
							// ten images ends with count 10 and four previews.
							if (4 > curFloder.getPreviewSubMap().size()) {
								curFloder.addPreviewPic(_id,
										new File(path).getName());
							}
							continue;
						} else {
							ImageFloder imageFloder = new ImageFloder();
							imageFloder.setDir(dirPath);
							imageFloder.addPreviewPic(_id,
									new File(path).getName());
							imageFloder.setCount(1);
							mDirPaths.put(dirPath, imageFloder);
							// Each album goes into the list once, when its directory is first met;
							// later images only update the same object.
							mImageFloders.add(imageFloder);
						}
					}
					mCursor.close();
					// The lookup map is dropped once the scan ends; the albums stay in
					// mImageFloders.
					mDirPaths = null;
					handler.sendEmptyMessage(HandlerCode.GET_DATA_FINISH);
				} else {
					handler.sendEmptyMessage(HandlerCode.GET_DATA_FINISH);
				}

			}
		}).start();
	}

	private void data2View() {
		ImageFloder.SortComparator comp = new ImageFloder.SortComparator();
		// Sorting happens on the main thread after the scan, just before the adapter is built.
		Collections.sort(mImageFloders, comp);
		mAdapter = new WoCloudAlbumAdapter(this, mImageFloders,
				R.layout.choose_backup_albums_adapter, handler);
		choose_auto_backup_albums_gridview.setAdapter(mAdapter);

	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HandlerCode.GET_DATA_FINISH: // 相册扫描完成
				// When the screen is already destroyed, the dismiss and the grid setup are both
				// skipped.
				if (isDestroyed()) {
					break;
				}
				waitDialog.dismiss();
				data2View();
				break;
			case HandlerCode.AUTO_BACKUP_ALBUMS_SELECT: // 点击了某个相册
				ImageFloder imageFloder = (ImageFloder) msg.obj;
				Intent intent = new Intent(LocalPhotoAlbumActivity.this,
						LocalPictureActivity.class);
				intent.putExtra("picPath", imageFloder.getDir());
				intent.putExtra("picName", imageFloder.getName());
				intent.putExtra("foldorName", folderName);
				intent.putExtra("folderId", folderId);
				intent.putExtra("mediatype", "picture");
				if (isFromGroup) {
					intent.putExtra("isFromGroup", isFromGroup);
					intent.putExtra("groupid", mGroupID);
				}
				startActivity(intent);
				break;
			}
		};
	};

	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("upload_action_name")) {
				// A broadcast with no "response" extra falls back to 555 and so hides the progress
				// dialog.
				int response = intent.getIntExtra("response", 555);
				switch (response) {
				case 333:
					// 333 is the only code that closes this screen; codes not listed are ignored.
					finish();
					break;
				case 444:
					hideProgressDialog();
					break;
				case 555:
					hideProgressDialog();
					break;
				case 666:
					hideProgressDialog();
					break;
				case 777:
					hideProgressDialog();
					break;
				// CloudDiskViewActivity sends 888 after a successful share.
				case 888:
					hideProgressDialog();
					break;
				case 999:
					hideProgressDialog();
					break;
				}
			}
		}
	};
}
