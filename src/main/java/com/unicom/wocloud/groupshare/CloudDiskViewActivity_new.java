/*
 * Lets the user browse their own cloud-disk folders from the local MediaMeta store and pick one
 * file to add to a group share. initData sets the title and starts LoadDataTask, which queries the
 * current folder on a worker thread. Its onPostExecute rebuilds dataList, removes videos and
 * refreshes the RecyclerView. Tapping a folder pushes an "up" marker and reloads, tapping the
 * marker pops it, and tapping a file sends addGroupShare for groupId. The event callback hides the
 * progress dialog, then closes the activity when the share succeeds or shows the server's error
 * text.
 */
package com.unicom.wocloud.groupshare;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.NetroidError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudStausLabelBaseActivity;
import com.unicom.wocloud.center.IWoCloudEvent;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.center.WocloudEventCallbackCommon;
import com.unicom.wocloud.database.dao.MediaMetaDao;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.database.out.IWoDataAgent;
import com.unicom.wocloud.obj.backup.LocalMedia;
import com.unicom.wocloud.request.BaseRequest;
import com.unicom.wocloud.result.GroupShareSaveResult;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class CloudDiskViewActivity_new extends WoCloudStausLabelBaseActivity implements View.OnClickListener {

	private LinearLayout goback;
	private TextView titleView;
	private IWoDataAgent dataAgent;
	/**
	 * Rows bound to mRecyclerAdapter; each load clears and refills this list in place, so the
	 * adapter always sees the same list object.
	 */
	private List<LocalMedia> dataList = new ArrayList<LocalMedia>();
	/**
	 * Folder being shown, with "-1" as the root; initData writes it and LoadDataTask writes it
	 * again on its worker thread.
	 */
	private String currentFolderId = "-1";
	private String groupId = "";

	private IWoCloudEvent woCloudEvent;
	/**
	 * Stack of synthetic "up" rows, newest at index 0, each holding the folder id to return to.
	 */
	private List<LocalMedia> upMediaList = new ArrayList<LocalMedia>();

	private CloudDiskFileAdapterRecycler mRecyclerAdapter = null;
	private RecyclerView mRecyclerView = null;

	/**
	 * Cap on non-folder rows per folder load; folder rows are not limited.
	 */
	private final int screen_list_size = 100000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_sel_cloud_file_new);
		woCloudEvent = WoCloudEventCenter.getInstance();
		// Registered here and removed in onDestroy, so share results and HTTP errors reach this
		// activity only while it lives.
		if (mCallback == null) {
			mCallback = new MyWocloudEventCallbackCommon();
			WoCloudEventCenter.getInstance().addListener(mCallback);
		}
		dataAgent = woCloudEvent.dataAgent();
		Intent intent = getIntent();
		groupId = intent.getStringExtra("groupId");
		initUI();
		// Opens the folder id passed by the caller; initData calls equalsIgnoreCase on it, so it
		// must not be null.
		initData(intent.getStringExtra("folderId"));
	}

	private void initData(String fId) {
		currentFolderId = fId;
		if (fId.equalsIgnoreCase("-1")) {
			titleView.setText("我的云盘");
		} else {
			String folderName = dataAgent.getFolderName(fId);
			titleView.setText(folderName);
		}

		LoadDataTask loadDataTask = new LoadDataTask();
		loadDataTask.execute(fId);
		// The dialog stays up until LoadDataTask.onPostExecute hides it.
		baseObj.showProgressDialog("加载数据...");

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

	private void initUI() {
		titleView = (TextView) findViewById(R.id.head_middle);
		// 返回
		goback = (LinearLayout) findViewById(R.id.activity_cancel_imageview);
		goback.setOnClickListener(this);
		mRecyclerAdapter = new CloudDiskFileAdapterRecycler(this, dataList, new CloudDiskFileAdapterRecycler.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				// Three cases by media type: a folder, the synthetic "up" row, and anything else,
				// which is treated as a file to share.
				LocalMedia meta = dataList.get(position);
				String type = meta.getMediatype();
				if (type.equalsIgnoreCase(SyncType.valueOfTypeString(SyncType.FOLDER))) {
					LocalMedia temMediaMeta = new LocalMedia();
					MediaMeta temMeta = new MediaMeta();
					temMediaMeta.setMediaMeta(temMeta);
					// Example: at root, tapping folder A gives [up(-1)]; in A, tapping folder B
					// gives [up(A), up(-1)]; tapping the up row pops up(A) and reloads A, which
					// shows up(-1) on top; tapping again empties the stack and reloads root with
					// no up row.
					temMediaMeta.setMediatype("up");
					temMediaMeta.setFolderId(currentFolderId);
					upMediaList.add(0, temMediaMeta);
					initData(meta.getId());
				} else if (type.equalsIgnoreCase("up")) {
					// The up row on screen is upMediaList.get(0) itself, so this pops the head.
					upMediaList.remove(meta);
					initData(meta.getFolderId());
				} else {
					List<String> ids = new ArrayList<String>();
					ids.add(meta.getId());
					// Each tap sends one file id; the callback hides the dialog when a result or
					// an HTTP error arrives.
					woCloudEvent.addGroupShare(groupId, ids);
					baseObj.showProgressDialog("服务器处理中...");
				}
			}

		});
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setAdapter(mRecyclerAdapter);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.activity_cancel_imageview:
			finish();
			break;
		}
	}

	/**
	 * Drops rows whose mediatype is "video" or whose name maps to "video" through
	 * WoCloudUtils.getMediaType; rows with a null mediatype are kept. After each removal i is set
	 * to -1, so the loop restarts at 0 and no shifted row is skipped.
	 */
	private void removeVideo() {
		for (int i = 0; i < dataList.size(); i++) {
			LocalMedia media = dataList.get(i);
			String type = media.getMediatype();
			if (type != null) {
				if (type.equals("video")) {
					dataList.remove(i);
					i = -1;
					continue;
				} else if (!StringUtil.isNullOrEmpty(WoCloudUtils.getMediaType(media.getName()))) {
					if (WoCloudUtils.getMediaType(media.getName()).equals("video")) {
						dataList.remove(i);
						i = -1;
						continue;
					}
				}
			}
		}
	}

	private class LoadDataTask extends AsyncTask<String, Void, List<MediaMeta>> {

		@Override
		protected List<MediaMeta> doInBackground(String... params) {
			currentFolderId = params[0];
			List<MediaMeta> resultList = new ArrayList<MediaMeta>();

			// Folders are ranked by ftype (D, S, W, X, P, then the rest) and then by date
			// descending; the file query sorts by date only.
			QueryBuilder<MediaMeta> folder_qb = WoCloudEventCenter.getInstance().dataAgent().queryBuilder_MediaMeta().orderRaw("CASE ftype WHEN 'D' THEN 0 WHEN 'S' THEN 1 WHEN 'W' THEN 2 WHEN 'X' THEN 3 WHEN 'P' THEN 4 ELSE 5 END");
			QueryBuilder<MediaMeta> qb = WoCloudEventCenter.getInstance().dataAgent().queryBuilder_MediaMeta();
			// 排序根据标识排序，根据标识升序，然后根据创建日期降序
			folder_qb = folder_qb.orderDesc(MediaMetaDao.Properties.Date);
			qb = qb.orderDesc(MediaMetaDao.Properties.Date);

			List<MediaMeta> folderlist = new ArrayList<MediaMeta>();
			// A null folder id falls back to the root.
			if (currentFolderId == null) {
				currentFolderId = "-1";
			}
			folder_qb = folder_qb.where(MediaMetaDao.Properties.Folderid.eq(currentFolderId));
			qb = qb.where(MediaMetaDao.Properties.Folderid.eq(currentFolderId));

			// Both queries are limited to the current user and folder; folders are added first so
			// they head the result.
			List<MediaMeta> folders = folder_qb.where(MediaMetaDao.Properties.Mediatype.eq("folder"), MediaMetaDao.Properties.Userid.eq(AppInitializer.getUserId())).list();
			folderlist.addAll(folders);
			List<MediaMeta> medialist = qb.where(MediaMetaDao.Properties.Mediatype.notEq("folder"), MediaMetaDao.Properties.Userid.eq(AppInitializer.getUserId())).offset(0)
					.limit(screen_list_size).list();
			resultList.addAll(folderlist);
			resultList.addAll(medialist);

			return resultList;
		}

		protected void onPostExecute(List<MediaMeta> result) {
			super.onPostExecute(result);
			dataList.clear();
			// The up row is prepended only below root and only when the stack is non-empty.
			if (currentFolderId != null && !currentFolderId.equals("-1") && upMediaList != null && upMediaList.size() > 0) {
				dataList.add(upMediaList.get(0));
			}
			dataList.addAll(LocalMedia.getMediaMetaList(result));
			// Videos are removed after the merge, so the adapter is notified only once dataList
			// has no video rows.
			removeVideo();
			mRecyclerAdapter.notifyDataSetChanged();
			baseObj.hideProgressDialog();
		};

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters and clears the listener so later events do not reach a destroyed activity.
		if (mCallback != null) {
			WoCloudEventCenter.getInstance().removeListener(mCallback);
			mCallback = null;
		}
	}

	/**
	 * 事件监听
	 * 
	 **/
	private MyWocloudEventCallbackCommon mCallback = null;

	/**
	 * An HTTP error only hides the dialog and leaves the browser open; a share result hides it and
	 * either finishes or shows the error string as a toast.
	 */
	private class MyWocloudEventCallbackCommon extends WocloudEventCallbackCommon {

		public void httpExceptionError(BaseRequest request, NetroidError error, String message) {
			baseObj.hideProgressDialog();
		}

		@Override
		public void addGroupShareResult(GroupShareSaveResult result) {
			baseObj.hideProgressDialog();
			if (result.isRequestSuccess()) {
				finish();
			} else {
				WoCloudUtils.displayToast(result.getErrorString());
			}

		}

	}

}
