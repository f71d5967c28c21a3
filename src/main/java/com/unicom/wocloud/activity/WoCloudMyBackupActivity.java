/*
 * Shows the user's cloud backup entries from the local database in a pull-to-refresh list, with
 * folder browsing, search, sorting, multi-select and actions to delete, download, rename, collect,
 * share, upload and create folders. loadData starts a LoadData task that queries the controller's
 * database adapter in the background; onPostExecute merges the checked state into listData and
 * refreshes MyBackupAdapter. Server work goes through engine.sendRequest tagged with
 * activityFlag() 25, and replies come back to eventAdapter, which mostly hops to the UI thread and
 * reloads. Folder position is shared state: the static folderList stack, folderId and folderName,
 * popped by the back key, the go-back button and the "return_backup_activity" broadcast alike.
 */
package com.unicom.wocloud.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.LocalPhotoAlbumActivity;
import com.evberia.wocloud.R;
import com.evberia.wocloud.WoCloudMainActivity;
import com.evberia.wocloud.adapter.WoCloudPreviewPagerAdapter2;
import com.evberia.wocloud.exception.MyException;
import com.evberia.wocloud.util.AnsyListViewImageLoaderCallback;
import com.evberia.wocloud.util.ImageLoader;
import com.evberia.wocloud.util.ImageLoaderCallback;
import com.evberia.wocloud.util.PhoneBaseUtil;
import com.evberia.wocloud.view.AutoBakcupDialog;
import com.evberia.wocloud.view.PullToRefreshView;
import com.gallavio.android.App;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.adapter.UploadMenuAdapter;
import com.unicom.wocloud.activity.listener.TextWatchEdit;
import com.unicom.wocloud.activity.ui.BackupListItem;
import com.unicom.wocloud.activity.ui.TwoDimensionalDialog;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.event.ProgressListener;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.manage.task.DecompressionDownloadTask;
import com.unicom.wocloud.manage.task.DownloadTask;
import com.unicom.wocloud.model.Folder;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.model.ShareBean;
import com.unicom.wocloud.protocol.request.BackupDeleteRequest;
import com.unicom.wocloud.protocol.request.BackupRenameRequest;
import com.unicom.wocloud.protocol.request.CollectionCancelRequest;
import com.unicom.wocloud.protocol.request.CollectionRequest;
import com.unicom.wocloud.protocol.request.EncryptResetRequest;
import com.unicom.wocloud.protocol.request.FolderSaveRequest;
import com.unicom.wocloud.protocol.request.GetDeviceFolderIdRequest;
import com.unicom.wocloud.protocol.request.Request;
import com.unicom.wocloud.protocol.request.RequestShareByMail;
import com.unicom.wocloud.protocol.request.TwoDimensionRequest;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DensityUtil;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class WoCloudMyBackupActivity extends WoCloudBaseActivity implements ProgressListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Static handle assigned as the last step of onCreate; the preview save button calls
	 * instance.getConnected(), so a preview must open after this activity has been created.
	 */
	public static WoCloudMyBackupActivity instance;
	protected ProgressDialog pd;
	// 传递二维码
	public static final String TWODIMENSIONAL_ACTION = "two_dimensional_action";
	private LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * 文件夹集合，用于记录进入文件夹的层级结构
	 */
	public static List<Folder> folderList = new ArrayList<Folder>();
	public MyBackupAdapter adapter;
	private ProgressBar previewbar;
	public static Boolean isZip = false;
	private Dialog previewDialog;
	private Button cancelPreview;
	Button backgroundBtn;
	/**
	 * Reused result buffer: doInBackground refills it and returns it, and changeDataList copies
	 * its rows into listData, so listData never becomes this same list object.
	 */
	private List<MediaMeta> temporaryListData = new ArrayList<MediaMeta>();
	private ImageView two_dimensional_button;
	// 当前页数
	public int nowPage = 0;
	/**
	 * Page counter used only while folderId is the root "-1"; every other folder uses nowPage.
	 * Pages hold 25 rows, and each load keeps all rows up to (page + 1) * 25, so pages grow the
	 * list rather than replace it.
	 */
	private int nowPage_parent = 0;
	// 最大页数
	private int maxPage = 1;
	// 刷新状态 0未刷新 1手动刷新 2滑动刷新
	private int refresh = 0;
	// 该页面的标识
	private final String rootFolderID = "-1";
	/**
	 * Search results are shown under the pseudo folder id "-2"; LoadData.onPostExecute compares
	 * folderId against that literal before pushing a search entry onto folderList.
	 */
	private final String queryFolderID = "-2";
	private PopupWindow pop;
	/**
	 * Current folder, with "-1" meaning the root. LoadData reads it on its background thread, and
	 * the handler's 2222 case sends it as the target folder of a scanned link.
	 */
	private String folderId = rootFolderID;
	private TaskEngine taskEngine;
	// 下拉刷新
	PullToRefreshView mPullToRefreshView;
	private ListView backupListView;
	AutoBakcupDialog autoBackupDialog;
	public TextView backupTitleText;
	public Button backup_goback;
	public List<MediaMeta> listData = new ArrayList<MediaMeta>();
	/**
	 * One map shared by LoadData.doInBackground and preDownLoad; each clears it before filling it,
	 * so its contents belong to whichever query ran last.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	/**
	 * 文件夹名称
	 */
	public static String folderName;
	private ImageView wocloud_title_icon;

	private Context mContext;

	private ImageView inputClear;
	/**
	 * Snapshot of the checked items taken by showDeletDialog; the delete request holds this list,
	 * so later changes to the check boxes do not change what is sent.
	 */
	List<MediaMeta> source = new ArrayList<MediaMeta>();
	/**
	 * When true, getView shows the check-box layout on every row; the edit toggle, back key and
	 * folder changes set or clear it.
	 */
	private boolean checkFlag = false;
	// 标示是否进入编辑模式
	private boolean editstatus = false;
	public LinearLayout mybackup_upload;
	private Button backup_cancel;
	private Button edit;
	private Button uploadlayout, recyclelayout;
	private RelativeLayout wocloud_mybackup_search_relative;
	private PopupWindow operatePopup;
	private View operateView;

	private LinearLayout editBottom;
	// 选择的文件
	public List<MediaMeta> checkedList = new ArrayList<MediaMeta>();
	private static EditText searchet;
	/**
	 * Current search text. It is passed as the second argument of every LoadData, so a plain
	 * folder reload still filters by name while the search box holds text.
	 */
	private String queryName = "";
	/**
	 * Base name for a camera shot from WoCloudUtils.getData2String; it is set before the camera
	 * starts and read again in onActivityResult to rebuild the same "<external
	 * storage>/<name>.jpg" path.
	 */
	public static String photoNameTemp;

	/**
	 * Stays null until a sort entry is picked, then holds "name asc" or "date desc"; LoadData
	 * passes it as the "order" query parameter.
	 */
	private String orderMode = null;// 按时间或者按名称显示

	private Button mybackup_allchoose;

	public Button bottom_share;
	ProgressBar bar;
	/**
	 * Tracks whether the sort button shows its highlighted icon; the popup's dismiss listener
	 * clears it so an outside tap also restores the plain icon.
	 */
	private Boolean isShowSortPop = false;// 为了标识是否要显示排序的弹窗；

	// 获取设备文件夹id的请求次数
	private int getDecivesFolderIdCount = 0;

	/**
	 * Delay in milliseconds for handler messages 30 and 31, which force the header or footer
	 * refresh to finish even if no load completes within 7 seconds.
	 */
	int refresh_timeout = 7000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_mybackup_screen);
		mContext = WoCloudMyBackupActivity.this;
		// The task engine must exist before downloads are queued in newTask, and eventAdapter is
		// registered here so server replies for flag 25 reach this activity.
		taskEngine = controller.createTaskEngine();
		engine.addListener(eventAdapter);
		// When the stored album setting is empty, it is set to the DCIM/Camera folder on external
		// storage.
		String autoBackupAlbums = PhoneBaseUtil.getShareData(this, "auto_backup_albums");
		if ("".equals(autoBackupAlbums)) {
			String dcimPath = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera";
			PhoneBaseUtil.setShareData(this, "auto_backup_albums", dcimPath);
		}
		initalizer();
		initBroadCast();
		// Published only after initalizer and the receivers are set up, so code reaching instance
		// finds the views already bound.
		instance = WoCloudMyBackupActivity.this;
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(receiver);
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Drops the progress listener registered under flag 25 and detaches eventAdapter, so
		// engine callbacks stop reaching this destroyed activity.
		taskEngine.removeProgressListener(this.activityFlag());
		engine.removeListener(eventAdapter);
	}

	/**
	 * Registers mBroadcastReceiver for two actions; its onReceive acts only on
	 * "upload_action_name".
	 */
	private void initBroadCast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("upload_action_name");
		intentFilter.addAction("62");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	public void showImageView() {
	}

	/**
	 * 浏览图片回收bitmap
	 */
	@Override
	public void recycleBitmap() {
		super.recycleBitmap();
	}

	/**
	 * 初始化界面
	 */
	private void initalizer() {
		// Every call starts browsing at the root "-1", whatever folder was open before.
		folderId = "-1";
		folderName = "沃家云盘";
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.backup_pullToRefreshView_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		backupListView = (ListView) findViewById(R.id.list_view_backups);
		backupListView.setFastScrollEnabled(true);
		WoCloudUtils.changeFastScrollBarStyle(this, backupListView);
		adapter = new MyBackupAdapter(this, listData);
		backupListView.setAdapter(adapter);
		wocloud_title_icon = (ImageView) findViewById(R.id.wocloud_title_icon);
		backupTitleText = (TextView) findViewById(R.id.backup_title_tv);
		mybackup_allchoose = (Button) findViewById(R.id.mybackup_allchoose);
		mybackup_allchoose.setOnClickListener(allcheckListener);
		bar = (ProgressBar) findViewById(R.id.progress_horizontal);
		mybackup_upload = (LinearLayout) findViewById(R.id.mybackup_uploadw);
		mybackup_upload.setOnClickListener(mybackup_uploadListener);
		backup_cancel = (Button) findViewById(R.id.backup_cancel);
		backup_cancel.setOnClickListener(backup_cancel_listener);
		edit = (Button) findViewById(R.id.edit);
		edit.setOnClickListener(editListener);
		uploadlayout = (Button) findViewById(R.id.upload_layout);
		// Padding is 4 density-scaled units on each side; the recycle button below uses the same
		// value.
		uploadlayout.setPadding(adaptSizeToDensity(4), adaptSizeToDensity(4), adaptSizeToDensity(4), adaptSizeToDensity(4));
		uploadlayout.setOnClickListener(uploadListener);
		wocloud_mybackup_search_relative = (RelativeLayout) findViewById(R.id.wocloud_mybackup_search_relative);
		backup_goback = (Button) findViewById(R.id.backup_goback);
		backup_goback.setOnClickListener(gobackListener);
		recyclelayout = (Button) findViewById(R.id.recycle_layout);
		recyclelayout.setPadding(adaptSizeToDensity(4), adaptSizeToDensity(4), adaptSizeToDensity(4), adaptSizeToDensity(4));
		recyclelayout.setOnClickListener(recycleListener);
		editBottom = (LinearLayout) findViewById(R.id.edit_bottom);
		bottom_share = (Button) findViewById(R.id.bottom_share);
		bottom_share.setOnClickListener(shareListener);
		Button cancleall = (Button) findViewById(R.id.cancleall);
		cancleall.setOnClickListener(cancleallListener);
		Button delete = (Button) findViewById(R.id.delete);
		delete.setOnClickListener(deleteListener);
		Button download = (Button) findViewById(R.id.download);
		download.setOnClickListener(downloadListener);
		sort = (ImageView) findViewById(R.id.sort);
		// Each tap toggles the sort icon and builds a new popup whose two entries set orderMode,
		// reload the current folder and dismiss the popup.
		sort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isShowSortPop) {
					loadBitmapFromResID(sort, R.drawable.wocloud_sort_icon_hover);
					isShowSortPop = true;
				} else {
					loadBitmapFromResID(sort, R.drawable.wocloud_sort_icon);
					isShowSortPop = false;
				}
				View view = LayoutInflater.from(WoCloudMyBackupActivity.this).inflate(R.layout.sort_layout, null);
				ImageView sort_layout_img = (ImageView) view.findViewById(R.id.sort_layout_img);
				loadBitmapFromResID(sort_layout_img, R.drawable.sort_bg);
				TextView sort_name = (TextView) view.findViewById(R.id.sort_name);
				TextView sort_time = (TextView) view.findViewById(R.id.sort_time);
				sort_name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						orderMode = "name asc";
						loadData(folderId);
						displayToast("按名称排序");
						loadBitmapFromResID(sort, R.drawable.wocloud_sort_icon);
						isShowSortPop = false;
						pop.dismiss();
					}
				});
				sort_time.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						orderMode = "date desc";
						loadData(folderId);
						displayToast("按时间排序");
						loadBitmapFromResID(sort, R.drawable.wocloud_sort_icon);
						isShowSortPop = false;
						pop.dismiss();
					}
				});
				// Created non-focusable and then made focusable with outside touch, so a tap
				// outside dismisses it and runs the dismiss listener.
				pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
				pop.setBackgroundDrawable(new BitmapDrawable());
				pop.setFocusable(true);
				pop.setOutsideTouchable(true);
				pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
					// 关闭时恢复排序图标
					public void onDismiss() {
						isShowSortPop = false;
						loadBitmapFromResID(sort, R.drawable.wocloud_sort_icon);
					}
				});
				// Drops the popup below the sort icon, shifted 16 dp left and 2 dp down.
				pop.showAsDropDown(v, -DensityUtil.dipToPx(getApplicationContext(), 16), DensityUtil.dipToPx(getApplicationContext(), 2));
			}
		});
		serach_icon_img = (ImageView) findViewById(R.id.serach_icon_img);
		searchet = (EditText) findViewById(R.id.backup_search_et);
		inputClear = (ImageView) findViewById(R.id.clear_input);
		inputClear.setOnClickListener(clearListener);
		// Every keystroke starts a query. Non-empty text runs a search task with no folder id, so
		// only the name pattern and order go into the query; empty text reloads the current
		// folder.
		searchet.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String searchStr = s.toString();
				if (searchStr != null && !"".equals(searchStr)) {
					queryName = searchStr;
					inputClear.setVisibility(View.VISIBLE);
					LoadData load = new LoadData();
					load.isSearchLoad = true;
					// isSearchLoad makes onPostExecute push the "-2" search entry onto folderList
					// so going back leaves the results.
					load.execute(null, queryName);
				} else {
					queryName = searchStr;
					inputClear.setVisibility(View.GONE);
					loadData(folderId);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		two_dimensional_button = (ImageView) findViewById(R.id.two_dimensional_button);
		two_dimensional_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WoCloudMyBackupActivity.this, TwoDimensionalScanningActivity.class));
			}
		});
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(TWODIMENSIONAL_ACTION);
		filter.addAction("return_backup_activity");
		// Listens for scanned-code results and for the external "return_backup_activity" back
		// request, both handled by receiver.
		registerReceiver(receiver, filter);
		ImageLoader.loadLoaclImage(wocloud_title_icon, R.drawable.icon_white);
		ImageLoader.loadLoaclImage(sort, R.drawable.wocloud_sort_icon);
		ImageLoader.loadLoaclImage(serach_icon_img, R.drawable.search_icon);
		ImageLoader.loadLoaclImage(inputClear, R.drawable.contact_list_clear);
		ImageLoader.loadLoaclImage(two_dimensional_button, R.drawable.twodimensional);
	}

	private ImageView serach_icon_img;
	private ImageView sort;

	/**
	 * 读取数据
	 */
	public synchronized void loadData(String folderId) {
		if(App.ISDEUG){
			Log.i("xxc", "folderId---->"+folderId);
		}
		LoadData load = new LoadData();
		load.execute(folderId, queryName);
	}

	/**
	 * 清除编辑框内容
	 */
	private View.OnClickListener clearListener = new View.OnClickListener() {
		// Clearing the text fires the search watcher, which already calls loadData for the current
		// folder, so this handler starts a second load of the same folder.
		public void onClick(View v) {
			listData.clear();
			searchet.setText("");
			queryName = "";
			loadData(folderId);

		}
	};

	// 选中的条目数
	int j;

	/**
	 * 返回上层文件夹
	 */
	private View.OnClickListener gobackListener = new View.OnClickListener() {
		// Pops the top Folder entry and shows its parent: folderId becomes the popped entry's
		// parent id and the title takes the entry's name. Clearing the search text first triggers
		// one load of the old folder before the parent load is started.
		public void onClick(View v) {
			searchet.setText("");
			// 剔除文件夹集合中最后一个文件夹
			if (folderList.size() > 0) {
				Folder folder = folderList.remove(folderList.size() - 1);
				// 如果文件夹集合中最后一个文件夹父文件夹id为-1，则清空文件夹集合
				if (folder != null && "-1".equalsIgnoreCase(folder.getParent_id())) {
					folderList.clear();
				}
				if (folderList.size() == 0) {
					backup_goback.setVisibility(View.INVISIBLE);
				}
				if (folder != null) {
					editstatus = false;
					checkFlag = false;
					edit.setText("编辑");
					editBottom.setVisibility(View.GONE);
					backupTitleText.setText(folder.getName());
					folderId = folder.getParent_id();
					// 得到父文件夹名称
					folderName = folder.getName();
					isFromFolder = true;
					listData.clear();
					adapter.notifyDataSetChanged();
					loadData(folder.getParent_id());
				} else {
					backup_goback.setVisibility(View.INVISIBLE);
				}

			}
		}
	};
	/**
	 * 上传事件监听
	 */
	private OnClickListener uploadListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			uploadFile();
		}
	};

	private OnClickListener recycleListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			openActivity(WoCloudRecycleActivity.class);
		}
	};

	/**
	 * 点击上传文件事件监听
	 */
	private OnClickListener mybackup_uploadListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			uploadFile();
		}
	};

	/**
	 * 编辑时点击取消事件监听
	 */
	private OnClickListener backup_cancel_listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Unchecks every row; setBackupBottomVisible then sees zero selected items and
			// restores the normal title bar and hides the bottom options.
			for (MediaMeta mediaMeta : listData) {
				mediaMeta.setChecked(false);
			}
			adapter.setBackupBottomVisible(false);
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * 点击进入编辑状态事件监听
	 */
	private OnClickListener editListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Toggles edit mode. Entering sets checkFlag and refreshes, so getView shows the check
			// boxes, and swaps the upload button for select-all.
			if (editstatus) {
				editstatus = false;
				checkFlag = false;
				edit.setText("编辑");
				backupTitleText.setText(folderName);
				wocloud_title_icon.setVisibility(View.VISIBLE);
				editBottom.setVisibility(View.GONE);
				mybackup_upload.setVisibility(View.VISIBLE);
				mybackup_allchoose.setVisibility(View.INVISIBLE);
			} else {
				editstatus = true;
				checkFlag = true;
				adapter.notifyDataSetChanged();
				edit.setText("取消");
				backupTitleText.setText("选择文件");
				wocloud_title_icon.setVisibility(View.GONE);
				mybackup_upload.setVisibility(View.INVISIBLE);
				mybackup_allchoose.setVisibility(View.VISIBLE);
				editBottom.setVisibility(View.VISIBLE);
			}
		}
	};
	/**
	 * 全选的监听事件
	 */
	private OnClickListener allcheckListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Checks every row, then lets setBackupBottomVisible recount the selection and pick
			// which bottom options to show.
			for (MediaMeta mediaMeta : listData) {
				mediaMeta.setChecked(true);
			}
			adapter.setBackupBottomVisible(false);
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * 点击取消图标事件监听
	 */
	private OnClickListener cancleallListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// When at least one row is checked, every row's state is inverted; with nothing
			// checked nothing changes. Example: rows [checked, unchecked, unchecked] become
			// [unchecked, checked, checked].
			boolean flag = true;
			for (MediaMeta mediaMeta : listData) {
				if (mediaMeta.isChecked()) {
					flag = false;
					break;
				}
			}
			if (!flag) {
				for (MediaMeta mediaMeta : listData) {
					if (mediaMeta.isChecked()) {
						mediaMeta.setChecked(false);
					} else {
						mediaMeta.setChecked(true);
					}
				}
				adapter.notifyChange(listData);
			}
		}
	};

	/**
	 * 点击删除图标事件监听
	 */
	private OnClickListener deleteListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Gathers the checked rows into checkedList and sorts them by id as strings, so "10"
			// sorts before "9"; the confirm button sends that list with request code 106.
			checkedList.clear();
			Vector<MediaMeta> printVector = new Vector<MediaMeta>();
			for (MediaMeta meta : listData) {
				if (meta.isChecked()) {
					checkedList.add(meta);
					printVector.addElement(meta);
				}
			}
			Collections.sort(checkedList, new Comparator<MediaMeta>() {

				@Override
				public int compare(MediaMeta o1, MediaMeta o2) {
					int flag = o1.getId().compareTo(o2.getId());
					return flag;
				}
			});
			if (checkedList.size() > 0) {
				View dialog_layout = LayoutInflater.from(WoCloudMyBackupActivity.this).inflate(R.layout.wocloud_download_dialog_screen, null);
				final Dialog dialog = new Dialog(WoCloudMyBackupActivity.this, R.style.dialog_setting_password);
				dialog.setCancelable(true);
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.addContentView(dialog_layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				Button btn_cancel = (Button) dialog_layout.findViewById(R.id.cancel_btn);
				Button btn_ok = (Button) dialog_layout.findViewById(R.id.ok_btn);
				TextView detail_text = (TextView) dialog_layout.findViewById(R.id.detail_text);
				detail_text.setText("提示：是否删除?");
				dialog.show();
				btn_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						showProgressDialog("数据处理中...");
						BackupDeleteRequest request = new BackupDeleteRequest();
						request.setSource(checkedList);
						engine.sendRequest(WoCloudMyBackupActivity.this, request, 106, activityFlag());
					}
				});
				btn_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			} else {
				displayToast("没有选择资源,请选择");
			}
		}
	};

	/**
	 * 下载批量免流量开关
	 */
	public boolean download_only_wifi = false;

	/**
	 * 点击下载图标事件监听
	 */
	private OnClickListener downloadListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			downloadChecked(0);

		}
	};

	/**
	 * Accessor for the download_only_wifi flag; downloadChecked takes its data-type value as an
	 * argument instead of reading this flag.
	 */
	public boolean isDownload_only_wifi() {
		return download_only_wifi;
	}

	public void setDownload_only_wifi(boolean download_only_wifi) {
		this.download_only_wifi = download_only_wifi;
	}

	/**
	 * 下载选中的文件
	 */
	public void downloadChecked(int down_data_stat) {
		Boolean is_connected = controller.getNetworkStatus().isConnected();
		if (!is_connected) {
			displayToast("网络未连接");
			return;
		}
		checkedList.clear();
		for (MediaMeta meta : listData) {
			if (meta.isChecked()) {
				System.out.println("选中下载的对象" + meta);
				preDownLoad(meta);
			}
		}

		if (checkedList.size() > 0) {
			showDialogDownList(down_data_stat);
		} else {
			displayToast("没有选择资源,请选择");
		}

	}

	/**
	 * 传输
	 * 
	 * @param context
	 */
	public void transDownloadActivity(Context context) {
		// Collects checked rows into a ShareBean for the move screen, started from the parent
		// activity with request code 55, so the result is delivered to the parent first.
		List<MediaMeta> tempList = new ArrayList<MediaMeta>();
		for (MediaMeta meta : listData) {
			if (meta.isChecked()) {
				tempList.add(meta);
			}
		}
		Intent intent = new Intent(context, WoCloudMoveActivity.class);
		ShareBean localShareBean = new ShareBean();
		localShareBean.setServer(true);
		localShareBean.setMetaList(tempList);
		intent.putExtra("meta", localShareBean);
		getParent().startActivityForResult(intent, 55);
	}

	/**
	 * 显示弹出菜单
	 */
	public void showUploadPopup() {
		operateView = LayoutInflater.from(this).inflate(R.layout.wocloud_upload_popu_screen, null);
		Button takephoto = (Button) operateView.findViewById(R.id.takephoto);
		takephoto.setOnClickListener(tackphotoListener);
		Button uploadpic = (Button) operateView.findViewById(R.id.uploadpic);
		uploadpic.setOnClickListener(uploadpicListener);
		Button uploadvideo = (Button) operateView.findViewById(R.id.uploadvideo);
		uploadvideo.setOnClickListener(uploadVideListener);
		Button uploadfile = (Button) operateView.findViewById(R.id.uploadfile);
		uploadfile.setOnClickListener(uploadFileListener);
		Button uploadSms = (Button) operateView.findViewById(R.id.uploadsms);
		uploadSms.setText("离线下载");
		uploadSms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(WoCloudMyBackupActivity.this, TwoDimensionalScanningActivity.class));
			}
		});
		Button cancel_popu = (Button) operateView.findViewById(R.id.cancel_popu);
		cancel_popu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				operatePopup.dismiss();
			}
		});
		Button uploadcontacts = (Button) operateView.findViewById(R.id.uploadcontacts);
		uploadcontacts.setVisibility(View.GONE);
		// 通讯录
		uploadcontacts.setOnClickListener(uploadContactsListener);
		operatePopup = new PopupWindow(operateView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		operatePopup.setBackgroundDrawable(new BitmapDrawable());
		operatePopup.setFocusable(true);
		operatePopup.setOutsideTouchable(true);
		operatePopup.showAtLocation(editBottom, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
	}

	// 点击通讯录
	private OnClickListener uploadContactsListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			openActivity(WoCloudBackupConstactsActivity.class);
			operatePopup.dismiss();
		}
	};

	// 点击短信
	private OnClickListener uploadSmsListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			openActivity(WoCloudBackupSmsActivity.class);
			operatePopup.dismiss();
		}
	};

	// 点击拍照
	private OnClickListener tackphotoListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The request is started from the parent activity, so the camera result is delivered
			// to the parent first; onActivityResult below rebuilds the path from photoNameTemp.
			photoNameTemp = WoCloudUtils.getData2String();
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File out = new File(Environment.getExternalStorageDirectory(), photoNameTemp + ".jpg");
			Uri uri = Uri.fromFile(out);
			i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			getParent().startActivityForResult(i, TAKEPHOTO);
			operatePopup.dismiss();
		}
	};

	// 点击上传图片
	private OnClickListener uploadpicListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The extras carry folderName and folderId so the picker uploads into the folder
			// currently shown; the key is spelled "foldorName" in every caller.
			Intent i = new Intent(WoCloudMyBackupActivity.this, LocalPictureActivity.class);
			i.putExtra("foldorName", folderName);
			i.putExtra("folderId", folderId);
			startActivity(i);
			operatePopup.dismiss();
		}
	};

	// 点击上传视屏
	private OnClickListener uploadVideListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 新页面，视屏
			Intent intent = new Intent(WoCloudMyBackupActivity.this, WoCloudLocalMediaActivity.class);
			intent.putExtra("foldorName", folderName);
			intent.putExtra("folderId", folderId);
			intent.putExtra("mediatype", "video");
			startActivity(intent);
			operatePopup.dismiss();
		}
	};

	// 点击上传文件
	private OnClickListener uploadFileListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(WoCloudMyBackupActivity.this, WoCloudLocalMediaActivity.class);
			intent.putExtra("foldorName", folderName);
			intent.putExtra("folderId", folderId);
			intent.putExtra("mediatype", "file");
			startActivity(intent);
			operatePopup.dismiss();
		}
	};

	// 点击分享
	private OnClickListener shareFriendListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Sends checkedList as filled by shareChecked or the context menu; with an empty list
			// only a toast is shown.
			operatePopup.dismiss();
			if (checkedList.size() > 0) {
				ShareBean shareBean = new ShareBean();
				shareBean.setServer(true);
				shareBean.setMetaList(checkedList);
				Intent intent = new Intent(WoCloudMyBackupActivity.this, WoCloudShareFriendActivity.class);
				intent.putExtra("meta", shareBean);
				startActivity(intent);
			} else {
				displayToast("请选择资源");
			}

		}
	};

	private OnClickListener shareFrienGroupListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			operatePopup.dismiss();
			if (checkedList.size() > 0) {
				ShareBean shareBean = new ShareBean();
				shareBean.setServer(true);
				shareBean.setMetaList(checkedList);
				Intent intent = new Intent(WoCloudMyBackupActivity.this, WoCloudShareFrdGroupActivity.class);
				intent.putExtra("meta", shareBean);
				startActivity(intent);
			} else {
				displayToast("请选择资源");
			}

		}
	};

	OnClickListener shareListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			shareChecked();

		}
	};

	@Override
	public void showPreviewPopup(MediaMeta meta) {
		if (!Constants.ISPREVIEW) {
			Constants.ISPREVIEW = true;
			index = 0;
			listData_preview.clear();

			for (int i = 0; i <listData.size(); i++) {
				MediaMeta meta_temp = listData.get(i);
				if (WoCloudUtils.getMediaType(meta_temp.getName()) != null && WoCloudUtils.getMediaType(meta_temp.getName()).equals("picture")) {
					listData_preview.add(meta_temp);
				}
			}

			for (int i = 0; i < listData_preview.size(); i++) {
				if (listData_preview.get(i).getId().equals(meta.getId())) {
					index = i;
					break;
				}
			}
			operateView = LayoutInflater.from(this).inflate(R.layout.wocloud_preview_popu_screen, null);
			Button wocloud_preview_popu_save = (Button) operateView.findViewById(R.id.wocloud_preview_popu_save);
			wocloud_preview_popu_save.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A non-null local path means the photo is already on the device, so only a
					// toast with that path is shown.
					if (listData_preview.get(index).getPath() != null) {
						displayToast("照片已存在 " + listData_preview.get(index).getPath().toString());
					} else {
						if (instance.getConnected()) {// 如果可以下载
							int autoWifiSwitch = PhoneBaseUtil.getIntShareData(WoCloudMyBackupActivity.this, "auto_wifi_switch");
							// With the Wi-Fi-only switch on and no Wi-Fi, the user chooses:
							// listener1 queues the download as is, listener2 first sets download
							// data type 1, which newTask treats as "wait for Wi-Fi".
							if (autoWifiSwitch != 0 && !com.unicom.wocloud.utils.PhoneBaseUtil.isWifiConnected(WoCloudMyBackupActivity.this)) {
								// 等待wifi下载开关为开，并且wifi网络未打开
								View.OnClickListener listener1 = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										displayToast("成功加入下载任务，请到传输列表中查看");
										downloadSign(listData_preview.get(index));
									}
								};
								View.OnClickListener listener2 = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										displayToast("成功加入下载任务，请到传输列表中查看");
										listData_preview.get(index).setDownload_data_type(1);
										downloadSign(listData_preview.get(index));
									}
								};
								WoCloudUtils.showNonWifiDialog(WoCloudMyBackupActivity.this, listener1, listener2);
							} else {
								displayToast("成功加入下载任务，请到传输列表中查看");
								downloadSign(listData_preview.get(index));
							}
						} else {
							displayToast("网络未连接");
						}
					}

				}
			});
			final ViewPager wocloud_preview_popu_pager = (ViewPager) operateView.findViewById(R.id.wocloud_preview_popu_pager);
			WoCloudPreviewPagerAdapter2 pagerAdapter = new WoCloudPreviewPagerAdapter2(this, listData_preview);
			wocloud_preview_popu_pager.setAdapter(pagerAdapter);
			// Keeps index in step with the visible page so the save button acts on the photo being
			// shown.
			wocloud_preview_popu_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					if (index != position) {
						index = position;
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
			wocloud_preview_popu_pager.setCurrentItem(index);
			Button wocloud_preview_popu_back = (Button) operateView.findViewById(R.id.wocloud_preview_popu_back);
			wocloud_preview_popu_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Detaching the pager adapter drops its pages before the popup reference is
					// cleared; the null check makes a second tap harmless.
					if (operatePopup != null) {
						operatePopup.dismiss();
						// 置空适配器
						wocloud_preview_popu_pager.setAdapter(null);
						operatePopup = null;
					}
				}
			});
			// Full-screen, focusable popup placed at the list's top-left corner.
			operatePopup = new PopupWindow(operateView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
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
			operatePopup.showAtLocation(backupListView, Gravity.NO_GRAVITY, 0, 0);
		}
	}

	/**
	 * 上传文件
	 */

	private void uploadFile() {
		View dialogLayout = LayoutInflater.from(this).inflate(R.layout.wocloud_upload_type_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.common_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(dialogLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		dialog.show();
		GridView uploadGridView = (GridView) dialogLayout.findViewById(R.id.upload_menu_grid_view);
		ArrayList<String> uploadMenuArray = new ArrayList<String>();
		uploadMenuArray.add("拍照");
		uploadMenuArray.add("相片");
		uploadMenuArray.add("视频");
		uploadMenuArray.add("文件");
		uploadMenuArray.add("新建");
		UploadMenuAdapter uploadMenuAdapter = new UploadMenuAdapter(this, uploadMenuArray);
		uploadGridView.setAdapter(uploadMenuAdapter);
		Button cancel = (Button) dialogLayout.findViewById(R.id.upload_dialog_back);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		uploadGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					photoNameTemp = WoCloudUtils.getData2String();
					Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File out = new File(Environment.getExternalStorageDirectory(), photoNameTemp + ".jpg");
					Uri uri = Uri.fromFile(out);
					i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					getParent().startActivityForResult(i, TAKEPHOTO);
					dialog.dismiss();
				} else if (position == 1) {
					Intent intent = new Intent(WoCloudMyBackupActivity.this, LocalPhotoAlbumActivity.class);
					intent.putExtra("foldorName", folderName);
					intent.putExtra("folderId", folderId);
					intent.putExtra("mediatype", "picture");
					startActivity(intent);
					dialog.dismiss();
				} else if (position == 2) {
					// 新页面，视屏
					Intent intent = new Intent(WoCloudMyBackupActivity.this, WoCloudLocalMediaActivity.class);
					intent.putExtra("foldorName", folderName);
					intent.putExtra("folderId", folderId);
					intent.putExtra("mediatype", "video");
					startActivity(intent);
					dialog.dismiss();
				} else if (position == 3) {
					// 新页面，文件
					Intent intent = new Intent(WoCloudMyBackupActivity.this, WoCloudLocalMediaActivity.class);
					intent.putExtra("foldorName", folderName);
					intent.putExtra("folderId", folderId);
					intent.putExtra("mediatype", "file");
					startActivity(intent);
					dialog.dismiss();
				} else if (position == 4) {
					// Creating a folder needs the server, so the chooser stays open when there is
					// no network.
					boolean is_connected = controller.getNetworkStatus().isConnected();
					if (is_connected) {
						folderAdd();
						dialog.dismiss();
					} else {
						displayToast("网络未连接，请检查网络");
					}

				} else {
					Toast.makeText(WoCloudMyBackupActivity.this, "建设中。。。", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 新建文件夹
	 */
	private void folderAdd() {
		// New-folder dialog. The name is limited by TextWatchEdit(15, ...), must pass
		// StringFilter, and is sent only when isExitsName returns true for the current folder. The
		// request uses type "P" under folderId with request code 104, and the reply arrives at
		// addFolderResult.
		View viewDialog = View.inflate(this, R.layout.wocloud_rename_dialog_screen, null);
		final Dialog dialog = new Dialog(this, R.style.dialog_setting_password);
		dialog.setCancelable(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(viewDialog, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TextView title_tv = (TextView) viewDialog.findViewById(R.id.title_tv);
		title_tv.setText("新建文件夹");
		title_tv.setTextSize(20);
		final EditText encrypt_et = (EditText) viewDialog.findViewById(R.id.rename_tv);
		encrypt_et.setHint("请输入文件夹名");
		encrypt_et.addTextChangedListener(new TextWatchEdit(15, encrypt_et));
		Button btn_CANCEL = (Button) viewDialog.findViewById(R.id.rename_cancel_btn);
		Button btn_Ok = (Button) viewDialog.findViewById(R.id.rename_ok_btn);
		btn_Ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Boolean is_connected = controller.getNetworkStatus().isConnected();
				if (is_connected) {
					String dirName = encrypt_et.getText().toString().trim();
					if (!WoCloudUtils.isNullOrEmpty(dirName)) {
						if (WoCloudUtils.StringFilter(dirName)) {
							boolean resultFlag = engine.getDbAdapter().isExitsName(dirName, "folder", folderId);
							if (resultFlag) {
								dialog.dismiss();
								showProgressDialog("服务器处理中...", false);
								FolderSaveRequest request = new FolderSaveRequest();
								request.setFolerName(dirName);
								request.setFolerPraentId(folderId);
								request.setFtype("P");
								request.encoding();
								engine.sendRequest(WoCloudMyBackupActivity.this, request, 104, activityFlag());
							} else {
								displayToast("文件名已存在，请重新命名");
							}
						} else {
							displayToast("含有特殊字符*？\\/|<>\":请重新输入");
						}
					} else {
						displayToast("请输入文件夹名称");
					}
				} else {
					displayToast("网络未连接，请检查网络");
				}
			}
		});
		btn_CANCEL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 显示分享popup
	public void showSharePopup() {
		operateView = LayoutInflater.from(this).inflate(R.layout.wocloud_upload_popu_screen, null);
		operatePopup = new PopupWindow(operateView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, false);
		operatePopup.setBackgroundDrawable(new BitmapDrawable());
		operatePopup.setFocusable(true);
		operatePopup.setOutsideTouchable(true);
		operatePopup.showAtLocation(editBottom, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);

		Button takephoto = (Button) operateView.findViewById(R.id.takephoto);
		takephoto.setText("短信分享");
		takephoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendRequestBySMS(meta);
				operatePopup.dismiss();
			}
		});
		Button shareFriend = (Button) operateView.findViewById(R.id.uploadpic);
		shareFriend.setText("分享给指定好友");
		shareFriend.setVisibility(View.GONE);
		shareFriend.setOnClickListener(shareFriendListener);
		Button shareFrienGroup = (Button) operateView.findViewById(R.id.uploadvideo);
		shareFrienGroup.setText("分享给指定好友组");
		shareFrienGroup.setVisibility(View.GONE);
		shareFrienGroup.setOnClickListener(shareFrienGroupListener);
		ImageView uploadpic_line = (ImageView) operateView.findViewById(R.id.uploadpic_line);
		uploadpic_line.setVisibility(View.GONE);
		ImageView uploadvideo_line = (ImageView) operateView.findViewById(R.id.uploadvideo_line);
		uploadvideo_line.setVisibility(View.GONE);

		Button shareEmail = (Button) operateView.findViewById(R.id.uploadfile);
		shareEmail.setText("分享（邮件）");
		shareEmail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendRequestByMail(meta);
				operatePopup.dismiss();
			}
		});
		if (meta != null) {
			if (isPictureFile(meta.getName())) {
				if (!WoCloudUtils.isNullOrEmpty(meta.getSize())) {
					// 52428800 bytes is 50 × 1024 × 1024, so pictures of 50 MB or more close the
					// popup with a "too large" toast instead of offering the social option.
					if (Long.valueOf(meta.getSize()) < 52428800L) {
						Button uploadsms = (Button) operateView.findViewById(R.id.uploadsms);
						uploadsms.setText("分享到社交平台");
						uploadsms.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Encrypted items are refused here again even though shareChecked
								// already blocks them, because the context menu reaches this popup
								// without that check.
								if (meta.getEncryptStatus().equals("Y")) {
									displayToast("加密图片不允许分享到社交平台");
									operatePopup.dismiss();
								} else {
									operatePopup.dismiss();
									sendRequestBySNS(meta);
								}
							}
						});
					} else {
						displayToast("图片过大，请重新选择一张");
						operatePopup.dismiss();
					}
				} else {
					displayToast("获取图片失败，请重新选择一张");
					operatePopup.dismiss();
				}
			} else {
				// Non-picture files keep the social option; folders lose both the button and its
				// divider line.
				if (!meta.getMediatype().equals("folder")) {
					Button uploadsms = (Button) operateView.findViewById(R.id.uploadsms);
					uploadsms.setText("分享到社交平台");
					uploadsms.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (meta.getEncryptStatus().equals("Y")) {
								displayToast("加密图片不允许分享到社交平台");
								operatePopup.dismiss();
							} else {
								operatePopup.dismiss();
								sendRequestBySNS(meta);
							}
						}
					});
				} else {
					ImageView uploadsms_line = (ImageView) operateView.findViewById(R.id.uploadsms_line);
					uploadsms_line.setVisibility(View.GONE);
					Button uploadsms = (Button) operateView.findViewById(R.id.uploadsms);
					uploadsms.setVisibility(View.GONE);
				}
			}
			Button cancel_popu = (Button) operateView.findViewById(R.id.cancel_popu);
			cancel_popu.setText("取消");
			cancel_popu.setOnClickListener(cancelListener);
		} else {
			Toast.makeText(getApplicationContext(), "获取分享信息失败，请选择其他文件", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 取消popup
	 */
	private OnClickListener cancelListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			operatePopup.dismiss();
		}
	};

	/**
	 * 分享选中的文件
	 */
	public void shareChecked() {
		// Checks every selected item. An encrypted file stops the loop with a toast; a folder
		// clears isCanShare but the loop goes on. meta ends as the last item visited, so when two
		// shareable files are checked the popup shares only the second.
		boolean isCanShare = true;
		checkedList.clear();
		for (MediaMeta meta : listData) {
			if (meta.isChecked()) {// 选中项
				checkedList.add(meta);
			}
		}
		if (checkedList.size() > 0) {
			// 文件夹和加密文件不可以分享
			for (MediaMeta mediaMeta : checkedList) {
				if (!mediaMeta.getMediatype().equals("folder")) {
					if (mediaMeta.getEncryptStatus().equals("Y")) {
						displayToast("加密文件：" + mediaMeta.getName() + " 不允许分享,请重新选择");
						isCanShare = false;
						break;
					}
				} else {
					displayToast("无法分享文件夹，请挑选文件分享");
					isCanShare = false;
				}
				meta = mediaMeta;
			}
			if (isCanShare) {
				showSharePopup();
			}
		} else {
			displayToast("没有选择资源,请选择");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful TAKEPHOTO results are handled; the path is rebuilt from photoNameTemp
		// exactly as the camera launch built it and passed on with the target folder.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 当拍照回调回来时
			case TAKEPHOTO:
				// 定位到新建照片，图片路径
				String photoPathTemp = Environment.getExternalStorageDirectory().toString() + "/" + photoNameTemp + ".jpg";
				Intent intent = new Intent(WoCloudMyBackupActivity.this, WoCloudPhotoViewActivity.class);
				intent.putExtra("foldorName", folderName);
				intent.putExtra("folderId", folderId);
				intent.putExtra("photoPath", photoPathTemp);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 加载菜单每一项
	 */
	public class MyBackupAdapter extends BaseAdapter {
		private List<MediaMeta> listData;
		private Context mContext;
		private int index = -1;
		private boolean isCanShow = false;

		public MyBackupAdapter(Context context, List<MediaMeta> listData) {
			this.listData = listData;
			mContext = context;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setClickIndex(int clickIndex) {
			this.index = clickIndex;
		}

		/**
		 * Writes the activity's meta field, which the share popup and the SNS URL callback read.
		 */
		public void setClickMediaMeta(MediaMeta mediaMeta) {
			meta = mediaMeta;
		}

		/**
		 * Counts checked rows into j and sets the main activity's bottom options from the mix of
		 * files and folders. Several items with a folder allow only move, and only when every
		 * checked folder has ftype "P" or empty and none "D". Several files allow download,
		 * collect and move. A single folder allows rename and move unless it is a "D" folder. The
		 * argument only stops the upload button from returning when nothing is selected.
		 */
		public void setBackupBottomVisible(boolean isFromSFolder) {
			boolean isShow = false;
			boolean hasFolder = false;
			boolean hasDFolder = false;
			boolean collection = false;
			boolean hasPFolder = false;
			j = 0;
			for (int i = 0; i < listData.size(); i++) {
				if (listData.get(i).isChecked()) {

					isShow = true;
					j++;
					if ("folder".equals(listData.get(i).getMediatype())) {
						hasFolder = true;
						if ("D".equals(listData.get(i).getFtype())) {
							hasDFolder = true;
						}
						if ("P".equals(listData.get(i).getFtype()) || "".equals(listData.get(i).getFtype())) {
							hasPFolder = true;
						}
					}
					// Any checked item with mark status "N" makes the button offer collecting;
					// only an all-marked selection offers cancelling, the same test setCollection
					// uses.
					if (listData.get(i).getMarkStatus().equals("N")) {
						collection = true;
					}
				}
			}
			if (j > 1) {
				if (hasFolder) {
					WoCloudMainActivity.instance.setBackupOptDownloadVisible(false);
					WoCloudMainActivity.instance.setBackupOptShareVisible(false);
					WoCloudMainActivity.instance.setBackupOptRenameVisible(false);
					WoCloudMainActivity.instance.setBackupOptCollectVisible(false);
					WoCloudMainActivity.instance.setBackupOptMoreVisible(false);
					if (hasPFolder && !hasDFolder) {
						WoCloudMainActivity.instance.setBackupOptMoveVisible(true);
					} else {
						WoCloudMainActivity.instance.setBackupOptMoveVisible(false);
					}
				} else {
					if (collection) {
						WoCloudMainActivity.instance.setBackupOptCollectText("收藏");
					} else {
						WoCloudMainActivity.instance.setBackupOptCollectText("取消收藏");
					}
					WoCloudMainActivity.instance.setBackupOptDownloadVisible(true);
					WoCloudMainActivity.instance.setBackupOptShareVisible(false);
					WoCloudMainActivity.instance.setBackupOptRenameVisible(false);
					WoCloudMainActivity.instance.setBackupOptCollectVisible(true);
					WoCloudMainActivity.instance.setBackupOptMoveVisible(true);
					WoCloudMainActivity.instance.setBackupOptMoreVisible(false);
				}
				mybackup_upload.setVisibility(View.INVISIBLE);
				mybackup_allchoose.setVisibility(View.VISIBLE);
				backup_goback.setVisibility(View.INVISIBLE);
				backup_cancel.setVisibility(View.VISIBLE);
				editstatus = true;
			} else {
				// Also runs with nothing checked (j is 0); the option choices then do not matter
				// because setBackupBottomOptVisible(false) hides the bar at the end.
				if (hasFolder) {
					WoCloudMainActivity.instance.setBackupOptDownloadVisible(false);
					WoCloudMainActivity.instance.setBackupOptShareVisible(false);
					if (hasDFolder) {
						WoCloudMainActivity.instance.setBackupOptRenameVisible(false);
						WoCloudMainActivity.instance.setBackupOptMoveVisible(false);
					} else {
						WoCloudMainActivity.instance.setBackupOptRenameVisible(true);
						WoCloudMainActivity.instance.setBackupOptMoveVisible(true);
					}
					WoCloudMainActivity.instance.setBackupOptCollectVisible(false);
					WoCloudMainActivity.instance.setBackupOptMoreVisible(false);
				} else {
					if (collection) {
						WoCloudMainActivity.instance.setBackupOpyCollectMoreText("收藏文件");
					} else {
						WoCloudMainActivity.instance.setBackupOpyCollectMoreText("取消收藏文件");
					}
					WoCloudMainActivity.instance.setBackupOptDownloadVisible(true);
					WoCloudMainActivity.instance.setBackupOptShareVisible(true);
					WoCloudMainActivity.instance.setBackupOptRenameVisible(true);
					WoCloudMainActivity.instance.setBackupOptCollectVisible(false);
					WoCloudMainActivity.instance.setBackupOptMoveVisible(false);
					WoCloudMainActivity.instance.setBackupOptMoreVisible(true);
				}
				// One checked item keeps the edit-mode title bar; zero restores upload and shows
				// go-back only outside the root "-1".
				if (j == 1) {
					mybackup_upload.setVisibility(View.INVISIBLE);
					mybackup_allchoose.setVisibility(View.VISIBLE);
					backup_goback.setVisibility(View.INVISIBLE);
					backup_cancel.setVisibility(View.VISIBLE);
					editstatus = true;
				} else {
					if (!isFromSFolder) {
						mybackup_upload.setVisibility(View.VISIBLE);
					}
					backup_cancel.setVisibility(View.INVISIBLE);
					mybackup_allchoose.setVisibility(View.INVISIBLE);
					if (folderId.equals("-1")) {
						backup_goback.setVisibility(View.INVISIBLE);
					} else {
						backup_goback.setVisibility(View.VISIBLE);
					}
					editstatus = false;
				}
			}
			WoCloudMainActivity.instance.setBackupBottomOptVisible(isShow);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BackupListItem listItem = null;
			if (convertView == null) {
				listItem = new BackupListItem(mContext, handler);
				convertView = listItem;
				convertView.setTag(listItem);
			} else {
				listItem = (BackupListItem) convertView.getTag();
			}
			// 如果列表中有数据
			final MediaMeta meta = listData.get(position);
			if (meta != null) {
				listItem.setChecked(meta.isChecked());
				listItem.setOnCheckedChangeListener(meta, handler);
				listItem.setMetaName(meta.getName());
				listItem.setMyItemClickListener(meta, this, position);
				ImageView imageView = listItem.getPicImageView();
				if (meta.getMediatype() != null) {
					if (meta.getMediatype().equals("folder")) {

						// Folder icon by ftype: "D" and "S" each get their own icon, any other
						// value or null the plain folder icon.
						if (meta.getFtype() != null && meta.getFtype().equals("D")) {
							ImageLoader.loadLoaclImage(imageView, R.drawable.dir_from_icon);
						} else if (meta.getFtype() != null && meta.getFtype().equals("S")) {
							ImageLoader.loadLoaclImage(imageView, R.drawable.dir_sys_icon);
						} else {
							ImageLoader.loadLoaclImage(imageView, R.drawable.dir_icon);
						}
					} else {
						if (meta.getMediatype().equals("video")) {
							ImageLoader.loadLoaclImage(imageView, R.drawable.icon_video);
						} else if (meta.getMediatype().equals("music")) {
							ImageLoader.loadLoaclImage(imageView, R.drawable.icon_music);
						} else if (meta.getMediatype().equals("picture")) {
							// Picture thumbnails load from the network using the item URL plus a
							// size suffix computed for the row's ImageView; other types get a
							// local icon.
							String thumbnails = meta.getUrl() + WoCloudUtils.netBitMapString(WoCloudMyBackupActivity.this, imageView);
							ImageLoaderCallback callback = new AnsyListViewImageLoaderCallback(WoCloudMyBackupActivity.this, imageView, thumbnails);
							loadBitmapFromNet(callback, true, meta);
						} else {
							String mediaType = WoCloudUtils.getMediaType(meta.getName());
							showImageItemNew(listItem.getPicImageView(), mediaType, meta);
						}
					}
				} else {
					String mediaType = WoCloudUtils.getMediaType(meta.getName());
					showImageItemNew(listItem.getPicImageView(), mediaType, meta);
				}

				if (meta.isChecked()) {
					listItem.setPressedIcon(true);
				} else {
					listItem.setPressedIcon(false);
				}
				if (meta.getMarkStatus() != null) {
					if (meta.getMarkStatus().equals("Y")) {
						listItem.setCollectionImgVisible(View.VISIBLE);
					} else {
						listItem.setCollectionImgVisible(View.INVISIBLE);
					}
				} else {
					listItem.setCollectionImgVisible(View.INVISIBLE);
				}
				// Flag 302 shows the status picture, except for items whose name maps to the "sms"
				// media type; booleanDown uses the same flag to pick its re-download prompt.
				if (meta.getFlag() == 302) {
					String mediaType = WoCloudUtils.getMediaType(meta.getName());
					// 判断是否为短信备份
					if (!WoCloudUtils.isNullOrEmpty(mediaType) && mediaType.equals("sms")) {
						listItem.setStatusPictureVisibility(View.GONE);
					} else {
						listItem.setStatusPictureVisibility(View.VISIBLE);
					}

				} else {
					listItem.setStatusPictureVisibility(View.GONE);
				}

				if (meta.getMediatype() != null && meta.getMediatype().equals("folder")) {
					listItem.setSizelayoutVisibility(View.GONE);
				} else {
					if (!WoCloudUtils.isNullOrEmpty(meta.getSize())) {
						// Bytes are divided by 1024² and formatted with up to two decimals; when
						// that rounds to "0" the size is shown in K instead. Example: 3000 bytes
						// gives 0.0029 → "0", then 3000 / 1024 = 2.93 → "2.93K"; 2500000 bytes
						// gives "2.38M".
						DecimalFormat df = new DecimalFormat("###.##");
						String m_Size = df.format(Double.valueOf(meta.getSize()) / Math.pow(1024, 2));
						if (m_Size.equals("0")) {
							String m_Size_k = df.format(Double.valueOf(meta.getSize()) / Math.pow(1024, 1));
							listItem.setMetaSize(m_Size_k + "K");
						} else {
							listItem.setMetaSize(m_Size + "M");
						}
					}
					listItem.setSizelayoutVisibility(View.VISIBLE);
					listItem.setMetaDate(meta.getDate());
				}
				if (checkFlag) {
					listItem.setChecklayouotVisibility(View.VISIBLE);
				} else {
					listItem.setChecklayouotVisibility(View.GONE);
				}
			}

			return convertView;
		}

		/**
		 * Replaces the adapter's list reference before refreshing; cancleallListener passes the
		 * activity's own listData, so the reference stays the same.
		 */
		public void notifyChange(List<MediaMeta> list) {
			this.listData = list;
			notifyDataSetChanged();
		}
	}

	/**
	 * The single item that share, SNS and context-menu actions act on; set by setClickMediaMeta,
	 * shareChecked and onContextItemSelected.
	 */
	private MediaMeta meta;
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The scanned text is handed to the handler, which shows a TwoDimensionalDialog built
			// with that handler.
			if (intent.getAction().equals(TWODIMENSIONAL_ACTION)) {
				String twoDimensionalStr = intent.getStringExtra("twoDimensionalStr");
				Message msg = handler.obtainMessage(TWODIMENSIONDIALOG, twoDimensionalStr);
				handler.sendMessage(msg);
			}
			// Acts like the back key: edit mode is left first; otherwise, when a "response" extra
			// is present, the folder stack is popped, and with nothing to pop the double-press
			// exit runs.
			if (intent.getAction().equals("return_backup_activity")) {
				// 编辑状态下先退出编辑
				if (editstatus) {
					for (MediaMeta mediaMeta : listData) {
						mediaMeta.setChecked(false);
					}
					adapter.setBackupBottomVisible(false);
					adapter.notifyDataSetChanged();
					backup_cancel.setVisibility(View.INVISIBLE);
					if (folderId.equals("-1")) {
						backup_goback.setVisibility(View.INVISIBLE);
					} else {
						backup_goback.setVisibility(View.VISIBLE);
					}
					editstatus = false;
					checkFlag = false;
				} else {
					String response = intent.getExtras().getString("response");
					if (response != null) {
						// 剔除文件夹集合中最后一个文件夹
						if (folderList.size() > 0) {
							// The go-back button is hidden before the last entry is popped,
							// because the popped entry leads back to the root level.
							if(folderList.size()==1){
								backup_goback.setVisibility(View.INVISIBLE);
							}
							Folder folder = folderList.remove(folderList.size() - 1);
							if (folder != null) {
								editstatus = false;
								checkFlag = false;
								edit.setText("编辑");
								editBottom.setVisibility(View.GONE);
								backupTitleText.setText(folder.getName());
								folderId = folder.getParent_id();
								// 得到父文件夹名称
								folderName = folder.getName();
								isFromFolder = true;
								listData.clear();
								adapter.notifyDataSetChanged();
								loadData(folder.getParent_id());
							} else {
								// Double-press exit keyed on the parity of Constants.exit_int.
								// Odd: toast, increment, and a timer decrements again after 3 s.
								// Even: finish. Example: at 1 the first press makes it 2, and a
								// second press within 3 s sees 2 and finishes; after 3 s it is
								// back to 1.
								if (Constants.exit_int % 2 == 1) {
									Toast.makeText(getApplicationContext(), "再次点击退出客户端", Toast.LENGTH_SHORT).show();
									Constants.exit_int++;
									Timer timer = new Timer();
									timer.schedule(new TimerTask() {
										@Override
										public void run() {
											Constants.exit_int--;
										}
									}, 3000);
								} else {
									finish();
								}
							}
						} else {
							if (Constants.exit_int % 2 == 1) {
								Toast.makeText(getApplicationContext(), "再次点击退出客户端", Toast.LENGTH_SHORT).show();
								Constants.exit_int++;
								Timer timer = new Timer();
								timer.schedule(new TimerTask() {
									@Override
									public void run() {
										Constants.exit_int--;
									}
								}, 3000);
							} else {
								// Before finishing from the root level, all engine event listeners
								// are cleared, not only this activity's adapter.
								engine.clearEventListener();
								finish();
							}
						}
					}
				}
			}
		}
	};
	
	/**
	 * Constructed with flag 25, matching activityFlag(); several callbacks also accept flag 0.
	 */
	private WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(25) {
		@Override
		public void twoDimensionalResult(String msg,final MediaMeta config,int activityFlag) {
			if (activityFlag == 0 || activityFlag == 25) {
				hideProgressDialog();
				// A scanned link whose id already has a task only changes the toast text;
				// otherwise a new task row is inserted with today's date in yyyy-MM-dd form. The
				// toast goes through handler message 7 because the handler was created on the main
				// thread.
				if (config != null) {
					MediaMeta meta = engine.getDbAdapter().queryTasks(config.getId());
					if (meta != null) {
						msg = config.getName() + " 已在传输列表中";
					} else {
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						String str_time = format.format(new Date());
						config.setCreationdate(str_time);
						config.setAction(102);
						config.setTaskType(201);
						config.setDone(302);
						config.setIsShow(true);
						taskEngine.getDbAdapter().insertTask(config);
					}
				}
				Message msg_result = new Message();
				msg_result.obj = msg;
				msg_result.what = 7;
				handler.sendMessage(msg_result);
			}
		}
		
		@Override
		public void collectionResult(final String msg,final int activityFlag) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (activityFlag == 0 || activityFlag == 25) {
						WoCloudMyBackupActivity.this.loadData(folderId);
						for (MediaMeta mediaMeta : listData) {
							mediaMeta.setChecked(false);
						}
						adapter.setBackupBottomVisible(false);
						adapter.notifyDataSetChanged();
						hideProgressDialog();
						displayToast(msg);
					}

				}
			});
		}

		@Override
		public void getDevicesFolderId(int status,int activityFlag,String[] deviceIds){
			// Status 0 stores the three returned ids under their shared-data keys in the order
			// devices, video, picture, reloads the folder, and opens the auto-backup dialog
			// (message 1003) when the saved user id differs from AppInitializer.userId.
			if(status==0){
				PhoneBaseUtil.setShareData(WoCloudMyBackupActivity.this, "devices_folder_id",
						deviceIds[0]);
				PhoneBaseUtil.setShareData(WoCloudMyBackupActivity.this, "viode_folder_id",
						deviceIds[1]);
				PhoneBaseUtil.setShareData(WoCloudMyBackupActivity.this, "picture_folder_id",
						deviceIds[2]);
				PhoneBaseUtil.getIntShareData(WoCloudMyBackupActivity.this,
						"show_auto_backup_dialog");
				loadData(folderId);
				SharedPreferences sharedPreferences= WoCloudMyBackupActivity.this.getSharedPreferences("saveDifferentUserId", MODE_PRIVATE);
				String oldUserId = sharedPreferences.getString("userId", "");
				if(!oldUserId.equals(AppInitializer.userId)){
					handler.sendEmptyMessage(1003);
				}
			}else{
				// Retry limit: the first request in onPostExecute raises the counter to 1, each
				// failure raises it again and resends until it reaches 5, so at most five requests
				// go out before message 1001 sends the user back to login.
				if (getDecivesFolderIdCount < 5) {
					getDecivesFolderIdCount++;
					String devicesName = PhoneBaseUtil.getDeviceModel();
					GetDeviceFolderIdRequest deviceFolderIdRequest = new GetDeviceFolderIdRequest();
					deviceFolderIdRequest.setDevicesName(devicesName);
					deviceFolderIdRequest.encoding();
					engine.sendRequest(WoCloudMyBackupActivity.this, deviceFolderIdRequest,
							169, 25);
				} else {
					handler.sendEmptyMessage(1001);
				}
			}
		}

		@Override
		public void getBackupShareURL(final String pObject, final int pType, final String filename) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					hideProgressDialog();
					// pType 0 is failure; pType 1 with a non-empty URL opens the mail chooser,
					// anything else shows the same failure toast.
					if (pType == 0) {
						displayToast("获取分享地址失败,请重新分享！");
					} else if (pType == 1) {
						if(!WoCloudUtils.isNullOrEmpty(pObject)){
							openMailActivity(pObject, filename);
						}else{
							displayToast("获取分享地址失败,请重新分享！");
						}
					}
				}
			});
		}

		@Override
		public void getBackupShareSMSURL(final String pObject, final int pType, final String filename) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					hideProgressDialog();
					if (pType == 0) {
						displayToast("获取分享地址失败,请重新分享！");
					} else if (pType == 1) {
						if(!WoCloudUtils.isNullOrEmpty(pObject)){
							openSMSActivity(pObject, filename);
						}else{
							displayToast("获取分享地址失败,请重新分享！");
						}
					}
				}
			});
		}

		@Override
		public void getBackupShareSNSURL(final String pObject, final int pType, final String filename) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					hideProgressDialog();
					if (pType == 0) {
						displayToast("获取分享地址失败,请重新分享！");
					} else if (pType == 1) {
						if(!WoCloudUtils.isNullOrEmpty(pObject)){
							// Passes the activity's meta field, so this relies on showSharePopup
							// having stored the shared item there before sendRequestBySNS.
							Intent intent = new Intent(WoCloudMyBackupActivity.this, WoCloudShareWeiboActivity.class);
							intent.putExtra("meta", WoCloudMyBackupActivity.this.meta);
							intent.putExtra("url", pObject.toString());
							startActivity(intent);
						}else{
							displayToast("获取分享地址失败,请重新分享！");
						}
					}
				}
			});
		}

		@Override
		public void getMetaResult(int activityFlag) {
			// Reloads only for replies tagged with this activity's flag 25.
			if(activityFlag == 25){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadData(folderId);
					}
				});
			}
		}

		@Override
		public void getMetaSynResult() {
			runOnUiThread(new Runnable() {
				public void run() {
					loadData(folderId);
				}
			});
		}

		@Override
		public void renameSuc(final String msg) {
			runOnUiThread(new Runnable() {
				public void run() {
					// The reload is started before the old rows are unchecked. onPostExecute runs
					// on the main thread after this runnable, so changeDataList finds no checked
					// rows and the new list arrives unchecked.
					loadData(folderId);
					for (MediaMeta mediaMeta : listData) {
						mediaMeta.setChecked(false);
					}
					adapter.setBackupBottomVisible(false);
					adapter.notifyDataSetChanged();
					hideProgressDialog();
					if(!WoCloudUtils.isNullOrEmpty(msg)){
						displayToast(msg);
					}
				}
			});
		}
	
		@Override
		public void deleteSynResult(final String msg) {
			runOnUiThread(new Runnable() {
				public void run() {
					// A null message still reloads and clears the selection, after showing the
					// generic delete-failed toast.
					hideProgressDialog();
					if (msg != null) {
						displayToast(msg);
					} else {
						displayToast("删除失败");
					}
					loadData(folderId);
					for (MediaMeta mediaMeta : listData) {
						mediaMeta.setChecked(false);
					}
					adapter.setBackupBottomVisible(false);
					adapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void deleteBackupResult(final String msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadData(folderId);
					for (MediaMeta mediaMeta : listData) {
						mediaMeta.setChecked(false);
					}
					adapter.setBackupBottomVisible(false);
					adapter.notifyDataSetChanged();
					hideProgressDialog();
					if (msg != null) {
						displayToast(msg);
					} else {
						displayToast("删除失败");
					}
				}
			});
		}

		@Override
		public void addFolderResult(final String msg,final String folderId_s) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideProgressDialog();
					// The list reloads only when a non-empty message arrives; an empty one just
					// hides the progress dialog.
					if (!WoCloudUtils.isNullOrEmpty(msg)) {
						Toast.makeText(WoCloudMyBackupActivity.this.mContext, msg, Toast.LENGTH_SHORT).show();
						loadData(folderId);
						adapter.notifyDataSetChanged();
					}
				}
			});
		}

		@Override
		public void resetEncryptResult(final String msg) { 
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					hideProgressDialog();
					if (msg != null) {
						displayToast(msg);
					}
				}
			});
		}

		@Override
		public void noConnection(int activityFlag) {
			// Ignores disconnection reports tagged for other screens.
			if (activityFlag == 0 || activityFlag == 25) {
				hideProgressDialog();
				displayToast("网络未连接");
			}
		}

	};
	// 判断网络是否连接
	public Boolean getConnected() {
		return controller.getNetworkStatus().isConnected();
	}

	/**
	 * Message codes for the handler and context-menu item ids; TAKEPHOTO also serves as the camera
	 * request code.
	 */
	private static final int TWODIMENSIONDIALOG = 6;
	private static final int RENAME = 13;
	private static final int DELETE = 14;
	private static final int SHARE = 15;
	private static final int SHARE_MAIL = 16;
	private static final int SHARE_SNS = 17;
	private static final int DOWNLOAD = 12;
	private static final int TAKEPHOTO = 7;

	/**
	 * handler处理自动更新界面
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 2222 carries a link (it reaches TwoDimensionalDialog through the handler
			// given to it); the link is sent with the current folderId under request code 172.
			case 2222:
				String url = String.valueOf(msg.obj);
				// 向服务器发送消息
				showProgressDialog("正在向服务器发送请求...");
				TwoDimensionRequest twoRequest = new TwoDimensionRequest();
				twoRequest.setUrl(url);
				twoRequest.setFolderid(folderId);
				twoRequest.encoding();
				engine.sendRequest(WoCloudMyBackupActivity.this, twoRequest, 172, activityFlag());
				break;
			case TWODIMENSIONDIALOG:
				try {
					String twoDimensionalStr = (String) msg.obj;
					TwoDimensionalDialog twoDimensionalDialog = new TwoDimensionalDialog(WoCloudMyBackupActivity.this, twoDimensionalStr, handler);
					twoDimensionalDialog.show();
				} catch (Exception e) {
				}
				break;
			case 1:
				// Message 1 uses autoBackupDialog, which is only created by message 1003.
				autoBackupDialog.autobackup_action_nowifi();
				break;
			case 1234:
				mybackup_upload.setVisibility(View.INVISIBLE);
				break;
			case 2234:
				mybackup_upload.setVisibility(View.VISIBLE);
				break;
			// 30 and 31 finish the header or footer refresh; onHeaderRefresh and onFooterRefresh
			// post them after refresh_timeout.
			case 30:
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			case 31:
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			// The share button shows only while at most one row is checked.
			case 1000:
				int n = 0;
				for (MediaMeta meta : listData) {
					if (meta.isChecked()) {
						n++;
					}
				}
				if (n > 1) {
					// 多选择的时候
					bottom_share.setVisibility(View.GONE);
				} else {
					// 一个的条件下
					bottom_share.setVisibility(View.VISIBLE);
				}
				break;
			case 1001:// 获取设备文件夹失败 返回登录界面
				try {
					hideProgressDialog();
					AlertDialog.Builder builder1 = new AlertDialog.Builder(WoCloudMyBackupActivity.this);
					builder1.setTitle("提示");
					builder1.setMessage("获取数据失败，请重新登录");
					builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					AlertDialog dialog1 = builder1.create();
					dialog1.setCancelable(false);
					dialog1.setCanceledOnTouchOutside(false);
					// The dialog is built but shown only while the activity is not finishing.
					if (!isFinishing()) {
						dialog1.show();
					}
				} catch (Exception e) {
				}
				break;
			case 1002:
				hideProgressDialog();
				break;
			case 1003:
				hideProgressDialog();
				autoBackupDialog = new AutoBakcupDialog(WoCloudMyBackupActivity.this, R.style.dialog, handler);
				autoBackupDialog.setCanceledOnTouchOutside(false);
				autoBackupDialog.show();
				break;
			case 122:
				if (!isFinishing()) {
					showProgressDialog("正在加载数据...");
				}
				break;
			case 7:
				String msg_result = String.valueOf(msg.obj);
				displayToast(msg_result);
				break;
			default:
				break;
			}
			
		}

		
	};

	/**
	 * Reacts to upload outcome codes; a missing "response" extra defaults to 555 and shows the
	 * "unstable network" message. Code 777 reloads the folder without hiding the progress dialog.
	 */
	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		@SuppressLint("NewApi")
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("upload_action_name")) {
				int response = intent.getIntExtra("response", 555);
				switch (response) {
				case 444:
					hideProgressDialog();
					displayToast("上传失败，请检查网络");
					break;
				case 555:
					hideProgressDialog();
					displayToast("上传失败，网络不稳定，请稍后重试");
					break;
				case 666:
					hideProgressDialog();
					displayToast("上传失败，未获取到用户信息，请检查登录状态");
					break;
				case 777:
					displayToast("上传已完成");
					loadData(folderId);
					break;
				case 999:
					hideProgressDialog();
					displayToast("上传失败，操作已暂停");
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Takes a snapshot of the checked rows into source only when online. onContextItemSelected
	 * checks one row just for this call and unchecks it afterwards; source has already captured
	 * it, so the confirm button still deletes that row with code 106.
	 */
	public void showDeletDialog() {
		source.clear();
		if (controller.getNetworkStatus().isConnected()) {
			for (MediaMeta meta : listData) {
				if (meta.isChecked()) {
					source.add(meta);
				}
			}
			if (source.size() > 0) {
				View dialog_layout = LayoutInflater.from(this).inflate(R.layout.wocloud_download_dialog_screen, null);
				final Dialog dialog = new Dialog(this, R.style.dialog_setting_password);
				dialog.setCancelable(true);
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.addContentView(dialog_layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				Button btn_cancel = (Button) dialog_layout.findViewById(R.id.cancel_btn);
				Button btn_ok = (Button) dialog_layout.findViewById(R.id.ok_btn);
				TextView detail_text = (TextView) dialog_layout.findViewById(R.id.detail_text);
				detail_text.setText("是否删除?");
				dialog.show();

				btn_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						showProgressDialog("数据处理中...");
						BackupDeleteRequest request = new BackupDeleteRequest();
						request.setSource(source);
						engine.sendRequest(WoCloudMyBackupActivity.this, request, 106, activityFlag());
					}
				});
				btn_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			} else {
				displayToast("请至少选择一个文件");
			}
		} else {
			displayToast("网络未连接");
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (!editstatus) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			MediaMeta meta = listData.get(info.position - 1);
			menu.setHeaderTitle("菜单");
			// 是哪种类型的，获取文件类型
			String mediaType = WoCloudUtils.getMediaType(meta.getName());
			if (!meta.getMediatype().equals("folder")) {

				if (!WoCloudUtils.isNullOrEmpty(mediaType) && mediaType.equals("sms")) {
					menu.add(0, DELETE, Menu.NONE, "删除");
				} else {
					
					// 通讯录备份文件不提供菜单
					if (!meta.getName().equals("通讯录.cards")) {
						menu.add(0, DOWNLOAD, Menu.NONE, "下载");
						menu.add(0, SHARE, Menu.NONE, "分享");
						menu.add(0, SHARE_MAIL, Menu.NONE, "分享（邮件）");
						// 判断文件是否为图片
						if (isPictureFile(meta.getName()) && !WoCloudUtils.isNullOrEmpty(meta.getSize()) && (Long.valueOf(meta.getSize()) < 5242880L)) {
							menu.add(0, SHARE_SNS, Menu.NONE, "分享到社交平台");
						}
						menu.add(0, RENAME, Menu.NONE, "重命名");
						menu.add(0, DELETE, Menu.NONE, "删除");
					}
				}

			} else {
				// 短信备份文件夹不让重命名
				if (!WoCloudUtils.isNullOrEmpty(meta.getName()) && !meta.getName().equals("短信")) {
					menu.add(0, RENAME, Menu.NONE, "重命名");
					menu.add(0, DELETE, Menu.NONE, "删除");
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if (menuInfo == null) {
			return super.onContextItemSelected(item);
		}
		int menuItemId = item.getItemId();
		int index = menuInfo.position - 1;
		// Stores the target in meta so the share popup and share requests act on this row.
		meta = listData.get(index);
		switch (menuItemId) {
		case DOWNLOAD:
			Boolean is_connected = controller.getNetworkStatus().isConnected();
			if (is_connected) {
				booleanDown(meta);
			} else {
				displayToast("网络未连接");
			}
			break;
		case RENAME:
			// reName takes the first checked row in list order, so the row is checked just for the
			// call; the dialog keeps it in meta_checked after it is unchecked.
			meta.setChecked(true);
			reName();
			meta.setChecked(false);
			break;
		case DELETE:
			is_connected = controller.getNetworkStatus().isConnected();
			if (is_connected) {
				meta.setChecked(true);
				showDeletDialog();
				meta.setChecked(false);
			} else {
				displayToast("网络未连接");
			}
			break;
		case SHARE:
			if (meta.getEncryptStatus().equals("Y")) {
				displayToast("加密文件不允许分享");
				break;
			} else {
				// checkedList holds this single row so the friend-share entries have a target.
				checkedList.clear();
				checkedList.add(meta);
				showSharePopup();
				break;
			}
		case SHARE_MAIL:
			sendRequestByMail(meta);
			break;
		case SHARE_SNS:
			if (meta.getEncryptStatus().equals("Y")) {
				displayToast("加密图片不允许分享到社交平台");
				break;
			} else {
				// This path opens the social share screen directly with the item, without first
				// requesting a share URL as the popup path does.
				Intent intent = new Intent(WoCloudMyBackupActivity.this, WoCloudShareWeiboActivity.class);
				intent.putExtra("meta", meta);
				startActivity(intent);
				break;
			}
		default:
			break;
		}
		return true;
	}

	/**
	 * Mail, SMS and SNS sharing build the same RequestShareByMail from id and name and differ only
	 * in request code (148, 159, 160) and progress text; encrypted items are refused before any
	 * request.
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
			engine.sendRequest(this, request, 148, activityFlag());
		}
	}

	private void sendRequestBySMS(MediaMeta meta) {
		if (meta.getEncryptStatus().equals("Y")) {
			displayToast("加密文件不允许短信分享");
		} else {
			showProgressDialog("加载中...");
			RequestShareByMail request = new RequestShareByMail();
			request.setID(meta.getId());
			request.setFilename(meta.getName());
			request.encoding();
			engine.sendRequest(this, request, 159, activityFlag());
		}
	}

	private void sendRequestBySNS(MediaMeta meta) {
		if (meta.getEncryptStatus().equals("Y")) {
			displayToast("加密文件不允许短信分享");
		} else {
			showProgressDialog("正在获取分享文件地址");
			RequestShareByMail request = new RequestShareByMail();
			request.setID(meta.getId());
			request.setFilename(meta.getName());
			request.encoding();
			engine.sendRequest(this, request, 160, activityFlag());
		}
	}

	private void booleanDown(MediaMeta meta) {
		String message;
		// Flag 302 changes only the wording of the prompt; both answers lead to showDialogDownload
		// and then downloadSign.
		if (meta.getFlag() == 302) {
			message = "本地已存在该文件，是否重新下载?";
			showDialogDownload(meta, message);
		} else {

			message = "是否下载?";
			showDialogDownload(meta, message);
		}
	}

	private void showDialogDownload(final MediaMeta meta, String pMessage) {
		View dialog_layout = LayoutInflater.from(this).inflate(R.layout.wocloud_download_dialog_screen, null);
		final Dialog dialog = new Dialog(this, R.style.dialog_setting_password);
		dialog.setCancelable(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(dialog_layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		Button btn_cancel = (Button) dialog_layout.findViewById(R.id.cancel_btn);
		Button btn_ok = (Button) dialog_layout.findViewById(R.id.ok_btn);
		TextView detail_text = (TextView) dialog_layout.findViewById(R.id.detail_text);
		detail_text.setText(pMessage);
		dialog.show();

		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				downloadSign(meta);
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	public void cleanText() {
		searchet.setText("");
	}

	// 重命名的对象
	MediaMeta meta_checked;

	/**
	 * 重命名弹出框
	 */
	public void reName() {
		for (MediaMeta mediaMeta : listData) {
			if (mediaMeta.isChecked()) {
				meta_checked = mediaMeta;
				break;
			}
		}
		View viewDialog = View.inflate(this, R.layout.wocloud_rename_dialog_screen, null);
		final Dialog dialog = new Dialog(this, R.style.dialog_setting_password);
		dialog.setCancelable(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(viewDialog, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		Button btn_CANCEL = (Button) viewDialog.findViewById(R.id.rename_cancel_btn);
		Button btn_Ok = (Button) viewDialog.findViewById(R.id.rename_ok_btn);
		final EditText encrypt_et = (EditText) viewDialog.findViewById(R.id.rename_tv);
		if (meta_checked.getMediatype().equals("folder")) {
			encrypt_et.setText(meta_checked.getName());
		} else {
			if (meta_checked.getName().contains(".")) {
				int index = meta_checked.getName().lastIndexOf(".");
				String fileName = meta_checked.getName().substring(0, index);
				encrypt_et.setText(fileName);
			} else {
				String fileName = meta_checked.getName().substring(0, meta_checked.getName().toString().length());
				encrypt_et.setText(fileName);

			}
		}
		// Input is capped by TextWatchEdit at 35 here, against 15 for new folders.
		encrypt_et.addTextChangedListener(new TextWatchEdit(35, encrypt_et));
		((TextView) viewDialog.findViewById(R.id.title_tv)).setVisibility(View.GONE);
		btn_Ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Boolean is_connected = controller.getNetworkStatus().isConnected();
				if (is_connected) {
					String mediaName = encrypt_et.getText().toString().trim();
					if (!WoCloudUtils.isNullOrEmpty(mediaName)) {
						if (WoCloudUtils.StringFilter(mediaName)) {
							if (!meta_checked.getMediatype().equals("folder")) {
								String end_name = null;
								// 获取后缀名
								if (meta_checked.getName().contains(".")) {
									end_name = meta_checked.getName().substring(meta_checked.getName().lastIndexOf("."));
									// 判断为null
									if (end_name != null) {
										dialog.dismiss();
										mediaName = mediaName + end_name;
									}
								} else {
									if (meta_checked.getName() != null) {
										dialog.dismiss();
									}
								}
								// 检查当前目录下是否重名
								for (Iterator<MediaMeta> localIterator = listData.iterator(); localIterator.hasNext();) {
									MediaMeta nodeMeta = localIterator.next();
									String mediaName_1 = nodeMeta.getName().toLowerCase();
									String mediaName_2 = mediaName.toLowerCase();
									if (mediaName_1.equals(mediaName_2)) {
										displayToast("文件名冲突，请重新输入");
										dialog.dismiss();
										return;
									}
								}
								BackupRenameRequest request = new BackupRenameRequest();
								request.setBackupName(mediaName);
								request.setId(meta_checked.getId());
								// The type sent is "b" followed by the media type, for example
								// "bfolder" for a folder.
								request.setType("b" + meta_checked.getMediatype());
								request.encoding();
								showProgressDialog("服务器处理中...");
								engine.sendRequest(WoCloudMyBackupActivity.this, request, 120, activityFlag());
							} else {
								// 判断文件夹下文件夹重名问题
								boolean resultFlag = engine.getDbAdapter().isExitsName(mediaName, "folder", folderId);
								if (resultFlag) {
									// Folder names longer than 15 characters keep the dialog open
									// so the user can shorten them.
									if (mediaName.length() > 15) {
										displayToast("名称不能超过15个长度字符");
									} else {
										// 关闭dialog
										dialog.dismiss();
										BackupRenameRequest request = new BackupRenameRequest();
										request.setBackupName(mediaName);
										request.setId(meta_checked.getId());
										request.setType("b" + meta_checked.getMediatype());
										request.encoding();
										showProgressDialog("服务器处理中...");
										engine.sendRequest(WoCloudMyBackupActivity.this, request, 120, activityFlag());
									}
								} else {
									displayToast("文件夹名冲突，请重新输入");
									dialog.dismiss();
								}
							}
						} else {
							displayToast("含有特殊字符*？\\/|<>\":请重新输入");
						}
					} else {
						if (meta_checked.getMediatype().equals("folder")) {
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
		btn_CANCEL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 收藏
	 */
	public void setCollection() {
		// Cancels collection (code 171) only when every checked item is already marked; any "N"
		// item makes it collect all of them (code 170). Example: marks [Y, Y] cancel, [Y, N]
		// collect both.
		boolean isAllCollection = true;
		Boolean is_connected = controller.getNetworkStatus().isConnected();
		if (is_connected) {
			checkedList.clear();
			for (MediaMeta meta : listData) {
				if (meta.isChecked()) {
					checkedList.add(meta);
					if (meta.getMarkStatus().equals("N")) {
						isAllCollection = false;
					}
				}
			}
			if (checkedList.size() > 0) {
				showProgressDialog("正在向服务器发送请求...");
				if (isAllCollection) {
					CollectionCancelRequest request = new CollectionCancelRequest();
					request.setSource(checkedList);
					engine.sendRequest(WoCloudMyBackupActivity.this, request, 171, activityFlag());
				} else {
					CollectionRequest request = new CollectionRequest();
					request.setSource(checkedList);
					engine.sendRequest(WoCloudMyBackupActivity.this, request, 170, activityFlag());
				}

			} else {
				displayToast("请至少选择一个资源");
			}
		} else {
			displayToast("网络未连接");
		}

	}

	/**
	 * 备份下载
	 * 
	 * @param meta
	 */
	public void preDownLoad(MediaMeta meta) {
		// Appends to checkedList without clearing it, so the caller clears it first. Folders
		// expand through querybackups on their id, recursing into subfolders; files join only with
		// upload status "U". The shared params map is reused by the recursion, but each level has
		// already fetched its list before recursing.
		if (meta.getMediatype().equals("folder")) {
			params.clear();
			params.put("folderid", meta.getId());
			List<MediaMeta> list = controller.getDbAdapter().querybackups(params);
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
		} else {
			if (meta.getUploadStatus().equals("U")) {
				checkedList.add(meta);
			} else {
				displayToast("无法下载" + meta.getName() + "文件");
			}

		}

	}

	/**
	 * True only when the auto_wifi_switch setting is non-zero and Wi-Fi is not connected: switch 0
	 * gives false, switch on with Wi-Fi false, switch on without Wi-Fi true.
	 */
	public  boolean wait_wifi_stat(){
		int val = PhoneBaseUtil.getIntShareData(this, "auto_wifi_switch");
		if(val != 0){
			if(com.unicom.wocloud.utils.PhoneBaseUtil.isWifiConnected(this)){
				return false;
			}else{
				return true;
			}
		}
		//系统默认关闭 
		return false;
	}
	/**
	 * Same test as the instance method, for callers that only hold a Context.
	 */
	public static boolean wait_wifi_stat(Context ctx){
		int val = PhoneBaseUtil.getIntShareData(ctx, "auto_wifi_switch");
		if(val != 0){
			if(com.unicom.wocloud.utils.PhoneBaseUtil.isWifiConnected(ctx)){
				return false;
			}else{
				return true;
			}
		}
		//系统默认关闭 
		return false;
	}
	/**
	 * 新建系统下载队列
	 */
	@Override
	public void newTask(MediaMeta meta) {
		if(App.ISDEUG){
			Log.i("xxc", "newTask  meta.getDownload_data_type()-------------"+meta.getDownload_data_type());
		}
		if(App.ISDEUG){
			Log.i("xxc", "newTask  meta.meta.getDone()-------------"+meta.getDone());
		}
		if(App.ISDEUG){
			Log.i("xxc", "newTask  meta.getUrl()-------------"+meta.getUrl());
		}
		// An existing task row for this id is reused: it is marked shown, raised to download type
		// 1 if requested, and run unless it must wait for Wi-Fi. Otherwise a new row is inserted
		// with status "R", or "P" when waiting, and its index becomes previewIndex so progress
		// callbacks can match it.
		meta.setIsShow(true);
		MediaMeta taskMeta = engine.getDbAdapter().queryTasks(meta.getId());
		if (taskMeta != null) {
			if(App.ISDEUG){
				Log.i("xxc", "newTask  taskMeta != null-------------");
			}
			previewIndex = taskMeta.getIndex();
			taskEngine.getDbAdapter().updataTaskShow(taskMeta, true);

			if (meta.getDownload_data_type() == 1 && taskMeta.getDownload_data_type() != 1) {
				taskMeta.setDownload_data_type(1);
				taskEngine.getDbAdapter().updataTask_downwifistat(taskMeta, 1);
			}
			DownloadTask downloadTask = new DownloadTask(taskEngine, taskMeta, this, activityFlag());
			// A waiting task gets status "P" on the loaded object only and is not started here.
			if(wait_wifi_stat() && taskMeta.getDownload_data_type() == 1){
				//延迟任务 防止自动执行
				taskMeta.setTaskStatus("P");
			}else{
				taskEngine.runTaskNew(downloadTask);
			}
		} else {
			meta.setAction(101);
			meta.setTaskStatus("R");
			meta.setTaskType(201);
			meta.setDone(301);
			if(wait_wifi_stat() && meta.getDownload_data_type() == 1){
				//延迟任务 防止自动执行
				meta.setTaskStatus("P");
			}
			String index = taskEngine.getDbAdapter().insertTask(meta);
			previewIndex = index;
			meta.setIndex(index);
			
			// Exact negation of the waiting test above, so a new task is either parked as "P" or
			// started, never both.
			if(!wait_wifi_stat() || meta.getDownload_data_type() != 1){
				DownloadTask task = new DownloadTask(taskEngine, meta, this, activityFlag());
				taskEngine.runTaskNew(task);
			}
		}
	}

	/**
	 * 新建zip系统下载队列
	 */
	private void newDecompressTask(Request request, MediaMeta meta) {
		// Zip tasks are keyed by id + path + name rather than the id alone, so the same item saved
		// to different paths makes separate tasks.
		meta.setIsShow(true);
		MediaMeta taskMeta = engine.getDbAdapter().queryTasks(meta.getId() + meta.getPath() + meta.getName());
		if (taskMeta != null) {
			previewIndex = taskMeta.getIndex();
			DecompressionDownloadTask downloadTask = new DecompressionDownloadTask(taskEngine, request, taskMeta);
			taskEngine.runTaskNew(downloadTask);
		} else {
			meta.setAction(101);
			meta.setTaskType(201);
			meta.setDone(301);
			String index = taskEngine.getDbAdapter().insertDecompressTask(meta);
			previewIndex = index;
			meta.setIndex(index);
			DecompressionDownloadTask downloadTask = new DecompressionDownloadTask(taskEngine, request, meta);
			taskEngine.runTaskNew(downloadTask);
		}
		Toast.makeText(this, "文件已添加到传输列表", Toast.LENGTH_LONG).show();
	}

	// 批量下载对话框
	private void showDialogDownList1(final int down_data_stat) {
		// Confirm dialog used when some selected files are not on the device; files whose local
		// path exists are skipped with a toast and the rest are queued through newTask with the
		// chosen data type.
		View dialog_layout = LayoutInflater.from(this).inflate(R.layout.wocloud_download_dialog_screen, null);
		final Dialog dialog = new Dialog(this, R.style.dialog_setting_password);
		dialog.setCancelable(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(dialog_layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		Button btn_cancel = (Button) dialog_layout.findViewById(R.id.cancel_btn);
		Button btn_ok = (Button) dialog_layout.findViewById(R.id.ok_btn);
		TextView detail_text = (TextView) dialog_layout.findViewById(R.id.detail_text);
		detail_text.setText("是否下载选中的文件？");
		dialog.show();
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				for (MediaMeta mediaMeta : checkedList) {
					// 先判断本地有没有
					boolean isExit = false;
					String filePath = mediaMeta.getPath();
					if (filePath != null) {
						File theFile = new File(filePath);
						isExit = theFile.exists();
						if (isExit) {
							Toast.makeText(WoCloudMyBackupActivity.this, "该文件已存在，请前往WoCloudBackUp文件夹下查看", 1500).show();
						}
					}
					if(!isExit){
						// Encrypted files get the value "xxx" set as their encrypt field before
						// queuing.
						if (mediaMeta.getEncryptStatus().equals("Y")) {
							mediaMeta.setEncrypt("xxx");
						}
						mediaMeta.setDownload_data_type(down_data_stat);
						newTask(mediaMeta);
					}
				}
				displayToast("已添加至传输列表");
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	private void showDialogDownList(final int down_data_stat){
		// Counts selected files already present locally. When all exist, a repeat-download dialog
		// re-queues every one; otherwise showDialogDownList1 queues only the missing ones.
		// Example: 3 selected and 3 present opens the repeat dialog; 2 present opens the dialog
		// that queues just the third.
		int exitNum = 0;
		for (MediaMeta theMeta : checkedList) {
			String filePath = theMeta.getPath();
			if(App.ISDEUG){
				Log.i("xxc", " showDialogDownList  "+theMeta.getName()+"-------------"+(filePath==null));
			}
			if (filePath != null) {
				if(App.ISDEUG){
					Log.i("xxc", " showDialogDownList  "+theMeta.getPath()+"-------------"+new File(filePath).exists());
				}
				File theFile = new File(filePath);
				if (theFile.exists()) {
					exitNum++;
				}
			}
		}
		boolean isAllExit = false;
		if (exitNum == checkedList.size()) {
			isAllExit = true;
		}
		if (isAllExit) {
			OnClickListener listener1 = new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (MediaMeta mediaMeta : checkedList) {
						if (mediaMeta.getEncryptStatus().equals("Y")) {
							mediaMeta.setEncrypt("xxx");
						}
						mediaMeta.setDownload_data_type(down_data_stat);
						newTask(mediaMeta);
					}
					displayToast("已添加至传输列表");
				}
			};
			WoCloudUtils.showRepeatDownloadDialog(this, listener1, null);
		}else{
			showDialogDownList1(down_data_stat);
		}
	}

	/**
	 * 判断文件是否是图片类型
	 * 
	 * @param filename
	 * @return
	 */
	private boolean isPictureFile(String filename) {
		// The extension is the text after the last dot, lowercased; a name without a dot is
		// compared whole. "IMG.JPEG" gives "jpeg" and counts as a picture.
		String end = filename.substring(filename.lastIndexOf(".") + 1, filename.length()).toLowerCase();
		if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg")) {
			return true;
		}
		return false;
	}

	private void openSMSActivity(final String path, final String filename) {
		// A null filename becomes an empty line in the SMS body.
		String name = filename == null ? "" : filename;
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent.putExtra("address", "");
		sendIntent.putExtra("sms_body", "沃家云盘分享\n" + name + "\n分享文件下载地址：\n" + path);
		sendIntent.setType("vnd.android-dir/mms-sms");
		startActivity(sendIntent);
	}

	private void openMailActivity(final String path, final String filename) {
		String name = filename == null ? "" : filename;
		// Opens a chooser so the user picks the mail app; the body is the file name followed by
		// the share URL.
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("plain/text");
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, "沃家云盘分享");
		i.putExtra(android.content.Intent.EXTRA_TEXT, name + "\n分享文件下载地址：\n" + path);
		startActivity(Intent.createChooser(i, "请选择邮件发送软件"));
	}

	/**
	 * Pictures of the current list built by showPreviewPopup; index is the page currently shown
	 * and is the target of the save button.
	 */
	List<MediaMeta> listData_preview = new ArrayList<MediaMeta>();
	int index = 0;

	/**
	 * 标识是否从文件夹目录里面来的
	 */
	private boolean isFromFolder = false;

	public void setIsFromFolder(Boolean b) {
		isFromFolder = b;
	}

	/** 重置加密密钥 */
	private void resetEncrypt(final String id) {
		// Both key fields must be non-empty and equal before the reset request (code 155) goes
		// out; the dialog stays open on any validation toast.
		View viewDialog = View.inflate(this, R.layout.wocloud_resetting_encrypt_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.dialog_setting_password);
		dialog.addContentView(viewDialog, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		final EditText et_password_new = (EditText) viewDialog.findViewById(R.id.et_password_new);
		final EditText et_password_new_again = (EditText) viewDialog.findViewById(R.id.et_password_new_again);
		Button cancel_passwd = (Button) viewDialog.findViewById(R.id.cancel_passwd);
		cancel_passwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button save_passwd = (Button) viewDialog.findViewById(R.id.save_passwd);
		save_passwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String newpass = et_password_new.getText().toString().trim();
				String againpass = et_password_new_again.getText().toString().trim();
				if (newpass.length() == 0) {
					displayToast("请输入新密钥");
				} else if (againpass.length() == 0) {
					displayToast("请输入确认密钥");
				} else if (!newpass.equals(againpass)) {
					displayToast("新密钥和确认密钥不一致");
				} else {
					// 发送请求
					showProgressDialog("重置密钥...");
					EncryptResetRequest resetRequest = new EncryptResetRequest();
					resetRequest.setId(id);
					resetRequest.setNewEncrypt(newpass);
					resetRequest.encoding();
					engine.sendRequest(WoCloudMyBackupActivity.this, resetRequest, 155, activityFlag());
					dialog.dismiss();
				}

			}
		});
		dialog.show();
	}

	// 检测返回键是否被点击，并判断界面是否是返回上一级或者主界面文件夹
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (editstatus) {
				for (MediaMeta mediaMeta : listData) {
					mediaMeta.setChecked(false);
				}
				adapter.setBackupBottomVisible(false);
				adapter.notifyDataSetChanged();
				backup_cancel.setVisibility(View.INVISIBLE);
				if (folderId.equals("-1")) {
					backup_goback.setVisibility(View.INVISIBLE);
				} else {
					backup_goback.setVisibility(View.VISIBLE);
				}
				editstatus = false;
				checkFlag = false;
				return flag;
			}
			j = event.getRepeatCount();
			if (j == 0) {
				// 剔除文件夹集合中最后一个文件夹
				if (folderList.size() > 0) {
					if(folderList.size()==1){
						backup_goback.setVisibility(View.INVISIBLE);
					}
					Folder folder = folderList.remove(folderList.size() - 1);
					if (folder != null) {
						editstatus = false;
						checkFlag = false;
						edit.setText("编辑");
						editBottom.setVisibility(View.GONE);
						backupTitleText.setText(folder.getName());
						folderId = folder.getParent_id();
						folderName = folder.getName();
						isFromFolder = true;
						listData.clear();
						adapter.notifyDataSetChanged();
						loadData(folder.getParent_id());
					} else {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (Constants.exit_int % 2 == 1) {
								Toast.makeText(getApplicationContext(), "再次点击退出客户端", Toast.LENGTH_SHORT).show();
								Constants.exit_int++;
								Timer timer = new Timer();
								timer.schedule(new TimerTask() {
									@Override
									public void run() {
										Constants.exit_int--;
									}
								}, 3000);
							} else {
								finish();
							}
						}
					}
				} else {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (Constants.exit_int % 2 == 1) {
							Toast.makeText(getApplicationContext(), "再次点击退出客户端", Toast.LENGTH_SHORT).show();
							Constants.exit_int++;
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									Constants.exit_int--;
								}
							}, 3000);
						} else {
							finish();
						}
					}
				}
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	// 异步从数据库读取备份列表
	private class LoadData extends AsyncTask<String, Void, List<MediaMeta>> {
		Boolean isSearchLoad = false;

		@Override
		protected List<MediaMeta> doInBackground(String... selection) {
			// The name is wrapped as "%name%" so the query matches it anywhere in the name; folder
			// id and order are added only when present.
			params.clear();
			if (!WoCloudUtils.isNullOrEmpty(selection[0])) {
				params.put("folderid", selection[0]);
			}
			String name = selection[1];
			if (!WoCloudUtils.isNullOrEmpty(name)) {
				params.put("name", "%" + name + "%");
			}
			if (!WoCloudUtils.isNullOrEmpty(orderMode)) {
				params.put("order", orderMode);
			}
			List<MediaMeta> list = controller.getDbAdapter().querybackups(params);
			if(App.ISDEUG){
				Log.i("xxc", "doInBackground  list.size()--->"+list.size());
			}
			// Every branch, root or folder of any ftype, posts 2234, which makes the upload button
			// visible again.
			if (folderId.equals(rootFolderID)) {
				handler.sendEmptyMessage(2234);
			} else {
				MediaMeta mm_fd_meta = controller.getDbAdapter().queryOnebackups(folderId);
				if (mm_fd_meta.getFtype() != null && mm_fd_meta.getFtype().equals("D")) {
					handler.sendEmptyMessage(2234);
				} else if (mm_fd_meta.getFtype() != null && mm_fd_meta.getFtype().equals("S")) {
					handler.sendEmptyMessage(2234);
				} else {
					handler.sendEmptyMessage(2234);
				}
			}
			// list.size() / 25 is integer division, so ceil and floor leave it unchanged: 60 rows
			// give maxPage 2, 24 rows give 0.
			maxPage = (int) Math.floor(Math.ceil(Double.valueOf(list.size() / 25)));
			temporaryListData.clear();
			if (folderId.equals(rootFolderID)) {
				// Keeps rows 0 to (page + 1) * 25 - 1: page 1 of 60 rows keeps rows 0 to 49.
				for (int i = 0; (i < (nowPage_parent + 1) * 25) && (i < list.size()); i++) {
					temporaryListData.add(list.get(i));
				}
			} else {
				for (int i = 0; (i < (nowPage + 1) * 25) && (i < list.size()); i++) {
					temporaryListData.add(list.get(i));
				}
			}
			if(App.ISDEUG){
				Log.i("xxc", "doInBackground  temporaryListData.size()--->"+temporaryListData.size());
			}
			return temporaryListData;
		}

		@Override
		protected void onPostExecute(List<MediaMeta> result) {
			super.onPostExecute(result);
			// The first search from a real folder pushes a "-2" Folder entry carrying the folder
			// searched from; later searches while already at "-2" push nothing more.
			if (isSearchLoad) {
				if (!folderId.equalsIgnoreCase("-2")) {
					String parentID = folderId;
					Folder folder = new Folder("-2", folderName, parentID);
					folderId = "-2";
					// 存放文件夹集合，用于记录进入文件夹的层级结构
					folderList.add(folder);
				}
				isSearchLoad = false;
			}
			if (folderList.size() == 0) {
				backup_goback.setVisibility(View.INVISIBLE);
			} else {
				backup_goback.setVisibility(View.VISIBLE);
			}
			// Check marks are carried over before listData is replaced, so a reload does not drop
			// the user's selection.
			changeDataList(listData, result);
			if(App.ISDEUG){
				Log.i("xxc", "onPostExecute  listData.size()--->"+listData.size());
			}
			// 刷新完成
			if (refresh == 1) {
				mPullToRefreshView.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
			} else if (refresh == 2) {
				mPullToRefreshView.onFooterRefreshComplete();
			}
			refresh = 0;
			adapter.notifyDataSetChanged();
			// Only the very first completed load asks the server for the device folder ids; later
			// loads just post 1002 to hide the progress dialog.
			if (getDecivesFolderIdCount == 0) {
				getDecivesFolderIdCount++;
				// 获取手机备份文件夹
				String devicesName = PhoneBaseUtil.getDeviceModel();
				GetDeviceFolderIdRequest deviceFolderIdRequest = new GetDeviceFolderIdRequest();
				deviceFolderIdRequest.setDevicesName(devicesName);
				deviceFolderIdRequest.encoding();
				engine.sendRequest(WoCloudMyBackupActivity.this, deviceFolderIdRequest, 169, activityFlag());
			} else {
				handler.sendEmptyMessage(1002);
			}
		}

		/**
		 * 保留旧列表的选中状态后替换为新列表
		 *@param oldList
		 *@param newList
		 */
		private void changeDataList(List<MediaMeta> oldList, List<MediaMeta> newList) {
			// A new row is checked when an old checked row has the same id, ignoring case; rows
			// that disappeared lose their check.
			for (MediaMeta mediaMeta : oldList) {
				if (mediaMeta.isChecked()) {
					for (MediaMeta mediaMetaNew : newList) {
						if (mediaMetaNew.getId().equalsIgnoreCase(mediaMeta.getId())) {
							mediaMetaNew.setChecked(true);
							break;
						}
					}
				}
			}
			oldList.clear();
			oldList.addAll(newList);
		}
		public MediaMeta findFolderMeta(List<MediaMeta> metas){
			// Returns the first folder in the list, or null for a null list or one without
			// folders.
			MediaMeta resultMediaMeta = null;
			if(metas != null){
				for (MediaMeta mediaMeta : metas) {
					if(mediaMeta.getMediatype().equals("folder")){
						resultMediaMeta = mediaMeta;
						break;
					}
				}				
			}
			return resultMediaMeta;
		}
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getFolderId() {
		return folderId;
	}

	public List<MediaMeta> getCheckedList() {
		return checkedList;
	}

	public void setCheckedList(List<MediaMeta> checkedList) {
		this.checkedList = checkedList;
	}

	/**
	 * The item is attached under "meta" only when given, so a null item opens the screen without
	 * extras.
	 */
	@Override
	public void openMyActivity(Class<?> pClass, MediaMeta meta) {
		Intent intent = new Intent(this, pClass);
		if (meta != null) {
			intent.putExtra("meta", meta);
		}
		startActivity(intent);
	}

	@Override
	public void progressStarted(String index, int action) {

	}

	@Override
	public void taskProgress(String index, final long hasDownloadedSize, final String precent) {
		// Updates the progress text only for the task whose index equals previewIndex, as set by
		// newTask or newDecompressTask.
		if (progressText != null && index != null && previewIndex != null && previewIndex.equals(index)) {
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
		// When the tracked task finishes, the preview dialog is cancelled, rows are refreshed so
		// their status icons update, and AppInitializer.saveAsPath is cleared.
		if (TextUtils.isEmpty(previewIndex) || TextUtils.isEmpty(index)) {
			return;
		}
		if (previewIndex.equals(index)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (previewDialog != null) {
						previewDialog.cancel();
					}
					adapter.notifyDataSetChanged();
					// 下载完成要清除这个标记
					AppInitializer.saveAsPath = null;
				}
			});
		}
	}

	@Override
	public void progressChangeStatus(String index, String msg) {

	}

	@Override
	public void notifyChangeSetData() {

	}

	@Override
	public void encryptError(MediaMeta meta, String encryptError) {
	}

	@Override
	public void encryptRight(String index) {
	}

	// 要预览的对象id
	private String previewIndex;
	TextView progressText;

	@Override
	public void error(final String index, String errorMsg) {
		// Errors count only for the tracked task, and the toast appears only if a preview dialog
		// exists.
		if (TextUtils.isEmpty(previewIndex)) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(index) && index.equals(previewIndex)) {
					if (previewDialog != null) {
						previewDialog.cancel();
						AppInitializer.saveAsPath = null;
						displayToast("下载发生异常，请检查网络状态");
					}
				}
			}
		});

	}

	@Override
	public void preview(String path) {
	}

	@Override
	public void shareError(String msgError) {
	}

	@Override
	public void saveMediaSuccess(String index, String id) {
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The root pages with nowPage_parent, other folders with nowPage; when the page has
		// reached maxPage the footer is closed with "no more". Example: maxPage 2 and page 2 stop,
		// page 1 moves to 2 and reloads.
		refresh = 2;
		if (folderId.equals("-1")) {
			if (nowPage_parent < maxPage) {
				nowPage_parent++;
				loadData(folderId);
			} else {
				refresh = 0;
				mPullToRefreshView.onFooterRefreshComplete();
				Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
			}
		} else if (nowPage < maxPage) {
			nowPage++;
			loadData(folderId);
		} else {
			refresh = 0;
			mPullToRefreshView.onFooterRefreshComplete();
			Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
		}
		handler.sendEmptyMessageDelayed(31, refresh_timeout);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Sends an empty request with code 105 unless the controller lock reports a pull already
		// in progress; message 30 closes the header after refresh_timeout in either case.
		if (!controller.getLock().isPullBackUp()) {
			refresh = 1;
			Request request = new Request() {};
			engine.sendRequest(this, request, 105, activityFlag());
		} else {
			refresh = 0;
		}
		handler.sendEmptyMessageDelayed(30, refresh_timeout);
	}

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
	public void downloadContaactSuccess(String index, int activityFlag) {
	}

	@Override
	public int activityFlag() {
		return 25;
	}

	@Override
	public void notifyResult(String index, MyException e) {
	}

}
