/*
 * Shows a group's shared files as a list of date groups, each an inner list of GroupShareBean, and
 * starts downloads, uploads and picture previews from that list. Data comes from GroupShareDao on
 * a worker thread (GetGroupRun) into temporaryListData. The main handler then copies it into
 * mDataList, and reComputeData puts the user's pending local upload tasks in front before
 * GroupSpaceAdapter gets the list. The page counters, the refresh mode and the adapter are shared
 * state between the handler, the pull-to-refresh callbacks, the broadcast receiver and the engine
 * listener. The group ids, controller, engine and dialogs come from
 * WoCloudGroupDetailActivity.instance, so that activity must be set up before onCreateView runs
 * init, and the engine listener added there is removed in onDestroyView.
 */
package com.evberia.wocloud.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evberia.wocloud.CloudDiskViewActivity;
import com.evberia.wocloud.LocalPhotoAlbumActivity;
import com.evberia.wocloud.R;
import com.evberia.wocloud.WoCloudGroupDetailActivity;
import com.evberia.wocloud.adapter.GroupPreviewPagerAdapter;
import com.evberia.wocloud.adapter.GroupSpaceAdapter;
import com.evberia.wocloud.util.HandlerCode;
import com.gallavio.android.App;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.android.services.AutoSyncServiceHandler;
import com.unicom.wocloud.activity.WoCloudLocalMediaActivity;
import com.unicom.wocloud.controller.Controller;
import com.unicom.wocloud.engine.Engine;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.manage.task.DownloadTask;
import com.unicom.wocloud.manage.task.GroupSpaceDownloadTask;
import com.unicom.wocloud.model.FrdFaceBean;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.model.GroupShareBean;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.store.GroupShareDao;
import com.unicom.wocloud.utils.AsyncImageLoader;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.view.PullToRefreshView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Both pull directions are handled here: the header starts a server match, the footer pages in
 * more date groups from the database.
 */
public class GroupSpaceFragment extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Message code the avatar loader callback posts to reload the group picture; the handler's
	 * literal case 1001 is this same value.
	 */
	public static int REFURE_GROUP_AVATOR = 1001;
	
	/**
	 * Static target folder passed to the local picture and media pickers; it is shared by all
	 * instances of the fragment.
	 */
	public static String folderId = "-1";
	public static String folderName = "沃家云盘";
	/**
	 * Request code for the camera intent; the result goes to WoCloudGroupDetailActivity, which is
	 * the one that starts it.
	 */
	private static final int TAKEPHOTO = 7;
	private TaskEngine taskEngine;
	private Engine engine;
	PullToRefreshView mPullToRefreshView;

	private Controller controller;
	private LinearLayout group_space_nodata;
	private ListView wocloud_group_space_listview;
	private GroupSpaceAdapter adapter;
	protected View contentView = null;
	Button backgroundBtn;
	TextView progressText;

	private GroupShareDao dao;
	/**
	 * Last list of date groups built by a GetGroupRun worker; the handler copies it into
	 * mDataList.
	 */
	private List<List<GroupShareBean>> temporaryListData = new ArrayList<List<GroupShareBean>>();
	/**
	 * Zero-based page index; GetGroupRun loads (nowPage + 1) * 5 date groups, so page 1 shows up
	 * to 10 of them.
	 */
	public int nowPage = 0;
	/**
	 * Highest page the footer may reach, recomputed by each GetGroupRun.
	 */
	private int maxPage = 1;
	/**
	 * Set by the pull callbacks and by deleteGourpShareResult; the handler reads it and puts it
	 * back to 0 when a result arrives.
	 */
	private int refresh = 0;// 0表示不刷新状态，1刷新悄悄进入，2刷新同时添加数据

	/**
	 * Date groups the adapter shows; the handler, the receiver and reComputeData change this one
	 * list object in place.
	 */
	private List<List<GroupShareBean>> mDataList = new ArrayList<List<GroupShareBean>>();
	private String mGroupID;
	private String mOwnerID;
	private String mGroupName;

	private TextView mGroupNameTxt;
	private TextView mGroupNumber;
	private ImageView mGroupImageView;

	/**
	 * Files collected by preDownLoad, holding only those with upload status U.
	 */
	private List<MediaMeta> checkedList = new ArrayList<MediaMeta>();
	private Dialog previewDialog;

	/**
	 * Query map reused by preDownLoad and cleared before each folder lookup.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	/**
	 * Friend id to nick name, filled by getFriendInGroupSuccess and handed to the adapter.
	 */
	public Map<String, String> nickmap = new HashMap<String, String>();

	/**
	 * Base name of the last camera shot; the JPEG is this name plus .jpg in external storage.
	 */
	public static String photoNameTemp;
	private PopupWindow operatePopup;
	private View operateView;
	List<List<GroupShareBean>> templist = new ArrayList<List<GroupShareBean>>();

	/**
	 * Handles result codes on the looper of the thread that created the fragment. The two load
	 * cases differ only in how they finish the pull views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Result of a plain database load: there is no pull view to close, so only the loading
			// dialog is hidden.
			case HandlerCode.GET_GROUP_SHARE_SUCCESS_DB: {
				WoCloudGroupDetailActivity.instance.setMyDialogVisibility(
						View.GONE, "");
				refresh = 0;
				// The list is refilled rather than replaced because the adapter was constructed
				// with this same list object.
				mDataList.clear();
				mDataList.addAll(temporaryListData);
				// Local upload tasks are merged before the empty check, so a group that has only
				// pending uploads still shows the list.
				reComputeData();
				if (App.ISDEUG) {
					Log.i("xxc",
							"JSONArray.toJSONString(mDataList)=====>"
									+ JSONArray.toJSONString(mDataList));
				}
				// An empty result hides the pull view and shows the tap-to-refresh placeholder
				// instead.
				if (mDataList.size() > 0) {
					if (App.ISDEUG) {
						Log.i("xxc",
								"mDataList.get(0).get(0).getOwnerid()---"
										+ mDataList.get(0).get(0).getOwnerid());
					}
					// The adapter is null after onDestroyView. It is rebuilt here, and init binds
					// it again when a new view is created.
					if (adapter == null) {
						adapter = new GroupSpaceAdapter(getActivity(),
								mDataList, taskEngine, engine, mOwnerID);
						wocloud_group_space_listview.setAdapter(adapter);
					}
					adapter.setmDataList(mDataList);
					group_space_nodata.setVisibility(View.GONE);
					WoCloudGroupDetailActivity.instance.setMyDialogVisibility(
							View.GONE, "");
					mPullToRefreshView.setVisibility(View.VISIBLE);
				} else {
					group_space_nodata.setVisibility(View.VISIBLE);
					WoCloudGroupDetailActivity.instance.setMyDialogVisibility(
							View.GONE, "");
					mPullToRefreshView.setVisibility(View.GONE);
				}
			}
				break;
			// Result of a pull or of a reload after a deletion: closes the header with a timestamp
			// when refresh is 1, or the footer when refresh is 2.
			case HandlerCode.GET_GROUP_SHARE_SUCCESS_NET: {
				if (refresh == 1) {
					mPullToRefreshView.onHeaderRefreshComplete("更新于:"
							+ new Date().toLocaleString());
				} else if (refresh == 2) {
					mPullToRefreshView.onFooterRefreshComplete();
				}
				refresh = 0;
				mDataList.clear();
				mDataList.addAll(temporaryListData);
				reComputeData();
				if (App.ISDEUG) {
					Log.i("xxc",
							"JSONArray.toJSONString(mDataList)  Refresh=====>"
									+ JSONArray.toJSONString(mDataList));
				}
				if (mDataList.size() > 0) {
					if (adapter == null) {
						adapter = new GroupSpaceAdapter(getActivity(),
								mDataList, taskEngine, engine, mOwnerID);
						wocloud_group_space_listview.setAdapter(adapter);
					}
					adapter.setmDataList(mDataList);
					group_space_nodata.setVisibility(View.GONE);
					WoCloudGroupDetailActivity.instance.setMyDialogVisibility(
							View.GONE, "");
					mPullToRefreshView.setVisibility(View.VISIBLE);
				} else {
					group_space_nodata.setVisibility(View.VISIBLE);
					WoCloudGroupDetailActivity.instance.setMyDialogVisibility(
							View.GONE, "");
					mPullToRefreshView.setVisibility(View.GONE);
				}

			}
				break;
			// Posted by deleteGroupSpaceFileResult on success. It swaps the dialog text and asks
			// the sync service to rematch group shares instead of reloading the database directly.
			case 117: {//刷新已删除的数据
				WoCloudGroupDetailActivity.instance.setMyDialogVisibility(
						View.GONE, "");
				WoCloudGroupDetailActivity.instance.setMyDialogVisibility(
						View.VISIBLE, "操作成功，正在刷新数据");
				AutoSyncServiceHandler serviceHandler = new AutoSyncServiceHandler(
						getActivity());
				serviceHandler.startMatchGroupShare();
			}
				break;
			// REFURE_GROUP_AVATOR, posted once by the avatar loader callback; running
			// update_group_avator again then finds the image in the cache.
			case 1001:
				FriendBean fb_owner = (FriendBean) msg.obj;
				if (App.ISDEUG) {
					Log.i("xxc",
							"handle (fb_owner==null)"
									+ (fb_owner == null ? true : false));
				}
				update_group_avator(fb_owner);
				if (adapter != null) {
					adapter.setIs_update_group_avator(false);
				}
				break;
			}
		}
	};

	/**
	 * Lets the avatar callback repost only once per fragment, so repeated update_group_avator
	 * calls do not loop through the handler.
	 */
	boolean isimageLoaded = true;

	/**
	 * Listens for the three group share actions; callers must pair this with unregisterBroadcast
	 * on the same context.
	 */
	public void registerBroadcast(Context context) {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.wocloud.group.share.download");
		myIntentFilter.addAction("com.wocloud.group.share.delete");
		myIntentFilter.addAction("com.wocloud.group.share.startupload");
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	public void unregisterBroadcast(Context context) {
		context.unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Only the start-upload action acts. It brings the list into view and merges new local tasks,
	 * while download and delete are received and ignored.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.wocloud.group.share.download")) {
			} else if (action.equals("com.wocloud.group.share.delete")) {

			} else if (action.equals("com.wocloud.group.share.startupload")) {
				// An empty list means the placeholder is showing, so it is swapped for the pull
				// view before the tasks are merged.
				if (mDataList.size() == 0) {
					group_space_nodata.setVisibility(View.GONE);
					WoCloudGroupDetailActivity.instance.setMyDialogVisibility(
							View.GONE, "");
					mPullToRefreshView.setVisibility(View.VISIBLE);
				}
				reComputeData();
				if (adapter == null) {
					adapter = new GroupSpaceAdapter(getActivity(), mDataList,
							taskEngine, engine, mOwnerID);
					wocloud_group_space_listview.setAdapter(adapter);
				}
				adapter.setmDataList(mDataList);
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// contentView must be set before init runs, because init finds every child view through
		// it.
		contentView = inflater.inflate(R.layout.wocloud_group_space, null);
		init();
		return contentView;
	}

	@Override
	public void onDestroyView() {
		
		Log.e("devlog","groupSpaceFragment onDestroyView");
		// Detaching and dropping the adapter lets the next onCreateView bind a fresh one. Removing
		// eventAdapter balances the addListener in init, so engine events stop reaching this
		// fragment once its view is gone.
		wocloud_group_space_listview.setAdapter(null);
		adapter = null;
		engine.removeListener(eventAdapter);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		controller = WoCloudGroupDetailActivity.instance.controller;
		// A TaskEngine is requested from the activity's controller on each init, while the engine
		// itself is the activity's shared one.
		taskEngine = controller.createTaskEngine();
		engine = WoCloudGroupDetailActivity.instance.engine;

		engine.addListener(eventAdapter);

		// Group id, owner id and name are copied once per view, so later changes on the activity
		// are not seen until the view is recreated.
		mGroupID = WoCloudGroupDetailActivity.instance.groupID;
		mOwnerID = WoCloudGroupDetailActivity.instance.ownerId;
		mGroupName = WoCloudGroupDetailActivity.instance.groupName;
		mPullToRefreshView = (PullToRefreshView) contentView
				.findViewById(R.id.group_pullToRefreshView_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		wocloud_group_space_listview = (ListView) contentView
				.findViewById(R.id.wocloud_group_space_listview);
		// 添加上下划的listview
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Header and footer are added before the setAdapter call below; on older Android releases
		// ListView rejects headers that are added after an adapter is set.
		wocloud_group_space_listview.addHeaderView(inflater.inflate(
				R.layout.wocloud_group_space_list_adapter_new_header, null));
		wocloud_group_space_listview.addFooterView(inflater.inflate(
				R.layout.wocloud_group_space_list_adapter_new_footer, null));

		if (adapter == null) {
			adapter = new GroupSpaceAdapter(getActivity(), mDataList,
					taskEngine, engine, mOwnerID);
		}
		// Bound on every new view: an adapter made in the handler or receiver while the view was
		// gone holds the old list view and lacks the handler.
		wocloud_group_space_listview.setAdapter(adapter);
		adapter.setHandler(handler);

		group_space_nodata = (LinearLayout) contentView
				.findViewById(R.id.group_space_nodata);
		ImageView group_space_nodata_img = (ImageView) contentView
				.findViewById(R.id.group_space_nodata_img);
		WoCloudGroupDetailActivity.instance.loadBitmapFromResID(
				group_space_nodata_img, R.drawable.group_space_nodata);
		// Tapping the empty placeholder asks the sync service for a rematch; the dialog is hidden
		// after a fixed 2 seconds, whether or not data has arrived.
		group_space_nodata.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				WoCloudGroupDetailActivity.instance.setMyDialogVisibility(
						View.VISIBLE, "正在刷新群组分享");

				group_space_nodata.setVisibility(View.GONE);

				updateGroupShare();

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						WoCloudGroupDetailActivity.instance
								.setMyDialogVisibility(View.GONE, "正在刷新群组分享");
					}
				}, 2000);

			}
		});

		mGroupNameTxt = (TextView) contentView.findViewById(R.id.group_Name);
		mGroupNumber = (TextView) contentView.findViewById(R.id.group_number);
		mGroupImageView = (ImageView) contentView.findViewById(R.id.ownerPic);
		mGroupNameTxt.setText(mGroupName);
		// Shown until the database load reaches the handler, which hides it in both branches.
		WoCloudGroupDetailActivity.instance.setMyDialogVisibility(
				View.VISIBLE, "正在获取文件信息");
		dao = new GroupShareDao();
		// The first load uses the DB code, so the handler does not try to close a pull view.
		new Thread(new GetGroupRun(HandlerCode.GET_GROUP_SHARE_SUCCESS_DB)).start();
		// Plays the header refresh animation on entry; onHeaderRefreshComplete closes it 2 seconds
		// later, independent of the load.
		mPullToRefreshView.headerPrepareToRefresh(220);
		mPullToRefreshView.headerRefreshing();
		onHeaderRefreshComplete();
	}

	/**
	 * Sets the group picture from the owner's face. A cached bitmap is used directly; otherwise
	 * the default image is shown and the loader's callback schedules one retry a second later
	 * through the handler. A null owner, such as when no friend matches mOwnerID, gets the default
	 * image.
	 */
	public void update_group_avator(FriendBean fb_owner) {
		// 设置群头像
		if (fb_owner != null) {
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
			FrdFaceBean faceBean = fb_owner.getFrdFace();
			Bitmap cachedImage = asyncImageLoader.loadDrawable(
					WoCloudGroupDetailActivity.instance, faceBean,
					faceBean.getFrdFaceType(),
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(String fcodeid) {
							if (isimageLoaded) {
								if (App.ISDEUG) {
									Log.i("xxc", "imageLoaded");
								}
								Message message = handler
										.obtainMessage(REFURE_GROUP_AVATOR);
								message.obj = fb_owner;
								handler.sendMessageDelayed(message, 1000);
								isimageLoaded = false;
							}
						}
					});
			if (App.ISDEUG) {
				Log.i("xxc", "(cachedImage==null)=>" + (cachedImage == null));
			}
			if (cachedImage == null) {
				WoCloudGroupDetailActivity.instance.loadBitmapFromResID(
						mGroupImageView,
						R.drawable.group_shared_useimage_default);
			} else {
				mGroupImageView.setImageBitmap(cachedImage);
			}
		} else {
			WoCloudGroupDetailActivity.instance
					.loadBitmapFromResID(mGroupImageView,
							R.drawable.group_shared_useimage_default);
		}
	}

	/**
	 * Reloads from the database with the DB code, keeping the current page size.
	 */
	public void getGroupShare() {
		dao = new GroupShareDao();
		new Thread(new GetGroupRun(HandlerCode.GET_GROUP_SHARE_SUCCESS_DB)).start();
	}

	/**
	 * Worker that queries the database off the main thread and reports back through the handler
	 * with the code it was given.
	 */
	private class GetGroupRun implements Runnable {
		private int flag = 0;

		public GetGroupRun(int handlerCode) {
			flag = handlerCode;
		}

		@Override
		public void run() {

			// Returns this group's shares grouped by date, with one inner list per day.
			List<List<GroupShareBean>> list = dao
					.queryGroupSharedGroupByDateAndOwnerid(mGroupID);
			// list.size() / 5 is integer division, so the value is already rounded down before
			// ceil and floor run. For example, 12 date groups give 2, and nowPage 0, 1 and 2 then
			// show 5, 10 and 12 groups.
			maxPage = (int) Math.floor(Math.ceil(Double.valueOf(list.size()
					/ 5)));
			// Each run fills its own list on this worker thread and publishes it as
			// temporaryListData only when complete; the handler copies it into mDataList on the
			// main thread, so no list is changed while another thread reads it.
			List<List<GroupShareBean>> beans = new ArrayList<List<GroupShareBean>>();
			// Takes the first (nowPage + 1) * 5 groups, capped by the list length; with nowPage 0
			// and 3 groups, all 3 are taken.
			for (int i = 0; i < (nowPage + 1) * 5
					&& i < list.size(); i++) {
				beans.add(list.get(i));
			}
			temporaryListData = beans;
			// Hands control back to the handler's thread, where refresh is read and the data is
			// applied.
			handler.sendEmptyMessage(flag);

		}

	}

	/**
	 * Walks a folder recursively through the backup table and adds each file with upload status U
	 * to checkedList; any other file gets a toast. Mediatype and upload status must be non-null on
	 * every node.
	 */
	public void preDownLoad(MediaMeta meta) {
		if (meta.getMediatype().equals("folder")) {
			// The map is cleared first because each recursive call reuses it; the query has
			// already returned its list before a nested call clears it again.
			params.clear();
			params.put("folderid", meta.getId());
			List<MediaMeta> list = controller.getDbAdapter().querybackups(
					params);
			for (MediaMeta node : list) {
				if (node.getMediatype().equals("folder")) {
					preDownLoad(node);
				} else {
					if (node.getUploadStatus().equals("U")) {
						checkedList.add(node);
					} else {
						WoCloudGroupDetailActivity.instance.displayToast("无法下载"
								+ node.getName() + "文件");
					}
				}
			}
		} else {
			if (meta.getUploadStatus().equals("U")) {
				checkedList.add(meta);
			} else {
				WoCloudGroupDetailActivity.instance.displayToast("无法下载"
						+ meta.getName() + "文件");
			}
		}
	}

	/**
	 * Builds a new bottom popup on each call and replaces operatePopup, so the cancel and picker
	 * buttons dismiss the popup shown last.
	 */
	public void showUploadPopup() {
		operateView = LayoutInflater.from(WoCloudGroupDetailActivity.instance)
				.inflate(R.layout.wocloud_upload_popu_screen, null);
		Button takephoto = (Button) operateView.findViewById(R.id.takephoto);
		takephoto.setOnClickListener(tackphotoListener);
		Button uploadpic = (Button) operateView.findViewById(R.id.uploadpic);
		uploadpic.setOnClickListener(uploadpicListener);
		Button uploadvideo = (Button) operateView
				.findViewById(R.id.uploadvideo);
		uploadvideo.setOnClickListener(uploadVideListener);
		Button uploadfile = (Button) operateView.findViewById(R.id.uploadfile);
		uploadfile.setOnClickListener(uploadFromCloudDisk);
		//隐藏短信备份
		Button uploadSms = (Button) operateView.findViewById(R.id.uploadsms);
		uploadSms.setVisibility(View.GONE);
		ImageView uploadsms_line = (ImageView) operateView.findViewById(R.id.uploadsms_line);
		uploadsms_line.setVisibility(View.GONE);
		Button cancel_popu = (Button) operateView.findViewById(R.id.cancel_popu);
		cancel_popu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				operatePopup.dismiss();
			}
		});
		operatePopup = new PopupWindow(operateView,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, false);
		// A background drawable is set because on older Android a PopupWindow only dismisses on an
		// outside touch when it has one.
		operatePopup.setBackgroundDrawable(new BitmapDrawable());
		operatePopup.setFocusable(true);
		operatePopup.setOutsideTouchable(true);
		operatePopup.showAtLocation(wocloud_group_space_listview,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// 拍照
	private View.OnClickListener tackphotoListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The name is kept in a static field because the camera result is delivered to the
			// activity later, after this listener has returned.
			photoNameTemp = WoCloudUtils.getData2String();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File outFile = new File(Environment.getExternalStorageDirectory(),
					photoNameTemp + ".jpg");
			Uri uri = Uri.fromFile(outFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// Started through the activity, so the activity's onActivityResult receives the
			// TAKEPHOTO result rather than this fragment's.
			WoCloudGroupDetailActivity.instance.startActivityForResult(intent,
					TAKEPHOTO);
			operatePopup.dismiss();
		}
	};

	// 图片管理
	private View.OnClickListener uploadpicListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(WoCloudGroupDetailActivity.instance,
					LocalPhotoAlbumActivity.class);
			// The extras mark the picker as launched from this group, with mediatype picture and
			// the group's id.
			intent.putExtra("foldorName", folderName);
			intent.putExtra("folderId", folderId);
			intent.putExtra("mediatype", "picture");
			intent.putExtra("isFromGroup", true);
			intent.putExtra("groupid", mGroupID);
			startActivity(intent);
			operatePopup.dismiss();
		}
	};

	// 视频管理
	private View.OnClickListener uploadVideListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(WoCloudGroupDetailActivity.instance,
					WoCloudLocalMediaActivity.class);
			intent.putExtra("foldorName", folderName);
			intent.putExtra("folderId", folderId);
			intent.putExtra("mediatype", "video");
			intent.putExtra("isFromGroup", true);
			intent.putExtra("groupid", mGroupID);
			startActivity(intent);
			operatePopup.dismiss();
		}
	};

	// 文件管理
	private View.OnClickListener uploadFileListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same picker launch as for video, but with mediatype file.
			Intent intent = new Intent(WoCloudGroupDetailActivity.instance,
					WoCloudLocalMediaActivity.class);
			intent.putExtra("foldorName", folderName);
			intent.putExtra("folderId", folderId);
			intent.putExtra("mediatype", "file");
			intent.putExtra("isFromGroup", true);
			intent.putExtra("groupid", mGroupID);
			startActivity(intent);

			operatePopup.dismiss();
		}
	};

	// 从沃家云盘取
	private View.OnClickListener uploadFromCloudDisk = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(WoCloudGroupDetailActivity.instance,
					CloudDiskViewActivity.class);
			// Opens the cloud disk view at folder id -1, passing this group's id.
			intent.putExtra("folderId", "-1");
			intent.putExtra("groupId", mGroupID);
			startActivity(intent);
			operatePopup.dismiss();
		}
	};

	/**
	 * Asks for the key of an encrypted file in a cancelable dialog. On a non-empty entry it stores
	 * the key on meta and queues the download through newTask.
	 */
	private void filterEncrytp(final MediaMeta meta) {
		View view = View
				.inflate(WoCloudGroupDetailActivity.instance,
						R.layout.wocloud_input_encrypt_dialog_screen, null);
		final Dialog dialog = new Dialog(
				WoCloudGroupDetailActivity.instance,
				R.style.dialog_setting_password);
		dialog.setCancelable(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
		Button btn_Ok = (Button) view.findViewById(R.id.bt_ok);
		Button btn_CANCEL = (Button) view.findViewById(R.id.bt_cancel);
		final String localNumber = WoCloudGroupDetailActivity.instance
				.getMobile();
		final EditText encrypt_et = (EditText) view
				.findViewById(R.id.encrypt_tv);
		final TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
		title_tv.setText("请输入" + meta.getName() + "的密钥");
		btn_Ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String encrypt = encrypt_et.getText().toString();
				// Empty input leaves the dialog open and shows a prompt.
				if (encrypt == null || encrypt.equals("")) {
					WoCloudGroupDetailActivity.instance
							.displayToast("请输入密钥");
				} else {
					// A key made only of spaces passes the first check and is replaced by the
					// fixed value xxx before use.
					if (encrypt.trim().length() < 1) {
						encrypt = "xxx";
					}
					dialog.dismiss();
					meta.setEncrypt(encrypt);
					WoCloudGroupDetailActivity.instance
							.displayToast("已加入到下载列表");
					newTask(meta);
				}
			}
		});
		btn_CANCEL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if (WoCloudUtils.isNullOrEmpty(localNumber)
						|| !AppInitializer.username.equals(localNumber)) {
				}

			}
		});
		dialog.show();
	}

	/**
	 * Queues a cloud file: only status U may download, and encrypt status Y goes through the key
	 * dialog first. Both status getters must return non-null.
	 */
	public void downloadSign(MediaMeta meta) {
		if ((meta.getUploadStatus()).equals("U")) {
			if (meta.getEncryptStatus().equals("Y")) {
				filterEncrytp(meta);
			} else {
				newTask(meta);
				WoCloudGroupDetailActivity.instance.displayToast("已添加 "
						+ meta.getName() + " 文件到下载列表");
			}
		} else {
			WoCloudGroupDetailActivity.instance.displayToast("无法下载"
					+ meta.getName() + "文件");
		}
	}

	/**
	 * Reuses an existing task row for this id and marks it shown again, or inserts a new row and
	 * stores the returned index on meta, so the running task and its row stay linked.
	 */
	public void newTask(MediaMeta meta) {
		MediaMeta taskMeta = engine.getDbAdapter().queryTasks(meta.getId());
		if (taskMeta != null) {
			taskEngine.getDbAdapter().updataTaskShow(taskMeta, true);
			DownloadTask downloadTask = new DownloadTask(taskEngine, taskMeta,
					WoCloudGroupDetailActivity.instance, 8);
			taskEngine.runTaskNew(downloadTask);
		} else {
			// These codes are written as given. reComputeData selects rows with action 102, so
			// download rows created here are not shown as pending uploads.
			meta.setAction(101);
			meta.setTaskType(201);
			meta.setDone(301);
			meta.setIsShow(true);
			String index = taskEngine.getDbAdapter().insertTask(meta);
			meta.setIndex(index);

			DownloadTask task = new DownloadTask(taskEngine, meta,
					WoCloudGroupDetailActivity.instance, 8);
			taskEngine.runTaskNew(task);
		}
	}

	/**
	 * Same checks as downloadSign, but a missing encrypt status defaults to N and a
	 * GroupSpaceDownloadTask is queued; the key dialog path still goes through newTask.
	 */
	public void downloadGroupSign(MediaMeta meta) {
		if ((meta.getUploadStatus()).equals("U")) {
			if (meta.getEncryptStatus() == null) {
				meta.setEncryptStatus("N");
			}
			if (meta.getEncryptStatus().equals("Y")) {
				filterEncrytp(meta);
			} else {
				newGroupTask(meta);
				WoCloudGroupDetailActivity.instance.displayToast("已添加 "
						+ meta.getName() + " 文件到下载列表");
			}
		} else {
			WoCloudGroupDetailActivity.instance.displayToast("无法下载"
					+ meta.getName() + "文件");
		}
	}

	/**
	 * Unlike newTask, an existing row is run again without calling updataTaskShow.
	 */
	private void newGroupTask(MediaMeta meta) {
		MediaMeta taskMeta = engine.getDbAdapter().queryTasks(meta.getId());
		if (taskMeta != null) {
			GroupSpaceDownloadTask downloadTask = new GroupSpaceDownloadTask(
					taskEngine, taskMeta);
			taskEngine.runTaskNew(downloadTask);
		} else {
			meta.setAction(101);
			meta.setTaskType(201);
			meta.setDone(301);
			meta.setIsShow(true);
			String index = taskEngine.getDbAdapter().insertTask(meta);
			meta.setIndex(index);
			GroupSpaceDownloadTask task = new GroupSpaceDownloadTask(
					taskEngine, meta);
			taskEngine.runTaskNew(task);
		}
	}

	public Boolean getConnected() {
		// controller is set in init, so this may only be called once the view exists.
		return controller.getNetworkStatus().isConnected();
	}

	/**
	 * Starts pClass, adding meta under the extra key meta only when it is non-null.
	 */
	public void openMyActivity(Class<?> pClass, MediaMeta meta) {
		Intent _Intent = new Intent(WoCloudGroupDetailActivity.instance,
				pClass);
		if (meta != null) {
			_Intent.putExtra("meta", meta);
		}
		startActivity(_Intent);
	}

	/**
	 * Opens a local file in another app. An unknown MIME type, no matching activity, or a failing
	 * start each end in the same unsupported-format toast.
	 */
	public void openMyFiles(File file) {
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = WoCloudUtils.getMIMEType(file);

		if (type == null) {
			WoCloudGroupDetailActivity.instance
					.displayToast("不支持此格式文件");
		} else {
			intent.setDataAndType(Uri.fromFile(file), type);
			// Resolving first catches the usual no-handler case; the try around startActivity
			// covers any failure that is left.
			List<ResolveInfo> list = WoCloudGroupDetailActivity.instance
					.getPackageManager().queryIntentActivities(intent,
							PackageManager.MATCH_DEFAULT_ONLY);

			if (list != null && list.size() > 0) {
				try {
					startActivity(intent);
				} catch (Exception e) {
					WoCloudGroupDetailActivity.instance
							.displayToast("不支持此格式文件");
					e.printStackTrace();
				}
			} else {
				WoCloudGroupDetailActivity.instance
						.displayToast("不支持此格式文件");
			}
		}
	}

	/**
	 * Pictures shown in the preview pager, rebuilt each time the preview opens.
	 */
	List<GroupShareBean> listData_preview = new ArrayList<GroupShareBean>();
	/**
	 * Position of the picture on screen; page changes update it and the save button reads it.
	 */
	int index = 0;

	/**
	 * Opens a full-screen pager over the pictures in the loaded date groups, starting at meta.
	 * Constants.ISPREVIEW blocks a second open until the popup's dismiss listener clears it.
	 */
	public void showPreviewPopup(MediaMeta meta) {
		if (Constants.ISPREVIEW == false) {
			Constants.ISPREVIEW = true;
			index = 0;
			listData_preview.clear();
			// Goes through the date groups in order and keeps the beans whose file name maps to
			// media type picture.
			for (int i = 0; i < mDataList.size(); i++) {
				for (int j = 0; j < mDataList.get(i).size(); j++) {
					GroupShareBean meta_temp = mDataList.get(i).get(j);
					String mediaType = WoCloudUtils.getMediaType(meta_temp
							.getName());
					if (mediaType != null) {
						if (mediaType.equals("picture")) {
							listData_preview.add(meta_temp);
						}
					}
				}
			}
			// If meta's id is not among them, index stays 0 and the pager opens on the first
			// picture.
			for (int i = 0; i < listData_preview.size(); i++) {
				if (listData_preview.get(i).getId().equals(meta.getId())) {
					index = i;
					break;
				}
			}

			operateView = LayoutInflater.from(
					WoCloudGroupDetailActivity.instance).inflate(
					R.layout.wocloud_preview_popu_screen, null);
			Button wocloud_preview_popu_save = (Button) operateView
					.findViewById(R.id.wocloud_preview_popu_save);
			wocloud_preview_popu_save.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("unused")
				@Override
				public void onClick(View v) {
					// 查询是否存在
					MediaMeta compareMeta = taskEngine
							.getDbAdapter()
							.getMeta(
									listData_preview.get(index)
											.getName());
					if (compareMeta != null) {
						// A stored path means the picture is already local, and the toast shows
						// that path.
						if (compareMeta.getPath() != null) {
							WoCloudGroupDetailActivity.instance
									.displayToast("照片已存在 "
											+ compareMeta.getPath().toString());
						} else {
							// A known record with no local path is queued through downloadSign,
							// but only while the network is connected.
							if (Controller.getInstance().getNetworkStatus().isConnected()) {
								WoCloudGroupDetailActivity.instance
										.displayToast("成功加入下载任务，请到传输列表中查看");
								downloadSign(compareMeta);
							} else {
								WoCloudGroupDetailActivity.instance
										.displayToast("网络未连接");
							}
						}
					} else {
						// With no record, a download meta is built from the share bean, joining
						// the server URL and the relative url. It is marked uploaded and
						// unencrypted so that downloadGroupSign accepts it.
						MediaMeta meta = new MediaMeta();
						meta.setDate(listData_preview.get(index).getDate());
						meta.setMediatype(WoCloudUtils
								.getMediaType(listData_preview.get(index)
										.getName()));
						meta.setFolderId(listData_preview.get(index)
								.getFolderid());
						meta.setGroupIdJson(listData_preview.get(index)
								.getGroupid());
						meta.setId(listData_preview.get(index).getId());
						meta.setName(listData_preview.get(index).getName());
						meta.setSize(listData_preview.get(index).getSize());
						meta.setUrl(listData_preview.get(index)
								.getMediaserverurl()
								+ listData_preview.get(index).getUrl());
						meta.setUploadStatus("U");
						meta.setEncryptStatus("N");
						downloadGroupSign(meta);
						WoCloudGroupDetailActivity.instance
								.displayToast("成功加入下载任务，请到传输列表中查看");
					}

				}
			});
			ViewPager wocloud_preview_popu_pager = (ViewPager) operateView
					.findViewById(R.id.wocloud_preview_popu_pager);
			final GroupPreviewPagerAdapter pagerAdapter = new GroupPreviewPagerAdapter(
					getActivity(), listData_preview);
			wocloud_preview_popu_pager.setAdapter(pagerAdapter);
			wocloud_preview_popu_pager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageScrollStateChanged(int arg0) {
						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {
						}

						@Override
						public void onPageSelected(int position) {
							// Keeps index on the shown page, so save acts on the picture in view.
							index = position;
						}
					});
			wocloud_preview_popu_pager.setCurrentItem(index);

			Button wocloud_preview_popu_back = (Button) operateView
					.findViewById(R.id.wocloud_preview_popu_back);
			wocloud_preview_popu_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing also fires the listener that resets ISPREVIEW; detaching the
					// pager adapter drops the picture pages.
					if (operatePopup != null) {
						operatePopup.dismiss();
						wocloud_preview_popu_pager.setAdapter(null);
						operatePopup = null;
					}
				}
			});
			operatePopup = new PopupWindow(operateView,
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, true);
			operatePopup.setAnimationStyle(R.style.popwin_anim_style);
			operatePopup.setBackgroundDrawable(new BitmapDrawable());
			operatePopup.setFocusable(true);
			operatePopup.setOutsideTouchable(true);
			// Any dismissal, an outside tap included, allows the next preview to open.
			operatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					Constants.ISPREVIEW = false;
				}
			});
			operatePopup.showAtLocation(wocloud_group_space_listview,
					Gravity.NO_GRAVITY, 0, 0);
		}
	}

	/**
	 * Only starts the sync service's group share match; this method reloads nothing itself.
	 */
	public void updateGroupShare() {
		AutoSyncServiceHandler serviceHandler = new AutoSyncServiceHandler(
				WoCloudGroupDetailActivity.instance);
		serviceHandler.startMatchGroupShare();

	}

	public void showImageView() {
	}

	public void hideImageView() {

	}

	/**
	 * Engine listener created with flag 8. getMetaResult acts only on flag 8 and noConnection on 0
	 * or 8, and most callbacks move their work to the UI thread.
	 */
	private WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(8) {

		@Override
		public void getBackupShareURL(String pObject, int pType, String filename) {
			GroupSpaceFragment.this.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		@Override
		public void getMetaResult(int activityFlag) {
			if (activityFlag == 8) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						WoCloudGroupDetailActivity.instance
								.setMyDialogVisibility(View.GONE, "");
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
				});
			}
		}

		@Override
		public void renameSuc(final String msg) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WoCloudGroupDetailActivity.instance
							.setMyDialogVisibility(View.GONE, "");
					// Only a non-empty message refreshes the adapter, while the dialog closes
					// either way.
					if (!WoCloudUtils.isNullOrEmpty(msg)) {
						WoCloudGroupDetailActivity.instance.displayToast(msg);
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
				}
			});
		}

		@Override
		public void deleteBackupResult(final String msg) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WoCloudGroupDetailActivity.instance
							.setMyDialogVisibility(View.GONE, "");
					if (msg != null) {
						WoCloudGroupDetailActivity.instance.displayToast(msg);
					}
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
			});
		}

		// Reloads the current pages from the database with the NET code. refresh is set to 1 after
		// the thread starts; when the handler shares the main looper, the result is handled only
		// after this runnable returns, so it still sees 1.
		@Override
		public void deleteGourpShareResult(final String msg) {

			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dao = new GroupShareDao();
					new Thread(new GetGroupRun(HandlerCode.GET_GROUP_SHARE_SUCCESS_NET)).start();
					refresh = 1;

				}
			});
		}

		@Override
		public void deleteGroupSpaceFileResult(final String msg) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WoCloudGroupDetailActivity.instance
							.setMyDialogVisibility(View.GONE, "");
					if (msg != null) {
						// Success is recognised by the text 成功 in the message and posts 117 to
						// rematch; any other message is shown as a toast.
						if (msg.contains("成功")) {
							Message msg1 = new Message();
							msg1.what = 117;
							handler.sendMessage(msg1);
						} else {
							WoCloudGroupDetailActivity.instance
									.displayToast(msg);
						}
					}
				}
			});
		}

		@Override
		public void resetEncryptResult(final String msg) {
			WoCloudGroupDetailActivity.instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WoCloudGroupDetailActivity.instance
							.setMyDialogVisibility(View.GONE, "");
					if (msg != null) {
						WoCloudGroupDetailActivity.instance.displayToast(msg);
					}
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void noConnection(int activityFlag) {
			// Unlike the other callbacks, this one runs its dialog and toast calls on the thread
			// that delivers the event.
			if (activityFlag == 0 || activityFlag == 8) {
				WoCloudGroupDetailActivity.instance
						.setMyDialogVisibility(View.GONE, "");
				WoCloudGroupDetailActivity.instance.displayToast("网络未连接");
			}

		}

		// Builds nickmap from the friend list, finds the owner by mOwnerID, shows the member count
		// and sets the group picture. adapter must exist here, since setNickmap is called without
		// a check.
		@Override
		public void getFriendInGroupSuccess(final List<FriendBean> friends,
				int activityFlag) {
			WoCloudGroupDetailActivity.instance.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					synchronized (friends) {
						FriendBean fb = null;
						FriendBean fb_owner = null;
						if (App.ISDEUG) {
							Log.i("xxc",
									"getFriendInGroupSuccess  JSONObject.toJSONString(friends)-"
											+ JSONObject.toJSONString(friends));
						}
						for (Iterator<FriendBean> it = friends.iterator(); it
								.hasNext();) {
							fb = it.next();
							// For duplicate friend ids, the last nick wins.
							nickmap.put(fb.getFrdId(), fb.getNick());
							if (fb != null
									&& mOwnerID.equals(fb.getFrdId())) {
								fb_owner = fb;
							}
						}
						adapter.setNickmap(nickmap);
						if (App.ISDEUG) {
							Log.i("xxc", "mOwnerID=>" + mOwnerID);
						}
						mGroupNumber.setText("成员" + friends.size() + "人");
						update_group_avator(fb_owner);
					}
				}
			});
		}

	};

	/**
	 * Merges this user's pending upload tasks for this group into mDataList and returns the number
	 * of date groups. A task whose creation date (first 10 characters, yyyy-MM-dd) matches a date
	 * group headed by the current user is put once at that group's head, matched by task index.
	 * The other tasks go into one new group dated today, placed at the front.
	 */
	public int reComputeData() {
		Map<String, String> params = new HashMap<String, String>();
		// Selects shown, undone rows with action 102 and type 201.
		params.put("done", String.valueOf(301));
		params.put("isshow", "true");
		params.put("action", "102");
		params.put("type", "201");

		List<MediaMeta> list = taskEngine.getDbAdapter().queryTasks(params);
		List<GroupShareBean> newList = new ArrayList<GroupShareBean>();
		Long size;

		for (MediaMeta meta : list) {
			boolean isHaveData = false;
			String beanId = meta.getIndex();
			if (mGroupID.equals(meta.getGroupIdJson())) {
				for (List<GroupShareBean> eachList : mDataList) {
					if (eachList.size() == 0) {
						continue;
					}
					if (meta.getCreationdate() != null) {
						if (meta.getCreationdate().substring(0, 10)
								.equals(eachList.get(0).getDate())) {
							String e0ownerID = eachList.get(0).getOwnerid();
							if (e0ownerID.equalsIgnoreCase(AppInitializer.userId)) {
								boolean isAdd = false;
								for (GroupShareBean bean : eachList) {
									// Beans built from tasks carry the task index as their id, and
									// that is what this duplicate check compares.
									if (bean.getId().equals(beanId)) {
										isAdd = true;
										break;
									}
								}
								if (!isAdd) {
									GroupShareBean bean = new GroupShareBean();
									bean.setEncryptStatus(meta
											.getEncryptStatus());
									bean.setFolderid(meta.getFolderId());
									bean.setName(meta.getName());
									bean.setSize(meta.getSize());
									bean.setId(beanId);
									// The local: prefix and the current user as owner mark the
									// bean as a file that is still on this device.
									bean.setUrl("local:" + meta.getPath());
									bean.setOwnerid(AppInitializer.userId);
									bean.setOwnerName(controller.getDbUser()
											.getModelUserByUserID(getActivity())
											.getUser_NickName());
									bean.setGroupid(meta.getGroupIdJson());
									// Percent is position * 100 / size in whole numbers using long
									// math. For example, 512 of 2048 bytes gives 25, and size 0
									// gives 0 instead of dividing by zero; getSize must parse as a
									// long.
									size = Long.valueOf(meta.getSize());
									bean.setPercent(String
											.valueOf(size == 0 ? 0
													: meta.getPosition() * 100L
															/ size));
									bean.setDate(eachList.get(0).getDate());
									eachList.add(0, bean);
								}
								isHaveData = true;
								break;
							}
						}
					}
				}
				if (!isHaveData) {
					GroupShareBean bean = new GroupShareBean();
					bean.setEncryptStatus(meta.getEncryptStatus());
					bean.setFolderid(meta.getFolderId());
					bean.setName(meta.getName());
					bean.setSize(meta.getSize());
					bean.setId(beanId);
					bean.setUrl("local:" + meta.getPath());
					bean.setOwnerid(AppInitializer.userId);
					bean.setOwnerName(controller.getDbUser()
							.getModelUserByUserID(getActivity())
							.getUser_NickName());
					bean.setGroupid(meta.getGroupIdJson());
					size = Long.valueOf(meta.getSize());
					bean.setPercent(String.valueOf(size == 0 ? 0 : meta
							.getPosition() * 100L / size));
					// Unmatched tasks are dated today, because no existing group shares both their
					// date and their owner.
					bean.setDate(getDate(System.currentTimeMillis()).substring(
							0, 10));
					newList.add(bean);
				}
			}
			// newList is the same object for every task, so once it has been inserted contains
			// finds it and it is not added twice; tasks added to it later still show through that
			// one reference.
			if (newList.size() != 0 && (!mDataList.contains(newList))) {
				mDataList.add(0, newList);
			}
		}
		return mDataList != null ? mDataList.size() : 0;
	}

	/**
	 * Formats a millisecond time as yyyy-MM-dd HH:mm:ss in the default time zone; callers cut the
	 * first 10 characters to get the date.
	 */
	public String getDate(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt = new Date(time);
		return sdf.format(dt);
	}

	/**
	 * 刷新加载Headview
	 */
	public void onHeaderRefreshComplete() {
		// Closes the header 2 seconds after each call, whether or not new data has arrived.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 2000);
	}

	/**
	 * Pull down: sets refresh to 1 and starts a server match. The local list is not reloaded here,
	 * and the header closes on the 2-second timer.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refresh = 1;

		AutoSyncServiceHandler serviceHandler = new AutoSyncServiceHandler(
				WoCloudGroupDetailActivity.instance);
		serviceHandler.startMatchGroupShare();

		onHeaderRefreshComplete();
	}

	/**
	 * Pull up: loads one more page of 5 date groups while nowPage is below maxPage; at the end it
	 * resets refresh, closes the footer and shows a no-more toast. For example, maxPage 2 allows
	 * pages 1 and 2 and then stops.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		refresh = 2;
		if (nowPage < maxPage) {
			nowPage += 1;
			dao = new GroupShareDao();
			new Thread(new GetGroupRun(HandlerCode.GET_GROUP_SHARE_SUCCESS_NET)).start();
		} else {
			refresh = 0;
			mPullToRefreshView.onFooterRefreshComplete();
			Toast.makeText(WoCloudGroupDetailActivity.instance, "没有更多了",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Does nothing while no adapter exists, such as after onDestroyView.
	 */
	public void notifyDataChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
