/*
 * Lets the user browse backed-up media from the local database folder by folder, tick items, and
 * pass them on for sharing. Each load runs in a LoadData AsyncTask that queries by folder id and
 * refreshes the grid. Tapping a folder pushes it onto the static folderList and loads its
 * contents, and the back key pops that stack to reload the parent. Ticked items collect in
 * checkedList across folder changes, and "next" puts them into the incoming ShareBean before
 * starting the share-message activity.
 */
package com.evberia.wocloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.activity.WoCloudShareMsgActivity;
import com.unicom.wocloud.activity.adapter.ShareBackupAdapter;
import com.unicom.wocloud.model.Folder;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.model.ShareBean;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WocloudShareBackupMediaAcitivty extends WoCloudBaseActivity {
	/***
	 * source to friend
	 */
	private static final String SOURCE_TO_FRIEND = "source_to_friend";
	/***
	 * friend to source
	 */
	private static final String FRIEND_TO_SOURCE = "friend_to_source";
	private Button next;
	private LinearLayout cancle;
	private GridView griditem;
	private ShareBackupAdapter viewAdapter;
	/**
	 * Falls back to SOURCE_TO_FRIEND when the intent carries no "shareTag" extra.
	 */
	private String shareTag = SOURCE_TO_FRIEND;
	private List<MediaMeta> listData = new ArrayList<MediaMeta>();
	private Map<String, String> params = new HashMap<String, String>();
	private List<MediaMeta> checkedList = new ArrayList<MediaMeta>();
	/**
	 * Static navigation stack with one entry per folder entered; the back key pops it.
	 */
	public static List<Folder> folderList = new ArrayList<Folder>();
	public String folderName = "沃家云盘";
	/**
	 * Starting folder id that initData passes to the first query.
	 */
	public String folderId = "-1";
	private ShareBean shareBean;
	/**
	 * Stays empty, so LoadData adds no name filter.
	 */
	private String queryname = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_share_backup_media_acitivty);
		controller.addShareActivity(this);
		getIntentData();
		// Cleared on each create because the static list may still hold entries from an earlier
		// instance.
		folderList.clear();
		initalizer();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void getIntentData() {
		Intent intent = this.getIntent();
		shareTag = intent.getStringExtra("shareTag");
		if (shareTag == null) {
			shareTag = SOURCE_TO_FRIEND;
		}
		shareBean = (ShareBean) intent.getSerializableExtra("shareBean");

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

	private void initalizer() {
		cancle = (LinearLayout) findViewById(R.id.share_backup_cancle);
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		next = (Button) findViewById(R.id.share_backup_upload);
		next.setText("下一步");
		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sharing needs at least one ticked item; otherwise a toast asks the user to pick
				// resources.
				if (checkedList.size() > 0) {
					Intent sharemsg = new Intent(
							WocloudShareBackupMediaAcitivty.this,
							WoCloudShareMsgActivity.class);
					shareBean.setMetaList(checkedList);
					shareBean.setServer(true);
					sharemsg.putExtra("share", shareBean);
					sharemsg.putExtra("type", "friend");
					startActivity(sharemsg);
				} else {
					displayToast("请选择资源");
				}
			}
		});
		griditem = (GridView) findViewById(R.id.share_backup_griditem);
		viewAdapter = new ShareBackupAdapter(this, listData, handler);
		griditem.setAdapter(viewAdapter);
		griditem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MediaMeta mediameta = listData.get(position);
				if (mediameta.getMediatype().equals("folder")) {
					showProgressDialog("加载数据...");
					loadData(mediameta.getId());
					// The entry is built before folderName changes, so it keeps the name of the
					// folder being left, which the back key later restores.
					Folder folder = new Folder(mediameta.getId(), folderName,
							mediameta.getFolderId());
					folderId = mediameta.getId();
					folderName = mediameta.getName();
					folderList.add(folder);
				} else {
					// Tapping a file toggles its tick and keeps checkedList in step with it.
					if (mediameta.isChecked()) {
						mediameta.setChecked(false);
						checkedList.remove(mediameta);
					} else {
						mediameta.setChecked(true);
						checkedList.add(mediameta);
					}
					viewAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void initData() {
		showProgressDialog("加载数据...");
		loadData(folderId);
	}

	public void loadData(String folderId) {
		LoadData load = new LoadData();
		load.execute(new String[] { folderId, queryname });
	}

	private class LoadData extends AsyncTask<String, Void, List<MediaMeta>> {

		@Override
		protected List<MediaMeta> doInBackground(String... params) {
			WocloudShareBackupMediaAcitivty.this.params.clear();
			if (!WoCloudUtils.isNullOrEmpty(params[0])) {
				WocloudShareBackupMediaAcitivty.this.params.put("folderid",
						params[0]);
			}
			String name = params[1];
			if (!WoCloudUtils.isNullOrEmpty(name)) {
				WocloudShareBackupMediaAcitivty.this.params.put("name", "%"
						+ name + "%");
			}
			@SuppressWarnings("static-access")
			List<MediaMeta> data = controller.getDbAdapter().querybackups(
					WocloudShareBackupMediaAcitivty.this.params);
			return data;
		}

		@Override
		protected void onPostExecute(List<MediaMeta> result) {
			super.onPostExecute(result);
			listData.clear();
			// Ticks are matched by id, not by object, so items of a reloaded folder regain the
			// ticks they had before.
			for (MediaMeta mediameta : result) {
				for (MediaMeta mediameta_checked : checkedList) {
					if (mediameta.getId().equals(mediameta_checked.getId())) {
						mediameta.setChecked(true);
					}

				}
			}
			listData.addAll(result);
			hideProgressDialog();
			viewAdapter.notifyDataSetChanged();
		}

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		boolean state = true;
		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:
			// With folders on the stack, back goes up one level: it clears the grid, reloads the
			// popped entry's parent and restores the saved name. Only at the root does the key
			// reach the base class.
			if (folderList.size() > 0) {
				Folder folder = folderList.remove(folderList.size() - 1);
				if (folder != null) {
					listData.clear();
					viewAdapter.notifyDataSetChanged();
					loadData(folder.getParent_id());
					folderId = folder.getParent_id();
					folderName = folder.getName();
				}
			} else {
				state = super.onKeyDown(keycode, e);
			}
			break;
		default:
			state = super.onKeyDown(keycode, e);
			break;
		}
		return state;
	}
}
