/*
 * Browses the user's cloud disk folders so that one file can be added to a group share. The
 * starting folder and the group come from the intent. initData sets the title and loads the
 * folder's entries on an AsyncTask, and each click either enters a folder, goes up, or sends the
 * chosen file to the group. Parent folders are tracked in upMediaList as pseudo entries of type
 * "up", newest first, and the first one is shown at the top of every non-root list. The
 * event-center listener added in onCreate closes the screen once the share succeeds, and it is
 * removed in onDestroy.
 */
package com.unicom.wocloud.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.NetroidError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.adapter.CloudDiskFileAdapter;
import com.unicom.wocloud.center.IWoCloudEvent;
import com.unicom.wocloud.center.IWoCloudEventCallback;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.center.WocloudEventCallbackCommon;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.database.out.IWoDataAgent;
import com.unicom.wocloud.obj.backup.LocalMedia;
import com.unicom.wocloud.request.BaseRequest;
import com.unicom.wocloud.result.GroupShareSaveResult;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.ArrayList;
import java.util.List;

public class CloudDiskViewActivity extends WoCloudStausLabelBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView listView;
	private TextView titleView;

	private TextView goback;

	private CloudDiskFileAdapter adapter;

	private IWoDataAgent dataAgent;

	private List<LocalMedia> dataList = new ArrayList<LocalMedia>();

	/**
	 * "-1" is the root folder. It gets the fixed title and never shows an "up" row.
	 */
	private String currentFolderId = "-1";

	private String groupId = "";// 群组服务器端id

	private List<LocalMedia> upMediaList = new ArrayList<LocalMedia>();

	private IWoCloudEvent woCloudEvent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_sel_cloud_file);
		woCloudEvent = WoCloudEventCenter.getInstance();
		woCloudEvent.addListener(callback);
		dataAgent = woCloudEvent.dataAgent();
		Intent intent = getIntent();
		groupId = intent.getStringExtra("groupId");
		initUI();
		// The "folderId" extra must be present, because initData calls equalsIgnoreCase on it.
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
		// The progress dialog is hidden in onPostExecute once the list has been shown.
		baseObj.showProgressDialog("加载数据...");
	}

	private class LoadDataTask extends AsyncTask<String, Void, List<MediaMeta>> {

		@Override
		protected List<MediaMeta> doInBackground(String... arg0) {
			currentFolderId = arg0[0];
			List<MediaMeta> list = dataAgent.queryFolders(null, currentFolderId);
			return list;
		}

		@Override
		protected void onPostExecute(List<MediaMeta> result) {
			super.onPostExecute(result);
			dataList.clear();
			// For example, moving from the root into folder A pushes an up entry holding "-1", so
			// A's list starts with that row. Back at the root, the check on "-1" hides it.
			if (currentFolderId != null && !currentFolderId.equals("-1") && upMediaList != null && upMediaList.size() > 0) {
				dataList.add(upMediaList.get(0));
			}
			dataList.addAll(LocalMedia.getMediaMetaList(result));
			// A new adapter replaces the old one on every load instead of refreshing it.
			adapter = new CloudDiskFileAdapter(CloudDiskViewActivity.this, dataList, R.layout.wocloud_default_table_item);
			listView.setAdapter(adapter);
			baseObj.hideProgressDialog();
		}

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
		listView = (ListView) findViewById(R.id.folder_list);
		titleView = (TextView) findViewById(R.id.head_middle);
		listView.setOnItemClickListener(this);

		goback = (TextView) findViewById(R.id.goback);
		goback.setOnClickListener(this);
	}


	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
		VdsAgent.onItemClick(this, parent, view, position, arg3);
		LocalMedia meta = (LocalMedia) parent.getAdapter().getItem(position);
		String type = meta.getMediatype();
		if (type.equalsIgnoreCase(SyncType.valueOfTypeString(SyncType.FOLDER))) {
			// The pseudo entry carries an empty MediaMeta and the id of the folder being left, so
			// clicking it later reloads that folder.
			LocalMedia temMediaMeta = new LocalMedia();
			MediaMeta temMeta = new MediaMeta();
			temMediaMeta.setMediaMeta(temMeta);
			temMediaMeta.setMediatype("up");
			temMediaMeta.setFolderId(currentFolderId);
			upMediaList.add(0, temMediaMeta);

			initData(meta.getId());
		} else if (type.equalsIgnoreCase("up")) {
			// Removes the entry that was just clicked, which is the first one in upMediaList
			// because only that one is displayed.
			upMediaList.remove(meta);
			initData(meta.getFolderId());
		} else {
			List<String> ids = new ArrayList<String>();
			ids.add(meta.getId());
			// Only one file id is sent per tap. The progress dialog stays up until
			// addGroupShareResult or httpExceptionError hides it.
			woCloudEvent.addGroupShare(groupId, ids);
			baseObj.showProgressDialog("服务器处理中...");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		woCloudEvent.removeListener(callback);
	}

	private IWoCloudEventCallback callback = new WocloudEventCallbackCommon() {

		@Override
		public void httpExceptionError(BaseRequest request, NetroidError error, String errorMSg) {
			baseObj.hideProgressDialog();
		};

		@Override
		public void addGroupShareResult(GroupShareSaveResult result) {
			baseObj.hideProgressDialog();
			// On failure the screen stays open and shows a toast, so another file can be chosen.
			if (result.isRequestSuccess()) {
				finish();
			} else {
				WoCloudUtils.displayToast(result.getErrorString());
			}
		}

	};

}
