/*
 * Lets the user pick a destination folder for items passed in the launching intent, then asks the
 * event center to move them there. Browsing runs a background query on the local database for the
 * current user's subfolders of folderId. Two parallel stacks record parent ids and titles so an
 * "up" row can walk back. On confirm, items already in place, or that would move into themselves,
 * are removed from tempMetas and the rest are sent. The registered listener then updates local
 * records and finishes with the chosen folder id as the result.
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.NetroidError;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.adapter.FolderAdapter;
import com.unicom.wocloud.center.IWoCloudEventCallback;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.center.WocloudEventCallbackCommon;
import com.unicom.wocloud.database.dao.MediaMetaDao;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.log.LogUtil;
import com.unicom.wocloud.request.BaseRequest;
import com.unicom.wocloud.request.MoveFileRequest;
import com.unicom.wocloud.result.MoveFileResult;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：移动至文件夹
 */
public class WoCloudMoveActivity extends WoCloudStausLabelBaseActivity {

	private ListView folderListView;
	private FolderAdapter folderAdapter;
	private List<MediaMeta> listData = new ArrayList<MediaMeta>();
	/**
	 * Id of the folder being browsed, which is also the move target; "-1" marks the top level,
	 * where no "up" row is shown.
	 */
	private String folderId = "-1";
	private String preFolderId = "-1";
	private TextView titleView;
	private Button cancelBtn;
	private Button confrimBtn;
	WoCloudProgressBarDialog progressDialog;
	/**
	 * Mutable copy of the items to move; the confirm handler prunes it in place, and the success
	 * callback and finishMoveFile act on whatever remains.
	 */
	ArrayList<MediaMeta> tempMetas;
	/**
	 * Stack of parent ids pushed on each step down and popped on each "up"; it stays the same
	 * length as preFolderIdName, which holds the title shown before each step.
	 */
	private List<String> preFolderIdList = new ArrayList<String>();
	private List<String> preFolderIdName = new ArrayList<String>();
	private String preFolderName = "沃家云盘";
	private String folderName = "沃家云盘";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_selectfolder_screen_move);

		// The header must be set up before loadData and the click handlers, since they use
		// progressDialog and titleView; the listener is registered last and removed in onDestroy.
		initHeaderView();
		getParams_2();
		initListView();
		initBottomView();
		loadData();
		WoCloudEventCenter.getInstance().addListener(listener);

	}

	private void getParams_2() {
		tempMetas = new ArrayList<MediaMeta>();

		// The elements are copied into a new ArrayList, so a missing extra leaves an empty list
		// instead of null, and later removals change only this list.
		List<MediaMeta> share = (List<MediaMeta>) getIntent()
				.getSerializableExtra("meta");
		if (share != null) {
			for (MediaMeta mm : share) {
				tempMetas.add(mm);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(WoCloudMoveActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(WoCloudMoveActivity.this);
	}

	private void initHeaderView() {

		progressDialog = new WoCloudProgressBarDialog(this,
				R.style.wocloud_dialog, "正在加载请稍后...");
		progressDialog.setCanceledOnTouchOutside(false);

		titleView = (TextView) findViewById(R.id.head_middle);
		titleView.setText("选择移动位置:" + folderName);

		cancelBtn = (Button) findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WoCloudMoveActivity.this.finish();
			}
		});
	}

	private void initListView() {
		folderListView = (ListView) findViewById(R.id.folder_list);
		folderAdapter = new FolderAdapter(WoCloudMoveActivity.this, listData);
		folderListView.setAdapter(folderAdapter);
		folderListView.setOnItemClickListener(selectItemListener);
	}

	private void initBottomView() {
		confrimBtn = (Button) findViewById(R.id.confirm_btn);
		confrimBtn.setOnClickListener(selectListener);
	}

	private View.OnClickListener selectListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (null != tempMetas) {
				if (null != progressDialog && !progressDialog.isShowing()) {
					progressDialog.setMessage(getString(R.string.user_action));
					progressDialog.show();
				}

				// Skip items that are already in the target folder, or are the target folder itself
				List<MediaMeta> templist = new ArrayList<MediaMeta>();
				for (MediaMeta metatemp : tempMetas) {
					// A folder is dropped when it is the target itself, an ancestor of the target on
					// the browsed path, or already sits directly in the target; a file is dropped
					// only when it already sits in the target.
					// Example: moving folder "a" (id 7, parent -1) into folderId 7 drops it.
					if (metatemp.getMediatype().equals("folder")) {
						if (metatemp.getId().equals(folderId)
								|| preFolderIdList.contains(metatemp.getId())
								|| metatemp.getFolderid().equals(folderId)) {
							templist.add(metatemp);
						}
					} else {
						if (metatemp.getFolderid().equals(folderId)) {
							templist.add(metatemp);
						}
					}
				}

				// After this, tempMetas holds only items that still need moving; an empty list
				// skips the request and reports that nothing was moved.
				tempMetas.removeAll(templist);

				LogUtil.d("xxc", "folderId=>" + folderId);
				LogUtil.d("xxc", "tempMetas=>" + JSON.toJSONString(tempMetas));
				if (!tempMetas.isEmpty()) {
					// The outcome arrives later through listener.moveFileResult or
					// httpExceptionError, and both close the dialog.
					WoCloudEventCenter.getInstance().moveFile(tempMetas,
							folderId);
				} else {
					finishMoveFile();
				}

			}

		}
	};

	private void loadData() {
		LoadDataTask task = new LoadDataTask();
		task.execute(new String[] { folderId });
	}

	private AdapterView.OnItemClickListener selectItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MediaMeta meta = listData.get(position);

			if (null != meta.getMediatype()
					&& meta.getMediatype().equals("up")) {

				// Go back to the parent folder
				if (!(preFolderIdList.isEmpty() && preFolderIdName.isEmpty())) {
					folderId = preFolderIdList.remove(preFolderIdList.size() - 1);
					preFolderName = preFolderIdName.remove(preFolderIdName.size() - 1);
				}
				folderName = preFolderName;
				titleView.setText(preFolderName);
				loadData();
			} else {
				folderId = meta.getId();
				preFolderId = meta.getFolderid();
				
				// Pushes the clicked folder's parent, which equals the current folderId, together
				// with the current title, so the "up" row can restore both.
				preFolderIdList.add(meta.getFolderid());
				preFolderIdName.add(titleView.getText().toString());
				
				titleView.setText(meta.getName());
				folderName = meta.getName();
				loadData();
			}

		}
	};

	private class LoadDataTask extends
			AsyncTask<String, Void, List<MediaMeta>> {

		@Override
		protected List<MediaMeta> doInBackground(String... params) {
			// Reads the activity's folderId field when it runs rather than params, and returns
			// only folder rows of the current user whose parent is that id.
			List<MediaMeta> list = WoCloudEventCenter
					.getInstance()
					.dataAgent()
					.queryBuilder_MediaMeta()
					.where(MediaMetaDao.Properties.Mediatype.eq("folder"),
							MediaMetaDao.Properties.Folderid.eq(folderId),
							MediaMetaDao.Properties.Userid.eq(AppInitializer
									.getUserId())).list();
			return list;
		}

		@Override
		protected void onPostExecute(List<MediaMeta> result) {
			listData.clear();
			// The synthetic row has only its type set; the item click handler recognises it by the
			// "up" media type.
			if (folderId != null && !folderId.equals("-1")) {
				MediaMeta meta_up = new MediaMeta();
				meta_up.setMediatype("up");
				listData.add(meta_up);
			}

			for (MediaMeta metafolder : result) {
				listData.add(metafolder);
			}

			folderAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}

	}

	IWoCloudEventCallback listener = new WocloudEventCallbackCommon() {

		@Override
		public void moveFileResult(MoveFileResult reuslt) {
			super.moveFileResult(reuslt);

			LogUtil.d("xxc", "-------moveFileResult-------");
			// Every remaining item gets the target folder and is unchecked, then all of them are
			// saved to the local database in one call.
			for (MediaMeta info : tempMetas) {
				info.setFolderid(folderId);
				info.setChecked(false);
			}
			WoCloudEventCenter.getInstance().dataAgent()
					.saveOrUpdate_MediaMeta(tempMetas);

			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			finishMoveFile();
		}

		@Override
		public void httpExceptionError(BaseRequest request,
				NetroidError error, String msg) {
			// Any failed request reported to this listener closes the dialog, but only a move
			// request shows the failure toast. The activity stays open, so another target can be
			// chosen.
			super.httpExceptionError(request, error, msg);

			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (request instanceof MoveFileRequest) {
				Toast.makeText(WoCloudMoveActivity.this,
						R.string.action_move_fail, Toast.LENGTH_LONG).show();

			}
		}

	};

	public void finishMoveFile() {
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// An empty list means the confirm handler filtered out every item, so the empty-move
		// message is shown instead of the success message.
		if (!tempMetas.isEmpty()) {
			Toast.makeText(WoCloudMoveActivity.this, R.string.action_move_suce,
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(WoCloudMoveActivity.this,
					R.string.action_move_empty, Toast.LENGTH_LONG).show();
		}

		// The launching intent is reused as the result and carries the chosen folder id under
		// "folderid"; the result code is RESULT_OK in both cases.
		Intent intent = getIntent();
		intent.putExtra("folderid", folderId);
		WoCloudMoveActivity.this.setResult(RESULT_OK, intent);
		WoCloudMoveActivity.this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the listener so the event center stops calling back into this finished
		// activity.
		WoCloudEventCenter.getInstance().removeListener(listener);
	}
}
