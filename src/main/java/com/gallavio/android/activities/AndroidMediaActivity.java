/*
 * Shows the backed-up pictures or videos as a pull-to-refresh list of dates, where each date row
 * holds a grid of that date's items, and lets the user select items to delete, download, share or
 * rename, or open an upload menu. The "type" intent extra ("picture" or "video") picks the header
 * title, the grid item layout, the database queries and the request codes sent to the engine.
 * LoadData fetches the date groups into sFileList, DateAdapter binds one row per group, and each
 * row starts a LoadDetailData query whose result fills its grid through initPictureView. Items
 * picked in edit mode live in hmPictures keyed by id, and fillCheckList copies them into listData
 * before any bottom-bar action runs. Engine replies come back through eventAdapter and the
 * ProgressListener callbacks, filtered by activity flag 11 or by previewIndex, and most of them
 * hide the progress dialog and reload the list.
 */
package com.gallavio.android.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.evberia.wocloud.WoCloudMainActivity;
import com.evberia.wocloud.exception.MyException;
import com.evberia.wocloud.util.AnsyListViewImageLoaderCallback;
import com.evberia.wocloud.util.ImageLoaderCallback;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.activity.LocalPictureActivity;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.activity.WoCloudLocalMediaActivity;
import com.unicom.wocloud.activity.WoCloudPhotoViewActivity;
import com.unicom.wocloud.activity.WoCloudShareFriendActivity;
import com.unicom.wocloud.activity.WoCloudShareWeiboActivity;
import com.unicom.wocloud.activity.adapter.MenuAdapter;
import com.unicom.wocloud.activity.adapter.ShareMenuAdapter;
import com.unicom.wocloud.activity.listener.TextWatchEdit;
import com.unicom.wocloud.activity.ui.MyGridView;
import com.unicom.wocloud.activity.ui.XListView;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.event.ProgressListener;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.fragment.view.WocloudDialog;
import com.unicom.wocloud.fragment.view.WocloudDialog.Builder;
import com.unicom.wocloud.manage.task.DownloadTask;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.model.ShareBean;
import com.unicom.wocloud.protocol.request.BackupRenameRequest;
import com.unicom.wocloud.protocol.request.Request;
import com.unicom.wocloud.protocol.request.RequestShareByMail;
import com.unicom.wocloud.protocol.request.SynDeleteRequest;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DensityUtil;
import com.unicom.wocloud.utils.SyncImageLoader2;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 相册备份分类.
 *
 */
public class AndroidMediaActivity extends WoCloudBaseActivity implements
		ProgressListener, XListView.IXListViewListener {
	
	/**
	 * Created in onCreate from the controller; it runs the download tasks and supplies the
	 * database adapter used for local paths and task rows.
	 */
	private TaskEngine taskEngine;
	private Dialog previewDialog;
	/**
	 * Index of the download task the preview dialog is tracking; every progress callback compares
	 * its index against it, and null means no task is tracked.
	 */
	private String previewIndex;
	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy.
	 */
	public static AndroidMediaActivity instance;
	TextView progressText;
	private LinearLayout funView1;
	private Button time_back, time_edit;
	private FrameLayout shareView, downloadView, deleteView;
	/**
	 * True while edit mode is on; it decides whether grid checkboxes are shown and whether tapping
	 * a grid cell toggles selection or opens the file.
	 */
	private boolean editstatus = false;
	/**
	 * The upload dialog dispatches on these exact title strings, so a renamed entry here must be
	 * renamed in showUploadDialog too.
	 */
	private ArrayList<String> menuArray = new ArrayList<String>();
	Button backgroundBtn;
	/**
	 * shareFile dispatches by position (0 SMS, 1 mail, 2 social), so the order of these entries
	 * matters.
	 */
	private ArrayList<String> shareMenuArray = new ArrayList<String>();
	/**
	 * listData is rebuilt from hmPictures by fillCheckList, and checkedList gathers the items an
	 * action will act on; both stay null until fillCheckList has run once.
	 */
	private List<MediaMeta> listData, checkedList;
	private int start = 0;
	private static int refreshCnt = 0;
	private Handler sHandler;
	private String queryName = "";
	/**
	 * "-1" is passed to the upload screens as the target folder and to the folder-name check in
	 * reName.
	 */
	private String folderId = "-1";
	String type = "";
	private MediaMeta mMeta;
	private Context sContext;
	private DateAdapter sDateAdapter;
	/**
	 * One entry per date group; getCount reads it, and LoadData replaces the whole list rather
	 * than editing it.
	 */
	private List<MediaMeta> sFileList;
	private XListView sListView;
	/**
	 * Ensures the loading dialog appears only for the first initData call, not on every
	 * pull-to-refresh.
	 */
	private boolean isFirst = true;

	/**
	 * 上传的文件夹名.
	 */
	private String folderName;
	/**
	 * Built lazily by showUploadDialog on the first showBottom call and reused after that.
	 */
	Dialog uploadDialog;
	/**
	 * tempMeta and isThere carry the item and its local-file flag from downloadDialog to
	 * downloadClickListener, whose callback receives no item.
	 */
	MediaMeta tempMeta;
	private Boolean isThere;

	/**
	 * Both requests are started through getParent(), so their results go to the parent activity;
	 * ActivityResult switches on these same codes.
	 */
	static final int CAMERA_REQUEST_CODE = 110; // 调用照相机返回图片文件
	static final int IMAGE_REQUEST_CODE = 0;
	static final int RESULT_REQUEST_CODE = 2; // 缩放后的图片
	/**
	 * Base name of the captured photo, set when the camera entry is chosen; the crop step and
	 * saveMyBitmap rebuild the same path from it, so it must not change between capture and crop.
	 */
	private String photoNameTemp;
	/**
	 * Appended straight onto the external storage directory, so it needs both its leading and
	 * trailing slash to form a valid path.
	 */
	String tempPath = "/WoCloud/";

	// 底部按钮
	private Button btnPic;
	private Button btnMusic;
	private Button btnVideo;
	private Button btnFile;
	int currSelectType;
	/**
	 * Every branch starts with fillCheckList, so the action works on the current hmPictures
	 * selection. Share and rename need exactly one downloadable item after preDownLoad expands
	 * folders, so one selected folder holding two uploaded files counts as two and is refused.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			fillCheckList();
			if (id == R.id.delete_view) {
				deleteMoreFile();
			} else if (id == R.id.share_view) {
				if (controller.getNetworkStatus().isConnected()) {
					// checkedList is refilled from scratch so items from an earlier action are not
					// carried over.
					checkedList.clear();
					for (MediaMeta meta : listData) {
						if (meta.isChecked()) {
							preDownLoad(meta);
						}
					}
					// Example: a single picked file with upload status "U" gives a size of 1 and
					// goes to shareFile; two such files give 2 and the user is asked to pick one.
					int tempLength = checkedList.size();
					if (tempLength > 0) {
						if (tempLength > 1) {
							displayToast("请选择一个资源分享");
							return;
						}

						shareFile(checkedList.get(0));
						return;
					}

					displayToast("没有选择资源,请选择");
					return;
				}
				displayToast("网络未连接");
			} else if (id == R.id.download_view) {
				downloadMoreFile();
			} else if (id == R.id.rename_view) {
				// Same one-item rule as sharing: the selection is expanded through preDownLoad,
				// and only a single resulting item is passed to reName.
				if (controller.getNetworkStatus().isConnected()) {
					checkedList.clear();
					for (MediaMeta meta : listData) {
						if (meta.isChecked()) {
							preDownLoad(meta);
						}
					}
					int tempLength = checkedList.size();
					if (tempLength > 0) {
						if (tempLength > 1) {
							displayToast("请选择一个资源重命名");
							return;
						}
						reName(checkedList.get(0));

						return;
					}
					displayToast("没有选择资源,请选择");
					return;
				}
				displayToast("网络未连接");
			}
		}
	};
	/**
	 * Counts LoadDetailData queries started; initPictureView hides the progress dialog once it
	 * equals the number of date rows, e.g. the third query finishing on a three-row list.
	 */
	int tempCount = 0;

	/**
	 * Resets the four bottom buttons to the unselected background and marks the clicked one as
	 * selected, skipping all of it when btnPic is clicked; any exception is only logged.
	 */
	View.OnClickListener btnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				int id = v.getId();
				if (id != btnPic.getId()) {
					btnPic.setBackgroundResource(R.drawable.btn_order);
					btnMusic.setBackgroundResource(R.drawable.btn_order);
					btnVideo.setBackgroundResource(R.drawable.btn_order);
					btnFile.setBackgroundResource(R.drawable.btn_order);
					new Intent();
					if (id == btnMusic.getId() || id == btnVideo.getId()
							|| id != btnFile.getId()) {
					}
					v.setBackgroundResource(R.drawable.btn_order_selected);
				}
			} catch (Exception e) {
				Log.e("click error", e.getMessage() + "...");
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_time_shaft);

		// type must be read first, because initHeaderView, initData and the grid adapter all
		// branch on it; with neither "picture" nor "video" no title is set and no server request
		// is sent.
		type = getIntent().getExtras().getString("type");
		sContext = this;
		sFileList = new ArrayList<MediaMeta>();
		// The engine listener is registered here and removed in onDestroy, so the two calls must
		// stay paired.
		taskEngine = controller.createTaskEngine();
		engine.addListener(eventAdapter);
		instance = this;
		WoCloudMainActivity.instance.isPictureCategory = true;
		folderName = "我的沃家云盘";
		hiddenBackView();
		hiddenRightView();
		setTitle("分类");
		initBottomView();
		initHeaderView();
		// Starts LoadData before sDateAdapter exists; this works because the AsyncTask's
		// onPostExecute is posted to the UI thread and runs only after onCreate has returned and
		// the adapter has been set.
		geneItems();
		sListView = (XListView) findViewById(R.id.timeShaftlist);
		sListView.setPullLoadEnable(false);
		sDateAdapter = new DateAdapter();
		sListView.setAdapter(sDateAdapter);
		sListView.setXListViewListener(this);
		sHandler = new Handler();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops progress listeners registered under flag 11, the event adapter added in onCreate
		// and the static instance, so neither the engine nor the class holds the closed screen.
		taskEngine.removeProgressListener(11);
		engine.removeListener(eventAdapter);
		instance = null;
	}

	/**
	 * 底部功能选项初始化
	 */
	private void initBottomView() {
		// Only the share, download and delete panels get the shared click listener here.
		funView1 = (LinearLayout) findViewById(R.id.function_bottom1);
		shareView = (FrameLayout) findViewById(R.id.share_view);
		downloadView = (FrameLayout) findViewById(R.id.download_view);
		deleteView = (FrameLayout) findViewById(R.id.delete_view);
		shareView.setOnClickListener(click);
		downloadView.setOnClickListener(click);
		deleteView.setOnClickListener(click);
	}

	/**
	 * 顶部标题及菜单初始化
	 */
	private void initHeaderView() {
		TextView time_title_tv = (TextView) findViewById(R.id.time_title_tv);
		// The title is set only for the two known types; any other type leaves the layout's
		// default text.
		if (type.equals("picture")) {
			time_title_tv.setText("我的相册备份");
		} else if (type.equals("video")) {
			time_title_tv.setText("我的视频备份");
		}
		// These titles are the exact strings the upload dialog compares against when an item is
		// tapped.
		menuArray.add("图片");
		menuArray.add("拍照上传");
		menuArray.add("视频");
		menuArray.add("文档");
		menuArray.add("音乐");
		menuArray.add("所有文件");
		shareMenuArray.add("短信分享");
		shareMenuArray.add("邮件分享");
		shareMenuArray.add("社交平台分享");
		initHeadView();
		time_back = (Button) findViewById(R.id.time_back);
		time_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		time_edit = (Button) findViewById(R.id.time_edit);
		time_edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Entering edit mode shows the bottom action bar; leaving it clears all selections
				// and hides the bar.
				if (!editstatus) {
					time_edit.setText("取消");
					editstatus = true;
					funView1.setVisibility(View.VISIBLE);
				} else {
					time_edit.setText("编辑");
					editstatus = false;
					hmPictures.clear();
					funView1.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 用选中的图片填充列表
	 */
	private void fillCheckList() {
		// Both lists are replaced with new ones each time, and listData follows HashMap iteration
		// order rather than display order; null map values are skipped.
		checkedList = new ArrayList<MediaMeta>();
		listData = new ArrayList<MediaMeta>();
		Iterator ite = hmPictures.keySet().iterator();
		while (ite.hasNext()) {
			Object key = ite.next();
			MediaMeta mm = hmPictures.get(key.toString());
			if (mm != null) {
				listData.add(mm);
			}
		}
	}

	/**
	 * 显示底部弹窗
	 */
	public void showBottom() {
		// The first call builds and shows the dialog; later calls toggle it between shown and
		// dismissed.
		if (uploadDialog == null) {
			showUploadDialog();
		} else if (uploadDialog.isShowing()) {
			uploadDialog.dismiss();
		} else {
			uploadDialog.show();
		}
	}

	/**
	 * Builds the upload menu grid from menuArray; each entry opens a matching screen with the
	 * folder name and id, and "文档" and "所有文件" both send mediatype "file".
	 */
	private void showUploadDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.wocloud_upload_dialog, null);
		uploadDialog = new Dialog(this, R.style.common_dialog);
		uploadDialog.setCancelable(true);
		uploadDialog.getWindow().setGravity(Gravity.CENTER);
		uploadDialog.addContentView(view, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		uploadDialog.show();
		GridView uploadGridView = (GridView) view
				.findViewById(R.id.menu_grid_view);
		MenuAdapter menuAdapter = new MenuAdapter(this, menuArray);
		uploadGridView.setAdapter(menuAdapter);
		Button cancel = (Button) view.findViewById(R.id.dialog_back);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				uploadDialog.dismiss();
			}
		});
		uploadGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				String title = menuArray.get(arg2);
				if (title.equals("图片")) {
					Intent intent = new Intent(AndroidMediaActivity.this,
							LocalPictureActivity.class);
					intent.putExtra("foldorName", folderName);
					intent.putExtra("folderId", folderId);
					startActivity(intent);
				} else if (title.equals("拍照上传")) {
					// A fresh base name is taken on each camera choice, so a later capture does
					// not reuse an earlier file name.
					photoNameTemp = WoCloudUtils.getData2String();
					Intent intentFromCapture = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// hasSdcard also creates the target folder, which the camera needs before it
					// can write to EXTRA_OUTPUT.
					if (hasSdcard()) {
						intentFromCapture
								.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Environment
												.getExternalStorageDirectory()
												+ tempPath,
												photoNameTemp + ".jpg")));
						getParent().startActivityForResult(intentFromCapture,
								CAMERA_REQUEST_CODE);
					} else {
						Toast.makeText(AndroidMediaActivity.this, "sd卡不存在", Toast.LENGTH_LONG)
								.show();
					}
				} else if (title.equals("视频")) {
					Intent intent = new Intent(AndroidMediaActivity.this,
							WoCloudLocalMediaActivity.class);
					intent.putExtra("foldorName", folderName);
					intent.putExtra("folderId", folderId);
					intent.putExtra("mediatype", "video");
					startActivity(intent);
				} else if (title.equals("文档")) {
					Intent intent = new Intent(AndroidMediaActivity.this,
							WoCloudLocalMediaActivity.class);
					intent.putExtra("foldorName", folderName);
					intent.putExtra("folderId", folderId);
					intent.putExtra("mediatype", "file");
					startActivity(intent);
				} else if (title.equals("音乐")) {
					Intent intent = new Intent(AndroidMediaActivity.this,
							WoCloudLocalMediaActivity.class);
					intent.putExtra("foldorName", folderName);
					intent.putExtra("folderId", folderId);
					intent.putExtra("mediatype", "music");
					startActivity(intent);
				} else if (title.equals("所有文件")) {
					Intent intent = new Intent(AndroidMediaActivity.this,
							WoCloudLocalMediaActivity.class);
					intent.putExtra("foldorName", folderName);
					intent.putExtra("folderId", folderId);
					intent.putExtra("mediatype", "file");
					startActivity(intent);
				}
				// The dialog is dismissed after every choice, including when the SD card is
				// missing.
				uploadDialog.dismiss();
			}
		});
	}

	/**
	 * @return 返回存储卡状态
	 */
	public boolean hasSdcard() {
		// Returns true only when external storage is mounted, and as a side effect creates the
		// tempPath folder; mkdir builds just the last level and its result is not checked.
		boolean mounted;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			mounted = true;
			String FileUrl = Environment.getExternalStorageDirectory()
					+ tempPath;
			File folder = new File(FileUrl);
			if (!folder.exists()) {
				folder.mkdir();
			}
		} else {
			mounted = false;
		}
		return mounted;
	}

	public void startPhotoZoom(Uri uri) {
		// Requests a 4:5 crop scaled to 400×500 with return-data, so the cropped bitmap comes back
		// in the result extras, where getImageToView reads it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪切
		intent.putExtra("crop", "true");
		// aspectX,aspectY是宽高的比例
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 5);
		// outputX,outputY是剪切的图片的宽高
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 500);
		intent.putExtra("return-data", true);
		getParent().startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * Save image to the SD card 保存拍照后的照片
	 * 
	 * @param pBitmap
	 * @throws IOException
	 */
	public void saveMyBitmap(Bitmap pBitmap) throws IOException {
		// Writes the bitmap as JPEG at quality 80 over the captured photo's own path, so the file
		// ActivityResult later opens holds the cropped version.
		String path = Environment.getExternalStorageDirectory() + tempPath;
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(path + photoNameTemp + ".jpg");
		// An existing file is deleted first, so the cropped image replaces the full-size capture
		// instead of being appended to it.
		if (myCaptureFile.exists()) {
			myCaptureFile.delete();
		}
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		pBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		// The cropped bitmap comes back in the "data" extra because return-data was requested;
		// without it nothing is saved.
		Bitmap photo = extras != null ? (Bitmap) extras.getParcelable("data") : null;
		if (photo != null) {
			Log.e("save picture ", "start");
			try {
				this.saveMyBitmap(photo);
			} catch (IOException e1) {
				Log.e("save picture error", e1.getMessage());
			}
		}
	}

	/**
	 * Runs the two-step photo flow: a camera result sends the saved capture to the cropper, and a
	 * crop result saves the bitmap and opens the photo view on that path. Cancelled results and
	 * every other request code are ignored.
	 */
	public void ActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("activity result2", requestCode + "..." + resultCode);
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case CAMERA_REQUEST_CODE:
				if (hasSdcard()) {
					File tempFile = new File(Environment
							.getExternalStorageDirectory()
							+ tempPath + photoNameTemp + ".jpg");
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(this, "sd卡不存在", Toast.LENGTH_LONG).show();
				}
				break;
			case RESULT_REQUEST_CODE:
				if (data != null) {
					getImageToView(data);
					// Same path that saveMyBitmap wrote; if saving failed, the uncropped capture
					// from the camera is still at this path.
					String path = Environment.getExternalStorageDirectory()
							+ tempPath + photoNameTemp + ".jpg";
					Intent intent = new Intent(this,
							WoCloudPhotoViewActivity.class);
					intent.putExtra("foldorName", folderName);
					intent.putExtra("folderId", folderId);
					intent.putExtra("photoPath", path);
					startActivity(intent);
					break;
				}
				break;
			}
		}
	}

	/**
	 * The selection, keyed by MediaMeta id, so two entries with the same id collapse into one; it
	 * outlives grid rebinds, which lets getView restore the checked state.
	 */
	HashMap<String, MediaMeta> hmPictures = new HashMap<String, MediaMeta>();

	/**
	 * Unless the backup pull lock is held, sends an empty request (161 for pictures, 162 for
	 * videos) under flag 11, whose reply reaches getMetaResult and reloads the list. The local
	 * load below always runs at once, so cached rows show first and are refreshed after the reply.
	 */
	private void initData() {
		if (isFirst) {
			showProgressDialog("加载数据...");
		}
		isFirst = false;

		if (!controller.getLock().isPullBackUp()) {
			Request request = new Request() {
			};
			if (type.equals("picture")) {
				engine.sendRequest(this, request, 161, 11);
			} else if (type.equals("video")) {
				engine.sendRequest(this, request, 162, 11);
			}
			
		}
		loadData(folderId);
	}

	/**
	 * The folder id and queryName are passed as task arguments, but LoadData's query reads only
	 * type.
	 */
	public void loadData(String folderId) {
		LoadData load = new LoadData();
		load.execute(folderId, queryName);
	}

	/**
	 * Each call builds a new adapter for the given grid. In edit mode a tap flips the item's
	 * checked flag, its hmPictures entry and its checkbox icon together; outside edit mode it
	 * opens the file.
	 */
	private void initPictureView(MyGridView myGridView,
			final List<MediaMeta> pList) {
		GridViewAdapter sGridViewDateAdapter = new GridViewAdapter(pList);
		myGridView.setAdapter(sGridViewDateAdapter);
		sGridViewDateAdapter.notifyDataSetChanged();
		myGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				MediaMeta mm = pList.get(arg2);
				if (mm != null) {
					if (editstatus) {
						DetailHolder holder = (DetailHolder) arg1.getTag();
						if (mm.isChecked()) {
							mm.setChecked(false);
							hmPictures.remove(mm.getId());
							holder.checkbox.setImageResource(R.drawable.wocloud_no_check);
						} else {
							mm.setChecked(true);
							hmPictures.put(mm.getId(), mm);
							holder.checkbox.setImageResource(R.drawable.wocloud_selected);
						}
						// Example: picking a second item makes the map size 2 and hides the share
						// panel; unpicking one brings it back to 1 and shows the panel again.
						if(hmPictures.size()>1){
							shareView.setVisibility(View.GONE);
						}else{
							shareView.setVisibility(View.VISIBLE);
						}
					} else {
						openFile(mm);
					}
				}
			}

		});
		if (tempCount == sFileList.size()) {
			hideProgressDialog();
		}
	}

	private void geneItems() {
		initData();
	}

	/**
	 * Stops both list animations and stamps the refresh time without zero padding, e.g. "9:5:3".
	 */
	private void onLoad() {
		sListView.stopRefresh();
		sListView.stopLoadMore();
		Date date = new Date();
		String time = date.getHours() + ":" + date.getMinutes() + ":"
				+ date.getSeconds();
		sListView.setRefreshTime(time);
	}

	/**
	 * After a 2000 ms delay, reloads the data and swaps in a new DateAdapter, so every row is
	 * bound again and starts a fresh detail query.
	 */
	@Override
	public void onRefresh() {
		sHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				start = refreshCnt;
				geneItems();
				sDateAdapter = new DateAdapter();
				sListView.setAdapter(sDateAdapter);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// After the same delay, reloads and notifies the existing adapter instead of replacing it.
		sHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItems();
				sDateAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Binds one list row per date group; the row shows the date and hands its grid to a
	 * LoadDetailData query.
	 */
	private class DateAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public DateAdapter() {
			mInflater = LayoutInflater.from(sContext);
		}

		@Override
		public int getCount() {
			return sFileList.size();
		}

		@Override
		public Object getItem(int position) {
			return sFileList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h;
			if (convertView == null) {
				h = new Holder();
				convertView = mInflater.inflate(R.layout.list_item, null);
				h.tv = (TextView) convertView.findViewById(R.id.tv_time);
				h.iv = (ImageView) convertView.findViewById(R.id.iv_icon);
				h.list_item_left = (LinearLayout) convertView
						.findViewById(R.id.list_item_left);
				h.gridview = (MyGridView) convertView
						.findViewById(R.id.picGridView);

				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}
			MediaMeta mm = sFileList.get(position);
			h.tv.setText(mm.getDate());
			// The divider view is added to list_item_left once per row; each bind starts a new
			// detail query for the row's date.
			if (h.gridview != null) {
				if (!h.hasDivider) {
					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
							DensityUtil.dipToPx(sContext, 1),
							LinearLayout.LayoutParams.FILL_PARENT);
					ll.topMargin = DensityUtil.dipToPx(sContext, 2);
					ImageView imv = new ImageView(sContext);
					imv.setLayoutParams(ll);
					imv.setBackgroundColor(Color.parseColor("#999999"));
					h.list_item_left.addView(imv);
					h.hasDivider = true;
				}
				LoadDetailData load = new LoadDetailData(h.gridview);
				load.execute(mm.getDate());
				
			}
			return convertView;
		}

		/**
		 * Row view cache; hasDivider is what stops a recycled row from getting a second divider.
		 */
		private class Holder {
			public TextView tv;
			public ImageView iv;
			public LinearLayout list_item_left;
			public MyGridView gridview;
			public boolean hasDivider;
		}
	}

	/**
	 * Grid adapter for one date's items; it restores the checked state from hmPictures and loads
	 * thumbnails through the base activity.
	 */
	private class GridViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		List<MediaMeta> sImageNewsList;
		private SyncImageLoader2 imageLoader;

		public GridViewAdapter(List<MediaMeta> pNews) {
			this.sImageNewsList = pNews;
			mInflater = LayoutInflater.from(sContext);
			imageLoader = new SyncImageLoader2(sContext, 2, 60, 60);
		}

		@Override
		public int getCount() {
			return sImageNewsList.size();
		}

		@Override
		public Object getItem(int position) {
			return sImageNewsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DetailHolder h;
			if (convertView == null) {
				h = new DetailHolder();
				// The cell layout depends on type, so picture and video grids use different item
				// views.
				if (type.equals("picture")) {
					convertView = mInflater.inflate(
							R.layout.gridview_item_picture, null);
				} else if (type.equals("video")) {
					convertView = mInflater.inflate(
							R.layout.gridview_item_video, null);
				}
				h.iv = (ImageView) convertView.findViewById(R.id.iv_icon);
				h.checkbox = (ImageView) convertView
						.findViewById(R.id.check_box);
				convertView.setTag(h);
			} else {
				h = (DetailHolder) convertView.getTag();
			}
			h.position = position;
			MediaMeta meta = sImageNewsList.get(position);
			String imageUri = meta.getUrl();
			// An item whose id is in the selection map is marked checked; an item not in the map
			// keeps whatever flag it already carries.
			if (hmPictures.containsKey(meta.getId())) {
				meta.setChecked(true);
			}
			if (editstatus) {
				h.checkbox.setVisibility(View.VISIBLE);
			} else {
				h.checkbox.setVisibility(View.GONE);
			}
			if (meta.isChecked()) {
				h.checkbox.setImageResource(R.drawable.wocloud_selected);
			} else {
				h.checkbox.setImageResource(R.drawable.wocloud_no_check);
			}
			if (imageUri != null) {
				// Adds the thumbnail parameter with "&", which relies on the item url already
				// having a query string.
				String thumbnails = meta.getUrl() + "&thumbnail=80x80";
				ImageView imageView = h.iv;
				ImageLoaderCallback callback = new AnsyListViewImageLoaderCallback(
						AndroidMediaActivity.this, imageView, thumbnails);
				((WoCloudBaseActivity) sContext).loadBitmapFromNet(callback,
						true, meta);
			} else {
				((WoCloudBaseActivity) sContext).loadBitmapFromResID(h.iv,
						R.drawable.wocloud_image_new);
			}
			return convertView;
		}

		SyncImageLoader2.OnImageLoadListener imageLoadListener = new SyncImageLoader2.OnImageLoadListener() {
			@Override
			public void onImageLoad(Integer t, android.graphics.Bitmap drawable,
					android.widget.ImageView pResID) {
				try {
					pResID.setImageBitmap(drawable);
				} catch (Exception e) {
				}
			}

			@Override
			public void onError(Integer t, ImageView pResID) {
			}
		};
	}

	// 网格项的视图缓存
	private class DetailHolder {
		public ImageView iv;
		public ImageView checkbox;
		public int position;
	}

	// 点击list 打开文件
	private void openFile(MediaMeta meta) {
		String path = taskEngine.getDbAdapter().getSynFilePath(meta.getId(),
				type);
		meta.setPath(path);
		if (meta.getPath() != null) {
			File file = new File(meta.getPath());
			if (file.exists()) {
				// Here the opposite test is used: a local file at least as large as the recorded
				// size, or any local file when no size is recorded, is opened directly, and a
				// shorter one offers a download.
				if (WoCloudUtils.isNullOrEmpty(meta.getSize())
						|| file.length() >= Long.parseLong(meta.getSize())) {
					openFiles(new File(meta.getPath()));
				} else {
					downloadDialog(meta, true);
				}
			} else {
				// A path is recorded but the file is gone, so the user is asked to confirm before
				// downloadSign downloads it again.
				WocloudDialog.Builder builder = new WocloudDialog.Builder(this);
				builder.setTitle("温馨提示");
				builder.setMessage("文件已损坏或者文件已更名,\n 是否重新下载?");
				builder.setNagtiveButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						});
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
								downloadSign(meta);
							}
						});
				builder.create().show();
			}
		} else {
			// No local path at all: isHave is false, so choosing the dialog item starts a new
			// task.
			downloadDialog(meta, false);
		}

	}

	// 点击list 打开文件 对不存在文件的下载提示
	private void downloadDialog(MediaMeta meta, Boolean isHave) {
		isThere = isHave;
		tempMeta = meta;
		Builder builder = new WocloudDialog.Builder(this);
		builder.setTitle("文件不在本地，是否下载查看！");

		List<Builder.DialogModel> downloadList = new ArrayList<Builder.DialogModel>();
		downloadList.add(builder.new DialogModel(0, "立即下载"));
		builder.setItems(downloadList, downloadClickListener);
		builder.setNagtiveButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});
		builder.create().show();
	}

	// 立即下载对话框的回调函数
	WocloudDialog.Builder.OnDialogItemClickListener downloadClickListener = new Builder.OnDialogItemClickListener() {
		@Override
		public void onItemClick(DialogInterface dialog, int position, int id) {
			dialog.dismiss();
			if (id == 0) {
				if (isThere) {
					displayToast("您要下载的文件已在下载列表中存在，请到 '传输列表' 中查看");
				} else {
					newTask(tempMeta);
					previewDialog(tempMeta);
				}

			}
		}
	};

	/**
	 * Opens the SMS composer with an empty recipient and the invite text as the message body.
	 */
	private View.OnClickListener shareSmsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("address", "");
			intent.putExtra("sms_body",
					getResources().getString(R.string.tv_invite_message));
			intent.setType("vnd.android-dir/mms-sms");
			startActivity(intent);
		}
	};

	@Override
	public void newTask(MediaMeta meta) {
		MediaMeta taskMeta = engine.getDbAdapter().queryTasks(meta.getId());
		if (taskMeta != null) {
			previewIndex = taskMeta.getIndex();
			// A non-empty AppInitializer.saveAsPath overrides the default backup path;
			// progressEnded, error and preview reset it to null afterwards.
			if (AppInitializer.saveAsPath != null
					&& !AppInitializer.saveAsPath.equals("")) {
				taskMeta.setPath(AppInitializer.saveAsPath);
			} else {
				taskMeta.setPath(Constants.BACKUP_DEFAULT_PATH);
			}
			taskEngine.getDbAdapter().updataTask(taskMeta);
			DownloadTask downloadTask = new DownloadTask(taskEngine, taskMeta,
					this, 11);
			taskEngine.runTaskNew(downloadTask);
		} else {
			meta.setAction(101);
			meta.setTaskType(201);
			meta.setDone(301);
			if (AppInitializer.saveAsPath != null
					&& !AppInitializer.saveAsPath.equals("")) {
				meta.setPath(AppInitializer.saveAsPath);
			} else {
				meta.setPath(Constants.BACKUP_DEFAULT_PATH);
			}
			meta.setIsShow(true);
			String index = taskEngine.getDbAdapter().insertTask(meta);
			previewIndex = index;
			meta.setIndex(index);
			DownloadTask task = new DownloadTask(taskEngine, meta, this, 11);
			taskEngine.runTaskNew(task);
		}
	}

	/**
	 * 预览对话框初始化方法
	 */
	private void previewDialog(MediaMeta meta) {
		// Registers this screen for progress before the dialog shows. The cancel button
		// unregisters and clears previewIndex, so later callbacks for this task are ignored; it
		// calls nothing on the task itself.
		taskEngine.registerProgressListener(this);
		previewDialog = null;
		View view = LayoutInflater.from(this).inflate(
				R.layout.wocloud_preview_download_dialog_screen, null);
		previewDialog = new Dialog(this, R.style.common_dialog);
		previewDialog.setCancelable(true);
		previewDialog.getWindow().setGravity(Gravity.CENTER);
		previewDialog.addContentView(view, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		progressText = (TextView) view.findViewById(R.id.progress_text);
		progressText.setTag(meta.getSize());
		backgroundBtn = (Button) view.findViewById(R.id.cancel_btn);
		backgroundBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (previewDialog != null) {
					taskEngine.unregisterProgressListener(AndroidMediaActivity.this);
					previewDialog.dismiss();
					previewIndex = null;
				}
			}
		});
		previewDialog.show();
	}

	@Override
	public void progressStarted(String arg0, int arg1) {
	}

	@Override
	public void taskProgress(final String index, long size, final String precent) {
		if (progressText != null && index != null && previewIndex != null
				&& previewIndex.equals(index)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressText.setText(precent);
				}
			});
		}
	}

	@Override
	public void progressEnded(String index) {
		if (!TextUtils.isEmpty(previewIndex) && !TextUtils.isEmpty(index)
				&& previewIndex.equals(index)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (previewDialog != null) {
						previewDialog.dismiss();
					}
					sDateAdapter.notifyDataSetChanged();
					AppInitializer.saveAsPath = null;
				}
			});
		}
	}

	@Override
	public void progressChangeStatus(String arg0, String arg1) {

	}

	@Override
	public void error(final String index, final String errorMsg) {
		if (!TextUtils.isEmpty(previewIndex)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!TextUtils.isEmpty(index) && index.equals(previewIndex)) {
						if (previewDialog != null) {
							previewDialog.dismiss();
							AppInitializer.saveAsPath = null;
							displayToast("下载发生异常，请检查网络状态");
						}
					}
				}
			});
		}
	}

	@Override
	public void encryptRight(String index) {

	}

	@Override
	public void encryptError(MediaMeta mediaMeta, String error) {

	}

	@Override
	public void preview(final String path) {
		if (path != null && previewIndex != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (previewDialog != null) {
						previewDialog.dismiss();
						AppInitializer.saveAsPath = null;
					}
					File file = new File(path);
					if (file.exists()) {
						openFiles(new File(path));
					} else {
						displayToast("无法预览");
					}

					previewIndex = null;
				}
			});
		}
	}

	/**
	 * Queries the date groups for the current type off the UI thread.
	 */
	private class LoadData extends AsyncTask<String, Void, List<MediaMeta>> {

		@Override
		protected List<MediaMeta> doInBackground(String... arg0) {
			return controller.getDbAdapter().querySynGroupByDate(type);
		}

		@Override
		protected void onPostExecute(List<MediaMeta> result) {
			super.onPostExecute(result);
			List<MediaMeta> list = result == null ? new ArrayList<MediaMeta>() : result;
			// A null query result becomes an empty list, so getCount never sees null; the list
			// adapter is notified so the rows are rebuilt.
			sFileList = list;
			sDateAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Holds the grid of the row that started it, so the result fills that row's grid.
	 */
	private class LoadDetailData extends AsyncTask<String, Void, List<MediaMeta>> {
		MyGridView myGridView;
		public LoadDetailData(MyGridView pGridView) {
			myGridView = pGridView;
		}
		@Override
		protected List<MediaMeta> doInBackground(String... arg0) {
			// The counter is raised on the background thread before the query; initPictureView
			// reads it on the UI thread.
			tempCount++;
			return controller.getDbAdapter().querySynByDate(type, arg0[0]);
		}

		@Override
		protected void onPostExecute(List<MediaMeta> result) {
			super.onPostExecute(result);
			List<MediaMeta> list = result == null ? new ArrayList<MediaMeta>() : result;
			initPictureView(myGridView,list);
		}

	}

	@Override
	public void shareError(String msgError) {

	}

	/**
	 * Expands a selection into downloadable files: folders are walked through querybackups,
	 * recursing into subfolders, and only items with upload status "U" are added. Example: a
	 * folder holding a (U), b (not U) and a subfolder holding c (U) adds a and c and shows a toast
	 * for b.
	 */
	public void preDownLoad(MediaMeta meta) {
		if (meta.getMediatype().equals("folder")) {
			List<MediaMeta> list = controller.getDbAdapter().querybackups(
					meta.getId());
			for (MediaMeta node : list) {
				if (node.getMediatype().equals("folder")) {
					preDownLoad(node);
					continue;
				}
				if (node.getUploadStatus().equals("U")) {
					checkedList.add(node);
					continue;
				}
				displayToast("无法下载" + node.getName() + "文件");
			}
			return;
		}
		if (meta.getUploadStatus().equals("U")) {
			checkedList.add(meta);
		} else {
			displayToast("无法下载" + meta.getName() + "文件");
		}

	}

	/**
	 * Folders are not expanded here: the selected items go into the delete request as they are,
	 * and the dialog shows their count.
	 */
	private void deleteMoreFile() {
		checkedList.clear();
		Vector<MediaMeta> vector = new Vector<MediaMeta>();
		for (MediaMeta meta : listData) {
			if (meta.isChecked()) {
				checkedList.add(meta);
				vector.addElement(meta);
			}
		}
		Collections.sort(checkedList, new Comparator<MediaMeta>() {
			public int compare(MediaMeta o1, MediaMeta o2) {
				// Ids are compared as strings, so "10" sorts before "9".
				return o1.getId().compareTo(o2.getId());
			}
		});

		if (checkedList.size() > 0) {
			Builder builder = new WocloudDialog.Builder(this);
			builder.setTitle("温馨提示");
			builder.setMessage("是否删除" + checkedList.size() + "个文件?");
			
			builder.setNagtiveButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					});
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							showProgressDialog("数据处理中...");

							// The reply comes back through deleteSynResult, which hides this
							// progress dialog and reloads.
							SynDeleteRequest request = new SynDeleteRequest();
							request.setSource(checkedList);
							if (type.equals("picture")) {
								engine.sendRequest(AndroidMediaActivity.this,
										request, 163, 11);
							} else if (type.equals("video")) {
								engine.sendRequest(AndroidMediaActivity.this,
										request, 164, 11);
							}
						}
					});

			Dialog dialog = builder.create();
			dialog.show();
		} else {
			displayToast("没有选择资源,请选择");
		}
	}

	/**
	 * Needs a connection; folders are expanded by preDownLoad before the count is checked and the
	 * confirmation dialog shown.
	 */
	private void downloadMoreFile() {
		if (controller.getNetworkStatus().isConnected()) {
			checkedList.clear();
			for (MediaMeta meta : listData) {
				if (meta.isChecked()) {
					preDownLoad(meta);
				}
			}
			if (checkedList.size() > 0) {
				showDialogDownList();
			} else {
				displayToast("没有选择资源,请选择");
			}

		} else {
			displayToast("网络未连接");
		}
	}

	private void showDialogDownList() {
		Builder builder = new WocloudDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("是否下载" + checkedList.size() + "个文件？");
		
		builder.setNagtiveButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						// Several items are queued one by one and summed up in a single message;
						// one item gets its own branch with a per-file message.
						if (checkedList.size() != 1) {
							Boolean isAllDownLoad = true;
							for (MediaMeta meta : checkedList) {
								if (meta.getEncryptStatus().equals("Y")) {
									meta.setEncrypt("xxx");
								}
								if (meta.getPath() != null && !meta.getPath().equals("")) {
									File file = new File(meta.getPath());
									// An item is queued again only when the local file is strictly
									// smaller than the recorded size; an equal or larger file
									// counts as already downloaded. Size must parse as a long.
									if (file.length() < Long.parseLong(meta.getSize())) {
										newTask(meta);
										isAllDownLoad = false;
									}
								} else {
									newTask(meta);
									isAllDownLoad = false;
								}

							}
							if (isAllDownLoad) {
								displayToast("您已下载这些文件");
							} else {
								displayToast("已加入下载队列，详情请到 传输列表 页查看");
							}
							return;
						}
						// Example for one item: a recorded size of "2048" with a 1024-byte local
						// file queues a download, while a 2048-byte file reports it as already
						// downloaded.
						if (checkedList.get(0).getEncryptStatus().equals("Y")) {
							checkedList.get(0).setEncrypt("xxx");
						}
						if (checkedList.get(0).getPath() != null
								&& !checkedList.get(0).getPath().equals("")) {
							File file = new File(checkedList.get(0).getPath());
							if (file.length() < Long.parseLong(checkedList.get(0)
									.getSize())) {
								newTask(checkedList.get(0));
								displayToast("已加入下载队列，详情请到 传输列表 页查看");
							} else {
								displayToast("您已下载过该文件");
							}
						} else {
							newTask(checkedList.get(0));
							displayToast("已加入下载队列，详情请到 传输列表 页查看");
						}

					}
				});

		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The share dialog stays open after a choice; positions 0 to 2 map to SMS, mail and social
	 * sharing, and any later position only shows a notice.
	 */
	private void shareFile(final MediaMeta meta) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.wocloud_share_type_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.common_dialog);
		dialog.setCancelable(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(view, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		dialog.show();
		GridView shareGridView = (GridView) view
				.findViewById(R.id.menu_grid_view);
		ShareMenuAdapter shareMenuAdapter = new ShareMenuAdapter(this,
				shareMenuArray);
		shareGridView.setAdapter(shareMenuAdapter);
		Button cancel = (Button) view.findViewById(R.id.dialog_back);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		shareGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2==0) {
					sendRequestBySMS(meta);
				} else if (arg2==1) {
					sendRequestByMail(meta);
				} else if (arg2==2) {
					sendRequestBySNS(meta);
				} else {
					Toast.makeText(AndroidMediaActivity.this, "建设中。。。", Toast.LENGTH_SHORT).show();
				}

			}

		});
	}

	private void sendRequestBySNS(MediaMeta meta) {
		// Keeps the item in mMeta; the share address comes back as request 160 through
		// getBackupShareSNSURL.
		mMeta = meta;
		if (meta.getEncryptStatus().equals("Y")) {
			displayToast("加密文件不允许短信分享");
		} else {
			// 获取社交平台分享地址
			showProgressDialog("正在获取分享文件地址");
			RequestShareByMail request = new RequestShareByMail();
			request.setID(meta.getId());
			request.setFilename(meta.getName());
			request.encoding();
			engine.sendRequest(this, request, 160, 11);
		}
	}

	/**
	 * Forwards to the social share screen only for a picture file with a known size under 5 × 1024
	 * × 1024 = 5242880 bytes that is not encrypted; e.g. a 6000000-byte jpg is refused as too
	 * large.
	 */
	public void share_to_sns(MediaMeta meta, String url) {
		if (meta != null) {
			if (isPictureFile(meta.getName())) {
				if (!WoCloudUtils.isNullOrEmpty(meta.getSize())) {
					if (Long.valueOf(meta.getSize()) < 5 * 1024 * 1024) {
						if (meta.getEncryptStatus().equals("Y")) {
							displayToast("加密图片不允许分享到社交平台");
						} else {
							Intent intent = new Intent(this,
									WoCloudShareWeiboActivity.class);
							intent.putExtra("meta", meta);
							intent.putExtra("url", url);
							startActivity(intent);
						}
					} else {
						displayToast("图片过大，请重新选择一张");
					}
				} else {
					displayToast("获取图片失败，请重新选择一张");
				}
			} else {
				displayToast("非图片文件无法分享到第三方平台");
			}

		} else {
			Toast.makeText(getApplicationContext(), "获取分享信息失败，请选择其他文件", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 将字符串复制到剪切板。
	 * 
	 * @param content
	 * @param context
	 */
	@SuppressLint("NewApi")
	public void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
		displayToast("复制成功");
	}

	/**
	 * 获取剪切板的文本。
	 * 
	 * @return 剪切板的文本
	 */
	@SuppressLint("NewApi")
	public String paste(Context context) {
		// Returns the clipboard text trimmed.
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		return cmb.getText().toString().trim();
	}

	private boolean isPictureFile(String fileName) {
		// Takes the text after the last dot and lowercases it; a name with no dot is tested whole,
		// since lastIndexOf gives -1 and the substring starts at 0. Example: "Trip.JPG" gives
		// "jpg", which is accepted.
		String end = fileName.substring(fileName.lastIndexOf(".") + 1,
				fileName.length()).toLowerCase();
		return end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg");
	}

	/**
	 * 邮件分享
	 * 
	 * @param meta
	 */
	private void sendRequestByMail(MediaMeta meta) {
		if (meta.getEncryptStatus().equals("Y")) {
			displayToast("加密文件不允许邮件分享");
		} else {
			showProgressDialog("加载中...");
			RequestShareByMail request = new RequestShareByMail();
			request.setID(meta.getId());
			request.setFilename(meta.getName());
			request.encoding();
			engine.sendRequest(this, request, 148, 11);
		}
	}

	/**
	 * 短信分享
	 * 
	 * @param meta
	 */
	private void sendRequestBySMS(MediaMeta meta) {
		if (meta.getEncryptStatus().equals("Y")) {
			displayToast("加密文件不允许短信分享");
		} else {
			showProgressDialog("加载中...");
			RequestShareByMail request = new RequestShareByMail();
			request.setID(meta.getId());
			request.setFilename(meta.getName());
			request.encoding();
			engine.sendRequest(this, request, 159, 11);
		}
	}

	/**
	 * Pre-fills the name without its extension for files and unchanged for folders, then checks on
	 * OK in order: network, non-empty, StringFilter, and name rules by kind; the request goes out
	 * as code 120 under activityFlag().
	 */
	private void reName(final MediaMeta meta) {
		View renameView = View.inflate(this,
				R.layout.wocloud_rename_backup_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.common_dialog);
		dialog.setCancelable(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(renameView, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		Button cancel = (Button) renameView.findViewById(R.id.rename_cancel_btn);
		Button ok = (Button) renameView.findViewById(R.id.rename_ok_btn);
		final EditText renameText = (EditText) renameView
				.findViewById(R.id.et_rename);
		// 过滤了特殊字符，设置了最长限制
		if (meta.getMediatype().equals("folder")) {
			renameText.setText(meta.getName());
		} else {
			if (meta.getName().contains(".")) {
				int index = meta.getName().lastIndexOf(".");
				String fileName = meta.getName().substring(0, index);
				renameText.setText(fileName);
			} else {
				String fileName = meta.getName().substring(0,
						meta.getName().toString().length());
				renameText.setText(fileName);
			}

		}
		renameText.addTextChangedListener(new TextWatchEdit(35, renameText));
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (controller.getNetworkStatus().isConnected()) {
				String mediaName = renameText.getText().toString().trim();
				if (!WoCloudUtils.isNullOrEmpty(mediaName)) {
					if (WoCloudUtils.StringFilter(mediaName)) {
						if (meta.getMediatype().equals("folder")) {
							// The folder is renamed only when isExitsName returns true; a false
							// result shows the same-name message and closes the dialog.
							if (engine.getDbAdapter().isExitsName(mediaName,
									"folder", folderId)) {
								if (mediaName.length() > 15) {
									displayToast("名称不能超过15个长度字符");
								} else {
									dialog.dismiss();
									BackupRenameRequest request = new BackupRenameRequest();
									request.setBackupName(mediaName);
									request.setId(meta.getId());
									request.setType("b" + meta.getMediatype());
									request.encoding();
									showProgressDialog("服务器处理中...");
									engine.sendRequest(
											AndroidMediaActivity.this,
											request, 120, activityFlag());
								}
							} else {
								displayToast("当前文件夹下存在同名文件");
								dialog.dismiss();
							}

						} else {
							// The 15-character limit applies to the typed base name, before the
							// extension is put back.
							if(mediaName.length()>15){
								displayToast("名称不能超过15个长度字符");
								return;
							}
							// 保留原文件的扩展名
							String endName = meta.getName().contains(".")
									? meta.getName().substring(
											meta.getName().lastIndexOf("."))
									: "";
							if (endName != null) {
								dialog.dismiss();
								mediaName = mediaName + endName;
							}
							// Duplicates are checked case-insensitively against listData, which
							// holds the current selection.
							for (MediaMeta node : listData) {
								String nodeNameLower = node.getName()
										.toLowerCase();
								String mediaNameLower = mediaName.toLowerCase();
								if (nodeNameLower.equals(mediaNameLower)) {
									displayToast("当前文件夹下存在同名文件");
									dialog.dismiss();
									return;
								}
							}
							BackupRenameRequest request = new BackupRenameRequest();
							request.setBackupName(mediaName);
							request.setId(meta.getId());
							request.setType("b" + meta.getMediatype());
							request.encoding();
							showProgressDialog("服务器处理中...");
							engine.sendRequest(AndroidMediaActivity.this,
									request, 120, activityFlag());
						}
					} else {
						displayToast("含有特殊字符*？\\/|<>\":请重新输入");
					}
				} else {
					if (meta.getMediatype().equals("folder")) {
						displayToast("请输入文件夹名称");
					}else{
						displayToast("请输入文件名");
					}
				}
				}else{
					displayToast("网络未连接");
				}

			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private String getViewSize(String size) {
		// Returns megabytes when the two-decimal value is non-zero, otherwise kilobytes, and "0K"
		// for an empty size. Example: "524288" gives "0.5M"; "1000" gives "0" in MB, so it falls
		// back to 1000/1024 formatted as "0.98K".
		String viewSize = "0K";
		if (!TextUtils.isEmpty(size)) {
			DecimalFormat format = new DecimalFormat("###.##");
			String m_Size = format.format(Double.valueOf(size)
					/ Math.pow(1024, 2));
			if (m_Size.equals("0")) {
				String m_Size_k = format.format(Double.valueOf(size)
						/ Math.pow(1024, 1));
				viewSize = m_Size_k + "K";
			} else {
				viewSize = m_Size + "M";
			}
		}
		return viewSize;
	}

	@Override
	public void notifyChangeSetData() {

	}

	/**
	 * 分享给好友
	 */
	private void shareFriend() {
		List<MediaMeta> tempList = new ArrayList<MediaMeta>();
		for (MediaMeta meta : listData) {
			if (meta.isChecked()) {
				tempList.add(meta);
			}
		}
		if (tempList.size() > 0) {
			ShareBean shareBean = new ShareBean();
			shareBean.setServer(true);
			shareBean.setMetaList(tempList);
			Intent intent = new Intent(this,
					WoCloudShareFriendActivity.class);
			intent.putExtra("meta", shareBean);
			startActivity(intent);
		}
	}

	// 生成带时间戳的事务标识
	private String buildTransaction(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In edit mode, Back leaves edit mode and clears the selection the same way the edit
		// button does; outside it Back closes the screen, and every key except Back is reported as
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (editstatus) {
				time_edit.setText("编辑");
				editstatus = false;
				hmPictures.clear();
				funView1.setVisibility(View.GONE);
				return false;
			}
			finish();
		}
		return true;
	}

	/**
	 * Built with flag 11, the same flag the requests from this screen carry, so replies can be
	 * matched to this screen.
	 */
	private WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(11) {
		@Override
		public void getMetaResult(int activityFlag) {
			// Answers the sync request sent by initData; the list is reloaded on the UI thread.
			if(activityFlag == 11){
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideProgressDialog();
						loadData(folderId);
					}
				});
			}
		}

		@Override
		public void noConnection(int activityFlag) {
			// Also reacts to flag 0 as well as this screen's own flag 11.
			if (activityFlag == 0 || activityFlag == 11) {
				hideProgressDialog();
				displayToast("网络未连接");
			}
		}

		@Override
		public void deleteSynResult(final String msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideProgressDialog();
					if (msg != null) {
						displayToast(msg);
					}
					// The selection is cleared only when the message reports success, so after a
					// failure the same items stay selected for a retry.
					if (msg != null && msg.contains("成功")) {
						hmPictures.clear();
					}
					loadData(folderId);
					sDateAdapter.notifyDataSetChanged();
				}
			});

		}

		@Override
		public void resetEncryptResult(final String msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideProgressDialog();
					if (msg != null)
						displayToast(msg);
				}
			});

		}

		@Override
		public void renameSuc(final String msg) {
			runOnUiThread(new Runnable() {
				@Override 
				public void run() {
					hideProgressDialog();
					if (!WoCloudUtils.isNullOrEmpty(msg))
						displayToast(msg);
					loadData(folderId);
				}
			});
		}
		
		@Override
		public void addFolderResult(final String msg, final String folderid) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideProgressDialog();
					if (!WoCloudUtils.isNullOrEmpty(msg)) {
						loadData(folderId);
					}
				}
			});
		}

		@Override
		public void getBackupShareURL(String pObject,int pType,String filename) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideProgressDialog();
					if(pType == 0){
						displayToast("获取分享地址失败,请重新分享！");
					}
				}
			});
		}
		
		@Override
		public void getBackupShareSMSURL(String pObject,int pType,String filename) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideProgressDialog();
					if(pType == 0){
						displayToast("获取分享地址失败,请重新分享！");
					}
				}
			});
		}
		
		@Override
		public void getBackupShareSNSURL(String pObject,int pType,String filename) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideProgressDialog();
					if(pType == 0){
						displayToast("获取分享地址失败,请重新分享！");
					}
				}
			});
		}
	};

	@Override
	public void saveMediaSuccess(String fileId, String mediaType) {
		
	}

	@Override
	public int activityFlag() {
		return 11;
	}

	@Override
	public void uploadContaactSuccess(MediaMeta meta, int activityFlag) {
		
	}

	@Override
	public void uploadContactFaild(MediaMeta meta, int activityFlag) {
		
	}

	@Override
	public void downloadContaactSuccess(String path, int activityFlag) {
		
	}

	@Override
	public void downloadContactFaild(MediaMeta meta, int activityFlag) {
		
	}

	@Override
	public void notifyResult(String msg, MyException e) {
		
	}
}
