/*
 * Lets the user browse local storage, pick files (and, by long-press, whole folders) and queue
 * them as upload tasks into a chosen cloud folder. For the video type it lists the device video
 * index; for the file type it walks directories. loadData starts a background task that builds
 * LocalMedia rows (readSDCard for directories, a MediaStore query for videos), and its
 * onPostExecute puts them into listData, which the single GridViewAdapter renders in either the
 * grid or the list. Taps and long-presses change selectedMedias and selectedFolders. The upload
 * button runs doUpload: each selected folder is matched to or created as a cloud folder and
 * expanded into selectedMedias, then checkUpload applies per-user limits and startUpload turns the
 * selection into TransTask records. Data loads only after the read-storage permission result that
 * onResume requests.
 */
package com.unicom.wocloud.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.FolderApi;
import com.evberia.wocloud.android.lib.pojos.folders.CreateFolderResult;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity_new.ChooseFolderActivity;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.FileDao;
import com.unicom.wocloud.database.daos.Folder;
import com.unicom.wocloud.database.daos.FolderDao;
import com.unicom.wocloud.database.daos.TransTask;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.obj.backup.LocalMedia;
import com.unicom.wocloud.transferlist.UDTaskWorkServiceHelper;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.ImageUtil;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.TaskUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;
import com.unicom.wocloud.utils.permission.PermissionCode;
import com.unicom.wocloud.vip.VipPreviewActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WoCloudLocalMediaActivity extends WoCloudStausLabelBaseActivity implements OnClickListener{

	private boolean mIsPrivacy = false ;// 添加这个字段判断跳转方式
	/**
	 * Read from the intent only when mIsPrivacy is true and passed on to ChooseFolderActivity only
	 * in that mode; otherwise it stays empty.
	 */
	private String mPrivacyFolderId = "" ;
	/**
	 * Directory shown in file mode, with a trailing separator at first. LoadFileTask overwrites it
	 * with each directory it loads, so a later permission result reloads the last directory shown
	 * rather than the top.
	 */
	private String parentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	
	/**
	 * Top of browsing. readSDCard leaves the "up" row without a path when the listed directory has
	 * the same normalized path as this one.
	 */
	private String root =Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	
	private GridViewAdapter viewAdapter;
	private String folderName;
	private String folderId;
	private String type;
	private String groupId;
	
	private TextView currentdir ;
	
	/**
	 * Rows currently shown. In file mode the first row is always the synthetic "up" entry.
	 * LoadFileTask replaces this list object while LoadVideoTask refills it in place; the adapter
	 * reads the field on every call, so both ways reach the view.
	 */
	private List<LocalMedia> listData = new ArrayList<LocalMedia>();
	/**
	 * Files queued for upload, each tagged with the cloud folder id it goes to. The list survives
	 * directory changes, and both load tasks swap matching rows back to these same objects so
	 * checkmarks persist.
	 */
	private List<LocalMedia> selectedMedias = new ArrayList<LocalMedia>();
	/**
	 * Local folders chosen by long-press. On upload, each one becomes a cloud folder and its
	 * direct files are added to selectedMedias.
	 */
	private List<LocalMedia> selectedFolders = new ArrayList<LocalMedia>();
	private TextView local_allcheck;
	private WoCloudProgressBarDialog progressDialog;
	private NetworkStatus networkStatus;
	private LinearLayout selectdir;
	private LinearLayout selectdirgroup;
	private TextView upload_text_group;
	private boolean isFromGroup = false;
	private int taskCount = 0;
	private Context mContxt;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_localmedia_screen);
		mContxt = this;
		progressDialog = new WoCloudProgressBarDialog(this, R.style.wocloud_dialog,"加载数据...");
		networkStatus = new NetworkStatus(this);
		Intent intent = getIntent();
		// Extra keys must match the caller exactly, including the spelling "foldorName". The
		// initalizer, loadData and the adapter call equals on type without a null check, so the
		// caller must supply "mediatype".
		folderName=intent.getStringExtra("foldorName");
		folderId = intent.getStringExtra("folderId");
		type = intent.getStringExtra("mediatype");
		groupId = intent.getStringExtra("groupid");
		isFromGroup = intent.getBooleanExtra("isFromGroup", false);
		mIsPrivacy = intent.getBooleanExtra("isPrivacy", false);
		if (mIsPrivacy) {
			mPrivacyFolderId = intent.getStringExtra("privacyFolderId");
		}
		
		Log.i("xxc", "onCreate: parentPath=>"+parentPath);


		initalizer();

	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Skips the request while the inherited dialog is showing, so a second prompt is not
		// stacked on a visible one. Request code 3 routes the answer to requestPermissionResult,
		// which loads data. This runs on every resume, so returning from ChooseFolderActivity
		// reloads the current directory.
		if (dialog == null || !dialog.isShowing()){
			requestPermission(PermissionCode.READ_EXTERNAL_STORAGE,3);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// Dismisses a loading dialog that a still-running task may have left open, before the
		// window is torn down.
		hideProgressDialog();
		super.onDestroy();
	}

	private void initalizer()
	{		
		
		TextView cancle = (TextView)this.findViewById(R.id.cancle);
		cancle.setOnClickListener(cancleListener);
		
		local_allcheck = (TextView)this.findViewById(R.id.local_allcheck);
		local_allcheck.setOnClickListener(allcheckListener);
		
		// Select-all is offered only outside group uploads.
		if(isFromGroup) {
			local_allcheck.setVisibility(View.GONE);
		} else {
			local_allcheck.setVisibility(View.VISIBLE);
		}
		
		TextView upload_text = (TextView)this.findViewById(R.id.upload_text);
		upload_text.setOnClickListener(this);

		TextView medianame = (TextView)this.findViewById(R.id.medianame);

		 currentdir = (TextView)this.findViewById(R.id.currentdir);

		currentdir.setText(folderName);


		LinearLayout upload_src_linear=(LinearLayout)this.findViewById(R.id.upload_src_linear);
		upload_src_linear.setOnClickListener(selectdirListener);

		GridView griditem=(GridView)this.findViewById(R.id.griditem);
		ListView listitem = (ListView)this.findViewById(R.id.listitem);

		// Video mode uses the list and any other type uses the grid. A single adapter instance is
		// attached to whichever view stays visible, so listData drives both.
		if (type.equals(SyncType.valueOfTypeString(SyncType.VIDEO))) {
			medianame.setText("视频");
			griditem.setVisibility(View.GONE);
			viewAdapter = new GridViewAdapter();
			listitem.setAdapter(viewAdapter);
		} else {
			medianame.setText("文件");
			listitem.setVisibility(View.GONE);
			viewAdapter = new GridViewAdapter();
			griditem.setAdapter(viewAdapter);
		}
		griditem.setOnItemClickListener(selectItemListener);
		listitem.setOnItemClickListener(selectItemListener);
		// Folder long-press is wired only on the grid and only outside group mode. Video mode and
		// group uploads therefore cannot pick whole folders.
		if (!isFromGroup) {
			griditem.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				public boolean onItemLongClick(AdapterView<?> arg0,
											   View arg1, int index, long arg3) {
					longClickFile(index);
					return true;
				}
			});
		}
		selectdir=(LinearLayout)this.findViewById(R.id.selectdir);
		selectdirgroup=(LinearLayout)this.findViewById(R.id.selectdirgroup);
		upload_text_group = (TextView)this.findViewById(R.id.upload_text_group);
		upload_text_group.setOnClickListener(this);
		// Group uploads show their own bottom bar and hide the destination folder picker.
		if(isFromGroup) {
			selectdir.setVisibility (View.GONE);
			selectdirgroup.setVisibility (View.VISIBLE);
		} else {
			selectdir.setVisibility (View.VISIBLE);
			selectdirgroup.setVisibility (View.GONE);
		}
	}
	
	/**
	 * Dispatches on the row's media type. A folder row either unchecks a long-press selection or
	 * opens the folder; the "up" row opens the parent path; any other row toggles file selection.
	 */
	private OnItemClickListener selectItemListener = new OnItemClickListener()
	{
		@Override
		@Instrumented
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			VdsAgent.onItemClick(this, parent, view, position, id);
			LocalMedia media = listData.get(position);

			MediaMeta mediaMeta = media.getMediaMeta();
			String type = mediaMeta.getMediatype();
			if (type != null) {
				if (type.equals("folder")) {
					// Folder rows without a path cannot be opened.
					if (mediaMeta.getPath() == null) {
						WoCloudUtils.displayToast("不能打开文件夹");
					} else {
						// A checked folder was selected by long-press, so a tap clears that
						// selection instead of opening the folder.
						if (media.isChecked()) {
							selectedFolders.remove(media);
							media.setChecked(false);
							viewAdapter.notifyDataSetChanged();
						} else {

						String path = mediaMeta.getPath();
						loadData(path);

						}

					}

				} else if (type.equals("up")) {
					String path = null;
					if (mediaMeta.getPath() != null) {
						path = mediaMeta.getPath();
					}
					Log.i("xxc", "onItemClick: getRootPath()=>"+getRootPath());
					Log.i("xxc", "onItemClick: path=>"+path);
					// readSDCard leaves the up row's path null at the top or when no parent
					// exists, and that case ends in the same toast as an explicit root match.
					if (!StringUtil.isNullOrEmpty(path)) {
						if (path.equals(root)){
							WoCloudUtils.displayToast("已经是根目录了");

						} else {
							loadData(path);

						}

					} else {
						WoCloudUtils.displayToast("已经是根目录了");

					}
				}else {
					// The checked flag and membership in selectedMedias change together, so the
					// adapter's checkmark always matches the upload set.
					if (media.isChecked()) {
						selectedMedias.remove(media);
						media.setChecked(false);
					} else {

							boolean temp = isFileCorrect(mediaMeta);
							if (temp) {
								media.setChecked(true);
								// Tags the item with the destination in effect now. Choosing
								// another folder later does not retag items that are already
								// selected.
								media.setCloudFolderId(folderId);
								selectedMedias.add(media);
							}

					}
					viewAdapter.notifyDataSetChanged();
				}

			}
		}
	};
	private OnClickListener cancleListener = new OnClickListener(){

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			finish();
		}

	};

	/**
	 * True after a press that selected everything; the next press deselects instead.
	 */
	private Boolean allCheck = false;
	OnClickListener allcheckListener = new OnClickListener(){
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			// Clears the whole selection first, including files picked in other directories.
			// Selecting then re-adds only eligible file rows of the current listing, skipping "up"
			// and folder rows. Deselecting leaves the list empty. After either press,
			// selectedMedias holds at most the current listing's files.
			selectedMedias.clear();
            for(LocalMedia media:listData){
                MediaMeta meta = media.getMediaMeta();
                String type = meta.getMediatype();
                if(!StringUtil.isNullOrEmpty(type) && !type.equals("up") && !type.equals(SyncType.valueOfTypeString(SyncType.FOLDER))){
                    boolean temp = isFileCorrect(meta);
                    if(temp){
                        if(allCheck){
                            media.setChecked(false);
                            selectedMedias.remove(media);
                        }else {
                            media.setChecked(true);
                            // Select-all tags items with the current folderId, like a single
                            // tap.
                            media.setCloudFolderId(folderId);
                            selectedMedias.add(media);
                        }
                    }
                }
            }
			// The label names what the next press will do: after selecting it shows the reverse
			// action.
			if(allCheck){
				String allCheckString = getString(R.string.select_all);
				local_allcheck.setText(allCheckString);
			}else{
				String allCheckString = getString(R.string.select_reverse);
				local_allcheck.setText(allCheckString);
			}

			allCheck = allCheck ? false : true;
			viewAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Dialog callbacks that ignore every button. Used for limit messages shown to users at vip
	 * level "2", who get no upgrade offer.
	 */
	WoCloudDefaultDialog.OnClickDefaultLinstener noOpDialogListener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
		@Override
		public void onOkClickLintener() {
		}

		@Override
		public void onCancelClickLintener() {
		}

		@Override
		public void onOtherClickLintener() {

		}

		@Override
		public void onTouchOutsideLintener() {

		}
	};
	/**
	 * On OK, opens the membership page. Used for limit dialogs that offer an upgrade.
	 */
	WoCloudDefaultDialog.OnClickDefaultLinstener listen = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
		@Override
		public void onOkClickLintener() {
			mContxt.startActivity (new Intent (mContxt, VipPreviewActivity.class));
		}

		@Override
		public void onCancelClickLintener() {
		}

		@Override
		public void onOtherClickLintener() {

		}

		@Override
		public void onTouchOutsideLintener() {

		}
	};

	/**
	 * Offline, only a toast is shown. With no folders selected it goes straight to checkUpload.
	 * Otherwise it enforces the per-user folder count limit, then resolves each folder to a cloud
	 * folder id and expands its files into selectedMedias before checkFolderState allows the
	 * upload.
	 */
	private void doUpload()
	{
		if (networkStatus.isConnected()) {
			if (selectedFolders.size()==0) {
				checkUpload();//选择的是只是文件
			} else{
				// Limits are per-user shared values keyed by user id; "-1" means no limit. A
				// non-numeric stored value makes Integer.parseInt throw NumberFormatException.
				int uploadFolderCountLimit = Integer.parseInt (DataTool.getShareData ("uploadFolderCount" + AppInitializer.getUserId (), "-1"));
				String vip = DataTool.getShareData ("vip_level" + AppInitializer.getUserId (), "0");
				// Example: with a limit of 3 and 4 folders selected, a blocking dialog is shown
				// and nothing is queued.
				if (uploadFolderCountLimit != -1 && selectedFolders.size () > uploadFolderCountLimit) {
					String message = "";
					// Users at vip level "2" get a plain message; all others get an upgrade offer
					// whose "开通" button runs listen.
					if (!vip.equals ("2")){
						message = "单次上传文件夹数量超过" + uploadFolderCountLimit + "个限制，开通白金会员尊享超大权限，点击开通了解详情";
					} else {
						message = "单次上传文件夹数量超过" + uploadFolderCountLimit + "个限制";
					}
					WoCloudDefaultDialog dialog = null;
					if (!vip.equals ("2")) {
						dialog = new WoCloudDefaultDialog (mContxt, R.style.wocloud_dialog, message, "取消", "开通", listen);
					} else {
						dialog = new WoCloudDefaultDialog (mContxt, R.style.dialog, message,false, noOpDialogListener);
					}
					dialog.setCancelable (false);
					dialog.setCanceledOnTouch (false);
					dialog.show ();
				} else {
				for (int i = 0; i < selectedFolders.size (); i++) {
					LocalMedia media = selectedFolders.get (i);
					media.setCloudFolderId (folderId);
					MediaMeta meta = media.getMediaMeta ();
					FolderDao folderDao = GreenDaoHelper.getInstance().getDaoSession().getFolderDao();
					// Reuses a local folder record with the same name under the destination, so a
					// repeat upload does not create a duplicate cloud folder.
					List<Folder> flist = folderDao.queryBuilder().where(FolderDao.Properties.Name.eq(meta.getName()),
							FolderDao.Properties.Parentid.eq(folderId)
					).list();

					if(!flist.isEmpty()) {
						meta.setId(flist.get(0).getFolderid());
						// The synchronous path marks the folder as loaded before the
						// checkFolderState call after the loop.
						addFolderFiles(media,true);
					}else {

						// Creation is asynchronous. Each callback stores the result, sets the
						// cloud id on the meta, expands the folder and re-runs checkFolderState,
						// so the upload proceeds once the last folder resolves.
						FolderApi.getInstance().createFolder(meta.getName(), folderId, "P", new FolderApi.CreateFolderListener() {
							@Override
							public void onSuccess(CreateFolderResult result) {
								Folder folder = new Folder();
								folder.setFolderid(result.getId());
								folder.setTenantid(result.getTenantid());
								folder.setAppid(result.getAppid());
								folder.setUserid(result.getUserid());
								folder.setName(result.getName());
								folder.setParentid(result.getParentid());
								folder.setFtype(result.getFtype());
								folder.setLastmod(result.getResponse_time());
								// Folders made from the privacy screen are flagged so the privacy
								// listing can tell them apart.
								if (mIsPrivacy) {
									folder.setIsPrivacy("true") ;
									folder.setPrivacyLoaded("false") ;
								}

								FolderDao folderDao = GreenDaoHelper.getInstance().getDaoSession().getFolderDao();
								folderDao.insert (folder);
								meta.setId(result.getId());
								addFolderFiles(media,true);
								checkFolderState();
							}

							@Override
							public void onError(int errcode, String errmsg) {
								// On failure it falls back to a local record with the same name,
								// or else to the destination folder itself. The folder's files are
								// still queued rather than dropped.
								FolderDao folderDao = GreenDaoHelper.getInstance().getDaoSession().getFolderDao();
								List<Folder> flist = folderDao.queryBuilder().where(FolderDao.Properties.Name.eq(meta.getName()),
										FolderDao.Properties.Parentid.eq(folderId)
								).list();

								if(!flist.isEmpty()) {
									meta.setId(flist.get(0).getFolderid());
								}else {
									meta.setId(folderId);
								}
								addFolderFiles(media,true);
								checkFolderState();
							}
						});
					}
				}
				// Covers the case where every folder already existed locally, since no callback
				// fires then. If any creation has not called back yet, a folder is still unloaded
				// and this call does nothing.
				checkFolderState();
			}
		}
		} else {
			WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));
		}
	}



	/**
	 * Marks the folder as resolved, then moves its files under the folder's cloud id. The flag is
	 * set even when no id was found, so checkFolderState does not wait forever.
	 */
	private void addFolderFiles(LocalMedia folder,boolean isLocalFolder){
		MediaMeta folderMeta = folder.getMediaMeta();
		folder.setFolderLoaded(true);
		// With an empty id the folder counts as loaded but adds no files.
		if(!TextUtils.isEmpty(folderMeta.getId())) {
			delSelFileFromSelFolder(folderMeta.getPath());
			addSelFileFromSelFolder(folderMeta.getPath(), folderMeta.getId());
		}
	}
	/**
	 * Drops files already picked one by one whose parent directory equals path, so they are not
	 * queued twice and take the folder's cloud id instead. The parent is cut at the name: for
	 * "/sdcard/DCIM/a.jpg" the name starts at index 13, so substring(0,12) gives "/sdcard/DCIM".
	 */
	private void delSelFileFromSelFolder(String path){
		for(int i=0;i<selectedMedias.size();i++){
			LocalMedia obj = selectedMedias.get(i);
			MediaMeta objMeta = obj.getMediaMeta();
			String objPath = objMeta.getPath();
			String objParentPath = objPath.substring(0,objPath.indexOf(objMeta.getName())-1);
			if (objParentPath.equals (path)){
				selectedMedias.remove(obj);
				// Steps back so the element shifted into slot i is not skipped.
				i--;
			}
		}
	}
	/**
	 * Reads only the folder's direct entries and skips subfolders, so nested files are not
	 * included. The synthetic "up" row has no name, so isFileCorrect rejects it here.
	 */
	private void addSelFileFromSelFolder(String path, String cloudFolderId){
		List<LocalMedia> medias = readSDCard(path);
		for(int i=0;i<medias.size();i++){
			LocalMedia media = medias.get(i);
			MediaMeta meta = media.getMediaMeta();
			if(!meta.getMediatype().equals(SyncType.valueOfTypeString(SyncType.FOLDER))) {
				if (isFileCorrect(meta)) {
					media.setCloudFolderId (cloudFolderId);
					selectedMedias.add(media);
				}
			}
		}
	}

	/**
	 * Runs checkUpload only when every selected folder has been expanded. With no selected folders
	 * it passes at once.
	 */
	private void checkFolderState(){
		boolean isOk = true;
		for(LocalMedia media:selectedFolders){
			if(!media.isFolderLoaded()){
				isOk = false;
				break;
			}
		}
		if(isOk){
			checkUpload();
		}
	}
	/**
	 * Sums the sizes of the selected files and checks three per-user limits in order: file count,
	 * single-file size, daily total. The first limit exceeded shows a blocking dialog and nothing
	 * is queued. Otherwise the upload starts, after asking first on a non-wifi network when the
	 * wait-for-wifi setting is on.
	 */
	private void checkUpload(){
		if(selectedMedias.size()==0)
		{
			WoCloudUtils.displayToast("请选择资源");
		}else
		{
			MediaMeta mediaMeta;
			List <Double> totalSizeList = new ArrayList <> ();
			for (LocalMedia media : selectedMedias) {
				mediaMeta = media.getMediaMeta ();
				// Sizes are the byte counts that readSDCard and the video query store as strings.
				totalSizeList.add (Double.parseDouble (mediaMeta.getSize ()));
			}
			 boolean  flag = false;
			 double sizetotal = 0.0;
			 String singleUploadMaxSize = DataTool.getShareData ("uploadSize" + AppInitializer.getUserId (), "-1");
			String uploadFolow = DataTool.getShareData ("uploadLimitKB" + AppInitializer.getUserId (), "-1");
			String uploadFolowLimit = DataTool.getShareData ("uploadFlowSize" + AppInitializer.getUserId (), "-1");
			 String vip = DataTool.getShareData ("vip_level" + AppInitializer.getUserId (), "0");
			 int uploadFileCountLimit = Integer.parseInt (DataTool.getShareData ("uploadFileCount" + AppInitializer.getUserId (), "-1"));
			 String message = "";
			WoCloudDefaultDialog dialog = null;
			 if (totalSizeList.size () > 0){
				 for (int i = 0; i < totalSizeList.size (); i++) {
					 // Example: with singleUploadMaxSize "1048576", a file of 2000000 bytes sets
					 // flag, but the loop continues to finish the total.
					 if (Double.parseDouble (singleUploadMaxSize) != -1 && totalSizeList.get (i) > Double.parseDouble (singleUploadMaxSize)) {
						 flag = true;//存在超出大小的文件了
					 }
					 sizetotal += totalSizeList.get (i);
				 }
				 if (uploadFileCountLimit != -1 && selectedMedias.size () > uploadFileCountLimit){//上传文件数量限制判断

					 // This check offers the upgrade only at level "0"; the size checks below
					 // offer it at any level other than "2".
					 if (vip.equals ("0")) {
						 message = "单次上传文件数量超过" + uploadFileCountLimit + "个限制，开通白金会员尊享超大权限，点击开通了解详情";
					 } else {
						 message = "单次上传文件数量超过" + uploadFileCountLimit + "个限制";
					 }
					 if (vip.equals ("0")) {
						 dialog = new WoCloudDefaultDialog (mContxt, R.style.wocloud_dialog, message, "取消", "开通", listen);
					 } else {
						 dialog = new WoCloudDefaultDialog (mContxt, R.style.dialog, message,false, noOpDialogListener);
					 }

				 } else if (flag){
					 // Formats the stored byte limit for display in the message.
					 String singleSize = 	WoCloudUtils.getFormatSize (Long.parseLong (singleUploadMaxSize));
					 if(!vip.equals ("2")){
						 message = "单个上传文件大小超过" + singleSize + "个限制，开通白金会员尊享超大权限，点击开通了解详情";
					 } else {
						 message = "单个上传文件大小超过" + singleSize + "个限制";
					 }
				if (!vip.equals ("2")){
					dialog = new WoCloudDefaultDialog (mContxt, R.style.wocloud_dialog, message, "取消", "开通", listen);
				} else {
					dialog = new WoCloudDefaultDialog (mContxt, R.style.dialog, message,false, noOpDialogListener);
				}

			} else 	if (Double.parseDouble (uploadFolowLimit) != -1 && (sizetotal > Double.parseDouble (uploadFolow))) {
					 String singleSize = 	WoCloudUtils.getFormatSize (Long.parseLong (uploadFolowLimit));

					 if(!vip.equals ("2")){
						 message = "单日上传文件总量超过" + singleSize + "个限制，开通白金会员尊享超大权限，点击开通了解详情";
					 } else {
						 message = "单日上传文件总量超过" + singleSize + "个限制";
					 }
					 if (!vip.equals ("2")){
						 dialog = new WoCloudDefaultDialog (mContxt, R.style.wocloud_dialog, message, "取消", "开通", listen);
					 } else {
						 dialog = new WoCloudDefaultDialog (mContxt, R.style.dialog, message,false, noOpDialogListener);
					 }


				 }
				 // message is set exactly when a limit branch ran, and each of those branches also
				 // created dialog.
				 if (!StringUtil.isNullOrEmpty (message)) {
					 dialog.setCancelable (false);
					 dialog.setCanceledOnTouch (false);
					 dialog.show ();
				 } else {
					 // When the wait-for-wifi setting applies, the non-wifi dialog asks first;
					 // both of its buttons start the upload anyway.
					 if (!TaskUtil.wait_wifi_env(WoCloudLocalMediaActivity.this)) {
						 startUpload ();
					 } else{

					 OnClickListener listener1 = new OnClickListener() {

						 @Override
						 @Instrumented
						 public void onClick(View v) {
							 VdsAgent.onClick(this, v);
							 startUpload ();
						 }
					 };
					 OnClickListener listener2 = new OnClickListener() {

						 @Override
						 @Instrumented
						 public void onClick(View v) {
							 VdsAgent.onClick(this, v);
							 startUpload ();
						 }
					 };
					 WoCloudUtils.showNonWifiDialog (WoCloudLocalMediaActivity.this, listener1, listener2);
				 }
			}
			 } else {
				 // Same network prompt without limit checks, taken when no sizes were collected.
				 if(!TaskUtil.wait_wifi_env(WoCloudLocalMediaActivity.this)){
					 startUpload();
				 } else {
					 OnClickListener listener1 = new OnClickListener() {

						 @Override
						 @Instrumented
						 public void onClick(View v) {
							 VdsAgent.onClick(this, v);
							 startUpload();
						 }
					 };
					 OnClickListener listener2 = new OnClickListener() {

						 @Override
						 @Instrumented
						 public void onClick(View v) {
							 VdsAgent.onClick(this, v);
							 startUpload();
						 }
					 };
					 WoCloudUtils.showNonWifiDialog(WoCloudLocalMediaActivity.this, listener1, listener2);
				 }
			}



			}


	}

	/**
	 * Builds one TransTask per selected file still on disk, with status "N", zero progress and an
	 * action code chosen by mode: "GU" plus the group id, "PU" for privacy, otherwise "U". The
	 * tasks go to the upload helper as one batch, then the screen closes. Files deleted since
	 * selection are skipped without notice.
	 */
	private void startUpload() {
		progressDialog.setMessage("处理中...");
		progressDialog.show();
		List<TransTask> ts = new ArrayList<TransTask>(0);
		for (LocalMedia media : selectedMedias) {

			MediaMeta meta = media.getMediaMeta();
			File file = new File(meta.getPath());
			if (file.exists()) {
				TransTask temptask = new TransTask();
				temptask.setFileid("");
				temptask.setName(file.getName());
				// Size comes from the file on disk now, not from the size stored at selection.
				temptask.setTotlesize("" + file.length());
				temptask.setCreateTime("" + System.currentTimeMillis());
				temptask.setStatus("N");
				if (isFromGroup) {
					temptask.setAction("GU");
					temptask.setGroupid(groupId);
				} else if (mIsPrivacy) {
                    temptask.setAction ("PU");
                } else {
					temptask.setAction("U");
				}
				// Uses each item's own tag, so files expanded from different folders land in their
				// matching cloud folders.
				temptask.setFolderid(media.getCloudFolderId());
				temptask.setFinishedSize("0");
				temptask.setPath(file.getAbsolutePath());
				temptask.setTypestr(WoCloudUtils.getMediaType(file.getName()));
				ts.add(temptask);
			}

		}
		UDTaskWorkServiceHelper.getInstance().addNewUploadTask(ts);
			WoCloudUtils.displayToast("已添加至任务列表");
			hideProgressDialog();
			finish();

	}


	private OnClickListener selectdirListener = new OnClickListener(){

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			// fromType 2 and the privacy extras tell the picker which folder tree to offer.
			Intent intent = new Intent(WoCloudLocalMediaActivity.this,ChooseFolderActivity.class);
			intent.putExtra("fromType", 2);
			intent.putExtra ("isPrivacy", mIsPrivacy);
			if (mIsPrivacy) {
				intent.putExtra ("privacyFolderId", mPrivacyFolderId);
			}
			startActivityForResult(intent, SELECT_FOLDER);

		}

	};
	private static final int SELECT_FOLDER = 1;
	/**
	 * Updates the destination shown and used for later selections and folder uploads. Items
	 * already selected keep their earlier folder id.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case SELECT_FOLDER:
				folderId = data.getStringExtra("folderId");
				folderName = data.getStringExtra("folderName");
				currentdir.setText(folderName);
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Video mode ignores parentPath and queries the whole video index. File mode needs mounted
	 * external storage, and on failure hides the progress dialog itself.
	 */
	private void loadData(String  parentPath) {
		progressDialog.show();
		if (type.equals(SyncType.valueOfTypeString(SyncType.VIDEO))) {
			LoadVideoTask task = new LoadVideoTask();
			task.execute();
		} else if(type.equals(SyncType.valueOfTypeString(SyncType.FILE))) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				LoadFileTask task = new LoadFileTask();
				task.execute(parentPath);
			} else {
				WoCloudUtils.displayToast("SD卡不可用");
				hideProgressDialog();
			}
		}
	}
	
	/**
	 * Builds video rows from MediaStore on a worker thread, reusing already selected objects so
	 * their checkmarks survive the reload.
	 */
	private class LoadVideoTask extends AsyncTask<Void, Void, List<LocalMedia>>
	{
		@Override
		protected List<LocalMedia> doInBackground(Void... params)
		{
			// Ids of selected items, compared with each row's _ID.
			List<String> selected = new ArrayList<String>();
			if(selectedMedias != null && !selectedMedias.isEmpty())
			{
				for(LocalMedia p : selectedMedias)
				{
					if(p.getMediaMeta() != null)
					{
						selected.add(p.getId());
					}
				}
			}
			
			List<LocalMedia> lists = new ArrayList<LocalMedia>(0);
			try {
				ContentResolver resolver = getContentResolver();
				 
				// 参数分别为数据库名、查询的字段、过滤条件、过滤值、排序
				Cursor cursor = resolver
						.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Video.VideoColumns._ID,//0
										MediaStore.Video.VideoColumns.DATA,//1
										MediaStore.Video.VideoColumns.DISPLAY_NAME,//2
										MediaStore.Video.Media.MIME_TYPE,//3
										MediaStore.Video.Media.TITLE,//4
										MediaStore.Video.VideoColumns.SIZE,//5
										MediaStore.Video.VideoColumns.DATE_MODIFIED//6
										},
								null,
								null, null);
				
				if (cursor != null) {

					ContentResolver crThum = WoCloudLocalMediaActivity.this
							.getContentResolver();
					String[] selectionArgsThum;
					String[] mediaColumnsThum = new String[] {MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID} ;
					String whereThum = null ;
					Cursor cursorThum = null ;
					String path = null;
					
					while (cursor.moveToNext()) {
						String id = cursor.getString(0);
						String path1 = cursor.getString(1);
						String name = cursor.getString(2) ;
						String meteType = cursor.getString(3);
						String size = cursor.getString(5) ;
						String lastmodifiDate = cursor.getString(6) ;
						 
						
						// Looks up thumbnails one video at a time; if several rows match, the last
						// one read is kept.
						whereThum = MediaStore.Video.Thumbnails.VIDEO_ID +
						"=?";
						selectionArgsThum = new String []{id+""};
						// 每个视频单独查找缩略图
						path = null;
						cursorThum = crThum.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
								mediaColumnsThum,
								whereThum,selectionArgsThum, null);
						if (null != cursorThum)
						{
						  while (cursorThum.moveToNext())
						  {
						    path = cursorThum.getString(0);
						  }
						  cursorThum.close();
						}
												
						// Skips rows with no display name or zero size. A null size makes
						// Long.valueOf throw, and the outer catch then returns the rows built so
						// far.
						boolean temp = (name != null) && (Long.valueOf(size) > 0);
						if(temp)
						{
							LocalMedia media = new LocalMedia ();
							MediaMeta meta = new MediaMeta();
							meta.setId(id);
							meta.setName(name) ;
							meta.setPath(path1) ;
							meta.setMediatype(meteType) ;
						
							meta.setSize(size);
							meta.setCreationdate(lastmodifiDate);
							// The date shown is the load time; the creation date holds the file's
							// modification value.
							String date = new SimpleDateFormat("yyyy-MM-dd HH:mm")
							.format(new Date());
							meta.setDate(date);
							// Overwrites the MIME type with the video type string, which the click
							// handlers and the adapter compare against.
							meta.setMediatype(SyncType.valueOfTypeString(SyncType.VIDEO));
							media.setThumbPath(path);
							media.setMediaMeta(meta);
							// Swaps in the existing selected object, keeping its checked flag and
							// cloud folder id.
							if (selected.contains(id)) {
								for (LocalMedia p : selectedMedias) {
									if (id.equals(p.getId())) {
										media = p;
									}
								}
								media.setChecked(true);
							}
							lists.add(media);
						}
					}
					cursor.close();
				}
	
			} catch (Exception e) {
				e.printStackTrace();
			}
			return lists;
		}

		@Override
		protected void onPostExecute(List<LocalMedia> result) {
			Log.i("xxc", "onPostExecute: selectedMedias=>"+selectedMedias.size());
			// Refills the shared list in place and then refreshes the view on the UI thread.
			listData.clear();
			listData.addAll(result);
			viewAdapter.notifyDataSetChanged();
			hideProgressDialog();
			super.onPostExecute(result);

		}

	}
	
	private class LoadFileTask extends AsyncTask<String, Void, List<LocalMedia>>
	{

		@Override
		protected List<LocalMedia> doInBackground(String... params) {
			Log.i("xxc", "doInBackground: params[0]=>"+params[0]);
			// Records the directory so a later permission result reloads this one.
			parentPath = params[0] ;
			return readSDCard(params[0]);
		}

		@Override
		protected void onPostExecute(List<LocalMedia> result) {
			Log.i("xxc", "onPostExecute: result.size()=>"+result.size());
			listData.clear();
			listData = null;
			// Replaces the list object; the adapter picks it up through the field.
			listData = result;
			// Swaps rows for the selected file and folder objects that have the same path, so
			// their checkmarks and cloud ids stay in place. The inner loops keep the last match.
			for(int i=0;i<listData.size();i++){
				LocalMedia media = listData.get(i);
				String metaPath = media.getMediaMeta().getPath();
				if(!StringUtil.isNullOrEmpty(metaPath)) {
					for (LocalMedia selectedMeta : selectedMedias) {
						if (metaPath.equals(selectedMeta.getMediaMeta().getPath())) {
							listData.set(i, selectedMeta);

						}
					}
					for (LocalMedia folder : selectedFolders) {
						if (metaPath.equals(folder.getMediaMeta().getPath())) {
							listData.set(i, folder);

						}
					}
				}
			}

			viewAdapter.notifyDataSetChanged();
			hideProgressDialog();
			super.onPostExecute(result);
		}
		
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Both the normal and the group upload buttons start the same flow; the group difference
		// appears only in startUpload.
		switch(v.getId()){
		case R.id.upload_text:
			{
				
				doUpload();
				
				break;
			}
		case R.id.upload_text_group:
		{

			doUpload();

			break;
		}
		}
		
	}

	
	/**
	 * Lists one directory: first a synthetic "up" row, then each child directory or non-empty
	 * file, typed by extension. It is called from LoadFileTask and when a folder is expanded for
	 * upload.
	 */
	public List<LocalMedia> readSDCard(String uploadDirs) {
		List<String> selected = new ArrayList<String>();
		Log.i("xxc", "readSDCard: parentPath=>"+uploadDirs+",selectedMedias.size()=>"+selectedMedias.size());
		for(LocalMedia m : selectedMedias)
		{
			// Tags take the form id plus "-" plus path, matching the tag built for each row below.
			selected.add(m.getId() + "-" + m.getMediaMeta().getPath());
		}
		
		
		List<LocalMedia> medias = new ArrayList<LocalMedia>();
		MediaMeta up = new MediaMeta();
		up.setMediatype("up");
		
		File f = new File(uploadDirs);
		File rootf = new File(root);
		String upPath = null;
		// Example: for "/storage/emulated/0/DCIM" the up path is "/storage/emulated/0".
		// java.io.File drops the trailing separator of root, so when root itself is listed the
		// paths compare equal and the up path stays null.
		if(f.exists()){
			if(f.getParentFile().exists()){
				upPath = f.getParent();
			}
		}
		if(upPath != null && !f.getPath().equals(rootf.getPath())){
			up.setPath(upPath);
			
		}

		LocalMedia upMedia = new LocalMedia();
		upMedia.setMediaMeta(up);
		medias.add(upMedia) ;
		List<File> fileList = getFiles(uploadDirs);
		for(File noteFile : fileList) {
			MediaMeta meta = new MediaMeta();
			meta.setName(noteFile.getName().trim());
			meta.setPath(noteFile.getPath());

			meta.setSize(String.valueOf(noteFile.length()));
			
			if (noteFile.isDirectory()) {
				meta.setMediatype(SyncType.valueOfTypeString(SyncType.FOLDER));
			}else {
				// Classifies by file name into PIC, MUSIC or VIDEO, and anything else becomes
				// FILE.
				String type = WoCloudUtils.getMediaType(noteFile.getName().trim());
				if(type != null && type.equals(SyncType.valueOfTypeString(SyncType.PIC)))
				{
					meta.setMediatype(SyncType.valueOfTypeString(SyncType.PIC));
				}
				else if(type != null && type.equals(SyncType.valueOfTypeString(SyncType.MUSIC)))
				{
					meta.setMediatype(SyncType.valueOfTypeString(SyncType.MUSIC));
				}
				else if(type != null && type.equals(SyncType.valueOfTypeString(SyncType.VIDEO)))
				{
					meta.setMediatype(SyncType.valueOfTypeString(SyncType.VIDEO));
				}
				else 
				{
					meta.setMediatype(SyncType.valueOfTypeString(SyncType.FILE));
				}
			}
			meta.setCreationdate(String.valueOf(noteFile.lastModified()));
			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(new Date());
			meta.setDate(date);
			// Drops entries with empty names, names containing "usbdrive", or a zero length.
			// Directories are kept only if File.length reports more than zero for them.
			boolean temp = WoCloudUtils.isNullOrEmpty(meta.getName()) || meta.getName().toLowerCase().contains("usbdrive") || Long.valueOf(meta.getSize()) <= 0 ;
			if(!temp)
			{
				LocalMedia media = new LocalMedia();
				media.setMediaMeta(meta);
				String tag = meta.getId() + "-" + meta.getPath();
				if (selected.contains(tag)) {
					media.setChecked(true);
				}
				medias.add(media);
			}
		}
		return medias;
	}

	/**
	 * Returns child directories and non-empty files in the order listFiles gives. When listFiles
	 * returns null (not a directory, or unreadable) the result is an empty list.
	 */
	private List<File> getFiles(String realPath) {
		List<File> filenodeList = new ArrayList<File>();
		File file = new File(realPath);
		if (file != null) {
			File[] files = file.listFiles();
			if (files != null && files.length != 0) {
				for (int i = 0; i < files.length; i++) {
					File nodefile = files[i];
					//长度大于0或者是文件夹
					if(nodefile.isDirectory() || nodefile.length()>0){
						filenodeList.add(nodefile);
					}
				}
			}
		}
		return filenodeList;
	}

		/**
		 * One adapter serves both the video list and the file grid, choosing the item layout by
		 * type. getItemId returns the position.
		 */
		private class GridViewAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		public GridViewAdapter(){
			inflater = LayoutInflater.from(WoCloudLocalMediaActivity.this);

		}
		public int getCount() {
			return listData.size();
		}

		public Object getItem(int index) {
			return listData.get(index);
		}

		public long getItemId(int id) {
			return id;
		}

		class GridHolder {
			AppCompatImageView imgitem;
			TextView textitem;
			AppCompatImageView ischeck;
			TextView wocloud_grid_media_text_status_video ;
		
		}
		

		public View getView(int position, View convertView, ViewGroup parent) {
			LocalMedia media = listData.get(position);
			MediaMeta meta = media.getMediaMeta();
			if(meta != null)
			{
				GridHolder gridHolder = null;
				// Builds the view and its holder once; recycled views reuse the holder stored in
				// the tag.
				if (convertView == null) {
					gridHolder = new GridHolder();
					if(type.equals(SyncType.valueOfTypeString(SyncType.VIDEO)))
					{
						convertView = inflater.inflate(R.layout.wocloud_grid_media_video_item, parent, false);
						gridHolder.wocloud_grid_media_text_status_video = (TextView)convertView.findViewById(R.id.wocloud_grid_media_text_status_video) ;
					}
					else
					{
						convertView = inflater.inflate(R.layout.wocloud_grid_media_item, parent, false);
					}
					gridHolder.imgitem = (AppCompatImageView) convertView.findViewById(R.id.imgitem);
					gridHolder.ischeck = (AppCompatImageView)convertView.findViewById(R.id.ischeck);
					gridHolder.textitem = (TextView) convertView.findViewById(R.id.textitem);



					// Loads the selected icon into the check view once. Outside video mode only
					// its visibility changes afterwards.
					Glide.with(WoCloudLocalMediaActivity.this).load(R.drawable.selected_red_icon).into(gridHolder.ischeck);
					
					convertView.setTag(gridHolder);

				} else {
					gridHolder = (GridHolder) convertView.getTag();
				}


				if (meta.getMediatype() != null && meta.getMediatype().equals(SyncType.valueOfTypeString(SyncType.FOLDER))){
					Glide.with(WoCloudLocalMediaActivity.this).load (R.drawable.dir_icon).into(gridHolder.imgitem);
					
				} else if (meta.getMediatype() != null && meta.getMediatype().equals("up")){

					Glide.with(WoCloudLocalMediaActivity.this).load (R.drawable.back_icon).into(gridHolder.imgitem);

				}else if (meta.getMediatype() != null && meta.getMediatype().equals(SyncType.valueOfTypeString(SyncType.VIDEO)))
				{
					// When a thumbnail row was found, decodes the video's own path at 54 by 54. If
					// that yields null, the generic video icon is used.
					if(media.getThumbPath() != null)
					{
						Bitmap bm = ImageUtil.decodeBitmapFromFileWithWH(meta.getPath(), 54, 54) ;
						if(bm != null)
						{
							Glide.with(WoCloudLocalMediaActivity.this).load (bm).into(gridHolder.imgitem);
						}
						else
						{
							Glide.with(WoCloudLocalMediaActivity.this).load (R.drawable.icon_video).into(gridHolder.imgitem);
						}
					}
					else
					{
						Glide.with(WoCloudLocalMediaActivity.this).load (R.drawable.icon_video).into(gridHolder.imgitem);
					}
				
				}else if (meta.getMediatype() != null && meta.getMediatype().equals(SyncType.valueOfTypeString(SyncType.PIC))){
					if(meta.getPath() != null)
					{
						String picPath = meta.getPath();
						Glide.with(WoCloudLocalMediaActivity.this).load(picPath).into(gridHolder.imgitem);
					}
				} else {
							String mediaType = WoCloudUtils.getMediaType(meta.getName());
							WoCloudUtils.showImageItem(gridHolder.imgitem, mediaType, WoCloudLocalMediaActivity.this);
						}


				
				if(type.equals(SyncType.valueOfTypeString(SyncType.VIDEO)))
				{
					gridHolder.textitem.setVisibility(View.VISIBLE);		
					if(meta.getMediatype() != null && meta.getMediatype().equals(SyncType.valueOfTypeString(SyncType.VIDEO)))
					{
						// In video mode each bound row runs a database query. The status label
						// shows when a cloud file with the same name exists in the destination
						// folderId.
						FileDao fileDao = GreenDaoHelper.getInstance().getDaoSession().getFileDao();
						boolean isEmpty = fileDao.queryBuilder ().where(FileDao.Properties.True_name.eq(meta.getName()),
								FileDao.Properties.Pid.eq(folderId)
						).list ().isEmpty();
						if (!isEmpty){
							gridHolder.wocloud_grid_media_text_status_video.setVisibility(View.VISIBLE);
						} else {
							gridHolder.wocloud_grid_media_text_status_video.setVisibility(View.GONE);
						}
					}
				}else
				{
					gridHolder.textitem.setVisibility(View.VISIBLE);
				}
				
				// Video mode always shows a checkbox with checked or unchecked art; other modes
				// show the mark only on selected rows.
				if(type.equals(SyncType.valueOfTypeString(SyncType.VIDEO)))
				{
					gridHolder.ischeck.setVisibility(View.VISIBLE);
					if(media.isChecked()==true){
						Glide.with(WoCloudLocalMediaActivity.this).load(R.drawable.list_pressed_icon_new_selected2).into(gridHolder.ischeck);

					}else{
						Glide.with(WoCloudLocalMediaActivity.this).load(R.drawable.list_pressed_icon_new2).into(gridHolder.ischeck);

					}
				}
				else
				{
					if(media.isChecked()==true){
						gridHolder.ischeck.setVisibility(View.VISIBLE);

					}else{
						gridHolder.ischeck.setVisibility(View.GONE);

					}
				}
				
				gridHolder.textitem.setText(meta.getName());
			}
			return convertView;
		}
	}
	
	/**
	 * Toggles a folder in selectedFolders; any other row only shows a toast. The type is matched
	 * with endsWith on the folder type string.
	 */
	private void longClickFile(int index) {
		LocalMedia media = listData.get(index) ;
		MediaMeta meta = media.getMediaMeta() ;
		if (meta.getMediatype().endsWith(SyncType.valueOfTypeString(SyncType.FOLDER))) {
			if(media.isChecked()){
				selectedFolders.remove(media);
				media.setChecked(false);
			}else{
				selectedFolders.add(media);
				media.setChecked(true);
			}
			viewAdapter.notifyDataSetChanged();
		} else {
			WoCloudUtils.displayToast("所选的不是文件夹，无法进行批量上传");
		}
	}

	private String rootPath;
	/**
	 * Cached path two levels above external storage: "/storage/emulated/0" gives "/storage". It is
	 * used here only in a log line.
	 */
	private String getRootPath(){
		if(StringUtil.isNullOrEmpty(rootPath)) {

			File currentElement = new File(Environment.getExternalStorageDirectory().getAbsolutePath());

			String currentPath = currentElement.getParent();
			File parentElement = new File(currentPath);
			rootPath = parentElement.getParent();
		}
		return rootPath;
	}

	/**
	 * Accepts any non-null meta with a non-empty name. The "up" row has no name, so it is never
	 * selected.
	 */
	private boolean isFileCorrect(MediaMeta mediaMeta){
		if(mediaMeta == null){
			return false;
		}
		if(StringUtil.isNullOrEmpty(mediaMeta.getName())){
			return false;
		}
			return true;
	}


	/**
	 * The isShowing check makes repeated calls from tasks and onDestroy harmless.
	 */
	public void hideProgressDialog(){
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	/**
	 * Closes the screen once taskCount reaches the number of selected files; group mode suppresses
	 * the toast.
	 */
	private void checkIsFinish(){
		if(taskCount==selectedMedias.size()) {
			if (!isFromGroup) {
				WoCloudUtils.displayToast("已添加至任务列表");
			}
			hideProgressDialog();
			finish();
		}
	}

	@Override
	public void requestPermissionResult(int requestCode, boolean isPermissionOk){
		super.requestPermissionResult(requestCode,isPermissionOk);
		switch (requestCode){
			// Code 3 matches the request in onResume. When granted it loads parentPath; when
			// denied the prompt is shown instead.
			case 3:
				Log.i("xxc", "requestPermissionResult: parentPath=>"+parentPath);
				if (isPermissionOk){
					loadData(parentPath);
				}else {
					showPromptDialog(PermissionCode.READ_EXTERNAL_STORAGE, requestCode);
				}

				break;
			default:
				break;
		}
	}

}
