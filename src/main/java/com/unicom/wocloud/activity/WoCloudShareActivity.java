/*
 * Shows the shares stored in the local database and lets the user filter them by name, delete
 * them, and download or preview their files. Every list refresh (start-up, search text, the clear
 * button, a delete, engine events) goes through a LoadData task, which queries the database and
 * replaces listData before notifying ShareAdapter. Tapping an item or choosing download creates or
 * reruns a DownloadTask on this activity's own TaskEngine. The activity is that engine's
 * ProgressListener, so its end, error and preview callbacks drive the preview dialog through the
 * shared previewIndex, previewDialog, previewbar and isOpen fields. onCreate registers both
 * listeners and onDestroy removes them.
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
import com.evberia.wocloud.exception.MyException;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.ui.ShareListItem;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.event.ProgressListener;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.manage.task.DownloadTask;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.model.MessageBean;
import com.unicom.wocloud.model.ModelUserConfig;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WoCloudShareActivity extends WoCloudBaseActivity implements ProgressListener {

	private LinearLayout bottom;
	private ShareAdapter shareAdapter;
	private ListView sharelist;
	/**
	 * ShareAdapter holds this same list instance, so the clear-and-addAll in
	 * LoadData.onPostExecute is exactly what the list view shows.
	 */
	private List<MessageBean> listData = new ArrayList<MessageBean>();
	private TaskEngine taskEngine;
	private EditText searchet;
	private ImageView inputClear;
	private LinearLayout home;
	private Button buildshare;
	private Button myshare;
	private Dialog previewDialog;
	private ProgressBar previewbar;
	private Button cancelPreview;
	/**
	 * Set when a download is started for preview. preview() opens the file only while this is
	 * true, and the end, encrypt-error and error callbacks reset it. A download started from the
	 * context menu does not set it.
	 */
	private boolean isOpen = false;
	
	/**
	 * Item ids for the context menu; onContextItemSelected switches on them.
	 */
	private static final int DETAIL_SHARE_FIEL = 1;
	private static final int DELETE_SHARE_MSG = 2;
	private static final int DOWNLOAD_FILE = 3;
	/**
	 * Index of the most recently started download task. taskProgress moves the bar only for
	 * callbacks carrying this index, and the other callbacks act only once it is non-empty.
	 */
	private String previewIndex;
	

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Items with a stored local path go to openFile. Items without one are downloaded for
			// preview, but only while the network is connected; otherwise a toast is shown.
			MessageBean msgBean = listData.get(position);
			if (msgBean.getMeta().getPath() != null) {
				openFile(msgBean);
			} else {
				if (controller.getNetworkStatus().isConnected()) {
					isOpen = true;
					newTask(msgBean.getMeta(), true);
				} else {
					displayToast("网络未连接");
				}
			}
		}
	};

	private android.view.View.OnClickListener clearListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// setText also fires the TextWatcher from initalizer, which hides the clear button;
			// loadData then reloads the unfiltered list.
			searchet.setText("");
			loadData();
		}
	};

	private android.view.View.OnClickListener homeListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private android.view.View.OnClickListener myShareListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			openActivity(WoCloudMyShareFilesActivity.class);
		}
	};

	private android.view.View.OnClickListener buildShareListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			openActivity(WoCloudShareLocalMediaActivity.class);
		}
	};

	/**
	 * Built with 30, the same value activityFlag() returns. noConnection reacts only to flag 0 or
	 * 30, and the two completion callbacks reload the list on the UI thread.
	 */
	private WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(30) {

		@Override
		public void getMessageCompleted() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadData();
					hideProgressDialog();
				}
			});
		}

		@Override
		public void getGroupsAndFriendsDataSuccess() {
			runOnUiThread(new Runnable() {
				public void run() {
					loadData();
					hideProgressDialog();
				}
			});
		}

		@Override
		public void noConnection(int activityFlag) {
			if (activityFlag == 0 || activityFlag == 30) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgressDialog();
						displayToast("网络未连接");
					}
				});
			}
		}

		@Override
		public void getShareFiles(List<MediaMeta> fileslist) {
			// The passed file list is not used; shares are re-read from the database instead.
			loadData();
			hideProgressDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_share_screen);
		// The engine is created and this activity registered before any download can start, so
		// progress callbacks for tasks started here reach this activity.
		taskEngine = controller.createTaskEngine();
		taskEngine.registerProgressListener(this);
		engine.addListener(eventAdapter);
		// Request 124 is sent only while the lock's pull-message flag is unset. Setting the flag
		// right after sending makes later creations skip it.
		if (!controller.getLock().isPullMessage()) {
			engine.sendRequest(this, null, 124, 30);
			controller.getLock().setPullMessage(true);
		}
		// initalizer must run before loadData, because LoadData.onPostExecute calls
		// notifyDataSetChanged on the shareAdapter that initalizer creates.
		initalizer();
		loadData();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		taskEngine.unregisterProgressListener(this);
		// Removing both listeners stops the engines from calling into a destroyed activity.
		engine.removeListener(eventAdapter);
		isOpen = false;
	}

	private void initalizer() {
		sharelist = (ListView) findViewById(R.id.sharelist);
		shareAdapter = new ShareAdapter(this, listData);
		sharelist.setAdapter(shareAdapter);
		sharelist.setOnItemClickListener(onItemClickListener);
		registerForContextMenu(sharelist);
		home = (LinearLayout) findViewById(R.id.home);
		home.setOnClickListener(homeListener);
		searchet = (EditText) findViewById(R.id.search_et);
		// Each change to non-empty text starts its own LoadData with the current text as the
		// filter.
		searchet.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String searchStr = s.toString();
				// Clearing the text hides the clear button and reloads the full list.
				if (searchStr == null || "".equals(searchStr)) {
					loadData();
					inputClear.setVisibility(View.GONE);
				} else {
					inputClear.setVisibility(View.VISIBLE);
					LoadData load = new LoadData();
					load.execute(new String[] { searchStr });
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Although it is looked up after the watcher is attached, the watcher only touches
		// inputClear when the text changes, which happens after initalizer returns.
		inputClear = (ImageView) findViewById(R.id.clear_input);
		inputClear.setOnClickListener(clearListener);
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		menu.setHeaderTitle("菜单");
		menu.add(0, DELETE_SHARE_MSG, 0, "删除");
		menu.add(0, DOWNLOAD_FILE, 0, "下载");
	}

	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo();
		// A null info means the menu was not built for an adapter row, so the base class handles
		// the item. Otherwise info.position indexes listData directly.
		if (info == null) {
			return super.onContextItemSelected(item);
		} else {
			MessageBean msgBean = listData.get(info.position);
			switch (item.getItemId()) {
			case DETAIL_SHARE_FIEL:
				openFile(msgBean);
				break;
			case DELETE_SHARE_MSG:
				// Opens a confirmation naming the file; the share is deleted by its meta index
				// only if the user confirms.
				creatDialog("是否删除" + msgBean.getMeta().getName()+"文件？", msgBean
								.getMeta().getIndex());
				break;
			case DOWNLOAD_FILE:
				if (controller.getNetworkStatus().isConnected()) {
					newTask(msgBean.getMeta(), false);
				} else {
					displayToast("网络未连接");
				}
				break;
			}
			return true;
		}
	}

	/**
	 * Marks the meta as shown, then downloads only metas whose upload status is "U"; any other
	 * status gets a toast. Both branches below store the task index in previewIndex before running
	 * the task.
	 */
	private void newTask(MediaMeta meta, boolean isPreview) {
		meta.setIsShow(true);
		if (meta.getUploadStatus().equals("U")) {
			MediaMeta taskMeta = engine.getDbAdapter().queryTasks(meta.getId());
			// A stored task for this meta is rerun instead of inserting a duplicate row.
			// previewIndex is set to the stored or newly inserted task's index.
			if (taskMeta != null) {
				previewIndex = taskMeta.getIndex();
				DownloadTask downloadTask = new DownloadTask(taskEngine,
						taskMeta, this, 30);
				taskEngine.runTaskNew(downloadTask);
			} else {
				// A new task row gets action 101, task type 202 and done 301 before insertion.
				// insertTask returns the index that later progress callbacks carry.
				meta.setAction(101);
				meta.setTaskType(202);
				meta.setDone(301);
				String index = taskEngine.getDbAdapter().insertTask(meta);
				meta.setIndex(index);
				previewIndex = index;
				DownloadTask task = new DownloadTask(taskEngine, meta, this,
						30);
				taskEngine.runTaskNew(task);
			}
			// A plain download then opens the task list activity, while a preview shows the
			// progress dialog.
			if (!isPreview) {
				openActivity(WoCloudUDTaskActivity.class);
			} else {
				previewDialog(meta);
			}
		} else {
			displayToast("无法下载该文件");
		}
	}

	private void loadData() {
		// An empty search string makes LoadData add no name filter, so every share with action 102
		// is returned.
		LoadData load = new LoadData();
		load.execute(new String[] { "" });
	}

	private void openFile(MessageBean msgBean) {
		// Does nothing when the path is null. A path whose file no longer exists starts a preview
		// download without the network check that onItemClick makes.
		if (msgBean.getMeta().getPath() != null) {
			File file = new File(msgBean.getMeta().getPath());
			if (file.exists()) {
				openFiles(new File(msgBean.getMeta().getPath()));
			} else {
				isOpen = true;
				newTask(msgBean.getMeta(), true);
			}
		}
	}
	
	private void previewDialog(MediaMeta meta) {
		// Each preview replaces the previous dialog and bar fields, so callbacks always target the
		// latest dialog.
		previewbar = null;
		previewDialog = null ;
		View view = LayoutInflater.from(this).inflate(R.layout.wocloud_preview_download_dialog_screen, null);
		previewDialog = new Dialog(this , R.style.dialog_setting_password);
		previewDialog.setCancelable(true);
		previewDialog.getWindow().setGravity(Gravity.CENTER);
		previewDialog.addContentView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		previewbar = (ProgressBar) view.findViewById(R.id.previewbar);
		// The bar's maximum is the file size, matching the totalSize values taskProgress feeds in.
		// For example, size "2048" gives a maximum of 2048, and a totalSize of 1024 shows half.
		previewbar.setMax(Integer.parseInt(meta.getSize()));
		previewDialog.show();
		Button btn_cancel = (Button) view.findViewById(R.id.cancel_btn);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the dialog is dismissed; the download task is left running.
				previewDialog.dismiss();
			}
		});
	}

	private void creatDialog(String message, final String index) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.wocloud_delete_mysharefile_dialog_screen, null);
		final Dialog dialog = new Dialog(this, R.style.dialog_setting_password);
		dialog.setCancelable(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(view, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		Button btn_cancel = (Button) view.findViewById(R.id.cancel_btn);
		Button btn_ok = (Button) view.findViewById(R.id.ok_btn);
		TextView detail_tv = (TextView) view.findViewById(R.id.detail_text);
		detail_tv.setText(message);
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The delete happens only on OK, and the list is then reloaded from the database.
				engine.getDbAdapter().deleteShare(index);
				loadData();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private class LoadData extends AsyncTask<String, Void, List<MessageBean>> {
		@Override
		protected List<MessageBean> doInBackground(String... names) {
			Map<String, Object> params = new HashMap<String, Object>();
			// Action 102 is always sent. A name is added only for non-empty text: for example,
			// "doc" becomes "%doc%".
			params.put("action", String.valueOf(102));
			String name = names[0];
			if (name.length() > 0) {
				// match any share whose name contains the search text
				params.put("name", "%" + name + "%");
			}
			return engine.getDbAdapter().queryShare(params);
		}

		@Override
		protected void onPostExecute(List<MessageBean> result) {
			// onPostExecute runs on the UI thread, and listData changes only here, so the adapter
			// never sees a half-filled list.
			listData.clear();
			listData.addAll(result);
			shareAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}

	/**
	 * Rows are ShareListItem views, reused through the view tag when the list recycles them.
	 */
	private class ShareAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<MessageBean> listData;
		private Context mContext;

		public ShareAdapter(Context context, List<MessageBean> listData) {
			this.inflater = LayoutInflater.from(context);
			this.listData = listData;
			mContext = context;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MessageBean msgBean = listData.get(position);
			MediaMeta meta = msgBean.getMeta();
			ShareListItem shareListItem;
			// Rows whose meta is null get no fields filled in.
			if (meta != null) {
				if (convertView == null) {
					shareListItem = new ShareListItem(mContext);
					convertView = shareListItem;
					convertView.setTag(shareListItem);
				} else {
					shareListItem = (ShareListItem) convertView.getTag();
				}
				shareListItem.setMetaName(meta.getName());
				shareListItem.setMetaDate(meta.getDate());
				// The sender label comes from the current user's config rather than the share: the
				// nickname, else the number, else the email. Every row therefore shows the same
				// label.
				ModelUserConfig modelUserConfig =
				 controller.getDbUser().getModelUserByUserID(WoCloudShareActivity.this);
				String dispalyName; if (!WoCloudUtils.isNullOrEmpty(
				 modelUserConfig.getUser_NickName())) { dispalyName =
				 modelUserConfig.getUser_NickName(); } else if
				 (!WoCloudUtils.isNullOrEmpty(modelUserConfig
				 .getUser_Number())) { dispalyName =
				 modelUserConfig.getUser_Number(); } else { dispalyName =
				 modelUserConfig.getUser_Email(); }
				shareListItem.setFromFriend(dispalyName);
				String mediaType = WoCloudUtils.getMediaType(meta.getName());
				shareListItem.setLocalPicture(mediaType, mContext);
				shareListItem.setFlagImage(meta.getPath());
				if (meta.getSize()!=null) {
					// The byte size is shown in megabytes with up to two decimals, falling back to
					// kilobytes when that rounds to "0". For example, 3145728 gives "3M"; 2048
					// gives "0" in megabytes, so it becomes "2K".
					DecimalFormat format = new DecimalFormat("###.##");
					String m_Size = format.format(Double.valueOf(meta.getSize())
							/ Math.pow(1024, 2));
					if (m_Size.equals("0")) {
						String m_Size_k = format.format(Double.valueOf(meta
								.getSize()) / Math.pow(1024, 1));
						shareListItem.setMetaSize(new StringBuilder(m_Size_k)
								.append("K").toString());
					} else {
						shareListItem.setMetaSize(new StringBuilder(m_Size)
								.append("M").toString());
					}
				}
			}
			return convertView;
		}
	}

	@Override
	public void progressStarted(String index, int taskType) {
		
	}

	@Override
	public void taskProgress(String index, long totalSize, String progress) {
		// Moves the bar only for the task in previewIndex, and only once a preview bar exists.
		// totalSize is cast to int to match the bar's int maximum.
		if (previewbar != null && index != null && previewIndex != null && index.equals(previewIndex)) {
			previewbar.setProgress((int) totalSize);
		}
	}

	@Override
	public void progressEnded(String index) {
		// The ended index is not compared, so any task ending dismisses the dialog once
		// previewIndex is set.
		if (!WoCloudUtils.isNullOrEmpty(previewIndex)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (previewDialog != null) {
						previewDialog.dismiss();
					}
					isOpen = false;
				}
			});
		}
	}

	@Override
	public void progressChangeStatus(String index, String status) {
		
	}

	@Override
	public void notifyChangeSetData() {
		if (!WoCloudUtils.isNullOrEmpty(previewIndex)) {
			// Reloads the list so changes made by tasks appear.
			loadData();
		}
	}

	@Override
	public void encryptError(MediaMeta meta, String message) {
		if (!WoCloudUtils.isNullOrEmpty(previewIndex)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (previewDialog != null) {
						previewDialog.dismiss();
					}
					isOpen = false;
				}
			});
		}
	}

	@Override
	public void encryptRight(String index) {
	}

	@Override
	public void error(String index, final String errorMsg) {
		if (!WoCloudUtils.isNullOrEmpty(previewIndex)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (previewDialog != null) {
						previewDialog.dismiss();
					}
					// The toast appears only for preview downloads, since isOpen is true only
					// then.
					if (isOpen) {
						displayToast("下载发生异常");
					}
					isOpen = false;
				}
			});
		}
	}

	@Override
	public void saveMediaSuccess(String path, String name) {
	}

	@Override
	public void uploadContactFaild(MediaMeta meta, int mediaType) {
		
	}

	@Override
	public void uploadContaactSuccess(MediaMeta meta, int mediaType) {
		
	}

	@Override
	public void downloadContactFaild(MediaMeta meta, int mediaType) {
		
	}

	@Override
	public void downloadContaactSuccess(String path, int mediaType) {
		
	}

	@Override
	public void shareError(String message) {
		
	}

	@Override
	public void preview(final String path) {
		if (previewDialog != null) {
			previewDialog.dismiss();
		}
		// Clearing isOpen first means a repeated preview callback does nothing. The file is opened
		// only if it exists at the given path.
		if (isOpen) {
			isOpen = false;
			if (path != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						File file = new File(path);
						if (file.exists()) {
							openFiles(new File(path));
						} else {
							displayToast("无法预览");
						}
					}
				});
			}
		}
	}

	@Override
	public int activityFlag() {
		// This value matches the one given to the event adapter and to every DownloadTask started
		// here.
		return 30;
	}

	@Override
	public void notifyResult(String task, MyException e) {
		
	}

}
