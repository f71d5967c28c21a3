/*
 * Lets the user pick a folder in their own drive where files shared in a group will be saved.
 * LoadDataTask reads the current folder's subfolders from the local MediaMeta table into the list.
 * Tapping a folder descends into it, and tapping the "up" row goes back using two parallel stacks
 * of parent ids and titles. Confirm sends groupShareDump with the file list, the group id and the
 * current folderId. The listener registered in onCreate and removed in onDestroy closes the screen
 * with RESULT_OK after a success, or with RESULT_CANCELED after an HTTP error.
 */
package com.unicom.wocloud.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.NetroidError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.adapter.FolderAdapter;
import com.unicom.wocloud.center.IWoCloudEventCallback;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.center.WocloudEventCallbackCommon;
import com.unicom.wocloud.database.dao.MediaMetaDao;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.request.BaseRequest;
import com.unicom.wocloud.result.GroupShareDumpResult;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组分享转存界面
 */
public class WoCloudGroupShareDumpActivity extends WoCloudStausLabelBaseActivity {

	private ListView folderListView;
	private FolderAdapter folderAdapter;
	private Button confrimBtn;
	private Button cancelBtn;
	private TextView titleView;
	/**
	 * Backing list of the adapter; onPostExecute refills this same instance so the adapter sees
	 * the changes.
	 */
	private List<MediaMeta> listData = new ArrayList<MediaMeta>();
	// 当前目录
	private String folderId = "-1";
	// 上一级目录
	private String preFolderId = "-1";
	// 目录层级
	private List<String> preFolderIdList = new ArrayList<String>();
	// 目录层级名称
	private List<String> preFolderIdName = new ArrayList<String>();
	private String preFolderName = "沃家云盘";
	private String folderName = "沃家云盘";
	// 进度条
	WoCloudProgressBarDialog progressDialog;

	
	
	// 转存文件
	ArrayList<String> tempMetas;
	// 群组ID
	private String mGroupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_selectfolder_screen_move);
		initHeaderView();
		getParams_2();
		// The adapter must exist before loadData, because onPostExecute notifies it.
		initListView();
		initBottomView();
		loadData();
		WoCloudEventCenter.getInstance().addListener(listener);
	}

	private void getParams_2() {
		// 获取转存文件及群组ID
		Intent intent = getIntent();
		// Null or empty values here decide the confirm outcome, as described in selectListener.
		tempMetas = (ArrayList<String>) intent.getSerializableExtra("meta");
		mGroupId = intent.getStringExtra("groupid");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WoCloudEventCenter.getInstance().removeListener(listener);
	}
	
	/**
	 * 初始化头部view
	 */
	private void initHeaderView() {
		progressDialog = new WoCloudProgressBarDialog(this, R.style.wocloud_dialog,
				"正在加载请稍后...");
		progressDialog.setCanceledOnTouchOutside(false);
		titleView = (TextView) findViewById(R.id.head_middle);
		titleView.setText("选择转存位置:" + folderName);
		cancelBtn = (Button) findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});
	}

	/**
	 * 初始化中间listview
	 */
	private void initListView() {
		folderListView = (ListView) findViewById(R.id.folder_list);
		folderAdapter = new FolderAdapter(this, listData);
		folderListView.setAdapter(folderAdapter);
		folderListView.setOnItemClickListener(selectItemListener);
	}

	/**
	 * 初始化底部view
	 */
	private void initBottomView() {
		confrimBtn = (Button) findViewById(R.id.confirm_btn);
		confrimBtn.setOnClickListener(selectListener);
	}

	private View.OnClickListener selectListener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);

			// With a null list, confirm does nothing. With an empty list, the dialog is shown and
			// dismissed, "转存失败" is shown, and the screen closes with RESULT_CANCELED.
			if (tempMetas != null) {
				// 显示进度条
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.setMessage(getString(R.string.user_action));
					progressDialog.show();
				}
				
				if (!tempMetas.isEmpty()) {
					// The dialog stays up until the listener dismisses it in groupShareDumpResult
					// or httpExceptionError.
					WoCloudEventCenter.getInstance().groupShareDump(tempMetas,
							mGroupId, folderId);
				} else {
					// 隐藏进度条
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					WoCloudUtils.displayToast("转存失败");
					WoCloudGroupShareDumpActivity.this.setResult(RESULT_CANCELED);
					finish();
				}
			}
		}
	};


	private AdapterView.OnItemClickListener selectItemListener = new AdapterView.OnItemClickListener() {

		@Override
		@Instrumented
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			VdsAgent.onItemClick(this, parent, view, position, id);
			
			MediaMeta meta = listData.get(position);
			// "up" marks the synthetic row that onPostExecute adds below the root; it carries no
			// id.
			if (meta.getMediatype() != null
					&& meta.getMediatype().equals("up")) {
				// Pops both stacks. Example: from root "-1", tapping folder A pushes "-1" and the
				// title "选择转存位置:沃家云盘". Tapping "up" restores folderId "-1" and that title. If the
				// stacks are empty, folderId stays and only the title resets.
				if(!preFolderIdList.isEmpty() || !preFolderIdName.isEmpty()){
					folderId = preFolderIdList.remove(preFolderIdList.size() - 1);
					preFolderName = preFolderIdName.remove(preFolderIdName.size() - 1);
				}
				folderName = preFolderName;
				titleView.setText(folderName);
				loadData();
			} else {
				folderId = meta.getId();
				preFolderId = meta.getFolderid();
				// Pushes the tapped folder's parent, which is the folder currently shown, together
				// with the current title.
				preFolderIdList.add(meta.getFolderid());
				preFolderIdName.add(titleView.getText().toString());
				titleView.setText(meta.getName());
				folderName = meta.getName();
				loadData();
			}
		}
	};

	private void loadData() {
		LoadDataTask task = new LoadDataTask();
		task.execute(folderId);
	}

	private class LoadDataTask extends AsyncTask<String, Void, List<MediaMeta>> {

		@Override
		protected List<MediaMeta> doInBackground(String... params) {
			// Returns only rows of type "folder" whose parent is the current folderId and whose
			// owner is the current user, so files never appear in the list.
			List<MediaMeta> list = WoCloudEventCenter.getInstance().dataAgent()
					.queryBuilder_MediaMeta()
					.where(MediaMetaDao.Properties.Mediatype.eq("folder"),
							MediaMetaDao.Properties.Folderid.eq(folderId),
							MediaMetaDao.Properties.Userid.eq(AppInitializer.getUserId())).list();

			return list;
		}

		@Override
		protected void onPostExecute(List<MediaMeta> result) {
			listData.clear();
			// The root "-1" gets no "up" row; any other folder gets one at position 0.
			if (folderId != null && !folderId.equals("-1")) {
				MediaMeta meta = new MediaMeta();
				meta.setMediatype("up");
				listData.add(meta);
			}
			for (MediaMeta meta : result) {
				listData.add(meta);
			}
			folderAdapter.notifyDataSetChanged();

			super.onPostExecute(result);
		}
	}

	IWoCloudEventCallback listener = new WocloudEventCallbackCommon() {

		@Override
		public void groupShareDumpResult(GroupShareDumpResult result) {
			// On success it shows a toast, starts a media sync, sets RESULT_OK and closes. On
			// failure the screen stays open with the server's error text. The dialog is dismissed
			// in both cases.
			if (result.isRequestSuccess()) {
				WoCloudUtils.displayToast("转存成功");
				WoCloudEventCenter.getInstance().mediaSync();
				// 设置转存成功状态
				WoCloudGroupShareDumpActivity.this.setResult(RESULT_OK);
				WoCloudGroupShareDumpActivity.this.finish();
			} else {
				WoCloudUtils.displayToast(result.getErrorString());
			}
			// 隐藏进度条
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void httpExceptionError(BaseRequest request, NetroidError error,
				String msg) {
			super.httpExceptionError(request, error, msg);
			// Any HTTP error closes the picker with RESULT_CANCELED after a "转存失败" toast.
			WoCloudUtils.displayToast("转存失败");
			// 隐藏进度条并设置转存失败状态
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			WoCloudGroupShareDumpActivity.this.setResult(RESULT_CANCELED);
			finish();
		}

	};

}
