/*
 * Shows the user's backed-up media by category, picture by default, with items grouped by date,
 * and runs file actions on them. onCreate sends a sync request through engine. When the reply
 * reaches eventAdapter.getMetaResult, loadData starts a LoadData task. That task pages the date
 * groups five at a time into sFileList and builds one item list per date in mDetailList. Pictures
 * are drawn in a date-sectioned CustomGirdView grid and other types in a ListView with
 * OtherAdapter. In edit mode, taps collect items in hmPictures, and the bottom-bar actions
 * (delete, share, download, rename) turn that map into listData and checkedList before sending
 * requests. Their results come back through eventAdapter and trigger a reload, while downloads
 * report progress through the ProgressListener callbacks, matched by previewIndex.
 */
package com.evberia.wocloud;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.adapter.WoCloudPreviewPagerAdapter2;
import com.evberia.wocloud.exception.MyException;
import com.evberia.wocloud.util.AnsyListViewImageLoaderCallback;
import com.evberia.wocloud.util.ImageLoader;
import com.evberia.wocloud.util.ImageLoaderCallback;
import com.evberia.wocloud.util.PhoneBaseUtil;
import com.evberia.wocloud.view.CustomGirdView;
import com.unicom.wocloud.view.PullToRefreshView;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.LocalPictureActivity;
import com.unicom.wocloud.activity.WoCloudBackupConstactsActivity;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.activity.WoCloudLocalMediaActivity;
import com.unicom.wocloud.activity.WoCloudMyBackupActivity;
import com.unicom.wocloud.activity.WoCloudPhotoViewActivity;
import com.unicom.wocloud.activity.WoCloudShareFriendActivity;
import com.unicom.wocloud.activity.WoCloudShareWeiboActivity;
import com.unicom.wocloud.activity.WoCloudSmsConversationActivity;
import com.unicom.wocloud.activity.adapter.MenuAdapter;
import com.unicom.wocloud.activity.adapter.ShareMenuAdapter;
import com.unicom.wocloud.activity.listener.TextWatchEdit;
import com.unicom.wocloud.activity.ui.MyGridView;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.event.ProgressListener;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.fragment.view.WocloudDialog;
import com.unicom.wocloud.manage.task.DownloadTask;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.model.ShareBean;
import com.unicom.wocloud.protocol.request.BackupDeleteRequest;
import com.unicom.wocloud.protocol.request.BackupRenameRequest;
import com.unicom.wocloud.protocol.request.Request;
import com.unicom.wocloud.protocol.request.RequestShareByMail;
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
import java.util.Map;
import java.util.Vector;

public class ServerAlbumsActivity extends WoCloudBaseActivity implements
		ProgressListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Static reference assigned in onCreate to the activity being created; it is public, so code
	 * outside this class can reach the current screen.
	 */
	public static ServerAlbumsActivity instance;

	/**
	 * Fixed display name set in onCreate and passed as the "foldorName" extra to every upload and
	 * photo screen started from here.
	 */
	private String folderName;
	private ListView sListView;
	/**
	 * Reused buffer that LoadData.doInBackground clears and refills. The same list object is
	 * returned as the task result and then copied into sFileList on the UI thread.
	 */
	private List<MediaMeta> temporaryListData = new ArrayList<MediaMeta>();
	/**
	 * One item list per date group, aligned by index with sFileList. It feeds the picture grid and
	 * is flattened by showPreviewPopup into the preview pager's list.
	 */
	private List<List<MediaMeta>> mDetailList = new ArrayList<List<MediaMeta>>();
	/**
	 * Representatives of the date groups currently shown, one per date. OtherAdapter reads this
	 * list directly, so clearing or refilling it followed by notifyDataSetChanged is enough to
	 * redraw the non-picture list.
	 */
	private List<MediaMeta> sFileList;
	private static int refreshCnt = 0;

	private TextView time_title_tv;
	private Button time_back;
	private Button time_edit;
	int currSelectType;
	private LinearLayout classification_choose_view;
	private LinearLayout classification_noData_linear;

	private Button btnFile;
	private Button btnMusic;
	private Button btnPic;
	private Button btnVideo;

	PullToRefreshView mPullToRefreshView;
	/**
	 * Current selection, keyed by MediaMeta id. Because it is keyed by id rather than held as
	 * flags alone, adapters can re-mark items as checked after a reload rebuilds the MediaMeta
	 * objects. It is cleared on leaving edit mode, on switching category and after a delete whose
	 * message reports success.
	 */
	HashMap<String, MediaMeta> hmPictures = new HashMap<String, MediaMeta>();

	private int start = 0;
	private LinearLayout mPictureListLayout;
	GridViewAdapter sGridViewDateAdapter;
	private Context sContext;
	private Handler sHandler;
	/** 当前页码 **/
	private int nowPage = 0;
	/** 列表最大页数 **/
	private int maxPage = 1;
	private String queryName = "";
	private String folderId = "-1";
	/**
	 * Current category. "picture" selects the date grid; any other value selects the OtherAdapter
	 * list and per-type icons. LoadData also sends it as the mediatype parameter and as the
	 * database query type.
	 */
	String type = "";
	/**
	 * Makes only the first initData call show the loading dialog; pull-to-refresh has its own
	 * header animation.
	 */
	private boolean isFirst = true;
	/** 1刷新 2加载**/
	private int refresh = 0;
	/**
	 * Bottom-bar action buttons; all four share the click listener, which tells them apart by view
	 * id.
	 */
	private FrameLayout deleteView, shareView, downloadView, renameView;
	/**
	 * Edit mode flag. It switches checkbox visibility in every cell, and in the picture grid it
	 * decides whether a tap toggles selection or opens the item.
	 */
	private boolean editstatus = false;
	private TaskEngine taskEngine;
	private OtherAdapter otherAdapter;
	private CustomGirdView mCustomGirdView;
	/**
	 * Upload menu titles. The upload dialog matches these exact strings, not positions, so a
	 * changed title must also change in its item listener.
	 */
	private ArrayList<String> menuArray = new ArrayList<String>();
	/**
	 * Share menu titles. shareFile dispatches by position (0 SMS, 1 mail, 2 social platform), so
	 * this insertion order must match that listener.
	 */
	private ArrayList<String> shareMenuArray = new ArrayList<String>();
	private PopupWindow operatePopup;
	private View operateView;
	private LinearLayout funView1;
	/**
	 * Rebuilt on every LoadData run with the mediatype of the current category.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	/**
	 * Directory under external storage for camera captures. It has slashes on both sides because
	 * it is joined to the storage root and to file names by plain string concatenation.
	 */
	String tempPath = "/WoCloud/";

	/**
	 * Binds the bottom action bar that edit mode shows and hides, routing all four action buttons
	 * to the shared click listener.
	 */
	private void initBottomView() {
		funView1 = (LinearLayout) findViewById(R.id.classification_function_bottom1);
		shareView = (FrameLayout) findViewById(R.id.classification_share_view);
		downloadView = (FrameLayout) findViewById(R.id.classification_download_view);
		deleteView = (FrameLayout) findViewById(R.id.classification_delete_view);
		renameView = (FrameLayout) findViewById(R.id.classification_rename_view);

		shareView.setOnClickListener(click);
		downloadView.setOnClickListener(click);
		deleteView.setOnClickListener(click);
		renameView.setOnClickListener(click);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.android_meida_classification_main);

		type = "picture";

		sContext = this;
		sFileList = new ArrayList<MediaMeta>();
		// The task engine created here is later used for download tasks and progress listeners;
		// onDestroy removes its listener with the same flag 44.
		taskEngine = controller.createTaskEngine();
		engine.addListener(eventAdapter);

		instance = this;
		WoCloudMainActivity.instance.isPictureCategory = true;
		folderName = "我的沃家云盘";
		hiddenBackView();
		hiddenRightView();

		initHeaderView();
		initBroadCast();
		// Starts the initial sync; the visible list fills only once getMetaResult calls loadData.
		geneItems();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	// 友盟事件统计
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void recycleBitmap() {
		super.recycleBitmap();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		taskEngine.removeProgressListener(44);
		engine.removeListener(eventAdapter);
	}

	/**
	 * Wires pull-to-refresh to this activity's header and footer callbacks, sets the titles and
	 * empty-state text, fills both menu arrays and sets up the back and edit buttons.
	 */
	private void initHeaderView() {
		mPictureListLayout = (LinearLayout) findViewById(R.id.list_container);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.classification_pullToRefreshView_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		sListView = (ListView) findViewById(R.id.classification_timeShaftlist_main);
		
		// Attaches the shared ImageLoader's pause-on-scroll listener to the list, so its two flags
		// govern image loading while the list scrolls and flings.
		sListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), false, true));
		time_title_tv = (TextView) findViewById(R.id.classification_time_title_tv_main);
		time_title_tv.setText("图片");
		((ImageView) findViewById(R.id.classification_time_title_imageview_main)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.classification_nodata_textview_main)).setText("您还没有备份图片哦~");
		// Insertion order is the order shown in the upload grid; the click handler still matches
		// by title.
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
		time_back = (Button) findViewById(R.id.classification_time_back_main);
		time_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		time_edit = (Button) findViewById(R.id.classification_time_edit_main);
		// Toggles between browse and edit modes. Leaving edit mode also empties hmPictures, so a
		// later bottom-bar action would find nothing selected until items are tapped again.
		time_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		
		classification_noData_linear = (LinearLayout) findViewById(R.id.classification_noData_linear_main);
		ImageView nodata_icon = (ImageView) findViewById(R.id.classification_nodata_icon);
		loadBitmapFromResID(nodata_icon, R.drawable.classification_nodata_icon);
	}

	/**
	 * view点击事件
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			fillCheckList();
			if (id == R.id.classification_delete_view) {
				// 删除列表文件
				deleteMoreFile();
			} else if (id == R.id.classification_share_view) {
				// 分享选中文件
				if (controller.getNetworkStatus().isConnected()) {
					// preDownLoad expands a selected folder into its uploaded files, so the count
					// below is of files, not of tapped items. One folder holding two uploaded
					// files gives a count of 2 and is rejected like two separate files.
					checkedList.clear();
					for (MediaMeta meta : listData) {
						if (meta.isChecked()) {
							preDownLoad(meta);
						}
					}
					int tempLength = checkedList.size();
					if (tempLength > 0) {
						if (tempLength > 1) {
							displayToast("请选择一个资源分享");
						} else {
							shareFile(checkedList.get(0));
						}
					} else {
						displayToast("没有选择资源,请选择");
					}
				} else {
					displayToast("网络未连接");
				}
			} else if (id == R.id.classification_download_view) {
				// 下载所有选中文件
				downloadMoreFile();
			} else if (id == R.id.classification_rename_view) {
				// 重命名选中文件
				if (controller.getNetworkStatus().isConnected()) {
					// Same expansion as sharing, so the one entry that reaches reName is always a
					// file: selecting a folder with exactly one uploaded file renames that file.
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
						} else {
							reName(checkedList.get(0));
						}
					} else {
						displayToast("没有选择资源,请选择");
					}
				} else {
					displayToast("网络未连接");
				}
			}
		}
	};
	
	int tempCount =0;

	/**
	 * View holder stored in a cell's tag. root_layout is filled only by the grid cells built in
	 * showImageView.
	 */
	private class DetailHolder {
		public ImageView checkbox;
		public ImageView iv;
		public TextView iv_text_name;
		public int position;
		public RelativeLayout root_layout;
	}

	/**
	 * Flat adapter that draws each MediaMeta of the given list as a thumbnail tile with a
	 * checkbox. It keeps the list reference passed in, so changes to that list appear after
	 * notifyDataSetChanged.
	 */
	private class GridViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		List<MediaMeta> sImageNewsList;

		public GridViewAdapter(List<MediaMeta> pNews) {
			mInflater = LayoutInflater.from(sContext);
			sImageNewsList = pNews;
		}

		public int getCount() {
			return sImageNewsList.size();
		}

		public Object getItem(int position) {
			return sImageNewsList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			DetailHolder h;
			if (convertView == null) {
				h = new DetailHolder();
				convertView = mInflater.inflate(
						R.layout.gridview_item_picture, null);
				h.iv = (ImageView) convertView.findViewById(R.id.iv_icon);
				h.checkbox = (ImageView) convertView
						.findViewById(R.id.check_box);
				h.iv_text_name = (TextView) convertView
						.findViewById(R.id.iv_text_name);
				convertView.setTag(h);
			} else {
				h = (DetailHolder) convertView.getTag();
			}

			// Cell views are recycled, so the holder's position is rewritten on every bind.
			h.position = position;
			MediaMeta meta = sImageNewsList.get(position);
			String imageUri = meta.getUrl();
			// Restores the checked state from hmPictures onto a MediaMeta that may have been
			// rebuilt by a reload. This only ever sets the flag to true; unchecking happens in the
			// grid's click listener.
			if (hmPictures.containsKey(meta.getId())) {
				meta.setChecked(true);
			}
			if (editstatus) {
				h.checkbox.setVisibility(View.VISIBLE);
			} else {
				h.checkbox.setVisibility(View.GONE);
			}
			if (meta.isChecked()) {
				loadBitmapFromResID(h.checkbox,
						R.drawable.wocloud_selected);
			} else {
				loadBitmapFromResID(h.checkbox,
						R.drawable.wocloud_no_check);
			}
			h.iv_text_name.setText(meta.getName().toString());

			if (type.equals("picture")) {
				if (imageUri != null) {
					ImageView imageView = h.iv;
					// Thumbnail address is the item URL plus a suffix that netBitMapString builds
					// for this ImageView. The callback is tied to that ImageView and address so
					// the image lands in the right cell.
					String thumbnails = meta.getUrl()
							+ WoCloudUtils.netBitMapString(
									ServerAlbumsActivity.this, imageView);
					ImageLoaderCallback callback = new AnsyListViewImageLoaderCallback(
							ServerAlbumsActivity.this, imageView, thumbnails);
					loadBitmapFromNet(callback, true, meta);
				} else {
					loadBitmapFromResID(h.iv,
							R.drawable.icon_photo_classification);
				}
			} else {
				// Non-picture categories show an icon chosen from the media type derived from the
				// file name.
				String mediaType = WoCloudUtils.getMediaType(meta.getName());
				showImageItemNew(h.iv, mediaType, meta);
			}
			return convertView;
		}
	}

	/**
	 * Resets all four category buttons to the plain background and highlights the tapped one; a
	 * tap on the picture button changes nothing. Any exception, for example from a button that was
	 * never bound, is only logged.
	 */
	View.OnClickListener btnClick = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				int id = v.getId();
				if (id != btnPic.getId()) {
					btnPic.setBackgroundResource(R.drawable.btn_order);
					btnMusic.setBackgroundResource(R.drawable.btn_order);
					btnVideo.setBackgroundResource(R.drawable.btn_order);
					btnFile.setBackgroundResource(R.drawable.btn_order);
					Intent it = new Intent();
					if (id == btnMusic.getId()) {

					} else if (id == btnVideo.getId()) {

					} else if (id == btnFile.getId()) {

					}
					v.setBackgroundResource(R.drawable.btn_order_selected);
				}
			} catch (Exception e) {
				Log.e("click error", e.getMessage() + "...");
			}
		}
	};
	/**
	 * Engine callbacks for this screen. Most of them switch to the UI thread with runOnUiThread
	 * before touching dialogs or starting a reload.
	 */
	private WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(1) {

		public void addFolderResult(final String msg, String folderid) {

			runOnUiThread(new Runnable() {
				public void run() {
					hideProgressDialog();
					// An empty message reloads nothing; only a non-empty result refreshes the
					// list.
					if (!WoCloudUtils.isNullOrEmpty(msg)) {
						loadData(folderId);
					}
				}
			});
		}

		public void getBackupShareURL(String pObject, final int pType,
				String filename) {
			runOnUiThread(new Runnable() {
				public void run() {
					hideProgressDialog();
					// A pType of 0 means the share address could not be fetched; any other value
					// only closes the progress dialog.
					if (pType == 0) {
						displayToast("获取分享地址失败,请重新分享！");
					}
				}
			});
		}

		public void getBackupShareSMSURL(String pObject, final int pType,
				String filename) {
			runOnUiThread(new Runnable() {
				public void run() {
					hideProgressDialog();
					if (pType == 0) {
						displayToast("获取分享地址失败,请重新分享！");
					}
				}
			});
		}

		public void getBackupShareSNSURL(String pObject, final int pType,
				String filename) {
			runOnUiThread(new Runnable() {
				public void run() {
					hideProgressDialog();
					if (pType == 0) {
						displayToast("获取分享地址失败,请重新分享！");
					}
				}
			});
		}

		public void getMetaResult(int activityFlag) {
			// Flag 44 is the one initData and onHeaderRefresh pass to sendRequest and the one
			// activityFlag returns, so only this screen's sync replies reload it.
			if (activityFlag == 44) {
				runOnUiThread(new Runnable() {
					public void run() {
						hideProgressDialog();
						loadData(folderId);
					}
				});
			}
		}

		public void renameSuc(final String msg) {
			runOnUiThread(new Runnable() {
				public void run() {
					hideProgressDialog();
					// An empty message shows no toast, but the list reloads either way so a
					// renamed item appears with its new name.
					if (!WoCloudUtils.isNullOrEmpty(msg)){
						displayToast(msg);
					}
					loadData(folderId);
				}
			});
		}

		public void deleteBackupResult(final String msg) {

			runOnUiThread(new Runnable() {
				public void run() {
					hideProgressDialog();
					if (msg != null) {
						displayToast(msg);
					}
					// The selection is dropped only when the message contains 成功 ("success"); on
					// any other message it survives the reload.
					if (msg != null && msg.contains("成功")) {
						hmPictures.clear();
					}
					
					loadData(folderId);
				}
			});
		}

		@Override
		public void resetEncryptResult(final String msg) {
			runOnUiThread(new Runnable() {
				public void run() {
					hideProgressDialog();
					if (msg != null) {
						displayToast(msg);
					}
				}
			});
		}


		public void noConnection(int activityFLag) {
			// Only flags 0 and 1 are handled here. The delete, share and rename requests in this
			// class are all sent with flag 1.
			if (activityFLag == 0 || activityFLag == 1) {
				hideProgressDialog();
				displayToast("网络未连接");

			}
		}
	};

	/**
	 * Listens for "upload_action_name" broadcasts. The matching unregister is in onDestroy.
	 */
	private void initBroadCast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("upload_action_name");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("upload_action_name")) {
				// When the extra is missing, the default 555 is used, which never matches a case,
				// so only an explicit 777 reloads the list.
				int response = intent.getIntExtra("response", 555);
				switch (response) {
				case 777:
					loadData(folderId);
					break;
				}
			}
		}
	};
	/**
	 * Rebuilds listData from hmPictures, skipping null values, and gives checkedList a new empty
	 * list. Order follows HashMap iteration, so listData has no defined order.
	 */
	private void fillCheckList() {
		checkedList = new ArrayList<MediaMeta>();
		listData = new ArrayList<MediaMeta>();
		Iterator ite = hmPictures.keySet().iterator();  
		while (ite.hasNext()) {  
			Object key = ite.next(); 
			MediaMeta mm = hmPictures.get(key.toString());
			if(mm != null){
				listData.add(mm);
			}
		}  
	}


	/**
	 * Builds the upload dialog on the first call and keeps it; later calls toggle it between shown
	 * and dismissed.
	 */
	public void showBottom() {
		if (uploadDialog == null) {
			showUploadDialog();
		} else {
			if (uploadDialog.isShowing()) {
				uploadDialog.dismiss();
			} else {
				uploadDialog.show();
			}
		}
	}

	Dialog uploadDialog;
	private String photoNameTemp ;

	/**
	 * The dialog object is kept in uploadDialog and reused, because every item tap only dismisses
	 * it.
	 */
	private void showUploadDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.wocloud_upload_dialog, null);
		uploadDialog = new Dialog(this, R.style.common_dialog);
		uploadDialog.setCancelable(true);
		uploadDialog.getWindow().setGravity(Gravity.CENTER);
		uploadDialog
				.addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
		uploadDialog.show();

		GridView uploadGridView = (GridView) view
				.findViewById(R.id.menu_grid_view);
		MenuAdapter menuAdapter = new MenuAdapter(this, menuArray);
		uploadGridView.setAdapter(menuAdapter);

		Button cancel = (Button) view.findViewById(R.id.dialog_back);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				uploadDialog.dismiss();
			}
		});

		uploadGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Dispatch is by title text. "文档" (documents) and "所有文件" (all files) both open
				// WoCloudLocalMediaActivity with mediatype "file".
				String title = menuArray.get(position);
				if (title.equals("图片")) {
					Intent intent = new Intent(ServerAlbumsActivity.this,
							LocalPictureActivity.class);
					intent.putExtra("foldorName", folderName);
					intent.putExtra("folderId", folderId);
					startActivity(intent);
				} else if (title.equals("拍照上传")) {
					// The new base name is stored in a field because ActivityResult and
					// saveMyBitmap later rebuild the same path from it.
					photoNameTemp = WoCloudUtils.getData2String();
					Intent intentFromCapture = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// hasSdcard also creates tempPath if it is missing, so the capture target
					// directory exists before the camera writes to it.
					if (hasSdcard()) {
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(new File(Environment
										.getExternalStorageDirectory()
										+ tempPath, photoNameTemp+".jpg")));
						// Started through getParent(), so the camera result goes to the parent
						// activity and not to this one. ActivityResult below handles these request
						// codes when it is called.
						getParent().startActivityForResult(intentFromCapture,
								CAMERA_REQUEST_CODE);
					} else {
						displayToast("sd卡不存在");
					}
				} else if (title.equals("视频")) {
					Intent intent = new Intent(ServerAlbumsActivity.this,
							WoCloudLocalMediaActivity.class);
					intent.putExtra("foldorName", folderName);
					intent.putExtra("folderId", folderId);
					intent.putExtra("mediatype", "video");
					startActivity(intent);
				} else if (title.equals("文档")) {
					Intent intent = new Intent(ServerAlbumsActivity.this,
							WoCloudLocalMediaActivity.class);
					intent.putExtra("foldorName", folderName);
					intent.putExtra("folderId", folderId);
					intent.putExtra("mediatype", "file");
					startActivity(intent);
				} else if (title.equals("音乐")) {
					Intent intent = new Intent(ServerAlbumsActivity.this,
							WoCloudLocalMediaActivity.class);
					intent.putExtra("foldorName", folderName);
					intent.putExtra("folderId", folderId);
					intent.putExtra("mediatype", "music");
					startActivity(intent);
				} else if (title.equals("所有文件")) {
					Intent intent = new Intent(ServerAlbumsActivity.this,
							WoCloudLocalMediaActivity.class);
					intent.putExtra("foldorName", folderName);
					intent.putExtra("folderId", folderId);
					intent.putExtra("mediatype", "file");
					startActivity(intent);
				}
				uploadDialog.dismiss();
			}
		});
	}

	/**
	 * Besides reporting whether external storage is mounted, it creates the tempPath directory as
	 * a side effect. mkdir creates only one level, and the return value is true even if that call
	 * fails.
	 */
	public boolean hasSdcard() {
		boolean hassdcard = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			hassdcard = true;
			String FileUrl = Environment.getExternalStorageDirectory()
					+ tempPath;
			File folder = new File(FileUrl);
			if (!folder.exists()) {
				folder.mkdir();
			}
		}
		return hassdcard;
	}

	/** 裁剪**/
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 5);
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 500);
		intent.putExtra("return-data", true);
		getParent().startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/** 缓存**/
	public void saveMyBitmap(Bitmap pBitmap) throws IOException {
		String path = Environment.getExternalStorageDirectory() + tempPath;
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(path + photoNameTemp + ".jpg");
		if (myCaptureFile.exists()) {
			myCaptureFile.delete();
		}
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		pBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();

	}

	/**
	 * Returns quietly when the result carries no bitmap. An IOException is only logged, so the
	 * caller still goes on to open the photo screen.
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		Bitmap photo = extras != null ? (Bitmap) extras.getParcelable("data") : null;
		if (photo != null) {
			Log.e("save picture ", "start");
			try {
				saveMyBitmap(photo);
			} catch (IOException e) {
				Log.e("save picture error", e.getMessage());
			}
		}
	}

	/**
	 * Request codes shared with the launch calls: CAMERA_REQUEST_CODE must match the one used when
	 * starting the camera, and RESULT_REQUEST_CODE the one in startPhotoZoom.
	 */
	static final int IMAGE_REQUEST_CODE = 0;
	static final int RESULT_REQUEST_CODE = 2;
	static final int CAMERA_REQUEST_CODE = 110;

	/**
	 * Drives a chain of steps: the camera result starts the crop; the crop result saves the bitmap
	 * and opens WoCloudPhotoViewActivity on it. Cancelled results are ignored at every step, and
	 * IMAGE_REQUEST_CODE needs no action.
	 */
	public void ActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("activity result2", requestCode + "..." + resultCode);
		if (resultCode != RESULT_CANCELED) {

			switch (requestCode) {
			case IMAGE_REQUEST_CODE: 
				break;
			case CAMERA_REQUEST_CODE:
				if (hasSdcard()) {
					File tempFile = new File(
							Environment.getExternalStorageDirectory() + tempPath
									, photoNameTemp+".jpg");
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					displayToast("sd卡不存在");
				}
				break;
			case RESULT_REQUEST_CODE:
				if (data != null) {
					getImageToView(data);
				// Same path that saveMyBitmap writes: storage root + tempPath + photoNameTemp +
				// ".jpg".
				String path = Environment.getExternalStorageDirectory() + tempPath
						+ photoNameTemp+".jpg";
					Intent intent = new Intent(ServerAlbumsActivity.this,
							WoCloudPhotoViewActivity.class);
					intent.putExtra("foldorName", folderName);
					intent.putExtra("folderId", folderId);
					intent.putExtra("photoPath", path);
					startActivity(intent);
				}
				break;
			}
		}
	}

	/**
	 * Sends the sync request unless the lock reports a backup pull in progress; in that case no
	 * request is sent, so nothing reloads from this call.
	 */
	private void initData() {
		if (isFirst) {
			showProgressDialog("加载数据...");
		}
		isFirst = false;
		//如果不在备份状态，开始同步
		if (!controller.getLock().isPullBackUp()) {

			// The request body is empty. The call carries the numeric codes 105 and 44, and 44 is
			// the flag getMetaResult checks before it reloads.
			Request request = new Request() {
			};
			engine.sendRequest(this, request, 105, 44);
		}
	}

	/**
	 * Each call starts a new LoadData task; its result is applied on the UI thread in
	 * onPostExecute. The query itself takes its folder from the picture_folder_id preference, not
	 * from the argument.
	 */
	public void loadData(String folderId) {
		LoadData load = new LoadData();
		load.execute(folderId, queryName);
	}

	/**
	 * Loads date groups for the current type off the UI thread and slices them into pages of five.
	 */
	private class LoadData extends AsyncTask<String, Void, List<MediaMeta>> {

		@Override
		protected List<MediaMeta> doInBackground(String... arg0) {
			params.clear();
			if (!WoCloudUtils.isNullOrEmpty(type)) {
				params.put("mediatype", type);
			}
			String pictureFolderId = PhoneBaseUtil.getShareData(
					ServerAlbumsActivity.this, "picture_folder_id");
			
			// Returns one entry per date for the current type within the stored picture folder;
			// each entry later serves as the key for a per-date query.
			List<MediaMeta> list = controller.getDbAdapter().querybackupsGroupByDateAndType(type, pictureFolderId);
			// Integer division runs before ceil, so the floor and ceil calls change nothing. With
			// 12 groups, 12/5 = 2, so maxPage is 2; with 4 groups it is 0.
			maxPage = (int) Math.floor(Math.ceil(Double.valueOf(list.size()/5)));
			temporaryListData.clear();
			// Takes the first (nowPage+1)*5 groups, so pages add up: nowPage 0 gives up to 5
			// groups, nowPage 2 up to 15. The loop stops early when the list is shorter.
			for(int i=0; i<(nowPage+1)*5; i++){
				if(i<list.size()){
					temporaryListData.add(list.get(i));
				}else{
					break;
				}
			}
			return temporaryListData;
		}

		/**
		 * Runs on the UI thread. It copies the result into sFileList, ends any pull animation,
		 * then rebuilds mDetailList and shows either the grid or the list, or the empty view.
		 */
		protected void onPostExecute(java.util.List<MediaMeta> result) {
			super.onPostExecute(result);
			hideProgressDialog();
			// A null result is treated as an empty list and leads to the empty view below.
			if (result == null) {
				result = new ArrayList<MediaMeta>();
			}
			sFileList.clear();
			sFileList.addAll(result);
			// Ends only the pull animation that caused this load. Plain reloads run with refresh 0
			// and leave both alone, and the reset below keeps the next load from ending a stale
			// animation.
			if (refresh == 1) {
				mPullToRefreshView
						.onHeaderRefreshComplete("更新于:" + (new Date()).toLocaleString());
			} else if (refresh == 2) {
				mPullToRefreshView.onFooterRefreshComplete();
			}
			refresh = 0;
			if (sFileList != null && sFileList.size() != 0) {
				// For pictures, each date representative is expanded into that day's items by a
				// second query. Index i of mDetailList then belongs to sFileList entry i, which
				// the grid and the preview rely on.
				if (type.equals("picture")) {
					mPictureListLayout.setVisibility(View.VISIBLE);
					sListView.setVisibility(View.GONE);
					mDetailList.clear();
					for (MediaMeta meta : sFileList) {
							String pictureFolderId = PhoneBaseUtil.getShareData(
									ServerAlbumsActivity.this,
									"picture_folder_id");
							List<MediaMeta> list = controller.getDbAdapter()
									.querybackupsByDateAndType(
											type, meta.getDate(),
											pictureFolderId);
							mDetailList.add(list);
							mPullToRefreshView.setVisibility(View.VISIBLE);
					}
					// Dropping the list adapter makes the next non-picture load create a new one
					// and set it on the list again.
					otherAdapter = null;
					showImageView();
				} else {
					mPictureListLayout.setVisibility(View.GONE);
					sListView.setVisibility(View.VISIBLE);
					mDetailList.clear();
					for (MediaMeta meta : sFileList) {
							String pictureFolderId = PhoneBaseUtil.getShareData(
									ServerAlbumsActivity.this,
									"picture_folder_id");
							List<MediaMeta> list = controller.getDbAdapter()
									.querybackupsByDateAndType(
											type, meta.getDate(),
											pictureFolderId);
							mDetailList.add(list);
					}

					// The list adapter is created once and then only notified, since it reads
					// sFileList directly.
					if (otherAdapter == null) {
						otherAdapter = new OtherAdapter();
						sListView.setAdapter(otherAdapter);
					}
					otherAdapter.notifyDataSetChanged();
				}
				classification_noData_linear.setVisibility(View.GONE);
			} else {
				// With no data the pull view is hidden and the empty-state layout is shown.
				mPullToRefreshView.setVisibility(View.GONE);
				classification_noData_linear.setVisibility(View.VISIBLE);

			}
		}
	}

	private void geneItems() {
		initData();
	}

	private Dialog previewDialog;
	private String previewIndex;
	TextView progressText;
	Button backgroundBtn;

	/**
	 * Stores meta and isHave in tempMeta and isThere, because the item listener runs later and
	 * reads them from there. isHave true means the file is already in the download list.
	 */
	private void downloadDialog(MediaMeta meta, Boolean isHave) {
		isThere = isHave;
		tempMeta = meta;
		WocloudDialog.Builder builder = new WocloudDialog.Builder(this);
		builder.setTitle("文件不在本地，是否下载查看！");
		List<WocloudDialog.Builder.DialogModel> downloadList = new ArrayList<WocloudDialog.Builder.DialogModel>();
		downloadList.add(builder.new DialogModel(0, "立即下载"));
		builder.setItems(downloadList, downloadClickListener);
		builder.setNagtiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * If the auto_wifi_switch preference is non-zero and Wi-Fi is not connected, a confirmation
	 * dialog appears first and its button runs the same step. Item id 0 is the only entry that
	 * downloadDialog builds.
	 */
	WocloudDialog.Builder.OnDialogItemClickListener downloadClickListener = new WocloudDialog.Builder.OnDialogItemClickListener() {
		@Override
		public void onItemClick(DialogInterface dialog, final int position, final int id) {
			dialog.dismiss();
			int autoWifiSwitch = PhoneBaseUtil.getIntShareData(
					ServerAlbumsActivity.this,
					"auto_wifi_switch");
			if (autoWifiSwitch != 0
					&& !com.unicom.wocloud.utils.PhoneBaseUtil
							.isWifiConnected(ServerAlbumsActivity.this)) {
				View.OnClickListener listener1 = new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (id == 0) {
							// A file already in the download list only gets a pointer to the
							// transfer list; otherwise a task starts and the progress dialog
							// opens.
							if(isThere){
								displayToast("您要下载的文件已在下载列表中存在，请到 '传输列表' 中查看");
							}else{
								newTask(tempMeta);
								previewDialog(tempMeta);
							}
						}
					}
				};
				WoCloudUtils.showNonWifiDialog(ServerAlbumsActivity.this,
						listener1, null);
			} else {
				if (id == 0) {
					if(isThere){
						displayToast("您要下载的文件已在下载列表中存在，请到 '传输列表' 中查看");
					}else{
						newTask(tempMeta);
						previewDialog(tempMeta);
					}
				} 
			}
		}
	};
	
	/**
	 * Opens the SMS composer with an empty recipient and the invite text from resources as the
	 * message body.
	 */
	private View.OnClickListener shareSmsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("address","");
			intent.putExtra("sms_body", getResources().getString(R.string.tv_invite_message));
			intent.setType("vnd.android-dir/mms-sms");
			startActivity(intent);
		}
	};
	
	MediaMeta tempMeta;
	private Boolean isThere;

	@Override
	public void newTask(MediaMeta meta) {
		MediaMeta taskMeta = null;
		taskMeta = engine.getDbAdapter().queryTasks(meta.getId());
		// 数据库中已存在该记录
		if (taskMeta != null) {
			// When newTask runs in a loop, as in the batch download, previewIndex ends up holding
			// the last task's index.
			previewIndex = taskMeta.getIndex();
			if (AppInitializer.saveAsPath != null
					&& !AppInitializer.saveAsPath.equals("")) {
				taskMeta.setPath(AppInitializer.saveAsPath);
			} else {
				taskMeta.setPath(Constants.BACKUP_DEFAULT_PATH);
			}
			taskEngine.getDbAdapter().updataTask(taskMeta);
			DownloadTask downloadTask = new DownloadTask(taskEngine, taskMeta,
					this, 44);
			taskEngine.runTaskNew(downloadTask);
		} else {
			// New tasks get these fixed action, task type and done codes before insertTask. The
			// index it returns becomes the task's identity in progress callbacks.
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
			DownloadTask task = new DownloadTask(taskEngine, meta, this, 44);
			taskEngine.runTaskNew(task);
		}

	}

	/**
	 * Registers this activity for progress on every call; only the cancel button unregisters it.
	 * The file size is kept in the progress text's tag.
	 */
	private void previewDialog(MediaMeta meta) {
		taskEngine.registerProgressListener(this);
		previewDialog = null;
		View view = LayoutInflater.from(this).inflate(
				R.layout.wocloud_preview_download_dialog_screen, null);
		previewDialog = new Dialog(this, R.style.common_dialog);
		previewDialog.setCancelable(true);
		previewDialog.getWindow().setGravity(Gravity.CENTER);
		previewDialog.addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
		progressText = (TextView) view.findViewById(R.id.progress_text);
		progressText.setTag(meta.getSize());
		backgroundBtn = (Button) view.findViewById(R.id.cancel_btn);
		backgroundBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (previewDialog != null) {
					// Cancel detaches the listener, closes the dialog and clears previewIndex, so
					// later progress is ignored. This button itself does not touch the running
					// task.
					taskEngine.unregisterProgressListener(ServerAlbumsActivity.this);
					previewDialog.dismiss();
					previewIndex = null;
				}
			}
		});
		previewDialog.show();
	}
	
	/**
	 * Callbacks of the listener interface that this screen has no use for are left empty.
	 */
	@Override
	public void saveMediaSuccess(String index, String id) {

	}

	@Override
	public void progressStarted(String pIndex, int pMax) {
	}

	/**
	 * Updates the text only for the task whose index matches previewIndex; precent arrives already
	 * formatted. The text is set on the UI thread because progress is reported elsewhere.
	 */
	public void taskProgress(final String index, long pro, final String precent) {
		if (progressText != null && index != null && previewIndex != null
				&& previewIndex.equals(index)) {

			runOnUiThread(new Runnable() {
				public void run() {
					progressText.setText(precent);
				}
			});
		}

	}

	@Override
	public void progressEnded(final String index) {

		if (!TextUtils.isEmpty(previewIndex) && !TextUtils.isEmpty(index)
				&& previewIndex.equals(index)) {

			runOnUiThread(new Runnable() {
				public void run() {
					if (previewDialog != null) {
						previewDialog.dismiss();
					}
						if (type.equals("picture")) {
							mCustomGirdView.notifyDataSetChanged(mDetailList);
						} else {
							if (otherAdapter != null) {
								otherAdapter.notifyDataSetChanged();
							}
						}
					AppInitializer.saveAsPath = null;
				}
			});

		}
	}

	@Override
	public void progressChangeStatus(String pIndex, String pStatus) {

	}

	@Override
	public void notifyChangeSetData() {

	}

	public void notifyResult(String index, final MyException exception) {

	}

	@Override
	public void encryptError(MediaMeta pMeta, String pStatus) {

	}

	/**
	 * 44 ties this listener to the DownloadTask instances created in newTask and to
	 * removeProgressListener(44) in onDestroy.
	 */
	@Override
	public int activityFlag() {
		return 44;
	}

	@Override
	public void error(final String index, String error) {
		if (!TextUtils.isEmpty(previewIndex)) {

			runOnUiThread(new Runnable() {
				public void run() {
					if (!TextUtils.isEmpty(index)
							&& index.equals(previewIndex)) {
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
	public void preview(final String path) {
		if (path != null && previewIndex != null) {
			runOnUiThread(new Runnable() {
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

	@Override
	public void encryptRight(String path) {

	}
	@Override
	public void shareError(String index) {
		
	}

	/**
	 * checkedList is the working list of the current action, listData the snapshot of selected
	 * items that fillCheckList makes; both stay null until the first bottom-bar click.
	 */
	private List<MediaMeta> checkedList;
	private List<MediaMeta> listData;

	/**
	 * Recursively expands folders through querybackups(id) and keeps only files whose upload
	 * status is "U"; each other file shows its own toast. A folder holding a sub-folder with three
	 * "U" files and one other file adds three entries and shows one toast.
	 */
	public void preDownLoad(MediaMeta meta) {
		if (meta.getMediatype().equals("folder")) {

			List<MediaMeta> list = controller.getDbAdapter().querybackups(
					meta.getId());
			for (MediaMeta node : list) {
				if (node.getMediatype().equals("folder")) {
					preDownLoad(node);
				} else {
					if (node.getUploadStatus().equals("U")) {
						checkedList.add(node);
					} else {
						displayToast("无法下载" + node.getName() + "文件");
					}
				}
			}

			return;
		}
		if (meta.getUploadStatus().equals("U")) {
			checkedList.add(meta);
		}else{
			displayToast("无法下载" + meta.getName() + "文件");
		}

	}

	/**
	 * Unlike download, share and rename, delete does not expand folders: checked items go into
	 * checkedList as they are, sorted by id as strings, so "10" comes before "9".
	 */
	private void deleteMoreFile() {
		checkedList.clear();
		Vector<MediaMeta> vector = new Vector<MediaMeta>();
		for(MediaMeta meta : listData){
			if (meta.isChecked()) {
				checkedList.add(meta);
				vector.addElement(meta);
			}
		}
		Collections.sort(checkedList, new Comparator<MediaMeta>() {
			public int compare(MediaMeta o1, MediaMeta o2) {
				return o1.getId().compareTo(o2.getId());
			}
		});
		// Nothing is sent until the confirmation; the result arrives in deleteBackupResult, which
		// reloads the list.
		if (checkedList.size() > 0) {
			WocloudDialog.Builder builder = new WocloudDialog.Builder(this);
			builder.setTitle("温馨提示");
			builder.setMessage("是否删除" + checkedList.size() + "个文件?");
			builder.setNagtiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					showProgressDialog("数据处理中...");
					BackupDeleteRequest request = new BackupDeleteRequest();
					request.setSource(checkedList);
					engine.sendRequest(ServerAlbumsActivity.this, request,
							106, 1);
				}
			});
			Dialog dialog = builder.create();
			dialog.show();
		} else {
			displayToast("没有选择资源,请选择");
		}
	}

	/**
	 * Works only with a network connection; folders are expanded by preDownLoad before the
	 * confirmation shows the file count.
	 */
	private void downloadMoreFile() {
		// 下载所有选中文件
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
		WocloudDialog.Builder builder = new WocloudDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("是否下载" + checkedList.size() + "个文件？");
		builder.setNagtiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// For more than one file each entry is checked alone. Encrypted items ("Y") get
				// the encrypt marker "xxx", and a file is queued when it has no local path or its
				// local file is shorter than the recorded size. With size "2048", a 1024-byte
				// local file is queued and a 2048-byte one is skipped; a missing file has length 0
				// and is queued.
				if (checkedList.size() != 1) {
					Boolean isAllDownLoad = true;
					for (MediaMeta meta : checkedList) {
						if (meta.getEncryptStatus().equals("Y")) {
							meta.setEncrypt("xxx");
						}
						if (meta.getPath() == null ||meta.getPath().equals("")) {
							newTask(meta);
							isAllDownLoad = false;
						}else{
							File file = new File(meta.getPath());
							if(file.length() < Long.parseLong(meta.getSize())){
								newTask(meta);
								isAllDownLoad = false;
							}
						}
					}
					// "Already downloaded" is reported only when nothing was queued.
					if(isAllDownLoad){
						displayToast("您已下载这些文件");
					}else{
						displayToast("已加入下载队列，详情请到 传输列表 页查看");
					}
				} else {
					// The single-file path applies the same rules but reports the result for that
					// one file.
					if (checkedList.get(0).getEncryptStatus().equals("Y")) {
						checkedList.get(0).setEncrypt("xxx");
					}
					if (checkedList.get(0).getPath() == null ||checkedList.get(0).getPath().equals("")) {
						newTask(checkedList.get(0));
						displayToast("已加入下载队列，详情请到 传输列表 页查看");
					}else{
						File file = new File(checkedList.get(0).getPath());
						if(file.length() < Long.parseLong(checkedList.get(0).getSize())){
							newTask(checkedList.get(0));
							displayToast("已加入下载队列，详情请到 传输列表 页查看");
						}else{
							displayToast("您已下载过该文件");
						}
					}
					
				}
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	//分享
	private void shareFile(final MediaMeta meta) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.wocloud_share_type_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.common_dialog);
		dialog.setCancelable(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
		dialog.show();

		GridView shareGridView = (GridView) view
				.findViewById(R.id.menu_grid_view);
		ShareMenuAdapter shareMenuAdapter = new ShareMenuAdapter(this,
				shareMenuArray);
		shareGridView.setAdapter(shareMenuAdapter);

		Button cancel = (Button) view.findViewById(R.id.dialog_back);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position == 0) {
					sendRequestBySMS(meta);
				} else if (position == 1) {
					sendRequestByMail(meta);
				} else if (position == 2) {
					sendRequestBySNS(meta);
				}else{
					displayToast("建设中。。。");
				}
			}
		});
	}
	private MediaMeta mMeta;
	/**
	 * Encrypted files are refused. All three share routes build the same RequestShareByMail and
	 * differ only in the numeric code passed to sendRequest; the meta is remembered in mMeta.
	 */
	private void sendRequestBySNS(MediaMeta meta) {
		mMeta = meta;
		if (meta.getEncryptStatus().equals("Y")) {
			displayToast("加密文件不允许短信分享");
		} else {
			showProgressDialog("正在获取分享文件地址");
			RequestShareByMail request = new RequestShareByMail();
			request.setID(meta.getId());
			request.setFilename(meta.getName());
			request.encoding();
			engine.sendRequest(ServerAlbumsActivity.this, request,
					160, 1);
		}
	}
	/**
	 * Checks in order: meta present, picture extension, size known, size under 5 * 1024 * 1024 =
	 * 5,242,880 bytes, not encrypted. Only then does WoCloudShareWeiboActivity open with the meta
	 * and the URL.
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
			displayToast("获取分享信息失败，请选择其他文件");
		}
	}
	 @SuppressLint("NewApi")
	public void copy(String content, Context context) {
		 // 得到剪贴板管理器
		 ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		 cmb.setText(content.trim());
		 displayToast("复制成功");
	 }
	@SuppressLint("NewApi")
	public String paste(Context context) {
		 ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		 return cmb.getText().toString().trim();
	 }
	
	/**
	 * Compares the lowercased text after the last dot. "IMG.JPEG" gives "jpeg" and "a.tar.png"
	 * gives "png". A name without a dot is compared whole, since lastIndexOf returns -1 and the
	 * substring starts at 0.
	 */
	private boolean isPictureFile(String fileName) {
		String end = fileName.substring(fileName.lastIndexOf(".") + 1,
				fileName.length()).toLowerCase();
		if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Same request as the SMS and social routes, sent with code 148; encrypted files are refused
	 * first.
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
			engine.sendRequest(ServerAlbumsActivity.this, request,
					148, 1);
		}

	}

	/**
	 * Same request as the mail route, sent with code 159.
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
			engine.sendRequest(ServerAlbumsActivity.this, request,
					159, 1);
		}
	}

	/**
	 * Prefills a folder's full name, or a file's name without its extension. On OK it checks in
	 * order: network, a non-empty name, StringFilter, then the name clash check and the
	 * 15-character limit, before sending a rename request whose result reaches renameSuc.
	 */
	private void reName(final MediaMeta meta) {
		 View renameView = View.inflate(this,
		 R.layout.wocloud_rename_backup_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.common_dialog);
		dialog.setCancelable(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(renameView, new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Button cancel = (Button) renameView.findViewById(R.id.rename_cancel_btn);
		Button ok = (Button) renameView.findViewById(R.id.rename_ok_btn);
		final EditText renameText = (EditText) renameView
				.findViewById(R.id.et_rename);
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
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (controller.getNetworkStatus().isConnected()) {
					String mediaName = renameText.getText().toString().trim();
					if (!WoCloudUtils.isNullOrEmpty(mediaName)) {
						if (WoCloudUtils.StringFilter(mediaName)) {
							if (meta.getMediatype().equals("folder")) {
								// The folder rename goes ahead only when isExitsName returns true;
								// false shows the same-name message and closes the dialog.
								if (engine.getDbAdapter().isExitsName(mediaName,
										"folder", folderId)) {
									if (mediaName.length() > 15) {
										displayToast("名称不能超过15个长度字符");
									} else {
										dialog.dismiss();
										BackupRenameRequest request = new BackupRenameRequest();
										request.setBackupName(mediaName);
										request.setId(meta.getId());
										// The type sent is "b" followed by the media type, for
										// example "bfolder".
										request.setType("b"
												+ meta.getMediatype());
										request.encoding();
										showProgressDialog("服务器处理中...");
										engine.sendRequest(
												ServerAlbumsActivity.this,
												request, 120,
												1);
									}
								} else {
									displayToast("当前文件夹下存在同名文件");
									dialog.dismiss();
								}
							} else {
								// The 15-character limit counts the typed base name only; the
								// original extension is appended afterwards.
								if (mediaName.length() > 15) {
									displayToast("名称不能超过15个长度字符");
								} else {
									// 保留原文件的扩展名
									int dotIndex = meta.getName().lastIndexOf(".");
									String endName = dotIndex >= 0 ? meta.getName()
											.substring(dotIndex) : "";
									dialog.dismiss();
									// A file named "photo.JPG" renamed to "trip" becomes
									// "trip.JPG" and is compared as "trip.jpg" against the names
									// in listData, which holds the selected items.
									mediaName += endName;

									for (MediaMeta nodeMeta : listData) {
										String mediaName_1 = nodeMeta.getName()
												.toLowerCase();
										String mediaName_2 = mediaName
												.toLowerCase();
										if (mediaName_1.equals(mediaName_2)) {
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
									engine.sendRequest(
											ServerAlbumsActivity.this, request,
											120, 1);
									return;

								}
							}
						} else {
							displayToast("含有特殊字符*？\\/|<>\":请重新输入");
						}
					} else {
						if (meta.getMediatype().equals("folder")) {
							displayToast("请输入文件夹名称");
						} else {
							displayToast("请输入文件名");
						}
					}
				} else {
					displayToast("网络未连接");
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Formats bytes as megabytes with up to two decimals, switching to kilobytes when that rounds
	 * to "0". "524288" gives "0.5M"; "2048" gives 0.00195 MB, which formats as "0", so 2 KB gives
	 * "2K". An empty size gives "0K".
	 */
	private String getViewSize(String size) {
		String s = "0K";
		if (!TextUtils.isEmpty(size)) {
			DecimalFormat format = new DecimalFormat("###.##");
			String m_Size = format.format(Double.valueOf(size)
					/ (Math.pow(1024, 2)));
			if (m_Size.equals("0")) {
				String m_Size_k = format.format(Double.valueOf(size)
						/ Math.pow(1024, 1));
				s = m_Size_k + "K";
			} else {
				s = m_Size + "M";
			}
		}
		return s;
	}

	/**
	 * 分享到沃家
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

	/**
	 * Returns the type followed by the current millisecond count, or the count alone when type is
	 * null; "img" gives "img" plus the digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Builds a full-screen category popup below the header. Each entry resets paging to page 0,
	 * clears the selection and the shown list, sets the title and type, and reloads; only the
	 * collect entry shows no loading dialog.
	 */
	public void showChooseClassification() {
		operateView = LayoutInflater.from(this).inflate(
				R.layout.media_classification_choose_layout, null);
		ImageView classification_picture = (ImageView) operateView
				.findViewById(R.id.classification_picture);
		ImageView classification_word = (ImageView) operateView
				.findViewById(R.id.classification_word);
		ImageView classification_video = (ImageView) operateView
				.findViewById(R.id.classification_video);
		ImageView classification_music = (ImageView) operateView
				.findViewById(R.id.classification_music);
		ImageView classification_other = (ImageView) operateView
				.findViewById(R.id.classification_other);
		ImageView classification_collect = (ImageView) operateView
				.findViewById(R.id.classification_collect);
		loadBitmapFromResID(classification_picture,
				R.drawable.classification_picture_img);
		loadBitmapFromResID(classification_word,
				R.drawable.classification_word_img);
		loadBitmapFromResID(classification_video,
				R.drawable.classification_video_img);
		loadBitmapFromResID(classification_music,
				R.drawable.classification_music_img);
		loadBitmapFromResID(classification_other,
				R.drawable.classification_other_img);
		loadBitmapFromResID(classification_collect,
				R.drawable.classification_collect_img);
		LinearLayout classification_pop_parent = (LinearLayout) operateView
				.findViewById(R.id.classification_pop_parent);
		// A tap on the backdrop closes the popup without changing the category.
		classification_pop_parent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				operatePopup.dismiss();
			}
		});
		LinearLayout classification_picture_linear = (LinearLayout) operateView
				.findViewById(R.id.classification_picture_linear);
		classification_picture_linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nowPage = 0;
				operatePopup.dismiss();
				time_title_tv.setText("图片");
				type = "picture";
				showProgressDialog("数据加载中...");
				hmPictures.clear();
				sFileList.clear();
				start = refreshCnt;
				loadData(folderId);
			}
		});
		LinearLayout classification_word_linear = (LinearLayout) operateView
				.findViewById(R.id.classification_word_linear);
		classification_word_linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nowPage = 0;
				operatePopup.dismiss();
				time_title_tv.setText("文档");
				type = "word";
				showProgressDialog("数据加载中...");
				hmPictures.clear();
				sFileList.clear();
				start = refreshCnt;
				loadData(folderId);
			}
		});
		LinearLayout classification_video_linear = (LinearLayout) operateView
				.findViewById(R.id.classification_video_linear);
		classification_video_linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nowPage = 0;
				operatePopup.dismiss();
				time_title_tv.setText("视频");
				type = "video";
				showProgressDialog("数据加载中...");
				hmPictures.clear();
				sFileList.clear();
				start = refreshCnt;
				loadData(folderId);
			}
		});
		LinearLayout classification_music_linear = (LinearLayout) operateView
				.findViewById(R.id.classification_music_linear);
		classification_music_linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nowPage = 0;
				operatePopup.dismiss();
				time_title_tv.setText("音乐");
				type = "music";
				showProgressDialog("数据加载中...");
				hmPictures.clear();
				sFileList.clear();
				start = refreshCnt;
				loadData(folderId);
			}
		});
		LinearLayout classification_other_linear = (LinearLayout) operateView
				.findViewById(R.id.classification_other_linear);
		classification_other_linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nowPage = 0;
				operatePopup.dismiss();
				time_title_tv.setText("其他");
				type = "other";
				showProgressDialog("数据加载中...");
				hmPictures.clear();
				sFileList.clear();
				start = refreshCnt;
				loadData(folderId);
			}
		});
		LinearLayout classification_collect_linear = (LinearLayout) operateView
				.findViewById(R.id.classification_collect_linear);
		classification_collect_linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nowPage = 0;
				operatePopup.dismiss();
				time_title_tv.setText("收藏");
				type = "collect";
				hmPictures.clear();
				sFileList.clear();
				start = refreshCnt;
				loadData(folderId);
			}
		});
		// -1 for both sizes is MATCH_PARENT. The background drawable is set because outside-touch
		// dismissal of a PopupWindow depends on having one on older Android versions.
		operatePopup = new PopupWindow(operateView, -1, -1, false);
		operatePopup.setBackgroundDrawable(new BitmapDrawable());
		operatePopup.setFocusable(true);
		operatePopup.setOutsideTouchable(true);
		RelativeLayout classification_homeheader = (RelativeLayout) findViewById(R.id.classification_homeheader_main);
		operatePopup.showAsDropDown(classification_homeheader);
	}

	/**
	 * List adapter for non-picture categories. Its rows come straight from sFileList, so each row
	 * is one date-group representative from LoadData.
	 */
	private class OtherAdapter extends BaseAdapter {
		SyncImageLoader2.OnImageLoadListener imageLoadListener = new SyncImageLoader2.OnImageLoadListener() {

			@Override
			public void onImageLoad(Integer t, Bitmap drawable,
					ImageView pResID) {
				try {
					pResID.setImageBitmap(drawable);
				} catch (Exception e) {

				}
			}

			@Override
			public void onError(Integer t, ImageView pResID) {

			}
		};
		private LayoutInflater mInflater;

		public OtherAdapter() {
			mInflater = LayoutInflater.from(sContext);
		}

		public int getCount() {
			return sFileList.size();
		}

		public Object getItem(int position) {
			return sFileList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			OtherHolder h;
			if (convertView == null) {
				h = new OtherHolder();
				convertView = mInflater.inflate(
						R.layout.classification_other_list_adapter, null);
				h.other_list_item_icon = (ImageView) convertView.findViewById(R.id.other_list_item_icon);
				h.other_list_item_name = (TextView) convertView.findViewById(R.id.other_list_item_name);
				h.other_list_item_time = (TextView) convertView.findViewById(R.id.other_list_item_time);
				h.other_list_item_size = (TextView) convertView.findViewById(R.id.other_list_item_size);
				h.other_list_item_linear = (LinearLayout) convertView.findViewById(R.id.other_list_item_linear);
				convertView.setTag(h);
			} else {
				h = (OtherHolder) convertView.getTag();
			}

			MediaMeta meta = sFileList.get(position);

			String mediaType = WoCloudUtils.getMediaType(meta.getName());
			// Picture files inside other categories still get network thumbnails; any other type
			// gets an icon for its media type.
			if(mediaType != null && mediaType.equals("picture")){
				if (meta.getUrl() != null) {
					ImageView imageView = h.other_list_item_icon;
					String thumbnails = meta.getUrl()
							+ WoCloudUtils.netBitMapString(
									ServerAlbumsActivity.this, imageView);
					ImageLoaderCallback callback = new AnsyListViewImageLoaderCallback(
							ServerAlbumsActivity.this, imageView, thumbnails);
					loadBitmapFromNet(callback, true, meta);
				} else {
					ImageLoader.loadLoaclImage(h.other_list_item_icon,
							R.drawable.icon_photo);
				}
			}else{
				showImageItemNew(h.other_list_item_icon, mediaType, meta);
			}
			h.other_list_item_name.setText(meta.getName().toString());
			h.other_list_item_time.setText(meta.getDate().toString());
			// Same megabyte-or-kilobyte formatting as getViewSize; a missing size shows a "size
			// not available" text.
			if (!WoCloudUtils.isNullOrEmpty(meta.getSize())) {
				DecimalFormat format = new DecimalFormat("###.##");
				String m_Size = format.format(Double.valueOf(meta.getSize())
						/ (Math.pow(1024, 2)));

				if (m_Size.equals("0")) {
					String m_Size_k = format.format(Double.valueOf(meta
							.getSize()) / Math.pow(1024, 1));
					h.other_list_item_size.setText(m_Size_k + "K");
				} else {
					h.other_list_item_size.setText(m_Size + "M");
				}

			} else {
				h.other_list_item_size.setText("未获取到文件大小");
			}
			
			return convertView;
		}
	}

	private class OtherHolder {
		public ImageView other_list_item_icon;
		public LinearLayout other_list_item_linear;
		public TextView other_list_item_name;
		public TextView other_list_item_size;
		public TextView other_list_item_time;
	}

	/**
	 * Folders are ignored. Pictures open locally when the local copy is complete, otherwise in the
	 * preview popup. Video and music stream through startIntentForUri. Other files open locally,
	 * or through openFile's download flow when they are missing or incomplete. "Complete" means
	 * the size is unknown or the local length is at least the recorded size.
	 */
	private void setItemClickEvent(MediaMeta meta){
		if (!meta.getMediatype().equals("folder")) {
				if (meta.getName() != null) {
					String mediaType = WoCloudUtils.getMediaType(meta.getName());
					if (mediaType != null && mediaType.equals("picture")) {
						if(meta.getPath() == null){
							showPreviewPopup(meta);
						}else{
							File file = new File(meta.getPath());
							if (file.exists()) {
								if (WoCloudUtils.isNullOrEmpty(meta.getSize())
										|| file.length() >= Long.valueOf(meta.getSize())) {
									openMyFiles(new File(meta.getPath()));
								} else {
									showPreviewPopup(meta);
								}
							} else {
								showPreviewPopup(meta);
							}
						}
					} else if (mediaType != null && mediaType.equals("video")) {
						if (meta.getUrl() == null) {
							Toast.makeText(ServerAlbumsActivity.this, "获取视频播放地址失败", Toast.LENGTH_SHORT).show();
						} else {
							startIntentForUri(meta);
						}
					} else if (mediaType != null && mediaType.equals("music")) {
						if (meta.getUrl() == null) {
							Toast.makeText(ServerAlbumsActivity.this, "获取音乐播放地址失败", Toast.LENGTH_SHORT).show();
						} else {
							startIntentForUri(meta);
						}
					} else {
					
						if(meta.getPath() !=null ){
							File file = new File(meta.getPath());
							if (file.exists()) {
								if (WoCloudUtils.isNullOrEmpty(meta.getSize())
										|| file.length() >= Long.valueOf(meta.getSize())) {
									// A complete local file named exactly "通讯录.cards" (contacts)
									// opens the contacts backup screen, and an "sms" type opens
									// the conversation screen with the meta; everything else goes
									// to an external viewer.
									if (meta.getName().equals("通讯录.cards")) {
										openMyActivity(
												WoCloudBackupConstactsActivity.class,
												null);
									} else if (!WoCloudUtils
											.isNullOrEmpty(mediaType)
											&& mediaType.equals("sms")) {
										openMyActivity(
												WoCloudSmsConversationActivity.class,
												meta);
									} else {
										openMyFiles(new File(meta.getPath()));
									}
								} else {
									if (controller.getNetworkStatus().isConnected()) {
										openFile(meta);
									} else {
										Toast.makeText(ServerAlbumsActivity.this, "网络未连接", Toast.LENGTH_SHORT).show();
									}
									if (otherAdapter != null) {
										otherAdapter.notifyDataSetChanged();
									}
								}
							} else {
								if (controller.getNetworkStatus().isConnected()) {
									openFile(meta);
								} else {
									Toast.makeText(ServerAlbumsActivity.this, "网络未连接", Toast.LENGTH_SHORT).show();
								}
								if (otherAdapter != null) {
									otherAdapter.notifyDataSetChanged();
								}
							}
						}else{
							if (controller.getNetworkStatus().isConnected()) {
								openFile(meta);
							} else {
								Toast.makeText(ServerAlbumsActivity.this, "网络未连接", Toast.LENGTH_SHORT).show();
							}
							if (otherAdapter != null) {
								otherAdapter.notifyDataSetChanged();
							}
						}
					}
				} 
		}
	}

	@SuppressWarnings("null")
	/** The folder whose pictures this tab shows ("-1": all). */
	public String getFolderId() {
		return folderId;
	}

	/**
	 * Creates the three-column CustomGirdView once, adds it to the layout and hands its grid to
	 * pull-to-refresh; later calls only pass it the current mDetailList.
	 */
	public void showImageView() {
		sListView.setVisibility(View.INVISIBLE);
		if (mCustomGirdView == null) {
			mCustomGirdView = new CustomGirdView(this, 3, mDetailList);
			mCustomGirdView
					.setCustomGirdViewAdapterListener(new CustomGirdView.CustomGirdViewAdapterListener() {

						@Override
						public View getViewListView(Object data,
								View convertView, ViewGroup viewGroup,
								Context context) {
							// Builds a date header for one day's list and inflates a new view each
							// time. Its height is 83 dp times list.size()/3 in integer division: 7
							// items give 2 rows, 166 dp. A date shaped YYYY-MM-DD... shows
							// "YYYY.MM" and the first two characters of the third part followed by
							// 日.
							Holder h = new Holder();
							@SuppressWarnings("unchecked")
							List<MediaMeta> list = (List<MediaMeta>) data;
							View view = LayoutInflater.from(context).inflate(
									R.layout.list_item, null);
							view.setLayoutParams(new AbsListView.LayoutParams(
									-1, DensityUtil
											.dipToPx(context,
													83.0F)
											* (list.size() / 3)));
							h.tv = (TextView) view.findViewById(R.id.tv_time);
							h.tv_day = (TextView) view
									.findViewById(R.id.tv_time_day);

							h.iv = (ImageView) view.findViewById(R.id.iv_icon);

							h.list_item_left = (LinearLayout) view
									.findViewById(R.id.list_item_left);
							view.setTag(h);
							MediaMeta mm = list.get(0);
							String[] Date = mm.getDate().split("-");
							h.tv.setText(Date[0] + "." + Date[1]);
							h.tv_day.setText(Date[2].substring(0, 2) + "日");
							return view;
						}

						@Override
						public View getViewGridView(int position,
								final Object data, View convertView,
								ViewGroup viewGroup, Context context) {
							final MediaMeta meta = (MediaMeta) data;
							DetailHolder h;
							if (convertView == null) {
								h = new DetailHolder();
								convertView = LayoutInflater.from(context)
										.inflate(R.layout.gridview_item_picture,
												null);
								// The cell height comes from CustomGirdView and is set only when
								// the cell is first inflated.
								convertView
										.setLayoutParams(new AbsListView.LayoutParams(
												-1,
												mCustomGirdView
														.getGridItemHeight()));

								h.iv = (ImageView) convertView
										.findViewById(R.id.iv_icon);
								h.checkbox = (ImageView) convertView
										.findViewById(R.id.check_box);
								h.iv_text_name = (TextView) convertView
										.findViewById(R.id.iv_text_name);
								h.root_layout = (RelativeLayout) convertView
										.findViewById(R.id.root_layout);
								convertView.setTag(h);
							} else {
								h = (DetailHolder) convertView.getTag();
							}
							// A cell with neither a name nor a URL is made invisible, so it keeps
							// its place in the grid.
							if((meta.getName() != null || meta.getUrl() != null)){
								h.root_layout.setVisibility(View.VISIBLE);
								h.position = position;
								String imageUri = meta.getUrl();
								if (hmPictures.containsKey(meta.getId())) {
									meta.setChecked(true);
								}
								if (editstatus) {
									h.checkbox.setVisibility(View.VISIBLE);
								} else {
									h.checkbox.setVisibility(View.GONE);
								}
								if (meta.isChecked()) {

									loadBitmapFromResID(h.checkbox,
											R.drawable.wocloud_selected);
									

								} else {
									
									loadBitmapFromResID(h.checkbox,
											R.drawable.wocloud_no_check);
								}

								h.iv_text_name.setText(meta.getName().toString());
								
								if (type.equals("picture")) {
									if (imageUri != null) {
										ImageView imageView = h.iv;
										String thumbnails = meta.getUrl()
												+ WoCloudUtils.netBitMapString(
														ServerAlbumsActivity.this,
														imageView);
										ImageLoaderCallback callback = new AnsyListViewImageLoaderCallback(
												ServerAlbumsActivity.this,
												imageView, thumbnails);
										loadBitmapFromNet(callback, true, meta);
									} else {
										ImageLoader.loadLoaclImage(
												h.iv,
												R.drawable.icon_photo);
									}
								} else {
									String mediaType = WoCloudUtils
											.getMediaType(meta.getName());
									showImageItemNew(h.iv, mediaType, meta);
								}
								// A new listener is attached on every bind, so a recycled cell
								// acts on the item it now shows. In edit mode the item's checked
								// flag and hmPictures change together, so the state survives the
								// redraw.
								convertView.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										if (editstatus) {
											if (meta.isChecked()) {
												meta.setChecked(false);
												hmPictures.remove(meta.getId());
											} else {
												meta.setChecked(true);
												hmPictures.put(meta.getId(), meta);
											}
											mCustomGirdView.notifyDataSetChanged(mDetailList);
										} else {
											setItemClickEvent(meta);
										}
									}
								});
								
							}else{
								h.root_layout.setVisibility(View.INVISIBLE);
							}
							return convertView;
						}

						private class Holder {
							public ImageView iv;
							public TextView tv;
							public TextView tv_day;
							public MyGridView gridview;
							public LinearLayout list_item_left;
						}

					});
			mPictureListLayout.addView(mCustomGirdView);
			mPullToRefreshView.setAdapterView(mCustomGirdView.getGridView());
		}
		mCustomGirdView.notifyDataSetChanged(mDetailList);

	}


	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (!controller.getLock().isPullBackUp()) {
			refresh = 1;
			Request request = new Request() {
			};
			engine.sendRequest(this, request, 105, 44);

		} else {
			refresh = 0;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		refresh = 2;
		if (nowPage < maxPage) {
			nowPage++;
			loadData(folderId);
		} else {
			refresh = 0;
			mPullToRefreshView.onFooterRefreshComplete();
			Toast.makeText(ServerAlbumsActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void openMyActivity(Class<?> pClass, MediaMeta meta) {
		Intent _Intent = new Intent(ServerAlbumsActivity.this,
				pClass);
		if (meta != null) {
			_Intent.putExtra("meta", meta);
		}
		startActivity(_Intent);

	}

	/**
	 * 文件开启
	 * 
	 * @param file
	 */
	public void openMyFiles(File file) {
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = WoCloudUtils.getMIMEType(file);
		if (type == null) {
			displayToast("不支持此格式文件");
		} else {
			intent.setDataAndType(Uri.fromFile(file), type);
			PackageManager packageManager = getPackageManager();
			List<ResolveInfo> list = packageManager.queryIntentActivities(
					intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (list != null && list.size() > 0) {
				try{
					startActivity(intent);
				}catch(Exception e){
					displayToast("不支持此格式文件");
					e.printStackTrace();
				}
			} else {
				displayToast("不支持此格式文件");
			}
		}
	}
	
	/**
	 * Picture list and current page of the preview popup; the popup's save button reads both.
	 */
	List<MediaMeta> listData_preview = new ArrayList<MediaMeta>();
	int index = 0;

	/**
	 * 预览图片
	 * @param meta
	 */
	@Override
	public void showPreviewPopup(MediaMeta meta) {
		if(!Constants.ISPREVIEW){
			Constants.ISPREVIEW  =true;
			index = 0;
			listData_preview.clear();
			for (int i = 0; i < mDetailList.size(); i++) {
				for (int j = 0; j < mDetailList.get(i).size(); j++) {
					MediaMeta meta_temp = mDetailList.get(i).get(j);
					if(WoCloudUtils.getMediaType(meta_temp.getName()) != null && WoCloudUtils.getMediaType(meta_temp.getName()).equals("picture")){
						listData_preview.add(meta_temp);
					}

				}
			}
			for (int i = 0; i < listData_preview.size(); i++) {
				if (listData_preview.get(i).getId().equals(meta.getId())) {
					index = i;
					break;
				}
			}
			operateView = LayoutInflater.from(ServerAlbumsActivity.this)
					.inflate(R.layout.wocloud_preview_popu_screen, null);
			Button wocloud_preview_popu_save = (Button) operateView
					.findViewById(R.id.wocloud_preview_popu_save);
			wocloud_preview_popu_save.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An item with a local path is only reported. Otherwise a download is queued,
					// which depends on WoCloudMyBackupActivity.instance reporting a connection.
					if (listData_preview.get(index).getPath() != null) {
						ServerAlbumsActivity.this.displayToast("照片已存在 "
								+ listData_preview.get(index).getPath().toString());
					} else {
						if (WoCloudMyBackupActivity.instance
								.getConnected()) {
							ServerAlbumsActivity.this
									.displayToast("成功加入下载任务，请到传输列表中查看");
							downloadSign(listData_preview.get(index));
						} else {
							ServerAlbumsActivity.this.displayToast("网络未连接");
						}
					}
				}
			});
			final ViewPager wocloud_preview_popu_pager = (ViewPager) operateView
					.findViewById(R.id.wocloud_preview_popu_pager);
			WoCloudPreviewPagerAdapter2 pagerAdapter = new WoCloudPreviewPagerAdapter2(this,listData_preview);
			wocloud_preview_popu_pager.setAdapter(pagerAdapter);
			wocloud_preview_popu_pager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {
							if (index != position) {
								index = position;
							}
						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}
					});
			wocloud_preview_popu_pager.setCurrentItem(index);
			Button wocloud_preview_popu_back = (Button) operateView
					.findViewById(R.id.wocloud_preview_popu_back);
			wocloud_preview_popu_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissing also detaches the pager adapter and clears operatePopup, the
					// field shared with the category popup.
					if (operatePopup != null) {
						operatePopup.dismiss();
						wocloud_preview_popu_pager.setAdapter(null);
						operatePopup = null;
					}
				}
			});
			operatePopup = new PopupWindow(operateView, -1, -1, true);
			operatePopup.setAnimationStyle(R.style.popwin_anim_style);
			operatePopup.setBackgroundDrawable(new BitmapDrawable());
			operatePopup.setFocusable(true);
			operatePopup.setOutsideTouchable(true);
			operatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					Constants.ISPREVIEW = false;
				}
			});
			operatePopup.showAtLocation(sListView, Gravity.NO_GRAVITY, 0, 0);
		}
	}
	
	@Override
	public void startIntentForUri(MediaMeta meta) {
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = WoCloudUtils.getMediaTypeForEnd(meta.getName());
		if (type == null) {
			displayToast("不支持打开此格式文件");
		} else {
			intent.setDataAndType(Uri.parse(meta.getUrl()+"&access-token="+AppInitializer.access_token),
					type);
			PackageManager packageManager = getPackageManager();
			List<ResolveInfo> list = packageManager.queryIntentActivities(
					intent, PackageManager.MATCH_DEFAULT_ONLY);

			if (list != null && list.size() > 0) {
				try{
					startActivity(intent);
				}catch(Exception e){
					displayToast("不支持打开此格式文件");
					e.printStackTrace();
				}
			} else {
				displayToast("不支持打开此格式文件");
			}
		}
	}
	
	/**
	 * 文件开启
	 * @param meta
	 */
	private void openFile(final MediaMeta meta){
		if(meta.getPath() !=null ){
			File file = new File(meta.getPath());
			if(file.exists() ){
				if (WoCloudUtils.isNullOrEmpty(meta.getSize())
						|| file.length() >= Long.parseLong(meta.getSize())) {
					openFiles(new File(meta.getPath()));
				}else{
					downloadDialog(meta, true);
				}
			}else{
				WocloudDialog.Builder builder = new WocloudDialog.Builder(this);
				builder.setTitle("温馨提示");
				builder.setMessage("文件已损坏或者文件已更名,"
						+ "\n 是否重新下载?");
				builder.setNagtiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						int autoWifiSwitch = PhoneBaseUtil.getIntShareData(
								ServerAlbumsActivity.this,
								"auto_wifi_switch");
						if (autoWifiSwitch != 0
								&& !com.unicom.wocloud.utils.PhoneBaseUtil
										.isWifiConnected(ServerAlbumsActivity.this)) {
							View.OnClickListener listener1 = new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									downloadSign(meta);
								}
							};
							WoCloudUtils.showNonWifiDialog(ServerAlbumsActivity.this,
									listener1, null);
						} else {
							downloadSign(meta);
						}
					}
				});
				builder.create().show();
			}
		}else{
			downloadDialog(meta, false);
		}
	}

	/**
	 * Contact transfer callbacks required by the listener interface; this screen ignores them.
	 */
	@Override
	public void uploadContactFaild(MediaMeta meta, int activityFlag) {
		
	}

	@Override
	public void uploadContaactSuccess(MediaMeta meta, int activityFlag) {
		
	}

	@Override
	public void downloadContactFaild(MediaMeta meta, int activityFlag) {
		
	}

	@Override
	public void downloadContaactSuccess(String index, int activityFlagg) {
		
	}

}
