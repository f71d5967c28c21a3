/*
 * Shows one group's shared files as date-grouped sections in a pull-to-refresh list, and lets the
 * user upload camera shots, photos, videos or cloud-disk files into the group and preview or save
 * shared pictures. Loading always takes the same path: a GetGroupRun worker reads the local share
 * table into temporaryListData and posts message 116 (first load) or 136 (refresh) to handler. The
 * handler copies that into mDataList, and reComputeData then merges this group's pending upload
 * tasks into it before giving it to the adapter. Event-center callbacks trigger new syncs, and a
 * successful group-share sync starts another GetGroupRun. Every upload or save choice first goes
 * through requestPermission, and requestPermissionResult sends it to the matching action.
 */
package com.unicom.wocloud.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.activity.CloudDiskViewActivity;
import com.unicom.wocloud.activity.LocalPhotoAlbumActivity;
import com.unicom.wocloud.activity.WoCloudGroupDetailActivity;
import com.unicom.wocloud.activity.WoCloudLocalMediaActivity;
import com.unicom.wocloud.adapter.GroupSpaceAdapter;
import com.unicom.wocloud.center.IWoCloudEvent;
import com.unicom.wocloud.center.IWoCloudEventCallback;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.center.WocloudEventCallbackCommon;
import com.unicom.wocloud.database.WoDataResultCommon;
import com.unicom.wocloud.database.entity.GroupFriend;
import com.unicom.wocloud.database.entity.GroupShare;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.database.entity.Task;
import com.unicom.wocloud.database.out.IWoDataAgent;
import com.unicom.wocloud.dialog.WocloudUploadDialog;
import com.unicom.wocloud.obj.group.GroupFriendFace;
import com.unicom.wocloud.obj.group.GroupShareBean;
import com.unicom.wocloud.request.BaseRequest;
import com.unicom.wocloud.result.BaseResult;
import com.unicom.wocloud.result.FileDeleteResult;
import com.unicom.wocloud.result.FileRenameResult;
import com.unicom.wocloud.result.GroupGetFriendsResult;
import com.unicom.wocloud.result.GroupShareSaveResult;
import com.unicom.wocloud.result.GroupSharedDeleteResult;
import com.unicom.wocloud.utils.ImageLoader;
import com.unicom.wocloud.utils.PhoneBaseUtil;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.TaskUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.permission.PermissionCode;
import com.unicom.wocloud.utils.permission.PermissionRequestCode;
import com.unicom.wocloud.view.GroupPreviewPopWindow;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("HandlerLeak")
public class GroupSpaceFragment extends WoCloudBaseFragment implements WocloudUploadDialog.onUpLoadFileLinstener, View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
 	
	/**
	 * Host activity, cast without a check, so this fragment can only be attached to a
	 * WoCloudGroupDetailActivity. It supplies the progress dialog, the owner name, the member list
	 * and the status colour used below.
	 */
	WoCloudGroupDetailActivity act;
	
	private LinearLayout mLin;// 上传的空白区域
	private ImageView mCameraUp;// 相机上传
	private ImageView mPhotoUp;// 照片上传
	private ImageView mVideoUp;// 视频上传
	private LinearLayout mFileLayout;
	private ImageView mNewFolderUp;//沃云盘上传
	private PopupWindow mUploadPop;
	private PopupWindow mUploadPopDis;

	private ListView wocloud_group_space_listview;	
	private LinearLayout group_space_nodata;

	private PtrClassicFrameLayout ptrFrame;
	
	private TextView mGroupNameTxt;
	private TextView mGroupNumber;
	private NetworkImageView mGroupImageView;
		
	private GroupSpaceAdapter adapter;
	/**
	 * Group and owner ids set by initParams. Each adapter created in this class is given the
	 * values they hold at that moment, and taskOnFinish and reComputeData compare task group ids
	 * against mGroupID.
	 */
	private String mGroupID;
	private String mOwnerID;
	
	/**
	 * Base name of the last camera capture, set by uploadCamera. The output file is that name plus
	 * ".jpg" in the external storage root.
	 */
	public static String photoNameTemp;
	/**
	 * Target folder id and folder name passed unchanged to the photo and video pickers.
	 */
	public static String folderId = "-1";
	public static String folderName = "沃家云盘";
	private IWoDataAgent dataAgent;

	private GroupPreviewPopWindow previewPopWindow;

	/**
	 * Bean chosen in the preview popup, held while the storage permission request is pending so
	 * savePic can use it afterwards.
	 */
	private GroupShareBean saveBean;

	private WocloudUploadDialog uploadDialog;
	private IWoCloudEvent woCloudEvent;

	protected View contentView = null;
	
	/**
	 * Filled by GetGroupRun on a worker thread and copied into mDataList only inside the handler.
	 * mDataList is the list the adapter shows: each inner list is one section.
	 */
	private List<List<GroupShareBean>> temporaryListData = new ArrayList<List<GroupShareBean>>();
	//0--数据同步 1--下拉刷新
	private int refresh = 0;
	
	private List<List<GroupShareBean>> mDataList = new ArrayList<List<GroupShareBean>>();
	//刷新群主头像
	public static final int REFURE_GROUP_AVATOR = 0x3e9;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated without a parent. init later looks up every child view through
		// contentView, so init must run after this method.
		contentView = inflater.inflate(R.layout.wocloud_group_space, null);
		return contentView;
	}

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only the first attach stores the activity here. onActivityCreated then assigns it again
        // from getActivity().
        if(act == null){
        	act = (WoCloudGroupDetailActivity) activity;
        }
    }

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs here, once the activity exists, because it needs act for the inflater, the
		// adapter and the progress dialog.
		act = (WoCloudGroupDetailActivity) getActivity();
		init();
	}

	private void init() {
		woCloudEvent = WoCloudEventCenter.getInstance();
		// The listener registered here is removed in onDestroyView, so sync and task callbacks
		// stop reaching views after they are gone.
		woCloudEvent.addListener(callback);
		dataAgent = woCloudEvent.dataAgent();
		
		ptrFrame = (PtrClassicFrameLayout) contentView.findViewById(R.id.ptr_frame);
		ptrFrame.setLastUpdateTimeRelateObject(this);
	    ptrFrame.setPtrHandler(new PtrHandler() {

	        @Override
	        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
	            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	        }

	        @Override
	        public void onRefreshBegin(PtrFrameLayout frame) {
	        	// A pull starts a group-share sync. The sync result leads to message 136, which
	        	// ends the refresh animation.
	        	refresh = 1;
	        	woCloudEvent.syncByType(SyncType.GROUPSHARE);
	        	// Fallback that ends the pull animation after 10 seconds even if no sync result
	        	// ever posts message 136.
	        	new Handler().postDelayed(new Runnable() {

	                @Override
	                public void run() {
	                	ptrFrame.refreshComplete();
	                }
	            }, 10000L);
	        }
	    });
		
		wocloud_group_space_listview = (ListView) contentView.findViewById(R.id.wocloud_group_space_listview);// 显示的ListView
		LayoutInflater inflater = LayoutInflater.from(act);
		// The footer has to be added before the adapter is set. The adapter given here is still
		// null on first creation, and the block below replaces it.
		wocloud_group_space_listview.addFooterView(inflater.inflate(R.layout.wocloud_group_space_list_adapter_new_footer, null));
	    wocloud_group_space_listview.setAdapter(adapter);
		
		if (adapter == null) {
			adapter = new GroupSpaceAdapter(act, mGroupID, mOwnerID);				
			wocloud_group_space_listview.setAdapter(adapter);
			adapter.setHandler(handler);
		} 
		
		group_space_nodata = (LinearLayout) contentView.findViewById(R.id.group_space_nodata);
		NetworkImageView img = (NetworkImageView)contentView.findViewById(R.id.group_space_nodata_img);
		ImageLoader.loadDrawableImage(img, R.drawable.myfoldernull_two);
		// Tapping the empty-state view hides it and starts a fresh sync. The resulting message 116
		// or 136 shows it again if the group is still empty.
		group_space_nodata.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				act.showProgressDialog("正在刷新群组分享");
				group_space_nodata.setVisibility(View.GONE);
				woCloudEvent.syncByType(SyncType.GROUPSHARE);
			}
		});
		
		mGroupNameTxt = (TextView) contentView.findViewById(R.id.group_Name);
		
		mGroupNumber = (TextView) contentView.findViewById(R.id.group_number);
		mGroupImageView = (NetworkImageView) contentView.findViewById(R.id.ownerPic);
		
		mGroupNameTxt.setText(act.groupOwnerName);
		// 得到分享的列表
		act.showProgressDialog("正在获取文件信息");
		// The first load reads local data off the UI thread. Message 116 later hides the progress
		// dialog shown just above.
		new Thread(new GetGroupRun(116)).start();
		// 设置群组数目
		setGroupInfo();
	}
		
	@Override
	public void onDestroyView() {
		// After this, the handler and the reComputeData callback rebuild the adapter if they run,
		// because they recreate it whenever it is null.
		woCloudEvent.removeListener(callback);
		wocloud_group_space_listview.setAdapter(null);
		adapter = null;
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A no-argument Handler is bound to the looper of the thread that builds the fragment.
	 * GetGroupRun messages are therefore handled there, not on the worker thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GroupFriend fb_owner;
			switch (msg.what) {
			case REFURE_GROUP_AVATOR:
				fb_owner = (GroupFriend) msg.obj;
				update_group_avator(fb_owner);
				break;

			// Message 116 is the initial load. It hides the progress dialog, shows the tip cover,
			// and moves the worker's snapshot into mDataList.
			case 116:// 获取文件信息
				act.hideProgressDialog();
				if(act != null){
					act.show_tip_cover();
				}
				refresh = 0;//数据同步,重置标识
				// Clearing and refilling keeps the same mDataList object. The adapter and
				// insertNewUploadTaskBean keep working on that one list, and reComputeData then
				// adds pending uploads to it asynchronously.
				mDataList.clear();
				mDataList.addAll(temporaryListData);
				reComputeData();
				// The empty check runs before the asynchronous task merge has finished. A group
				// with only pending uploads therefore first shows the empty view, until
				// reComputeData's callback sets the data.
				if (mDataList.size() > 0) {
					if (adapter == null) {
						adapter = new GroupSpaceAdapter(act, mGroupID, mOwnerID);
						wocloud_group_space_listview.setAdapter(adapter);
					} 
					adapter.setmDataList(mDataList);
					group_space_nodata.setVisibility(View.GONE);
					act.hideProgressDialog();
					ptrFrame.setVisibility(View.VISIBLE);
				} else {// 文件夹为空
					group_space_nodata.setVisibility(View.VISIBLE);
					act.hideProgressDialog();
					ptrFrame.setVisibility(View.GONE);
				}
				break;
			// Message 136 follows a successful sync or refresh. It does the same as 116, but it
			// ends the pull-to-refresh animation instead of first hiding the dialog.
			case 136:// 下拉刷新
				ptrFrame.refreshComplete();
				if(act != null){
					act.show_tip_cover();
				}
				refresh = 0;//下拉刷新,重置标识
				mDataList.clear();
				mDataList.addAll(temporaryListData);
				reComputeData();
				if (mDataList.size() > 0) {
					if (adapter == null) {
						adapter = new GroupSpaceAdapter(act, mGroupID, mOwnerID);
						wocloud_group_space_listview.setAdapter(adapter);
					} 
					adapter.setmDataList(mDataList);
					group_space_nodata.setVisibility(View.GONE);
					act.hideProgressDialog();
					ptrFrame.setVisibility(View.VISIBLE);
				} else {// 文件夹为空
					group_space_nodata.setVisibility(View.VISIBLE);
					act.hideProgressDialog();
					ptrFrame.setVisibility(View.GONE);
				}
				break;	
			default:
				break;
			}
		}
	};

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Only the four upload choices are handled. Clicks on other registered views, such as
		// newfolder_up or up_lin, fall through and do nothing.
		switch (v.getId()) {
		// 相机
		case R.id.creame_up:
			isDisView();
			onCreamaUpload();
			break;
		// 照片
		case R.id.photo_up:
			isDisView();
			onPhotoUpload();
			break;
		// 上传视频
		case R.id.video_up:
			isDisView();
			onVideoUpload();
			break;
		// 上传沃云盘
		case R.id.layout_file:
			isDisView();
			onFileUpload();
			break;
		}

	}

	/**
	 * Closes the backdrop and the upload panel together, and only when both popups have already
	 * been created.
	 */
	private void isDisView() {
		if (mUploadPopDis != null && mUploadPop != null) {
			mUploadPopDis.dismiss();
			mUploadPop.dismiss();
		}
	}

	/**
	 * Event-center callbacks for this fragment. Most of them either show the error string or lead
	 * to a new GROUPSHARE sync.
	 */
	private IWoCloudEventCallback callback = new WocloudEventCallbackCommon() {

		@Override
		public void httpExceptionError(BaseRequest request, NetroidError error, String errorStr) {
			act.hideProgressDialog();
		}

		@Override
		public void addGroupShareResult(GroupShareSaveResult result) {

			// A successful share registration is followed by a full group-share sync, which in
			// turn reloads the list through handlerSyncResult.
			if (result.isRequestSuccess()) {
				woCloudEvent.syncByType(SyncType.GROUPSHARE);  
			}
		}

	
		@Override
		public void renameFileResult(FileRenameResult result) {
			if (!result.isRequestSuccess()) {
				WoCloudUtils.displayToast(result.getErrorString());
			} else {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}


		@Override
		public void deleteFileResult(FileDeleteResult result) {
			act.hideProgressDialog();
			if (!result.isRequestSuccess()) {
				WoCloudUtils.displayToast(result.getErrorString());
			} else {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void fastSyncResult(BaseResult<?, ?> result, SyncType type) {
			if (type == SyncType.GROUPSHARE) {
				// Fast and slow results both go through handlerSyncResult. The second argument is
				// only logged, and only the fast path hides the progress dialog.
				handlerSyncResult(result,0);// 快慢速不同的处理逻辑可以用不同的code
				act.hideProgressDialog();
			}
		}
		
		@Override
		public void slowSyncResult(BaseResult<?, ?> result, SyncType type) {
		
			if (type == SyncType.GROUPSHARE) {
				handlerSyncResult(result,1);// 快慢速不同的处理逻辑可以用不同的code
			}
		}

		/**
		 * 删除群组分享文件后的回调
		 */
		@Override
		public void deleteGroupSharedResult(GroupSharedDeleteResult result) {
			act.hideProgressDialog();
			if (result.isRequestSuccess()) {
				// Rows removed on the server are also deleted from the local share table before
				// the resync, so the reload does not show them again.
				handlerDeleteGroupSharedResult(result.getGroupId(), result.getDelIdList());
			} else {
				WoCloudUtils.displayToast(result.getErrorString());
			}
		}  

		@Override
		public void taskOnFinish(Task task) {
			// An upload task that finishes is registered as a group share only when its group id
			// matches this group, compared without regard to case. Tasks with no group id are
			// ignored.
			String upGroupId = task.getGroupjson();
			if (!StringUtil.isNullOrEmpty(upGroupId)) {
				if (mGroupID.equalsIgnoreCase(upGroupId)) {
					String upId = task.getId();
					List<String> ids = new ArrayList<String>();
					ids.add(upId);
					woCloudEvent.addGroupShare(mGroupID, ids);
				}
			}
		}

		
	};

	/**
	 * A null owner shows the default head image. Otherwise the owner's face data is loaded, with
	 * the same image as the placeholder.
	 */
	public void update_group_avator(GroupFriend fb_owner) {
		if(fb_owner != null){
			GroupFriendFace faceBean = fb_owner.getFriendFace();
			WoCloudUtils.loadUserLogo(mGroupImageView, faceBean, R.drawable.user_head_pic);
		} else {
			ImageLoader.loadDrawableImage(mGroupImageView, R.drawable.user_head_pic);
		}
	}
	
	protected void handlerDeleteGroupSharedResult(String groupId, List<String> delIdList) {
		String[] ids = delIdList.toArray(new String[delIdList.size()]);
		// The deleted ids are turned into an array for the local delete. A sync then follows, so
		// the list updates through the normal reload path.
		WoCloudEventCenter.getInstance().dataAgent().deleteByKey_GroupShare(ids);
		woCloudEvent.syncByType(SyncType.GROUPSHARE);
	}

	protected void handlerSyncResult(BaseResult<?, ?> result,int syncType) {
		Log.d("yinxs", "handlerSyncResult syncType = " + syncType + " result = " + result.isRequestSuccess());
		if (result.isRequestSuccess()) {
			// 刷新本地文件列表
			new Thread(new GetGroupRun(136)).start();
			refresh = 1;//下拉刷新,设置标识
		} else {
			WoCloudUtils.displayToast(result.getErrorString());
		}
	}

	public void showUploadDialog(View view) {
		showUploadView(view);
	}

	/**
	 * The two popups are built lazily, once each. The full-screen backdrop is shown before the
	 * upload panel, so the panel appears above it.
	 */
	private void showUploadView(View v) {
		if (mUploadPop == null) {
			View upload = LayoutInflater.from(getContext()).inflate(R.layout.upload_dialog_group, null);
			mUploadPop = new PopupWindow(upload, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			mUploadPop.setBackgroundDrawable(new BitmapDrawable());
			mUploadPop.setFocusable(true);
			mUploadPop.setOutsideTouchable(true);
			mUploadPop.setAnimationStyle(R.style.ficationDialog);
			initUploadAttr(upload);

			// Dismissing the panel, for example with an outside touch, also dismisses the
			// backdrop. This relies on mUploadPopDis existing, which showUploadView ensures before
			// it shows the panel.
			mUploadPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mUploadPopDis.dismiss();
					mUploadPop.dismiss();
				}
			});
		}
		
		if(mUploadPopDis == null){
			View dis = LayoutInflater.from(getContext()).inflate(R.layout.activity_dis, null);
			mUploadPopDis = new PopupWindow(dis, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
			mUploadPopDis.setBackgroundDrawable(new BitmapDrawable());
			mUploadPopDis.setFocusable(true);
			mUploadPopDis.setOutsideTouchable(true);
		}
		
		mUploadPopDis.showAsDropDown(v, 0, 0);
		mUploadPop.showAsDropDown(v, 0, 0);
	}



	/**
	 * Sets this fragment as the click listener for each upload option, which sends all taps to
	 * onClick.
	 */
	private void initUploadAttr(View v) {
		mCameraUp = (ImageView) v.findViewById(R.id.creame_up);
		mPhotoUp = (ImageView) v.findViewById(R.id.photo_up);
		mVideoUp = (ImageView) v.findViewById(R.id.video_up);
		mNewFolderUp = (ImageView) v.findViewById(R.id.newfolder_up);
		mLin = (LinearLayout) v.findViewById(R.id.up_lin);
		mFileLayout = (LinearLayout) v.findViewById(R.id.layout_file);
		mCameraUp.setOnClickListener(this);
		mPhotoUp.setOnClickListener(this);
		mVideoUp.setOnClickListener(this);
		mFileLayout.setOnClickListener(this);
		mNewFolderUp.setOnClickListener(this);
		mLin.setOnClickListener(this);
	}
	
	//预览图片
	List<GroupShareBean> listData_preview =  new ArrayList<GroupShareBean>();
	@Override
	public void showPreviewPopup(MediaMeta meta) {
		// The preview list is rebuilt on each call from the current mDataList, so it always
		// matches the sections on screen.
		listData_preview.clear();
		
		// 得到要预览的数据
		for (int i = 0; i < mDataList.size(); i++) {
			for (int j = 0; j < mDataList.get(i).size(); j++) {
				GroupShareBean meta_temp = mDataList.get(i).get(j);
				
				// A bean tied to a task is only previewable when the task's position string equals
				// its size string. For example, "500" and "500" is included, while "200" and "500"
				// is skipped. Beans without a task are always considered.
				Task task = meta_temp.getTask();
				if(task != null){
					String position = task.getPosition();
					String size = task.getSize();
					if(position.equals(size)){
						// 任务完成
					} else {
						continue;
					}
				}
				
				// Only beans whose media type string matches the PIC type are offered in the
				// picture preview.
				String mediaType = meta_temp.getmediaType();
				if (mediaType != null && mediaType.equals(SyncType.valueOfTypeString(SyncType.PIC))) {
					
					
					listData_preview.add(meta_temp);
				}
			}
		}

		if (previewPopWindow == null) {
			initPreviewPopWindow();
		}
		previewPopWindow.setDatas(listData_preview, meta);
		// While the preview is open, the activity status colour is set to #373737. It is reset
		// with -1 when the preview is dismissed.
		previewPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (act != null) {
					act.setUpdateStatus(-1);
				}

			}
		});
		if (act != null) {
			act.setUpdateStatus(Color.parseColor("#373737"));
		}
		previewPopWindow.showAtLocation(wocloud_group_space_listview, Gravity.NO_GRAVITY, 0, 0);
	}
	
	private void initPreviewPopWindow() {
		// The save callback only stores the bean and asks for storage permission. The real save
		// happens in savePic after the permission result.
		previewPopWindow = new GroupPreviewPopWindow(act, new GroupPreviewPopWindow.GroupPreviewSaveCallback() {

			@Override
			public void onPreviewSave(GroupShareBean bean) {
				saveBean = bean;
				requestPermission(PermissionCode.WRITE_EXTERNAL_STORAGE, PermissionRequestCode.GROUP_STORAGE_PREVIEW_SAVE);
			}
		});
	}
	
	/**
	 * Saving is skipped when a file already exists at the bean's path, or when there is no network
	 * connection. If TaskUtil reports that the environment should wait for Wi-Fi, the user chooses
	 * between two download modes.
	 */
	private void savePic(){
		boolean isConnected = PhoneBaseUtil.isConnectingToInternet(WoCloudApplication.i().getApplicationContext());
		if (saveBean != null) {
			String path = saveBean.getFilePath();
			File file = new File(path);
			if(file.exists()){
				// 已存在
				WoCloudUtils.displayToast("照片已存在 "+path);
			}else{
				if (isConnected) {
					if (TaskUtil.wait_wifi_env(getContext())) {
						//非wifi环境时，弹出提示
						View.OnClickListener listener1 = new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								newTask(saveBean, false,true);
								
							}
						};
						View.OnClickListener listener2 = new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								newTask(saveBean, true,true);
							}
						};
						WoCloudUtils.showNonWifiDialog(act, listener1, listener2);
						
					} else {
						
						newTask(saveBean, false,false);
					}
					
				} else {
					WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));
				
				}
			}
		}
	}
	
	/**
	 * With flag false, no download data type is set. With flag true, wait_wifi picks type "1" or
	 * "2". Every path sends the task to the event center, the "1" path through the singleton.
	 */
	private void newTask(GroupShareBean sbean, boolean wait_wifi,boolean flag) {
		
		Task task = TaskUtil.GroupDLTask(sbean);
		if (flag) {
			if (wait_wifi) {
				task.setDownload_data_type("1");
				WoCloudEventCenter.getInstance().downloadOrUploadTask(task);
				return;
			} else {
				task.setDownload_data_type("2");
			}
		}

		woCloudEvent.downloadOrUploadTask(task);

	}
		
		/**
		 * Redraws the list without changing its data. It does nothing when no adapter exists.
		 */
		public void notifyDataChanged() {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} 
		}
		
		// 重新计算数据
		public void reComputeData(){
			
			// Loads the current user's tasks asynchronously and merges the matching uploads into
			// mDataList. It then creates the adapter if needed and sets the data.
			dataAgent.getTaskAsync(AppInitializer.getUserId() + "",  new WoDataResultCommon() {
				@Override
				public void getTaskList(List<Task> list) {
					
				for (Task task : list) {
					String groupJson = task.getGroupjson();
					if(groupJson == null){
						continue;
					}
					String action = task.getAction();
					String task_category = task.getTask_category();
					String upTaskStatus = task.getDone();
					// Only tasks with action 102, category "1" and done status 301 that belong to
					// this group are merged. Tasks without a group id are skipped first.
					if (action.equalsIgnoreCase(String.valueOf(102)) && task_category.equalsIgnoreCase("1")
							&& upTaskStatus.equalsIgnoreCase(String.valueOf(301))) {
						if (groupJson.equalsIgnoreCase(mGroupID)) {
							insertNewUploadTaskBean(task);
						}
					}
				}
				
				if (adapter == null) {
					adapter = new GroupSpaceAdapter(act, mGroupID, mOwnerID);
					wocloud_group_space_listview.setAdapter(adapter);
				} 
				adapter.setmDataList(mDataList);
				}
			});
	
			
		}

	/**
	 * 把新上传到群组分享的文件，插入到适当的位置
	 * @param uploadTask
	 */
	public void updateNewUploadTask(Task uploadTask) {
		// Adds the upload to mDataList, then makes sure the list is visible and the empty view
		// hidden, because the group may have been empty before.
		insertNewUploadTaskBean(uploadTask);
		if (group_space_nodata.getVisibility() != View.GONE) {
			group_space_nodata.setVisibility(View.GONE);
		}
		if (ptrFrame.getVisibility() != View.VISIBLE) {
			ptrFrame.setVisibility(View.VISIBLE);
		}
		if (adapter == null) {
			adapter = new GroupSpaceAdapter(act, mGroupID, mOwnerID);
			wocloud_group_space_listview.setAdapter(adapter);
			
		} 
		adapter.setmDataList(mDataList);
	}

	/**
	 * 根据新上传的任务，更新到适当的数据模型
	 * @param uploadTask
	 */
	protected void insertNewUploadTaskBean(Task uploadTask) {
		// The upload joins the first section only if three checks pass. That section's first bean
		// must have the same date as the first ten characters of the task's creation date, and its
		// owner must be the current user. Otherwise a new one-item section is put at the front.
		boolean isHaveData = false;
		String beanId = uploadTask.getId();
		if (mDataList != null && mDataList.size() > 0) {
			List<GroupShareBean> eachList = mDataList.get(0);
			
			String taskCTime = uploadTask.getCreationdate();
			// An empty first section gives a null date, and the length check on the next line then
			// sends the task to a new section.
			String curTime = eachList.size() != 0 ? eachList.get(0).getDate() : null;
			// The creation date must have at least ten characters when it is not null, or
			// substring throws.
			if (eachList.size() != 0 && taskCTime != null && taskCTime.substring(0, 10).equals(curTime)) {
				String e0ownerID = eachList.get(0).getOwnerid();
				if (e0ownerID.equalsIgnoreCase(AppInitializer.getUserId()+"")) {
				//如果新上传的文件跟本地的文件相同，说明两个文件是同一个
					//是否已经包含在临时表中
					boolean isAdd = false;
					// Ids are compared so that the same upload, merged again by a later
					// reComputeData, is not listed twice in the section.
					for (GroupShareBean eachBean : eachList) {
						if (eachBean.getId().equals(beanId)) {
							isAdd = true;
							break;
						}
					}
					if (!isAdd) {
						GroupShareBean bean = new GroupShareBean(uploadTask);
						eachList.add(bean);
					}
					isHaveData = true;
				}
			}
		} 
		
		// For example, when mDataList is empty, or the first section is dated differently, the
		// list grows by one section at index 0 that holds only this upload.
		if (!isHaveData) {
			List<GroupShareBean> newList = new ArrayList<GroupShareBean>();
			GroupShareBean bean = new GroupShareBean(uploadTask);
			newList.add(bean);
			mDataList.add(0,newList);
		}
	}

	@SuppressLint("SimpleDateFormat")
	public String getDate(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt = new Date(time);
		String sDateTime = sdf.format(dt);
		return sDateTime;
	}

	/**
	 * Stores the ids and updates the header right away. setGroupInfo does nothing until init has
	 * found mGroupNumber.
	 */
	public void initParams(String groupID, String ownerId) {
		mGroupID = groupID;
		mOwnerID = ownerId;
		setGroupInfo();
	}

	@Override
	public void onCreamaUpload() {
		requestPermission(PermissionCode.CAMERA, PermissionRequestCode.GROUP_CAMERA_SPACE);
	}

	@Override
	public void onPhotoUpload() {
		requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, PermissionRequestCode.GROUP_STORAGE_UPLOAD_PHOTO);
	}

	@Override
	public void onVideoUpload() {
		requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, PermissionRequestCode.GROUP_STORAGE_UPLOAD_VIDEO);
	}

	@Override
	public void onFileUpload() {
		requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, PermissionRequestCode.GROUP_STORAGE_UPLOAD_FILE);
	}

	/**
	 * Opens the cloud-disk browser at root folder "-1" for this group, without a permission check,
	 * unlike uploadFile.
	 */
	@Override
	public void onNewfloadUplaod() {
		Intent intent = new Intent(act, CloudDiskViewActivity.class);
		intent.putExtra("folderId", "-1");
		intent.putExtra("groupId", mGroupID);
		startActivity(intent);

	}
	/**
	 * 文件上传
	 */
	private void uploadFile() {
		Intent intent = new Intent(act, CloudDiskViewActivity.class);
		intent.putExtra("folderId", "-1");
		intent.putExtra("groupId", mGroupID);
		startActivity(intent);
	}

	/**
	 * 相机上传
	 */
	private void uploadCamera() {
		// The capture is written to a named file through EXTRA_OUTPUT. The activity starts the
		// camera for result with request code 7, so the result goes to the activity and not to
		// this fragment.
		photoNameTemp = WoCloudUtils.getData2String();
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		File outFile = new File(Environment.getExternalStorageDirectory(),
				photoNameTemp + ".jpg");
		Uri uri = Uri.fromFile(outFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		act.startActivityForResult(intent, 7);
	}
	/**
	 * 照片上传
	 */
	private void uploadPhoto() {

		// The photo and video pickers receive the same folder and group extras. Only the media
		// type string and the target activity differ.
		Intent intent = new Intent(act, LocalPhotoAlbumActivity.class);
		intent.putExtra("foldorName", folderName); 
		intent.putExtra("folderId", folderId);
		intent.putExtra("mediatype", SyncType.valueOfTypeString(SyncType.PIC));
		intent.putExtra("isFromGroup", true);
		intent.putExtra("groupid", mGroupID);
		startActivity(intent);

	}
	/**
	 * 视频上传
	 */
	private void uploadVideo() {
		Intent intent = new Intent(act, WoCloudLocalMediaActivity.class);
		intent.putExtra("foldorName", folderName);
		intent.putExtra("folderId", folderId);
		intent.putExtra("mediatype", SyncType.valueOfTypeString(SyncType.VIDEO));
		intent.putExtra("isFromGroup", true);
		intent.putExtra("groupid", mGroupID);
		startActivity(intent);

	}
	//刷新群人数
	public void refreshView(GroupGetFriendsResult result) {
		
		// On success, only the header is refreshed from the activity's member list. The result's
		// own data is not read here.
		if (result.isRequestSuccess()) {
			setGroupInfo();  
		} else {
			WoCloudUtils.displayToast(result.getErrorString());
		}
		
	}

	private void setGroupInfo() {
		if (mGroupNumber != null && act != null) {
			// The count shown is one more than the size of the activity's member list. For
			// example, 4 entries show 5 members.
			mGroupNumber.setText("成员" + (act.mGroupMembersList.size() + 1) + "人");
			
			update_group_avator(act.owner);
		} 
	}

	/**
	 * Loads this group's shares, grouped by the data agent, and passes the chosen message code to
	 * the handler.
	 */
	private class GetGroupRun implements Runnable {

		/**
		 * The handler message code, 116 or 136, that this run posts when it finishes.
		 */
		private int flag = 0;
		
		public GetGroupRun(int handlerCode){
			flag = handlerCode;
		}
		
		@Override
		public void run() {

				// Runs on a worker thread and builds a new list that replaces temporaryListData; the
				// handler later copies it into mDataList on the UI thread. The message code passed in (116
				// or 136) picks which handler branch consumes it.
				List<List<GroupShare>> list = dataAgent.queryGroupSharedGroupByDateAndOwnerid(mGroupID);
				// Each run fills its own list and publishes it only when complete, so a list the UI
				// thread reads is never modified afterwards.
				List<List<GroupShareBean>> beans = new ArrayList<List<GroupShareBean>>();
				// Each inner list of shares from the query becomes one section of beans, in the
				// same order.
				for(int i = 0;i < list.size();i++){
					beans.add(GroupShareBean.getGroupShareBeanList(list.get(i)));
				}
				temporaryListData = beans;
				handler.sendEmptyMessage(flag);
		}

	}
	@Override
	public void requestPermissionResult(int requestCode, boolean isSuccess) {
		super.requestPermissionResult(requestCode, isSuccess);
		// Each request code maps to one action. A denied request shows the message for that code,
		// and an unknown code is ignored.
		switch (requestCode) {
		case PermissionRequestCode.GROUP_CAMERA_SPACE:
			if(isSuccess){
				uploadCamera();
			}else{
				WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
			}
			break;
		case PermissionRequestCode.GROUP_STORAGE_UPLOAD_PHOTO:
			if(isSuccess){
				uploadPhoto();
			}else{
				WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
			}
			break;
		case PermissionRequestCode.GROUP_STORAGE_UPLOAD_VIDEO:
			if(isSuccess){
				uploadVideo();
			}else{
				WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
			}
			break;
		case PermissionRequestCode.GROUP_STORAGE_UPLOAD_FILE:
			if(isSuccess){
				uploadFile();
			}else{
				WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
			}
			break;
		case PermissionRequestCode.GROUP_STORAGE_PREVIEW_SAVE:
			if(isSuccess){
				savePic();
			}else{
				WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
			}
			break;
		default:
			break;
		}
	}

}
