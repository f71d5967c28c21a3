/*
 * Lets the user pick which image folders on the device are auto-backed up, and saves the chosen
 * folder paths as one comma-separated shared value. onCreate wires the two buttons and calls
 * getAlbumInfo. getAlbumInfo reads the saved list, then a background thread queries the MediaStore
 * for all images, newest-modified first, and groups them by parent directory into ImageFloder
 * entries, pre-checking folders already saved. The thread posts GET_DATA_FINISH, and the handler
 * then sorts and binds the folders on the main thread. The confirm button reads the checked flags
 * back from mImageFloders, and onDestroy frees the adapter's static bitmaps and this screen's
 * preview cache entries.
 */
package com.evberia.wocloud;

import android.app.ProgressDialog;
import android.content.ContentResolver;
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
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.adapter.ChooseAlbumAdapter;
import com.unicom.wocloud.obj.backup.ImageFloder;
import com.evberia.wocloud.util.HandlerCode;
import com.evberia.wocloud.util.ImageLoader;
import com.evberia.wocloud.util.PhoneBaseUtil;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class ChooseAutoBackupAlbumsActivity extends WoCloudBaseActivity {

	private TextView choose_auto_backup_albums_addtoserver_textview;
	private GridView choose_auto_backup_albums_gridview;

	private ChooseAlbumAdapter adapter;

	private ProgressDialog waitDialog;

	/**
	 * Keyed by absolute directory path so that every image in the same folder lands in one entry
	 * during the scan; it is only needed while scanning.
	 */
	private HashMap<String, ImageFloder> mDirPaths = new HashMap<String, ImageFloder>();
	// 扫描拿到所有的图片文件夹
	private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_auto_backup_albums);
		View choose_auto_backup_albums_cancel_imageview = findViewById(R.id.choose_auto_backup_albums_cancel_imageview);
		choose_auto_backup_albums_addtoserver_textview = (TextView) findViewById(R.id.choose_auto_backup_albums_addtoserver_textview);
		choose_auto_backup_albums_gridview = (GridView) findViewById(R.id.choose_auto_backup_albums_gridview);

		choose_auto_backup_albums_cancel_imageview
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

		choose_auto_backup_albums_addtoserver_textview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This flag is written before the selection is examined, so it is set even when no
				// folder is checked.
				PhoneBaseUtil.setIntShareData(ChooseAutoBackupAlbumsActivity.this, 
						"picture_change_status", 1);
				
				String autoBackupAlbums = "";
				// Each checked folder's path is followed by a comma, so two checked folders "/a"
				// and "/b" give "/a,/b,"; when getAlbumInfo reads it back, String.split drops the
				// trailing empty piece and yields two entries.
				for (int i = 0; i < mImageFloders.size(); i++) {
					ImageFloder imageFloder = mImageFloders.get(i);
					boolean IsCheck = imageFloder.isChecked();
					if(IsCheck){
						autoBackupAlbums += imageFloder.getDir()+",";
					}
				}
				if(autoBackupAlbums.length() > 0){
					autoBackupAlbums.subSequence(0, autoBackupAlbums.length()-1);
					PhoneBaseUtil.setShareData(ChooseAutoBackupAlbumsActivity.this, 
						"auto_backup_albums", autoBackupAlbums);
				}else{
					Toast.makeText(ChooseAutoBackupAlbumsActivity.this, "请选择自动备份的相册", Toast.LENGTH_SHORT).show();
				}
				setResult(RESULT_OK);
				finish();
			}
		});

		getAlbumInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The adapter holds four static bitmaps that outlive any one screen. Each is recycled only
		// if it is not recycled already, then nulled so nothing later picks up a recycled bitmap.
		if (ChooseAlbumAdapter.bitmap1 != null
				&& !ChooseAlbumAdapter.bitmap1.isRecycled()) {
			ChooseAlbumAdapter.bitmap1.recycle();
			ChooseAlbumAdapter.bitmap1 = null;
		}
		if (ChooseAlbumAdapter.bitmap2 != null
				&& !ChooseAlbumAdapter.bitmap2.isRecycled()) {
			ChooseAlbumAdapter.bitmap2.recycle();
			ChooseAlbumAdapter.bitmap2 = null;
		}
		if (ChooseAlbumAdapter.bitmap3 != null
				&& !ChooseAlbumAdapter.bitmap3.isRecycled()) {
			ChooseAlbumAdapter.bitmap3.recycle();
			ChooseAlbumAdapter.bitmap3 = null;
		}
		if (ChooseAlbumAdapter.bitmap4 != null
				&& !ChooseAlbumAdapter.bitmap4.isRecycled()) {
			ChooseAlbumAdapter.bitmap4.recycle();
			ChooseAlbumAdapter.bitmap4 = null;
		}

		// This must run before the clear below, because it walks mImageFloders to find the cache
		// keys.
		cleanAlbumBitmap();
		mImageFloders.clear();
	}

	/**
	 * Rebuilds each preview's full path as folder + separator + file name, which is how previews
	 * were stored during the scan, and removes that path from ImageLoader's cache; the preview
	 * map's values are file names and its keys are media ids.
	 */
	private void cleanAlbumBitmap() {
		for (ImageFloder item : mImageFloders) {
			String itemDirString = item.getDir();
			LinkedHashMap<String, String> subItems = item.getPreviewSubMap();
			Collection<String> picNameValues = subItems.values();
			Iterator<String> iterator = picNameValues.iterator();
			while (iterator.hasNext()) {
				String picName = iterator.next();
				String picPath1 = itemDirString + File.separator + picName;
				ImageLoader.getInstance().removeImageCache(picPath1);
			}
		}
	}

	private void getAlbumInfo() {
		// Without mounted external storage, no dialog is shown and the grid stays empty.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			displayToast("获取SD卡目录失败");
			return;
		}

		// 显示进度条
		waitDialog = ProgressDialog.show(this, null, "正在获取相册......");

		String autoBackupAlbumsStr = PhoneBaseUtil.getShareData(this, "auto_backup_albums");
		String[] temArray;
		// A value with no comma becomes a one-element array; "/a,/b," becomes ["/a", "/b"].
		if(autoBackupAlbumsStr.indexOf(",") >= 0){
			temArray = autoBackupAlbumsStr.split(",");
		}else{
			temArray = new String[]{autoBackupAlbumsStr};
		}
		final String[] autoBackupAlbums = temArray;
		
		// mImageFloders is filled on this thread and read on the main thread only after the
		// GET_DATA_FINISH message arrives.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 显示所有照片的Uri以及文件路径
				String[] projection = { MediaStore.Images.Media._ID,
						MediaStore.Images.Media.DATA };
				ContentResolver mContentResolver = getContentResolver();
				Cursor mCursor = mContentResolver.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						projection, null, null,
						MediaStore.Images.Media.DATE_MODIFIED + " desc");
				// When the query returns null, the thread ends without sending GET_DATA_FINISH.
				if (mCursor == null) {
					return;
				}
				Log.e("TAG", mCursor.getCount() + "");
				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					String _id = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media._ID));
					// 获取该图片的父路径名
					File parentFile = new File(path).getParentFile();
					// Images whose path has no parent directory are skipped.
					if (parentFile == null) {
						continue;
					}
					String dirPath = parentFile.getAbsolutePath();
					// 利用一个HashMap来保存图片的路径，和照片的信息
					if (mDirPaths.containsKey(dirPath)) {
						// 品台加下一张图片
						ImageFloder curFloder = mDirPaths.get(dirPath);
						// The count includes every image in the folder. Only the first four, which
						// are the newest because of the sort order, are kept as previews.
						curFloder.setCount(curFloder.getCount() + 1);
						// 预览文件夹保留4张图片
						if (4 > curFloder.getPreviewSubMap().size()) {
							curFloder.addPreviewPic(_id, new File(path)
									.getName());
						}
						continue;
					} else {
						ImageFloder imageFloder = new ImageFloder();
						imageFloder.setDir(dirPath);
						imageFloder.addPreviewPic(_id, new File(path).getName());
						imageFloder.setCount(1);
						mDirPaths.put(dirPath, imageFloder);

						// The saved list is checked once per folder, when the folder is first
						// seen, by exact string match against its absolute path.
						boolean IsHadAutoBackupAlbum = false;
						for (int j = 0; j < autoBackupAlbums.length; j++) {
							String albumsPath = imageFloder.getDir();
							if (autoBackupAlbums[j].equals(albumsPath)) {
								IsHadAutoBackupAlbum = true;
								break;
							}
						}
						if (IsHadAutoBackupAlbum) {
							imageFloder.setChecked(true);
						} else {
							imageFloder.setChecked(false);
						}
						
						// Folders are added in order of first appearance; data2View re-sorts them
						// with SortComparator.
						mImageFloders.add(imageFloder);
					}
				}
				mCursor.close();
				mDirPaths = null;
				// 通知更新ui
				handler.sendEmptyMessage(HandlerCode.GET_DATA_FINISH);
			}
		}).start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HandlerCode.GET_DATA_FINISH:
				// The message can arrive after the activity is destroyed; in that case the dialog
				// is not dismissed and nothing is bound.
				if (isDestroyed()) {
					break;
				}
				waitDialog.dismiss();
				data2View();
				break;
			}

		}
	};

	/**
	 * 为View绑定数据
	 */
	private void data2View() {
		ImageFloder.SortComparator comp = new ImageFloder.SortComparator();
		Collections.sort(mImageFloders, comp);
		// The adapter is given the same handler, so it can post messages back to this screen.
		adapter = new ChooseAlbumAdapter(this, mImageFloders,
				R.layout.choose_auto_backup_albums_adapter, handler);
		choose_auto_backup_albums_gridview.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics session matches the time this screen is visible.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
