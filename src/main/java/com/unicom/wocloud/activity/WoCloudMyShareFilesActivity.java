/*
 * Shows the user's shared-file records from the local database, lets the user filter them by name,
 * and opens, downloads or deletes a chosen record. Every refresh goes through loadData, which
 * starts a LoadData task; the task queries the database off the UI thread, then refills listData
 * in place and tells MyShareAdapter to redraw. The adapter holds the same list object as the
 * activity, so it only sees changes made to that list, never a new one. Opening a record uses its
 * stored local path if there is one and otherwise downloads it. The meta field carries the record
 * being downloaded through to downloadListener, which saves the new path to the database.
 */
package com.unicom.wocloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.ui.ShareListItem;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.model.MessageBean;
import com.unicom.wocloud.utils.FileDownloader;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WoCloudMyShareFilesActivity extends WoCloudBaseActivity {

	/**
	 * Context menu item ids; they must differ so onContextItemSelected can tell the two actions
	 * apart.
	 */
	private static final int DETAIL_SHARE_FIEL = 1;
	private static final int DELETE_SHARE_MSG = 2;
	private LinearLayout back_btn;
	private EditText searchet;
	private Button clean;
	/**
	 * Shared with MyShareAdapter by reference, so LoadData must clear and refill this list rather
	 * than assign a new one.
	 */
	private List<MessageBean> listData = new ArrayList<MessageBean>();
	private ListView mysharelist;
	private MyShareAdapter shareAdapter;
	private ImageView inputClear;
	private Dialog previewDialog;
	private ProgressBar progressbar;
	private TextView progressTv;
	/**
	 * Record of the download most recently started; onComplete uses it to store the downloaded
	 * file's path, and download resets it to null when the URL is empty.
	 */
	private MediaMeta meta;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_myshare_screen);
		// The engine must exist before loadData runs, because LoadData reads the database through
		// it.
		engine = controller.creatEngine();
		initalizer();
		// An empty string means no name filter, so the first load shows every share record.
		loadData("");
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
		mysharelist = (ListView) findViewById(R.id.myshare_list);
		shareAdapter = new MyShareAdapter(this, listData);
		mysharelist.setAdapter(shareAdapter);
		mysharelist.setOnItemClickListener(itemClickListener);
		registerForContextMenu(mysharelist);
		back_btn = (LinearLayout) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(backListener);

		searchet = (EditText) findViewById(R.id.search_et);
		// Each text change starts its own LoadData, and each finished task replaces the list
		// contents in turn.
		searchet.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String searchStr = s.toString();
				// Empty text hides the clear icon and reloads the unfiltered list.
				if (searchStr != null && !"".equals(searchStr)) {
					loadData(searchStr);
					inputClear.setVisibility(View.VISIBLE);
				} else {
					loadData("");
					inputClear.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		inputClear = (ImageView) findViewById(R.id.clear_input);
		inputClear.setOnClickListener(clearListener);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		menu.setHeaderTitle("菜单");
		menu.add(0, DETAIL_SHARE_FIEL, 0, "查看");
		menu.add(0, DELETE_SHARE_MSG, 0, "删除");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		if (info == null) {
			return super.onContextItemSelected(item);
		}

		// Get the selected item out of the Adapter by its position.
		MessageBean msgBean = listData.get(info.position);
		switch (item.getItemId()) {
		case DETAIL_SHARE_FIEL:
			// A non-null path means the file was already downloaded and saved by onComplete, so it
			// opens directly without downloading.
			if (msgBean.getMeta().getPath() != null) {
				openFiles(new File((msgBean.getMeta().getPath())));
			} else {
				download(msgBean);
			}
			return true;
		case DELETE_SHARE_MSG:
			deleteMsg(msgBean);
			return true;
		default:
			return true;
		}

	}

	/**
	 * Starts the download, then shows a non-cancelable progress dialog with a 0–100 bar; only
	 * downloadListener's onError or onComplete dismiss it. An empty URL shows a toast and starts
	 * nothing.
	 */
	private void download(MessageBean msgBean) {
		meta = null;
		if (!WoCloudUtils.isNullOrEmpty(msgBean.getMeta().getUrl())) {
			meta = msgBean.getMeta();
			FileDownloader downloader = new FileDownloader(msgBean.getMeta().getUrl(), msgBean.getId(),
					Long.valueOf(msgBean.getMeta().getSize()), msgBean.getMeta().getName(), 201, "picture");
			downloader.setListener(downloadListener);
			downloader.download();
			// The download starts before these views exist, which is why the progress callback
			// checks progressbar and progressTv for null.
			progressbar = null;
			previewDialog = null;
			View view = LayoutInflater.from(this).inflate(R.layout.wocloud_upload_dialog_screen, null);
			previewDialog = new Dialog(this, R.style.dialog_setting_password);
			previewDialog.setCancelable(false);
			previewDialog.getWindow().setGravity(Gravity.CENTER);
			previewDialog.addContentView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			progressbar = (ProgressBar) view.findViewById(R.id.previewbar);
			progressbar.setMax(100);
			progressTv = (TextView) view.findViewById(R.id.progress_tv);
			previewDialog.show();
			TextView detail_tv = (TextView) view.findViewById(R.id.detail_text);
			detail_tv.setText("下载中...");
		} else {
			displayToast("打开失败");
		}
	}

	/**
	 * Builds a summary of who the record was shared with from its fromsource JSON, then asks for
	 * confirmation. For a "friends" array, each id's name is the first non-empty of alias, nick,
	 * friend name and mobile, else the email. For example, two friends with aliases X and Y give
	 * "共分享给2个好友：X,Y,", with a trailing comma. Without "friends", the "friendgroupid" array lists
	 * group names instead. If the JSON does not parse, or neither key is present, getJSONArray
	 * throws and no dialog appears.
	 */
	private void deleteMsg(final MessageBean msgBean) {
		StringBuffer sb = new StringBuffer();
		try {
			JSONObject json = new JSONObject(msgBean.getFromsource());
			if (json.has("friends")) {
				JSONArray ids = json.getJSONArray("friends");
				sb.append("共分享给" + ids.length() + "个好友：");
				for (int i = 0; i < ids.length(); i++) {
					String id = ids.getString(i);
					FriendBean friend = engine.getFriendDAO().getFriend(id);
					if (!WoCloudUtils.isNullOrEmpty(friend.getAlias())) {
						sb.append(friend.getAlias());
					} else if (!WoCloudUtils.isNullOrEmpty(friend.getNick())) {
						sb.append(friend.getNick());
					} else if (!WoCloudUtils.isNullOrEmpty(friend.getFrdName())) {
						sb.append(friend.getFrdName());
					} else if (!WoCloudUtils.isNullOrEmpty(friend.getMobile())) {
						sb.append(friend.getMobile());
					} else {
						sb.append(friend.getEmail());
					}
					sb.append(",");
				}
			} else {
				JSONArray ids = json.getJSONArray("friendgroupid");
				sb.append("共分享给" + ids.length() + "个好友组:");
				for (int i = 0; i < ids.length(); i++) {
					String id = ids.getString(i);
					String grpName = engine.getFriendDAO().getGroupName(id);
					sb.append(grpName).append(",");
				}
			}

			final View view = View.inflate(this, R.layout.wocloud_delete_mysharefile_dialog_screen, null);
			final Dialog dialog = new Dialog(this, R.style.dialog_setting_password);
			dialog.setCancelable(true);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.addContentView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			Button btn_cancel = (Button) view.findViewById(R.id.cancel_btn);
			Button btn_ok = (Button) view.findViewById(R.id.ok_btn);

			TextView detail_tv = (TextView) view.findViewById(R.id.detail_text);
			detail_tv.setText(sb.toString());

			btn_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showProgressDialog("清除数据中...");
					dialog.dismiss();
					// The record is removed by its meta index; the reload that follows hides the
					// progress dialog in onPostExecute.
					engine.getDbAdapter().deleteShare(msgBean.getMeta().getIndex());
					loadData("");
				}
			});

			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns each MessageBean into a new ShareListItem showing its name, date, a type icon and a
	 * size. The size text switches from megabytes to kilobytes when the megabyte value rounds to
	 * zero.
	 */
	private class MyShareAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		private List<MessageBean> listData;

		public MyShareAdapter(Context context, List<MessageBean> listData) {
			this.inflater = LayoutInflater.from(context);
			this.listData = listData;
			this.mContext = context;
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
			// The row position doubles as the id, as ids are not stored anywhere else here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused, so each call builds a fresh row view.
			ShareListItem shareListItem = null;
			MessageBean msgBean = listData.get(position);
			MediaMeta meta = msgBean.getMeta();
			if (meta != null) {
				shareListItem = new ShareListItem(mContext);
				shareListItem.setMetaName(meta.getName()); // 文件名
				shareListItem.setMetaDate(meta.getDate());
				String mediaType = WoCloudUtils.getMediaType(meta.getName());
				shareListItem.setLocalPicture(mediaType, mContext);
				if (meta.getSize() != null) { // 文件大小
					DecimalFormat _Format = new DecimalFormat("###.##");
					// The size is divided by 1024² and formatted to at most two decimals. For
					// example, 5,242,880 bytes gives "5M", while 3,000 bytes gives 0.0029, which
					// formats as "0" and falls back to 3000 / 1024 = "2.93K".
					String m_Size = _Format.format(Double.valueOf(meta.getSize()) / Math.pow(1024, 2));
					if (m_Size.equals("0")) {
						String m_Size_k = _Format.format(Double.valueOf(meta.getSize()) / Math.pow(1024, 1));
						shareListItem.setMetaSize(new StringBuilder().append(m_Size_k).append("K").toString());
					} else {
						shareListItem.setMetaSize(new StringBuilder().append(m_Size).append("M").toString());
					}
				}
			}
			return shareListItem;
		}
	}

	/**
	 * Asks for confirmation, then deletes every record now in listData, which is only the filtered
	 * set when a search is active. With an empty list, it shows a toast instead.
	 */
	private OnClickListener cleanListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (listData.size() > 0) {
				final View view = LayoutInflater.from(WoCloudMyShareFilesActivity.this).inflate(
						R.layout.wocloud_delete_mysharefile_dialog_screen, null);
				final Dialog dialog = new Dialog(WoCloudMyShareFilesActivity.this, R.style.dialog_setting_password);
				dialog.setCancelable(true);
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.addContentView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				Button btn_cancel = (Button) view.findViewById(R.id.cancel_btn);
				Button btn_ok = (Button) view.findViewById(R.id.ok_btn);

				TextView detail_tv = (TextView) view.findViewById(R.id.detail_text);
				detail_tv.setText("确定要删除？");

				btn_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						showProgressDialog("清除数据中...");
						// The loop finishes on the UI thread before loadData starts its task, so
						// the list does not change during the loop.
						for (MessageBean bean : listData) {
							engine.getDbAdapter().deleteShare(bean.getMeta().getIndex());
						}
						loadData("");
					}
				});

				btn_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				displayToast("没有记录可删");
			}

		}

	};

	/**
	 * Tapping a row makes the same open-or-download choice as the context menu's view item.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MessageBean share = listData.get(position);
			if (share.getMeta().getPath() != null) {
				openFiles(new File((share.getMeta().getPath())));
			} else {
				download(share);
			}
		}
	};

	private OnClickListener backListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private OnClickListener clearListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Setting empty text also fires the search watcher, which hides the clear icon and
			// reloads the list.
			searchet.setText("");
			loadData("");
		}
	};

	/**
	 * The download callbacks hand their UI work to runOnUiThread, so they may be called from
	 * another thread.
	 */
	private FileDownloader.DownloadListener downloadListener = new FileDownloader.DownloadListener() {

		@Override
		public void onTransferred(final int progress, String _id) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Hides any progress dialog left showing by the base activity; the download
					// keeps its own bar in previewDialog.
					hideProgressDialog();
					if (progressbar != null) {
						progressbar.setProgress(progress);
					}
					if (progressTv != null) {
						progressTv.setText(progress + "%");
					}

				}
			});

		}

		@Override
		public void onError() {
			if (previewDialog != null && previewDialog.isShowing()) {
				previewDialog.dismiss();
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					displayToast("文件有错");
				}
			});
		}

		@Override
		public void onComplete(final String path, String _id) {
			if (previewDialog != null && previewDialog.isShowing()) {
				previewDialog.dismiss();
			}

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Saving the path through meta makes later taps on this record open the local
					// file. The reload that follows picks up the stored path.
					if (!WoCloudUtils.isNullOrEmpty(path)) {
						if (meta != null) {
							meta.setPath(path);
							engine.getDbAdapter().saveShareFilePath(meta);
						}
						openFiles(new File(path));

						loadData("");
					} else {
						displayToast("打开失败");
					}
				}
			});
		}
	};

	/**
	 * Runs the share query off the UI thread and publishes the rows on it. args[0] must not be
	 * null, since its length is read.
	 */
	private class LoadData extends AsyncTask<String, Void, List<MessageBean>> {

		@Override
		protected List<MessageBean> doInBackground(String... args) {
			Map<String, Object> params = new HashMap<String, Object>();
			// Passes the action value that queryShare expects for this screen.
			params.put("action", String.valueOf(102));
			String name = args[0];
			if (name.length() > 0) {

				// The name is wrapped in % wildcards, the SQL LIKE form for a substring match; an
				// empty name adds no filter.
				params.put("name", "%" + name + "%");
			}
			return engine.getDbAdapter().queryShare(params);
		}

		@Override
		protected void onPostExecute(List<MessageBean> result) {
			// Runs on the UI thread, so the list is cleared and refilled before the adapter
			// redraws; it also closes the progress dialog opened by a delete.
			listData.clear();
			listData.addAll(result);
			shareAdapter.notifyDataSetChanged();
			hideProgressDialog();
			super.onPostExecute(result);
		}
	}

	/**
	 * An AsyncTask can run only once, so each refresh creates a new one.
	 */
	private void loadData(String params) {
		WoCloudMyShareFilesActivity.LoadData load = new LoadData();
		load.execute(params);
	}
}
