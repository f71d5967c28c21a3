/*
 * Lets the user browse the cloud folder tree held in local data and pick one folder, which is
 * handed back to the caller as the activity result. The current folder is kept in folderId, where
 * "-1" is the root. Going into a folder pushes its parent id and the current header text onto two
 * parallel stacks, and the synthetic "up" entry pops them. Every move calls loadData, whose
 * LoadDataTask queries the children off the main thread and rebuilds the grid. Creating a folder
 * goes through the event center, and on success the activity records the folder locally and opens
 * it.
 */
package com.unicom.wocloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.NetroidError;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.center.WocloudEventCallbackCommon;
import com.unicom.wocloud.database.WoDataManager;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.dialog.WoCloudIconDialog;
import com.unicom.wocloud.dialog.WoCloudIconDialog.onClickIconLinstener;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.request.BaseRequest;
import com.unicom.wocloud.result.FolderCreateResult;
import com.unicom.wocloud.activity.listener.TextWatchEdit;
import com.unicom.wocloud.utils.DensityUtil;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 选择保存文件夹
 */
public class WoCloudSelectFolderActivity extends WoCloudStausLabelBaseActivity {
	/**
	 * Shared by navigation and folder creation: it is shown before a request and dismissed by
	 * hideProgressDialog after each load, or by the error callbacks.
	 */
	private WoCloudProgressBarDialog progressDialog;
	private TextView cancel;
	private TextView foldername;
	private GridView gridView;
	private GridViewAdapter viewAdapter;
	private Button add;
	private Button select;
	private Context mContext;
	private NetworkStatus networkStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_selectfolder_screen);
		progressDialog = new WoCloudProgressBarDialog(this,
				R.style.wocloud_dialog, "加载数据...");
		// Registered here and removed in onDestroy, so the event center stops calling back into
		// this activity once it is destroyed.
		WoCloudEventCenter.getInstance().addListener(listener);
		mContext = this;
		networkStatus = new NetworkStatus(mContext);
		// Must run before loadData, because onPostExecute calls notifyDataSetChanged on the
		// adapter created here.
		initalizer();
		loadData();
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

	/**
	 * view初始化
	 */
	private void initalizer() {
		cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(cancleListener);
		foldername = (TextView) findViewById(R.id.foldername);
		gridView = (GridView) findViewById(R.id.griditem);
		viewAdapter = new GridViewAdapter();
		gridView.setAdapter(viewAdapter);
		gridView.setOnItemClickListener(selectItemListener);
		add = (Button) findViewById(R.id.addfolder);
		// The 4 dp padding is converted to pixels once and applied to both the add and select
		// buttons.
		int paddingValue = DensityUtil.dipToPx(this, 4);
		add.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
		add.setOnClickListener(addListener);

		select = (Button) findViewById(R.id.select);
		select.setPadding(paddingValue, paddingValue, paddingValue,
				paddingValue);
		select.setOnClickListener(selectListener);

	}

	/**
	 * Backing list of the grid adapter; it is only replaced on the UI thread in
	 * LoadDataTask.onPostExecute.
	 */
	private List<MediaMeta> listData = new ArrayList<MediaMeta>();
	/**
	 * "-1" means the root folder; it is the default query key and suppresses the "up" entry.
	 */
	private String folderId = "-1";
	private String preFolderId = "-1";
	/**
	 * Parallel stacks. Each descent pushes one parent id here and one header name into
	 * preFolderIdName, and each "up" click pops one from each, so their sizes stay equal.
	 */
	List<String> preFolderIdList = new ArrayList<String>();
	List<String> preFolderIdName = new ArrayList<String>();
	private String preFolderName = "沃家云盘";
	/**
	 * This value is returned to the caller with folderId, so it must always name the folder in
	 * folderId.
	 */
	private String folderName = "沃家云盘";

	/**
	 * 加载数据
	 */
	private void loadData() {
		LoadDataTask task = new LoadDataTask();
		// A fresh task is created for each load because an AsyncTask instance can execute only
		// once; the current folderId is passed in as the query key.
		task.execute(folderId);
	}

	/**
	 * 新建文件夹
	 */
	private void folderAdd() {
		View view = View.inflate(this,
				R.layout.wocloud_rename_dialog_screen, null);
		final Dialog dialog = new Dialog(this,
				R.style.dialog_setting_password);
		dialog.setCancelable(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(view, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		TextView title_tv = (TextView) view
				.findViewById(R.id.title_tv);
		title_tv.setText("新建文件夹");
		title_tv.setTextSize(20);
		final EditText encrypt_et = (EditText) view
				.findViewById(R.id.rename_tv);
		encrypt_et.setHint("请输入文件夹名");
		encrypt_et.addTextChangedListener(new TextWatchEdit(15, encrypt_et));
		Button btn_CANCEL = (Button) view
				.findViewById(R.id.rename_cancel_btn);
		Button btn_Ok = (Button) view
				.findViewById(R.id.rename_ok_btn);
		btn_Ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String dirName = encrypt_et.getText().toString().trim();
				// Checks run in order: non-empty trimmed name, then forbidden characters, then a
				// duplicate folder name inside the current folder.
				if (!WoCloudUtils.isNullOrEmpty(dirName)) {
					if (WoCloudUtils.StringFilter(dirName)) {
						WoDataManager dataManager = new WoDataManager();
						boolean isSame = dataManager.isExitsSameName(dirName,
								SyncType.valueOfTypeString(SyncType.FOLDER),
								folderId);
						if (!isSame) {
							// Closes the input dialog and resets the progress dialog to a
							// non-cancelable state before sending the create request.
							dialog.dismiss();

							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							progressDialog.setCancelable(false);
							progressDialog.setMessage("服务器处理中...");
							progressDialog.show();
							WoCloudEventCenter.getInstance().createFolder(
									encrypt_et.getText().toString(), folderId,
									"P");
						} else {
							Toast.makeText(WoCloudSelectFolderActivity.this,
									"文件名已存在，请重新命名", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(WoCloudSelectFolderActivity.this,
								"含有特殊字符*？\\/|<>\":请重新输入",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(WoCloudSelectFolderActivity.this, "请输入文件夹名称",
							Toast.LENGTH_SHORT).show();
				}

			}

		});
		btn_CANCEL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}

		});
		dialog.show();
	}

	private OnClickListener cancleListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * 新建文件夹监听
	 */
	private OnClickListener addListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The create dialog opens only when the network is reported connected; otherwise a
			// toast is shown.
			if(networkStatus.isConnected()){
		   	   WoCloudIconDialog iconDialog = new WoCloudIconDialog(mContext, R.style.wocloud_dialog, "", "create", R.drawable.add_folder_dialog, onAddFolderClick, "other");
			   iconDialog.show();
			}else{
				WoCloudUtils.displayToast("网络未连接，请检查网络");
			}
		}
	};

	private final onClickIconLinstener onAddFolderClick = new onClickIconLinstener() {

		@Override
		public void okBtnClick(String renameStr) {
			// A null or empty folderId is treated as the root before the duplicate check and the
			// create request.
			if (StringUtil.isNullOrEmpty(folderId)) {
				folderId = "-1";
			}
			if (! WoCloudUtils.StringFilter(renameStr)) {
				WoCloudUtils.displayToast("含有特殊字符*？\\/|<>\":请重新输入");
				return;
			}
			// The duplicate check queries local data for a folder of the same name whose parent is
			// the current folderId.
			boolean isExit = WoCloudEventCenter.getInstance()
					.dataAgent()
					.isExitsSameName(
							renameStr,
							SyncType.valueOfTypeString(SyncType.FOLDER),
							folderId);
			if (isExit) {
				WoCloudUtils.displayToast("文件名已存在，请重新命名");
				return;
			}
			if(StringUtil.isNullOrEmpty(renameStr)){
				return;
			}
			// Uses a per-request callback, so only this request's result drives the local insert
			// and navigation below.
			WoCloudEventCenter.getInstance().createFolderFromSelectFolder(
					renameStr, folderId, "P",
					new WocloudEventCallbackCommon() {
						@Override
						public void createFolderResult(FolderCreateResult result) {
							if (result.isRequestSuccess()) {
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								// Builds the local record from the server-assigned id plus the
								// requested name, parent and ftype. It is stamped with the current
								// time as "yyyy-MM-dd HH:mm:ss" and saved, so the new folder shows
								// up when its parent is listed again.
								MediaMeta mediaMeta = new MediaMeta();
								mediaMeta.setId(result.getResponse().getId());
								mediaMeta.setName(result.getRequest().getName());
								mediaMeta.setFolderid(result.getRequest()
										.getParentId());
								long ct = System.currentTimeMillis();
								SimpleDateFormat format = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								String time = format.format(new Date(ct));
								mediaMeta.setDate(time);
								mediaMeta
										.setEncrypt("N");
								mediaMeta.setFtype(result.getRequest()
										.getFtype());
								mediaMeta.setMediatype(SyncType
										.valueOfTypeString(SyncType.FOLDER));
								mediaMeta.setUserid(String
										.valueOf(AppInitializer.getUserId()));
								WoCloudEventCenter.getInstance().dataAgent()
										.saveOrUpdate_MediaMeta(mediaMeta);

								WoCloudUtils.displayToast("添加"
										+ result.getRequest().getName()
										+ "文件夹成功");
								// Enters the new folder exactly as a grid click would: it pushes
								// the parent id and header name, then reloads, which lists the
								// new, empty folder.
								folderId = mediaMeta.getId();
								preFolderId = mediaMeta.getFolderid();
								preFolderIdList.add(mediaMeta.getFolderid());
								// While the header still shows the initial placeholder prompt, the
								// root's display name is pushed instead, so going back up restores
								// a real folder name.
								if(foldername.getText().equals("请选择上传路径")){
									preFolderIdName.add("沃家云盘");
								}else{
									preFolderIdName.add(foldername.getText().toString());
								}
								
								foldername.setText(mediaMeta.getName());
								folderName = mediaMeta.getName();
								loadData();
							} else {
								WoCloudUtils.displayToast(result
										.getErrorString());
							}
						}

						@Override
						public void httpExceptionError(BaseRequest request,
								NetroidError error, String errorMessage) {
							super.httpExceptionError(request, error,
									errorMessage);
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

						}
					});
		}

		@Override
		public void cancelBtnClick() {

		}

		@Override
		public void onTouchOutsideLintener() {

		}
	};

	private OnClickListener selectListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Returns the folder currently being viewed, under the extras "folderId" and
			// "folderName", with RESULT_OK.
			Intent intent = new Intent(WoCloudSelectFolderActivity.this,
					WoCloudLocalMediaActivity.class);
			intent.putExtra("folderId", folderId);
			intent.putExtra("folderName", folderName);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	/**
	 * 选择保存文件夹监听
	 */
	private OnItemClickListener selectItemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// The position indexes listData directly; when not at the root, index 0 is the
			// synthetic "up" entry.
			MediaMeta caa = listData.get(position);
			
			// Dismissed again by hideProgressDialog when the triggered LoadDataTask finishes.
			progressDialog.show();
			if(caa.getMediatype()!=null&&caa.getMediatype().equals("up")){
				// Example: root → A → B pushes the parent ids of A and B plus the header names
				// "沃家云盘" and "A". An "up" click in B pops A's id and "A", so A is reloaded and
				// shown in the header.
				folderId = preFolderIdList.remove(preFolderIdList.size()-1);
				preFolderName = preFolderIdName.remove(preFolderIdName.size()-1);
				folderName = preFolderName;
				foldername.setText(preFolderName);
				loadData();
			}else{
				// Descends into the clicked folder, remembering its parent and the current header
				// text for a later "up".
				folderId = caa.getId();
				preFolderId = caa.getFolderid();
				preFolderIdList.add(caa.getFolderid());
				if(foldername.getText().equals("请选择上传路径")){
					preFolderIdName.add("沃家云盘");
				}else{
					preFolderIdName.add(foldername.getText().toString());
				}
				foldername.setText(caa.getName());
				folderName = caa.getName();
				loadData();
			}
		}
	};

	private class GridViewAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public GridViewAdapter() {
			inflater = LayoutInflater.from(WoCloudSelectFolderActivity.this);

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
			// Items have no stable ids, so the position is used.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new item view is inflated on every call instead of reusing convertView. Folders
			// get the directory icon, the "up" entry gets the back icon, and other types get no
			// icon.
			View v = null;
			final MediaMeta caa = listData.get(position);
			if (caa != null) {
				v = inflater.inflate(R.layout.wocloud_grid_media_item, null);
				AppCompatImageView imgitem = (AppCompatImageView) v
						.findViewById(R.id.imgitem);
				TextView textitem = (TextView) v.findViewById(R.id.textitem);
				if (caa.getMediatype() != null&&caa.getMediatype().equals(
						SyncType.valueOfTypeString(SyncType.FOLDER))) {
					Glide.with(WoCloudSelectFolderActivity.this)
							.load(R.drawable.dir_icon).into(
									imgitem);
				} else if(caa.getMediatype() != null&&caa.getMediatype().equals(
						"up")) {
					Glide.with(WoCloudSelectFolderActivity.this)
							.load(R.drawable.back_icon).into(
									imgitem);
				}
				textitem.setText(caa.getName());
			}
			return v;
		}

	}

	private class LoadDataTask extends AsyncTask<String, Void, List<MediaMeta>> {

		@Override
		protected List<MediaMeta> doInBackground(String... params) {

			// Runs on a background thread; it fetches the folder-type entries whose parent is the
			// given id.
			WoDataManager wodm = new WoDataManager();
			List<MediaMeta> list = wodm.getMediaList(params[0],
					SyncType.FOLDER);
			return list;
		}

		@Override
		protected void onPostExecute(List<MediaMeta> result) {
			// With a null result the previous list stays on screen, but the progress dialog is
			// still hidden below.
			if (result != null) {
				listData.clear();
				// The "up" entry is added first, and only below the root, so the root never offers
				// a way further up.
				if(folderId!=null&&!folderId.equals("-1")){
					MediaMeta caa = new MediaMeta();
					caa.setMediatype("up");
					listData.add(caa);
				}
				for (MediaMeta caa : result) {
					// Entries whose ftype is null or "D" are left out of the grid.
					if(caa.getFtype()!=null&&!caa.getFtype().equals("D")){
						listData.add(caa);
					}
					
				}
				viewAdapter.notifyDataSetChanged();
			}
			hideProgressDialog();

			super.onPostExecute(result);
		}
	}

	/**
	 * 事件回调接口 用于隐藏进度条框
	 */
	WocloudEventCallbackCommon listener = new WocloudEventCallbackCommon() {
		// 请求出错
		@Override
		public void httpExceptionError(BaseRequest request, NetroidError error,
				String errorMessage) {
			// Listens for any HTTP error from the event center, which also covers the create
			// request from folderAdd, and dismisses the progress dialog.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};

	@Override
	protected void onDestroy() {
		WoCloudEventCenter.getInstance().removeListener(listener);
		super.onDestroy();
	}

	/**
	 * Null-safe dismiss that is also called after each load completes.
	 */
	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
