/*
 * Lets the user choose which local photo folders are backed up automatically. Each resume asks for
 * permission to read storage. Once it is granted, a worker thread scans the device image store,
 * groups images by parent folder, marks folders already saved for the current user, and posts the
 * map to the handler. The handler sorts the folders into imageFloders and hands them to the
 * adapter. Tapping a grid cell changes the selection through the adapter, and the save button
 * writes the checked folder paths, joined by commas, to shared data under a key that includes the
 * user id.
 */
package com.unicom.wocloud.activity;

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
import com.unicom.wocloud.adapter.AlbumBackupAdapter;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.obj.backup.ImageFloder;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.permission.PermissionCode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 选择自动备份相册Activity
 * 
 * 
 */
public class ChooseAutoBackupAlbumsActivity extends WoCloudStausLabelBaseActivity {

	/**
	 * 缩略图的文件夹
	 */
	private HashMap<String, ImageFloder> folderMap = new HashMap<String, ImageFloder>();
	/**
	 * Sorted list shown by the grid and read by the save button. It is filled only by data2View on
	 * the main thread.
	 */
	private List<ImageFloder> imageFloders = new ArrayList<ImageFloder>();

	private GridView choose_auto_backup_albums_gridview;
	private AlbumBackupAdapter adapter;

	private WoCloudProgressBarDialog progressDialog;

	private TextView choose_auto_backup_albums_addtoserver_textview;

	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.choose_auto_backup_albums);

			progressDialog = new WoCloudProgressBarDialog(this, R.style.wocloud_dialog, "正在获取相册...");

			LinearLayout choose_auto_backup_albums_cancel_imageview = (LinearLayout) findViewById(R.id.choose_auto_backup_albums_cancel_imageview);
			choose_auto_backup_albums_addtoserver_textview = (TextView) findViewById(R.id.choose_auto_backup_albums_addtoserver_textview);
			choose_auto_backup_albums_gridview = (GridView) findViewById(R.id.choose_auto_backup_albums_gridview);
			adapter = new AlbumBackupAdapter(this);
			choose_auto_backup_albums_gridview.setAdapter(adapter);

			choose_auto_backup_albums_cancel_imageview.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View arg0) {
					VdsAgent.onClick(this, arg0);
					finish();
				}
			});

			choose_auto_backup_albums_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				@Instrumented
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					VdsAgent.onItemClick(this, parent, view, position, id);
					adapter.setSelect(position);
				}
			});

			choose_auto_backup_albums_addtoserver_textview.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View arg0) {
					VdsAgent.onClick(this, arg0);
					// Set to 1 on every save tap, before checking whether any folder is selected.
					DataTool.setShareData("picture_change_status", 1);
					String autoBackupAlbums = "";
					// Builds "pathA,pathB," in display order, with a comma after each checked
					// folder directory.
					for (int i = 0; i < imageFloders.size(); i++) {
						ImageFloder imageFloder = imageFloders.get(i);
						boolean IsCheck = imageFloder.isChecked();
						if (IsCheck) {
							autoBackupAlbums += imageFloder.getDir() + ",";
						}
					}

					// If no folder is checked, a toast is shown and the stored list is left as it
					// was. The result is RESULT_OK in both branches.
					if (autoBackupAlbums.length() > 0) {
						autoBackupAlbums.subSequence(0, autoBackupAlbums.length() - 1);
						DataTool.setShareData("auto_backup_albums" + AppInitializer.getUserId(), autoBackupAlbums);
					} else {
						Toast toast = Toast.makeText(ChooseAutoBackupAlbumsActivity.this, "请选择自动备份的相册", Toast.LENGTH_SHORT);
						VdsAgent.showToast(toast);
					}
					setResult(RESULT_OK);

					finish();
				}
			});
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageFloders.clear();
	}

	private void getAlbumInfo() {

		// Without mounted external storage the scan is skipped and the progress dialog is never
		// shown, so the grid stays empty.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast toast = Toast.makeText(ChooseAutoBackupAlbumsActivity.this, "获取SD卡目录失败", Toast.LENGTH_SHORT);
			VdsAgent.showToast(toast);
			return;
		}
		progressDialog.show();

		// Reads the list saved by the save button for the same user. A string without a comma
		// becomes a one-element array; otherwise split breaks it on commas and drops trailing
		// empty pieces.
		final String  autoBackupAlbumsStr = DataTool.getShareData("auto_backup_albums"+AppInitializer.getUserId(), "");
		final String[] autoBackupAlbums;
		if (autoBackupAlbumsStr.indexOf(",") >= 0) {
			autoBackupAlbums = autoBackupAlbumsStr.split(",");
		} else {
			autoBackupAlbums = new String[] { autoBackupAlbumsStr };
		}

		// Cursor work runs off the main thread. The result comes back only through handler message
		// 100, because the views and the adapter must be touched on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A local map, separate from the field of the same name. The field is replaced
				// only when the handler receives this map, so the UI never sees a half-filled map.
				HashMap<String, ImageFloder> folderMap = new HashMap<String, ImageFloder>();
				// 获取图片
				Cursor mCursor;
				String[] projection = new String[]{
						 MediaStore.Images.Media._ID,
	                     MediaStore.Images.Media.DATA,
	                     MediaStore.Images.Media.DISPLAY_NAME};
                ContentResolver mContentResolver = ChooseAutoBackupAlbumsActivity.this.getContentResolver();
                // Sorted by modification date, newest first, so each folder's preview pictures are
                // its most recently modified images.
                mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                projection,
                                null,
                                null,
                                MediaStore.Images.Media.DATE_MODIFIED+" desc");
				// With a null cursor, the dialog is dismissed from this worker thread and no
				// message is sent.
				if (mCursor == null) {
					progressDialog.dismiss();
					return;
				}
                Log.e("TAG", mCursor.getCount() + "");

				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
					String _id = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
					String name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));

					// Images are grouped by the directory holding the file. A path with no parent
					// directory is skipped.
					String parentPath= new File(path).getParent();
					if (StringUtil.isNullOrEmpty(parentPath))
						continue;
					// 判断HashMap 中是否包含文件夹名称
					if (folderMap.containsKey(parentPath)) {
						ImageFloder curFloder = folderMap.get(parentPath);
						curFloder.setCount(curFloder.getCount() + 1);
						// The count is raised before this check, so it passes for the 2nd, 3rd and
						// 4th image. Together with the one added on creation, each folder gets at
						// most four previews; for example, the 5th image makes the count 5 and
						// only increments it.
						if (4 >= curFloder.getCount()) {
							curFloder.addPreviewPic(_id, name);
						}
					} else {
						// 不存在文件夹则新建一个对象
						ImageFloder imageFloder = new ImageFloder();
						imageFloder.setDir(parentPath);
						imageFloder.addPreviewPic(_id, name);
						imageFloder.setCount(1);

						folderMap.put(parentPath, imageFloder);

						// The checked state is decided once, when the folder is first met, by an
						// exact string match against the saved paths.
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
				mCursor.close();
				handler.obtainMessage(100, folderMap).sendToTarget();
			}
		}).start();
	}


	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 100:
				// The map built on the worker thread replaces the field here, on the thread that
				// created the handler.
				folderMap = (HashMap<String, ImageFloder>) msg.obj;
				progressDialog.dismiss();
				data2View();
				break;
			default:
				break;
			}
		};
	};


	/**
	 * Rebuilds imageFloders from the map values on each load, orders them with
	 * ImageFloder.SortComparator and passes them to the adapter. folderMap is then emptied, since
	 * only the list is needed afterwards.
	 */
	private void data2View() {

		ImageFloder.SortComparator comp = new ImageFloder.SortComparator();
		imageFloders.clear();
		imageFloders.addAll(folderMap.values());

		Log.d("folder data size=", "" + imageFloders.size());

		Collections.sort(imageFloders, comp);
		adapter.addList(imageFloders);

		folderMap.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
        MobclickAgent.onResume(this);
		// Permission is requested on every resume unless the inherited dialog is showing, so
		// returning from settings triggers a fresh check and rescan.
		if(dialog == null || !dialog.isShowing()){
			requestPermission(PermissionCode.READ_EXTERNAL_STORAGE,3);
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
		switch (requestCode){
			// Request code 3 matches the code sent from onResume. If permission is refused, the
			// screen closes.
			case 3:
				if(isSuccess) {
					getAlbumInfo();
				}else{
					finish();
				}
				break;
		}
	}

	@Override
	public void showPromptDialog(PermissionCode permissionCode, int requestCode) {
		// The dialog cannot be cancelled or closed by an outside tap, so the user must either open
		// settings or leave the screen.
		WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(this, R.style.wocloud_dialog, PermissionCode.getPromptMsg(permissionCode),"取消","设置", new WoCloudDefaultDialog.OnClickDefaultLinstener() {
			@Override
			public void onOkClickLintener() {
				configPermission();
			}
			@Override
			public void onCancelClickLintener() {
				finish();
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
