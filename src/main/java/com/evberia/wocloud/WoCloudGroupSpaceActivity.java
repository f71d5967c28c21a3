/*
 * Shows one group's shared files as a paged, pull-to-refresh list, and starts uploads, downloads,
 * deletions and full-screen picture previews from it. A background Runnable reads the group's
 * shared entries from GroupShareDao into temporaryListData and posts GET_GROUP_SHARE_SUCCESS_DB.
 * The main-thread handler then copies them into mDataList, which the adapter displays. Downloads
 * become DownloadTask or GroupSpaceDownloadTask jobs, and their progress comes back through the
 * ProgressListener methods, filtered by previewIndex. Engine results arrive through eventAdapter,
 * which is registered in onCreate and removed in onDestroy. The loading dialog is shown on
 * WoCloudGroupDetailActivity.instance, so that activity must already exist when this screen is
 * created.
 */
package com.evberia.wocloud;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.adapter.WoCloudGroupSpaceAdapterNew;
import com.evberia.wocloud.exception.MyException;
import com.evberia.wocloud.adapter.WoCloudPreviewPagerAdapter;
import com.evberia.wocloud.util.HandlerCode;
import com.unicom.wocloud.view.PullToRefreshView;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.android.services.AutoSyncServiceHandler;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.activity.WoCloudLocalMediaActivity;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.event.ProgressListener;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.manage.task.DownloadTask;
import com.unicom.wocloud.manage.task.GroupSpaceDownloadTask;
import com.unicom.wocloud.model.GroupShareBean;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.protocol.request.GroupSpaceDeleteRequest;
import com.unicom.wocloud.store.GroupShareDao;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.ImageManager2;
import com.unicom.wocloud.utils.ImageManagerForPreview;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WoCloudGroupSpaceActivity extends WoCloudBaseActivity implements ProgressListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Set to the newest instance in onCreate so other classes can reach this screen. It is not
	 * cleared on destroy.
	 */
	public static WoCloudGroupSpaceActivity instance;
	/**
	 * Holds the base name of the camera output file (saved as name + ".jpg" in external storage),
	 * the only record of that file name once the capture intent has been sent.
	 */
	public static String photoNameTemp;
	/**
	 * Edit-mode flag shared through the class, and reset to false every time a new instance is
	 * created.
	 */
	public static boolean IsEdit = false;
	/**
	 * Target folder id passed unchanged to the upload pickers as the "folderId" extra.
	 */
	public static String folderId = "-1";
	/**
	 * Folder title passed to the upload pickers under the extra key "foldorName", spelled exactly
	 * as the receiving side reads it.
	 */
	public static String folderName = "沃云 云空间";
	private ListView wocloud_group_space_listview;	//云空间主视图
	PullToRefreshView mPullToRefreshView;		   //支持刷新加载的扩张类
	/**
	 * Filled on a worker thread by getGroupShareRun and read on the main thread only after the
	 * GET_GROUP_SHARE_SUCCESS_DB message. The list is replaced as a whole, never changed in place.
	 */
	private List<List<GroupShareBean>> temporaryListData = new ArrayList<List<GroupShareBean>>(); //临时存储列表数据
	public WoCloudGroupSpaceAdapterNew adapter;			//云空间适配器
	public int nowPage=0;								//加载更多时的页码
	private int maxPage=1;								//加载更多时的加载最大页数
	private int refresh=0;								//刷新标志位  1：下拉刷新	2：上拉加载
	/**
	 * Backing list owned by the adapter. It is cleared and refilled in place so the adapter keeps
	 * the same reference. Each element is one group of beans as returned by the DAO.
	 */
	private List<List<GroupShareBean>> mDataList = new ArrayList<List<GroupShareBean>>();   //云空间适配器数据列表
	private View operateView;				//操作面板
	private PopupWindow operatePopup;		//操作弹出装置
	private static final int TAKEPHOTO = 7; //拍照跳转标志
	/**
	 * Files collected by preDownLoad. The delete broadcast sends a copy of it and then clears it.
	 */
	private List<MediaMeta> checkedList = new ArrayList<MediaMeta>();		//选中的集合
	Button backgroundBtn;
	/**
	 * Query map reused across recursive preDownLoad calls. It is cleared before each folder query.
	 */
	private Map<String, String> params=new HashMap<String, String>();		//查询参数
	/**
	 * Group id read from the launching intent's "groupid" extra. It is used for the DAO query and
	 * passed to every upload picker.
	 */
	private String mGroupID;
	/**
	 * Recreated before each background load. The Runnable reads this field when it runs, not when
	 * it is started.
	 */
	private GroupShareDao dao;
	private LinearLayout group_space_nodata;		//无数据时视图
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView, or Android throws.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wocloud_group_space);
		instance=this;
		// The task engine must exist before the adapter is built, because the adapter receives it.
		taskEngine = controller.createTaskEngine();
		// Paired with removeListener in onDestroy. Without that call the engine would keep calling
		// a destroyed activity.
		engine.addListener(eventAdapter);
		
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.wocloud.group.share.download");
		myIntentFilter.addAction("com.wocloud.group.share.delete");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
		// A new instance always starts outside edit mode, because the static flag may still hold a
		// previous instance's value.
		IsEdit=false;
		Intent data = getIntent();
		mGroupID=data.getStringExtra("groupid");
		mPullToRefreshView=(PullToRefreshView) findViewById(R.id.group_pullToRefreshView_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		wocloud_group_space_listview=(ListView) findViewById(R.id.wocloud_group_space_listview);
		adapter=new WoCloudGroupSpaceAdapterNew(this, mDataList, handler, taskEngine);
		wocloud_group_space_listview.setAdapter(adapter);
		//初始化无数据视图
		group_space_nodata=(LinearLayout) findViewById(R.id.group_space_nodata);
		ImageView group_space_nodata_img=( ImageView) findViewById(R.id.group_space_nodata_img);
		ImageManager2.from(this).displayResoureImage(group_space_nodata_img, R.drawable.group_space_nodata);
		//无数据时的 点击刷新布局
		group_space_nodata.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the empty view and starts a server sync. The dialog stays up until a later
				// data load or result callback hides it.
				WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.VISIBLE, "正在刷新群组分享");
				group_space_nodata.setVisibility(View.GONE);
				updateGroupShare();
			}
		});
		// The first load reads only the local database, on a worker thread, and the handler
		// dismisses this dialog when the rows arrive.
		WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.VISIBLE, "正在获取文件信息");
		dao=new GroupShareDao();
		new Thread(getGroupShareRun).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.wocloud.group.share.download");
		myIntentFilter.addAction("com.wocloud.group.share.delete");
		// Unregistering first keeps a single registration whether or not onCreate or an earlier
		// onResume already registered the receiver. Android throws IllegalArgumentException when
		// the receiver isn't registered, and that case is ignored.
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			// not registered yet
		}
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onPause() {
		// The receiver is normally registered here, but unregister throws IllegalArgumentException
		// if it isn't, so the call is guarded.
		try {
			// 注销广播
			unregisterReceiver(mBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		super.onPause();
	}
	
	/**
	 * 从数据库中获取群组共享列表数据
	 */
	public void getGroupShare(){
		// Rebuilds the DAO and reloads the first (nowPage+1)*5 groups off the main thread. The
		// result reaches the UI through the handler.
		dao=new GroupShareDao();
		new Thread(getGroupShareRun).start();
	}
	
	/**
	 * 删除共享文件
	 * @param meta_list
	 */
	public void showDeletDialog(List<MediaMeta> meta_list) {
		WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.VISIBLE, "数据处理中...");
		GroupSpaceDeleteRequest request=new GroupSpaceDeleteRequest();
		// The whole list is sent in one request with request code 158 and activity flag 8. The
		// reply comes back through the engine's listeners, such as eventAdapter.
		request.setSource(meta_list);
		engine.sendRequest(this, request, 158, 8);
		
	}
	
	public void preDownLoad(MediaMeta meta) {

		// Walks folders depth-first. Each folder's children come from the local backup table,
		// nested folders recurse, and only files with upload status "U" are added to checkedList.
		// Every other file raises a toast.
		if (meta.getMediatype().equals("folder")) {
			params.clear();
			params.put("folderid", meta.getId());
			// The child list is fetched before any recursion, so clearing params in a nested call
			// does not affect this loop.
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
	 * 显示上传操作面板
	 */
	public void showUploadPopup(){
		// A new view and popup are built on every call, and each replaces the previous
		// operatePopup reference.
		operateView= LayoutInflater.from(this).inflate(R.layout.wocloud_upload_popu_screen, null);
		//拍照上传
		Button takephoto=(Button) operateView.findViewById(R.id.takephoto);
		takephoto.setOnClickListener(tackphotoListener);
		//本地相册上传
		Button uploadpic=(Button) operateView.findViewById(R.id.uploadpic);
		uploadpic.setOnClickListener(uploadpicListener);
		Button uploadvideo=(Button) operateView.findViewById(R.id.uploadvideo);
		uploadvideo.setOnClickListener(uploadVideListener);
		Button uploadfile=(Button) operateView.findViewById(R.id.uploadfile);
		uploadfile.setOnClickListener(uploadFileListener);
		// Only the photo, picture and video entries stay visible. The file, SMS and matching
		// divider views are hidden.
		uploadfile.setVisibility(View.GONE);
		ImageView uploadvideo_line=(ImageView) operateView.findViewById(R.id.uploadvideo_line);
		uploadvideo_line.setVisibility(View.GONE);
		//短信上传
		Button uploadSms=(Button) operateView.findViewById(R.id.uploadsms);
		uploadSms.setVisibility(View.GONE);
		ImageView uploadsms_line=(ImageView) operateView.findViewById(R.id.uploadsms_line);
		uploadsms_line.setVisibility(View.GONE);
		
		//取消按钮
		Button cancel_popu=(Button) operateView.findViewById(R.id.cancel_popu);
		cancel_popu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				operatePopup.dismiss();
			}
		});
		operatePopup = new PopupWindow(operateView,android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT, false);	// 实例化popupWindow
		// PopupWindow only closes on an outside touch when it has a background drawable, so an
		// empty BitmapDrawable is set along with the focusable and outside-touchable flags.
		operatePopup.setBackgroundDrawable(new BitmapDrawable());	// 控制popupwindow点击屏幕其他地方消失
		operatePopup.setFocusable(true);
		operatePopup.setOutsideTouchable(true);
		operatePopup.showAtLocation(wocloud_group_space_listview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);	 // 设置layout在PopupWindow中显示的位置
	}
  
  /**
   * 下载文件，加密文件先弹出密钥输入框
   * @param meta 媒体信息
   */
  public void downloadSign(MediaMeta meta){
		// Only files with upload status "U" can be downloaded. An encryption status of "Y" opens
		// the key dialog first, and any other value queues a plain DownloadTask right away.
		if (meta.getUploadStatus().equals("U")) {
			if (meta.getEncryptStatus().equals("Y")) {
				filterEncrytp(meta);
			} else {
				newTask(meta);
				displayToast("已添加 "+meta.getName()+ " 文件到下载列表");
			}
		} else {
			displayToast("无法下载" + meta.getName() + "文件");
		}
	}
  
	/**
	 * 下载判断是否有需要输入密钥的文件类型，有则弹出对话框，否则直接下载
	 * @param meta
	 */
	public void downloadGroupSign(MediaMeta meta){
		if (meta.getUploadStatus().equals("U")) {
			// Group entries may have no encryption status, so null is treated as "N" before the
			// comparison. A "Y" entry still goes through filterEncrytp, which queues a plain
			// DownloadTask rather than a group task.
			if (meta.getEncryptStatus()==null) {
				meta.setEncryptStatus("N");
			}
			if (meta.getEncryptStatus().equals("Y")) {
				filterEncrytp(meta);
			} else {
				newGroupTask(meta);
				displayToast("已添加 "+meta.getName()+ " 文件到下载列表");
			}
		} else {
			displayToast("无法下载" + meta.getName() + "文件");
		}
	}
	/**
	 *  拍照上传
	 */
	private View.OnClickListener tackphotoListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A fresh name is generated for each capture so an earlier photo is not overwritten.
			photoNameTemp = WoCloudUtils.getData2String();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File outFile = new File(Environment.getExternalStorageDirectory(), photoNameTemp + ".jpg");
			Uri uri = Uri.fromFile(outFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// The result is requested through the parent activity, so the parent, not this screen,
			// receives the TAKEPHOTO result.
			getParent().startActivityForResult(intent, TAKEPHOTO);
			operatePopup.dismiss();
		}
	};
	private View.OnClickListener uploadpicListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Pictures use ChooseLocalMediaBackupActivity, while video and file use
			// WoCloudLocalMediaActivity. All three pass the same folder, group and isFromGroup
			// extras.
			Intent intent = new Intent(WoCloudGroupSpaceActivity.this, ChooseLocalMediaBackupActivity.class);
			intent.putExtra("foldorName", folderName);
			intent.putExtra("folderId", folderId);
			intent.putExtra("mediatype", "picture");
			intent.putExtra("isFromGroup", true);
			intent.putExtra("groupid", mGroupID);
			startActivity(intent);
			operatePopup.dismiss();
		}
	};
	
	private View.OnClickListener uploadVideListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(WoCloudGroupSpaceActivity.this, WoCloudLocalMediaActivity.class);
			intent.putExtra("foldorName", folderName);
			intent.putExtra("folderId", folderId);
			intent.putExtra("mediatype", "video");
			intent.putExtra("isFromGroup", true);
			intent.putExtra("groupid", mGroupID);
			startActivity(intent);
			operatePopup.dismiss();
		}
	};
	
	private View.OnClickListener uploadFileListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(WoCloudGroupSpaceActivity.this, WoCloudLocalMediaActivity.class);
			intent.putExtra("foldorName", folderName);
			intent.putExtra("folderId", folderId);
			intent.putExtra("mediatype", "file");
			intent.putExtra("isFromGroup", true);
			intent.putExtra("groupid", mGroupID);
			startActivity(intent);
			operatePopup.dismiss();
		}
	};
	
	/**
	 * 创建下载任务
	 */
	private void newGroupTask(MediaMeta meta){
		// An existing task row with the same id is resumed instead of inserting a duplicate.
		// Either way, previewIndex records the task index that the progress callbacks compare
		// against.
		MediaMeta taskMeta=engine.getDbAdapter().queryTasks(meta.getId());
		if (taskMeta != null) {
			previewIndex = taskMeta.getIndex();
			GroupSpaceDownloadTask downloadTask = new GroupSpaceDownloadTask(taskEngine, taskMeta);
			taskEngine.runTaskNew(downloadTask);
		} else {
			// A new task is stamped with the fixed action, task-type and done codes before
			// insertion. insertTask returns the row index, which is stored back on the meta.
			meta.setAction(101);
			meta.setTaskType(201);
			meta.setDone(301);
			meta.setIsShow(true);
			String index = taskEngine.getDbAdapter().insertTask(meta);
			previewIndex = index;
			meta.setIndex(index);
			//建立下载任务类 并发送给引擎分配管理
			GroupSpaceDownloadTask task = new GroupSpaceDownloadTask(taskEngine, meta);
			taskEngine.runTaskNew(task);
		}
	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Nothing is done for the download action. The delete action deletes everything
			// preDownLoad has collected.
			if (action.equals("com.wocloud.group.share.download")) {
				for (int i = 0; i < mDataList.size(); i++) {
				}
			} else if (action.equals("com.wocloud.group.share.delete")) {
				// A copy is passed so that clearing checkedList on the next line doesn't empty the
				// list the request holds.
				showDeletDialog(new ArrayList<MediaMeta>(checkedList));
				checkedList.clear();
			}
		}
	};
  /**
   * 判断是否连接上网络
   * @return
   */
  public Boolean getConnected(){
		// Returns the controller's current network state and does no probing of its own.
		return controller.getNetworkStatus().isConnected();
	}
  
	/**
	 * 跳转到指定页面
	 * 
	 * @param pClass 目标类
	 */
	public void openMyActivity(Class<?> pClass, MediaMeta meta) {
		Intent _Intent = new Intent(this, pClass);
		// A null meta opens the target without extras. Otherwise the meta is passed under "meta"
		// and must be serializable or parcelable for putExtra.
		if (meta != null) {
			_Intent.putExtra("meta", meta);
		}
		startActivity(_Intent);
	}
	
	/**
	 * 打开文件
	 * @param file
	 */
	public void openMyFiles(File file) {
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		// A file with no known MIME type is rejected before building the view intent.
		String type = WoCloudUtils.getMIMEType(file);
		if (type == null) {
			displayToast("不支持此格式文件");
		} else {
			intent.setDataAndType(Uri.fromFile(file), type);
			// 跳转之前先判断是否有匹配的应用
			List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (list != null && list.size() > 0) {
				// 有能打开此文件的应用，直接跳转
				try {
					startActivity(intent);
				} catch (Exception e) {
					displayToast("不支持此格式文件");
					e.printStackTrace();
				}
			} else {
				// 没有应用可以打开此文件
				displayToast("不支持此格式文件");
			}
		}
	}
  
	Runnable getGroupShareRun = new Runnable() {
		@Override
		public void run() {
			// Reloads every group from the database on each run, then keeps only the first
			// (nowPage+1)*5 groups, so "load more" re-reads the whole list.
			List<List<GroupShareBean>> list=dao.queryGroupSharedGroupByDateAndOwnerid(mGroupID);

			// Integer division happens before ceil, so ceil and floor don't change the value. With
			// 12 groups, 12/5 = 2 and maxPage = 2. With 4 groups, maxPage = 0.
			maxPage=(int) Math.floor(Math.ceil(Double.valueOf(list.size()/5)));
			//将数据存入临时的列表
			List<List<GroupShareBean>> beans=new ArrayList<List<GroupShareBean>>();
			// With 12 groups and nowPage = 1, the loop runs i = 0 to 9 and copies 10 groups. The
			// check on the next line stops at list.size() when fewer remain.
			for (int i = 0;i <(nowPage+1)*5; i++) {
				if(i<list.size()){
					beans.add(list.get(i));
				}
			}
			// The result is published before the message is sent, so the handler always sees this
			// run's list.
			temporaryListData=beans;
			handler.sendEmptyMessage(HandlerCode.GET_GROUP_SHARE_SUCCESS_DB);
		}
	};
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Created on the main thread, so its messages run on the UI thread. That is where mDataList
	 * and the views can be touched safely.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HandlerCode.GET_GROUP_SHARE_SUCCESS_DB:
				WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.GONE, "");
				// Stops whichever pull gesture started this load, then resets refresh so a later
				// load doesn't stop it again.
				if(refresh==1){
					mPullToRefreshView.onHeaderRefreshComplete("更新于:"+new Date().toLocaleString());
				}else if(refresh==2){
					mPullToRefreshView.onFooterRefreshComplete();
				}
				refresh=0;
				// Clearing and refilling, instead of reassigning, keeps the list object the
				// adapter was given.
				mDataList.clear();
				mDataList.addAll(temporaryListData);
				// An empty result hides the list and shows the tap-to-refresh empty view.
				// Otherwise the reverse happens.
				if(mDataList.size()>0){
					if(adapter == null){
						adapter = new WoCloudGroupSpaceAdapterNew(WoCloudGroupSpaceActivity.this, mDataList, handler, taskEngine);
						wocloud_group_space_listview.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
					group_space_nodata.setVisibility(View.GONE);
					WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.GONE, "");
					mPullToRefreshView.setVisibility(View.VISIBLE);
				}else{
					group_space_nodata.setVisibility(View.VISIBLE);
					WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.GONE, "");
					mPullToRefreshView.setVisibility(View.GONE);
				}
				break;
			// Sent by deleteGroupSpaceFileResult after a successful delete. It starts a server
			// sync of the group shares.
			case 117:
				WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.GONE, "");
				WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.VISIBLE, "操作成功，正在刷新数据");
				AutoSyncServiceHandler serviceHandler = new AutoSyncServiceHandler(WoCloudGroupSpaceActivity.this);
				serviceHandler.startMatchGroupShare();
			default:
				break;
			}
		}
	};
    /**
	 * 显示图片预览弹窗
	 */
	public void showPreviewPopup(MediaMeta meta){

		// Constants.ISPREVIEW stops a second preview from opening while one is showing. It is
		// reset only by the popup's dismiss listener.
		if(!Constants.ISPREVIEW){
			Constants.ISPREVIEW=true;
			index=0;
			listData_preview.clear();
			listView.clear();
			//提取图片路径集合
			for (int i = 0; i < mDataList.size(); i++) {
				// listData_preview and listView are built in step, one inflated page per picture
				// bean across all groups, so a page position is also an index into the bean list.
				for (int j = 0; j < mDataList.get(i).size(); j++) {
					GroupShareBean meta_temp = mDataList.get(i).get(j);
					if (WoCloudUtils.getMediaType(meta_temp.getName()) != null) {
						if(WoCloudUtils.getMediaType(meta_temp.getName()).equals("picture")){
							listData_preview.add(meta_temp);
							View view_item=LayoutInflater.from(this).inflate(R.layout.wocloud_preview_popu_item, null);
							listView.add(view_item);
						}
					}
				}
			}
			// 找出所点击的文件是第几个
			for (int i = 0; i < listData_preview.size(); i++) {
				// Beans are matched to the tapped meta by id. If none match, index stays 0 and the
				// preview opens at the first picture.
				if (listData_preview.get(i).getId().equals(meta.getId())) {
					index = i;
					break;
				}
			}
			
			//初始化布局
			operateView= LayoutInflater.from(this).inflate(R.layout.wocloud_preview_popu_screen, null);
			//保存按钮
			Button wocloud_preview_popu_save=(Button) operateView.findViewById(R.id.wocloud_preview_popu_save);
			// Save first looks for a local record by file name. A record with a path means the
			// photo already exists. A record without a path is downloaded if online. With no
			// record, a MediaMeta is built from the bean, marked uploaded and unencrypted, and
			// queued as a group download.
			wocloud_preview_popu_save.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the shared index field, so it always saves the page currently shown.
					MediaMeta compareMeta = taskEngine.getDbAdapter().getMeta(listData_preview.get(index).getName());
					if (compareMeta != null) {
						if (compareMeta.getPath()!=null) {
							displayToast("照片已存在 " + compareMeta.getPath().toString());
						}else{
							if (controller.getNetworkStatus().isConnected()) {
								displayToast("成功加入下载任务，请到传输列表中查看");
								downloadSign(compareMeta);
							} else {
								displayToast("网络未连接");
							}
						}
					}else{
						MediaMeta meta=new MediaMeta();
						meta.setDate(listData_preview.get(index).getDate());
						meta.setMediatype(WoCloudUtils.getMediaType(listData_preview.get(index).getName()));
						meta.setFolderId(listData_preview.get(index).getFolderid());
						meta.setGroupIdJson(listData_preview.get(index).getGroupid());
						meta.setId(listData_preview.get(index).getId());
						meta.setName(listData_preview.get(index).getName());
						meta.setSize(listData_preview.get(index).getSize());
						meta.setUrl(listData_preview.get(index).getMediaserverurl()+listData_preview.get(index).getUrl());
						meta.setUploadStatus("U");
						meta.setEncryptStatus("N");
						downloadGroupSign(meta);
						displayToast("成功加入下载任务，请到传输列表中查看");
					}
				}
			});
			//操作视图
			ViewPager wocloud_preview_popu_pager=(ViewPager) operateView.findViewById(R.id.wocloud_preview_popu_pager);
			WoCloudPreviewPagerAdapter pagerAdapter = new WoCloudPreviewPagerAdapter(listView);
			wocloud_preview_popu_pager.setAdapter(pagerAdapter);
			// Each page's image is loaded only when that page is selected, and index follows the
			// selection for the save button.
			wocloud_preview_popu_pager.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					index=position;
					View view=listView.get(position);
					ProgressBar wocloud_preview_popu_pro=(ProgressBar) view.findViewById(R.id.wocloud_preview_popu_pro);
					ImageView wocloud_preview_popu_img=(ImageView) view.findViewById(R.id.wocloud_preview_popu_img);
					MediaMeta meta=new MediaMeta();
					meta.setEncryptStatus(listData_preview.get(position).getEncryptStatus());
					meta.setMediatype("picture");
					meta.setName(listData_preview.get(position).getName());
					meta.setDate(listData_preview.get(position).getDate());
					meta.setIndex(position + "");
					meta.setUrl(listData_preview.get(position).getMediaserverurl()+listData_preview.get(position).getUrl());
					meta.setViewurl(listData_preview.get(position).getMediaserverurl()+listData_preview.get(position).getUrl());
					int imageWidth = getWindowManager().getDefaultDisplay().getWidth();
					int imageHeight = getWindowManager().getDefaultDisplay().getHeight();
					// The thumbnail is requested at 77% of screen width, truncated. A 1080 px wide
					// screen gives 831.6, then 831, so the URL ends "&thumbnail=831x".
					float width = imageWidth * 0.77f;
					String thumbnails = meta.getUrl() + "&thumbnail=" + (int) width + "x";
					ImageManagerForPreview.from(WoCloudGroupSpaceActivity.this).displayImageForPreview(wocloud_preview_popu_img, thumbnails, R.drawable.icon_photo, true, meta,imageWidth,imageHeight,wocloud_preview_popu_pro);
				}
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
				
				@Override
				public void onPageScrollStateChanged(int state) {}
			});
			// Selecting the page that is already showing (index 0) reports no page change, so the
			// starting page's image is also loaded directly below.
			wocloud_preview_popu_pager.setCurrentItem(index);
			
			View view=listView.get(index);
			ProgressBar wocloud_preview_popu_pro=(ProgressBar) view.findViewById(R.id.wocloud_preview_popu_pro);
			ImageView wocloud_preview_popu_img=(ImageView) view.findViewById(R.id.wocloud_preview_popu_img);
			MediaMeta meta_temp=new MediaMeta();
			meta_temp.setEncryptStatus(listData_preview.get(index).getEncryptStatus());
			meta_temp.setMediatype("picture");
			meta_temp.setName(listData_preview.get(index).getName());
			meta_temp.setDate(listData_preview.get(index).getDate());
			meta_temp.setIndex(index + "");
			meta_temp.setUrl(listData_preview.get(index).getMediaserverurl()+listData_preview.get(index).getUrl());
			meta_temp.setViewurl(listData_preview.get(index).getMediaserverurl()+listData_preview.get(index).getUrl());
			int imageWidth = getWindowManager().getDefaultDisplay().getWidth();
			int imageHeight = getWindowManager().getDefaultDisplay().getHeight();
			float width = imageWidth * 0.77f;
			String thumbnails = meta_temp.getUrl() + "&thumbnail=" + (int) width + "x";
			ImageManagerForPreview.from(WoCloudGroupSpaceActivity.this).displayImageForPreview(wocloud_preview_popu_img, thumbnails, R.drawable.icon_photo, true, meta_temp,imageWidth,imageHeight,wocloud_preview_popu_pro);
			
			
			//返回按钮
			Button wocloud_preview_popu_back=(Button) operateView.findViewById(R.id.wocloud_preview_popu_back);
			wocloud_preview_popu_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(operatePopup!=null){
						operatePopup.dismiss();
					}
				}
			});
			// Full-screen and focusable, so the preview takes input until it is dismissed by back,
			// an outside touch or the back button.
			operatePopup = new PopupWindow(operateView,android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);
			operatePopup.setAnimationStyle(R.style.popwin_anim_style);
			operatePopup.setBackgroundDrawable(new BitmapDrawable());
			operatePopup.setFocusable(true);
			operatePopup.setOutsideTouchable(true);
			// The only place ISPREVIEW is cleared. Any way the popup closes leads here.
			operatePopup.setOnDismissListener(new PopupWindow.OnDismissListener(){
				@Override
				public void onDismiss() {
					Constants.ISPREVIEW=false;
				}
			});
			operatePopup.showAtLocation(wocloud_group_space_listview, Gravity.NO_GRAVITY, 0, 0);
		}
	}
	
	/**
	 * 同步群组共享列表
	 */
	public void updateGroupShare(){
		// Starts a server-side match of group shares. The list only changes when a later database
		// load is posted to the handler.
		AutoSyncServiceHandler serviceHandler = new AutoSyncServiceHandler(this);
		serviceHandler.startMatchGroupShare();
	}
	
	
	@Override
	protected void onDestroy() {
		// Removing the listener before destroy stops engine callbacks from touching views that no
		// longer exist.
		engine.removeListener(eventAdapter);
		try {
			// 注销广播
			unregisterReceiver(mBroadcastReceiver); 
		}catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	/**
	 * Engine callbacks may come from non-UI threads, so each view update is wrapped in
	 * runOnUiThread. The 8 matches the flag used in requests and download tasks from this screen.
	 */
	private WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(8) {
		public void getMetaResult() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.GONE, "");
					adapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void renameSuc(final String msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.GONE, "");
					if (!WoCloudUtils.isNullOrEmpty(msg)) {
						displayToast(msg);
						adapter.notifyDataSetChanged();
					}
				}
			});
		}

		public void getBackupShareURL(String pObject, int pType, String filename) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		public void deleteBackupResult(final String msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.GONE, "");
					if (msg != null) {
						displayToast(msg);
					}
					adapter.notifyDataSetChanged();
				}
			});

		}

		public void resetEncryptResult(final String msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.GONE, "");
					if (msg != null) {
						displayToast(msg);
					}
					adapter.notifyDataSetChanged();
				}
			});
		}
		
		// After a group share deletion the list is reloaded from the local database, not from the
		// server.
		public void deleteGourpShareResult(final String msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dao = new GroupShareDao();
					new Thread(getGroupShareRun).start();
				}
			});
		}
		
		public void deleteGroupSpaceFileResult(final String msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.GONE, "");
					if (msg != null) {
						// Success is detected by the result text. On success, message 117 starts a
						// sync. Otherwise the text is shown as a toast.
						if(msg.contains("成功")){
							Message refreshMsg=new Message();
							refreshMsg.what=117;
							handler.sendMessage(refreshMsg);
						}else{
							displayToast(msg);
						}
						
					}
				}
			});
		}

		public void noConnection(int activityFlag) {
			// Only flags 0 and 8 are handled, so a lost connection reported for another screen
			// doesn't touch this one.
			if (activityFlag == 0 || activityFlag == 8) {
				WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.GONE, "");
				displayToast("网络未连接");
			}
		}
	};

	TextView progressText;
	/**
	 * Index of the most recently queued download task. Progress, end and error callbacks for other
	 * indexes are ignored.
	 */
	private String previewIndex;
	private Dialog previewDialog;
	private TaskEngine taskEngine;
	private Handler sHandler;
	@Override
	public void saveMediaSuccess(String index, String id) {
	}
	@Override
	public void preview(String path) {
	}
	@Override
	public void error(final String index, String errorMsg) {
		// Skips the UI thread hop entirely when no download has been queued from this screen.
		if (!TextUtils.isEmpty(previewIndex)) {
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
	}
	@Override
	public void taskProgress(final String index, long size, final String precent) {
		// All arguments are checked on the calling thread, so only the current task's percentage
		// is posted to the UI.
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
		// When the tracked task ends, any preview dialog is closed and the list is redrawn so the
		// item's state refreshes.
		if (!TextUtils.isEmpty(previewIndex) && !TextUtils.isEmpty(index) && previewIndex.equals(index)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (previewDialog != null) {
						previewDialog.cancel();
					}
					adapter.notifyDataSetChanged();
					AppInitializer.saveAsPath = null;
				}
			});
		}
	}
	@Override
	public void progressStarted(String index, int action) {
	}
	@Override
	public void encryptError(MediaMeta meta, String encryptError) {
	}
	@Override
	public void encryptRight(String index) {
	}
	@Override
	public void shareError(String msgError) {
	}
	@Override
	public void progressChangeStatus(String index, String msg) {
	}
	@Override
	public void notifyChangeSetData() {
	}
	
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Marks the load as a header pull, so the next database load stops the header spinner and
		// stamps the update time.
		refresh=1;
         AutoSyncServiceHandler serviceHandler = new AutoSyncServiceHandler(this);
 		serviceHandler.startMatchGroupShare();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		refresh=2;
		// Pages grow from 0 up to maxPage. With maxPage = 2, two pulls load 10 and then 15 groups,
		// and the next pull only shows the "no more" toast.
		if(nowPage<maxPage){
			nowPage++;
			dao = new GroupShareDao();
			new Thread(getGroupShareRun).start();
		}else{
			// The footer is reset at once here, because no load will arrive to complete it.
			refresh=0;
			mPullToRefreshView.onFooterRefreshComplete();
			Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
		}
	}

	
        /**
         * Position of the picture shown in the preview. It is shared by the pager listener and the
         * save button.
         */
        int index =0 ;
    	List<GroupShareBean> listData_preview=new ArrayList<GroupShareBean>();
    	List<View> listView=new ArrayList<View>();
    	
    	/*
    	 * 输入密钥弹窗
    	 */
    	private void filterEncrytp(final MediaMeta meta) {
    			// Builds the key prompt for an encrypted file. OK stores the typed key on the meta
    			// and queues it with newTask. Cancel only closes the dialog.
    			View view = View.inflate(this, R.layout.wocloud_input_encrypt_dialog_screen, null);
    			final Dialog dialog = new Dialog(this, R.style.dialog_setting_password);
    			dialog.setCancelable(true);
    			dialog.getWindow().setGravity(Gravity.CENTER);
    			dialog.addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT));
    			Button btn_Ok = (Button) view.findViewById(R.id.bt_ok);
    			Button btn_CANCEL = (Button) view.findViewById(R.id.bt_cancel);
    			final String localNumber = getMobile();
    			final EditText encrypt_et = (EditText)view.findViewById(R.id.encrypt_tv);
    			TextView title_tv = (TextView)view.findViewById(R.id.title_tv);
    			title_tv.setText("请输入" + meta.getName()+"的密钥");
    			btn_Ok.setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					String encrypt = encrypt_et.getText().toString();
    					// An empty field keeps the dialog open with a prompt.
    					if (encrypt == null || encrypt.equals("")) {
    						displayToast("请输入密钥");
    					}else{
    						// Text made only of spaces passes the empty check. It is then replaced
    						// with the fixed string "xxx" instead of being sent as blank.
    						if(encrypt.trim().length()<1){
    							encrypt="xxx";
    						}
    						dialog.dismiss();
    						meta.setEncrypt(encrypt);
    						displayToast("已加入到下载列表");
    						newTask(meta);
    					}
    				}
    			});
    			btn_CANCEL.setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					dialog.dismiss();
    					if (!WoCloudUtils.isNullOrEmpty(localNumber)) {
    						if (AppInitializer.username.equals(localNumber)) {
    						}
    					}
    				}
    			});
    			dialog.show();
    			
    	}
    	
    	public void newTask(MediaMeta meta){
    		// Looks up an existing task by file id so a repeated request resumes the same row
    		// instead of adding a duplicate.
    		MediaMeta taskMeta=engine.getDbAdapter().queryTasks(meta.getId());
    		if (taskMeta != null) {
    			previewIndex = taskMeta.getIndex();
    			// Marks the existing task as shown again before rerunning it.
    			taskEngine.getDbAdapter().updataTaskShow(taskMeta, true);
    			// Passing this activity and flag 8 sends progress to this screen's
    			// ProgressListener methods, where previewIndex filters them.
    			DownloadTask downloadTask = new DownloadTask(taskEngine, taskMeta,this,8);
    			taskEngine.runTaskNew(downloadTask);
    		} else {
    			meta.setAction(101);
    			meta.setTaskType(201);
    			meta.setDone(301);
    			meta.setIsShow(true);
    			// insertTask returns the new row's index, which becomes previewIndex and the
    			// meta's index before the task is created.
    			String index=taskEngine.getDbAdapter().insertTask(meta);
    			previewIndex = index;
    			meta.setIndex(index);
    			DownloadTask task = new DownloadTask(taskEngine,meta,this,8);
    			taskEngine.runTaskNew(task);
    		}
    	}
    	
		
		@Override
		public void uploadContaactSuccess(MediaMeta meta, int activityFlag) {
		}
		@Override
		public void uploadContactFaild(MediaMeta meta, int activityFlag) {
		}
		@Override
		public void downloadContaactSuccess(String index, int activityFlag) {
		}
		@Override
		public void notifyResult(String index, MyException exception) {
			// backup uploads report here; this screen only downloads
		}
		@Override
		public int activityFlag() {
			// the flag its download tasks report under (newTask, newGroupTask)
			return 8;
		}
		@Override
		public void downloadContactFaild(MediaMeta meta, int activityFlag) {
		}
}
