/*
 * Lets the user pick photos for a print product from two sources and hand the chosen ids to the
 * print SDK. One source is cloud picture files read from the local greenDAO database and grouped
 * by day; the other is device images loaded through a cursor task once storage permission is
 * granted. The product type and its limits come from the launching intent. The selection lives in
 * three lists: idlist holds cloud file ids, idlistlocal holds local media ids as strings, and
 * showList holds the order of picks across both. Confirming runs format, resolution and count
 * checks through dialogs, then checkThirdParty creates a print subfolder and either copies cloud
 * files into it or queues local uploads, whose completion arrives later as an EventBus event.
 */
package com.unicom.wocloud.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.FolderApi;
import com.evberia.wocloud.android.lib.apis.MediaApi;
import com.evberia.wocloud.android.lib.apis.ThirdAppApi;
import com.evberia.wocloud.android.lib.pojos.folders.CreateFolderResult;
import com.evberia.wocloud.android.lib.pojos.medias.CopyFileResultV3;
import com.evberia.wocloud.android.lib.pojos.thirdapp.Bfolders;
import com.evberia.wocloud.android.lib.pojos.thirdapp.GetFolderInfoResult;
import com.brivara.digitalprint.utils.SDKTools;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.File;
import com.unicom.wocloud.database.daos.FileDao;
import com.unicom.wocloud.database.daos.Folder;
import com.unicom.wocloud.database.daos.FolderDao;
import com.unicom.wocloud.database.daos.TransTask;
import com.unicom.wocloud.database.daos.TransTaskDao;
import com.unicom.wocloud.dialog.WoCloudPrintDialog;
import com.unicom.wocloud.dialog.WoCloudPrintLocalDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.events.EBWoPrint_upload_event;
import com.unicom.wocloud.localphoto.ImageAdapter;
import com.unicom.wocloud.localphoto.LoadLoacalPhotoCursorTask;
import com.unicom.wocloud.localphoto.SelectedTreeMap;
import com.unicom.wocloud.obj.local.AlbumPhoto;
import com.unicom.wocloud.transferlist.UDTaskWorkServiceHelper;
import com.unicom.wocloud.utils.SerializableMapObject;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.SystemBarTintManager;
import com.unicom.wocloud.utils.TaskUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;
import com.unicom.wocloud.utils.permission.PermissionCode;
import com.unicom.wocloud.view.CustomGirdView;
import com.unicom.wocloud.view.PreviewPopWindow;
import com.unicom.wocloud.view.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Cloud days are drawn by mCustomGirdView from mDetailList, and local images by mGrdiviewContainer
 * through adapter. The two are swapped by the cloud/local radio buttons; mCloudPhoto records which
 * one is showing.
 */
public class ServerAlbumsActivity extends WoCloudStausLabelBaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, View.OnClickListener {

	private int refresh = 0;// 刷新类型 0默认不刷新1头部下拉刷新2底部上拉拉加载
	/**
	 * Each inner list holds one calendar day's pictures, newest first. LoadData.onPostExecute
	 * fills it and checkList, the select-all code and the preview callbacks mark entries in it.
	 */
	private List<List<File>> mDetailList = new ArrayList<List<File>>(); // 存放文件的集合
	/**
	 * Read only by onFooterRefresh. With maxPage left at 1, the first footer pull raises this to 1
	 * and reloads, and every later pull just shows the no-more toast.
	 */
	private int nowPage = 0;// 当前显示的页码
	private int maxPage = 1; // 总页数,初始值为1
	private WoCloudProgressBarDialog progressDialog;
	private String queryName = "";// 搜索关键字
	private LinearLayout mPictureListLayout;
	/**
	 * Passed to LoadData as its first parameter, but doInBackground never reads params; what gets
	 * loaded depends only on productType.
	 */
	private String folderId = "-1";

	/**
	 * Set in onCreate to the picture type string; onPostExecute only builds day lists while it
	 * still equals that string.
	 */
	String type = "";
	private LinearLayout mLinPre;
	private LinearLayout mFootLayout;
	private TextView mCurrentCount;
	private TextView preview_txt;
	private TextView preview_txt_1;
	private TextView preview_txt_2;
	private Button mBtnOkSub;
	private NetworkStatus networkStatus;
	private WoCloudPrintDialog printDialog;

	/**
	 * Comes from the "map" extra of the intent. For calendar products its "checkList" entry
	 * supplies photos to preselect. It starts as an empty map so the isEmpty check below works
	 * without the extra.
	 */
	private Map<Object, Object> mMap;
	/**
	 * Files to preselect; checkList() merges them into idlist and showList after every load.
	 */
	private List<File> checkList;
	private Context mContext;
	private Intent intent;
	private ServerAlbumsActivity instance;
	/**
	 * Minimum print size. A photo counts as low resolution when both sides fall short in either
	 * orientation. With 1200 by 800, a 1000x700 photo is flagged, but 1000x900 is not: 900 is not
	 * below 800, and 1000 is not below 800 for the rotated check.
	 */
	private int minWidth;
	private int minHeight;
	private int maxCount;//制作作品最多上限
	private int minCount;//制作作品最少下限
	private String productType;
	/**
	 * 0 for photo, 1 for wood or idPhoto, 2 for calendar, lomo or gifts. It is set in
	 * initFootView, handed to the dialogs, and comes back as the type argument of their callbacks.
	 */
	private int typePrint;
	private PreviewPopWindow previewPopWindow;
	/**
	 * Id of the folder created by the latest checkThirdParty. Cloud ids are copied into it, and
	 * newTask queues local uploads into it.
	 */
	private String printfolderid;
	private RadioGroup mPhoto_print;
	private RadioButton mPhoto_cloud;
	private RadioButton mPhoto_local;
	/**
	 * The verb put into dialog messages; onCreate chooses it from productType.
	 */
	private String printType;


	private TextView mAllChooseText;
	private AlphaAnimation inAlphaAni;
	private AlphaAnimation outAlphaAni;
	private CustomGirdView mCustomGirdView;

	/**
	 * 内存存储卡上的照片相关参数定义
	 */
	private LinearLayout mRightLinear;
	private GridView mGrdiviewContainer;
	private ImageAdapter adapter;
	private ArrayList<Uri> uriArray = new ArrayList<Uri>();
	private ArrayList<Long> origIdArray = new ArrayList<Long>();
	/**
	 * Maps a local media row id to its uri and is updated on every local item click that changes
	 * the checkbox.
	 */
	private TreeMap<Long, Uri> selectedTree = new TreeMap<Long, Uri>();
	private SelectedTreeMap selectedTreeMap = new SelectedTreeMap();

	/**
	 * Media ids of local photos whose size fell below the minimum when they were checked. The
	 * confirm dialogs use its size in their counts.
	 */
	private ArrayList<Long> itemClickNoResOrigIdArray = new ArrayList<Long>();
	private LoadLoacalPhotoCursorTask cursorTask;
	private TextView mAllChooseTextLocal;
	/**
	 * Media ids of checked local photos whose path does not end in jpg or jpeg. The confirm step
	 * compares its size with idlistlocal.
	 */
	private List<Long> itemClickNoJpgOrigIdArray = new ArrayList<Long>();
	private int allTaskCount;
	/**
	 * True while the cloud tab is visible; onClick uses it to decide which list select-all acts
	 * on.
	 */
	private boolean mCloudPhoto = true;

	private List<AlbumPhoto> uiAlbumPhotos = new ArrayList<>();
	private int numberSelect;
	private LinearLayout classification_noData_linear;


	private List<String> ids = new ArrayList<String>();
	/**
	 * These four lists are rebuilt on each confirm tap and kept as fields, because the dialog
	 * listeners read them after the tap returns.
	 */
	private List<File> photoDataList;
	private List<File> nojpgImageList;
	private List<File> resolutionChecklist;
	private List<File> jpgImageList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.android_media_classification_photo);
		networkStatus = new NetworkStatus(this);
		progressDialog = new WoCloudProgressBarDialog(this, R.style.wocloud_dialog, "加载中...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		// An empty default keeps the isEmpty check below valid when no "map" extra is present.
		mMap = new HashMap<Object, Object>(0);
		mContext = this;
		intent = this.getIntent();
		type = getTypeStr(SyncType.PIC);
		instance = this;
		printType = "冲印";
		if (intent != null) {
			productType = intent.getStringExtra("productType");
			minWidth = intent.getIntExtra("minWidth", 0);
			// Each missing extra reads as 0; a maxCount of 0 leaves the footer denominator unset
			// in initFootView.
			minHeight = intent.getIntExtra("minHeigth", 0);
			maxCount = intent.getIntExtra("maxCount", 0);
			minCount = intent.getIntExtra("minCount", 0);
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				if (bundle.containsKey("map")) {
					SerializableMapObject mSerial = (SerializableMapObject) bundle.get("map");
					mMap = mSerial.getMap();
				}
			}
			if (mMap != null) {
				if(!mMap.isEmpty()){
					// Only calendar products take a preselection from the map.
					if(productType.equals("calendar")){
						checkList = (List<File>) mMap.get("checkList");
					}
				}
			}
		}

          	// Photo prints keep the default verb; the crafted products wood, calendar, idPhoto,
          	// lomo and gifts use the other one.
          	if (productType != null&&productType.equals("photo")) {
				printType = "冲印";
			}else if(productType != null&&(productType.equals("wood")||productType.equals("calendar")
					||productType.equals("idPhoto")||productType.equals("lomo")||productType.equals("gifts"))) {
				printType = "制作";
			}


		Log.d("tempa", "productType= " + productType);

		mPictureListLayout = (LinearLayout) findViewById(R.id.list_container);

		// The grid receives mDetailList, minWidth and minHeight. Later calls to
		// notifyDataSetChanged pass the same list after it has been refilled or re-marked.
		mCustomGirdView = new CustomGirdView(this, 4, mDetailList, productType, minWidth, minHeight);

		mPictureListLayout.addView(mCustomGirdView);

		// 初始化头部
		initHeaderView();
		// 初始化底部
		initFootView();
		// 获取数据
		initData();
		// 加载本地的图片
		initLocalData();

		// Needed for onEBWoPrint_upload_event; onDestroy unregisters it.
		EventBus.getDefault().register(this);
	}
	
	/**
	 * Builds the local grid. The adapter keeps its own select map keyed by media id, and the
	 * cloud-side code writes into it through putSelectMap.
	 */
	private void initLocalData(){

		mGrdiviewContainer = (GridView) findViewById(R.id.grid_container);
		adapter = new ImageAdapter(this,minWidth,minHeight);
		mGrdiviewContainer.setAdapter(adapter);
		loadDataLocal();
		initAnimation();
		onItemClick();
		doneClick();
	}

	/**
	 * Only asks for permission. The photos are loaded in requestPermissionResult under request
	 * code 3.
	 */
	private void loadDataLocal(){
		// 本地读取存储卡图片
		requestPermission(PermissionCode.READ_EXTERNAL_STORAGE,3);


	}

	/**
	 * 权限结果处理
	 */
	@Override
	public void requestPermissionResult(int requestCode, boolean isSuccess) {
		super.requestPermissionResult(requestCode, isSuccess);
		// Request code 3 is the one used by loadDataLocal.
		switch (requestCode){
			case 3:
				if (isSuccess){
					// 创建Task异步加载内存卡上的照片
					cursorTask = new LoadLoacalPhotoCursorTask(this);
					cursorTask.setOnLoadPhotoCursor(new LoadLoacalPhotoCursorTask.OnLoadPhotoCursor() {
						@Override
						public void onLoadPhotoSursorResult(ArrayList<Uri> uriArray, ArrayList<Long> origIdArray, List<AlbumPhoto> uiAlbumPhotos) {
							// The lists are replaced only when both the uri and id lists are
							// non-empty. An empty gallery leaves the initial empty lists, so
							// position p always indexes the same photo in uriArray, origIdArray
							// and uiAlbumPhotos.
							if (isNotNull(uriArray) & isNotNull(origIdArray)) {
								ServerAlbumsActivity.this.uriArray = uriArray;
								ServerAlbumsActivity.this.origIdArray = origIdArray;
								ServerAlbumsActivity.this.uiAlbumPhotos = uiAlbumPhotos;
								adapter.setOrigIdArray(origIdArray);
								adapter.setUriArray(uriArray);
								adapter.setImageList(uiAlbumPhotos);
								adapter.notifyDataSetChanged();
							}

						}
					});
					// The task runs off the main thread and delivers its three parallel lists
					// through the callback above.
					cursorTask.execute();

				}else{
					// 如果权限请求失败,弹出引导对话框
					showPromptDialog(PermissionCode.READ_EXTERNAL_STORAGE,requestCode);
				}
				break;
		}
	}

	private void initAnimation() {
		// Two 200 ms fades, each of which keeps its final alpha once it ends.
		inAlphaAni = new AlphaAnimation(0.0f, 1.0f);
		inAlphaAni.setDuration(200);
		inAlphaAni.setFillAfter(true);
		outAlphaAni = new AlphaAnimation(1.0f, 0.0f);
		outAlphaAni.setDuration(200);
		outAlphaAni.setFillAfter(true);
	}

	/**
	 * Handles local picks. The checkbox and the adapter's select map record the tap. The media row
	 * supplies the path and size used for the jpg and resolution lists. The lower block then
	 * either commits a single pick or toggles the id in idlistlocal and showList, subject to the
	 * per-product caps.
	 */
	private void onItemClick() {
		mGrdiviewContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int p, long id) {

				CheckBox mSelectBtn = (CheckBox) v.findViewById(R.id.select_btn);
				// The new state is the inverse of what the checkbox shows now.
				boolean checked = !mSelectBtn.isChecked();
				String getOnlyImageData = "";//图片路径
				String getOnlyImageWidth = "";//获取图片的宽
				String getOnlyImageHeight = "";//获取图片的高
				// Once the limit is reached (one photo for idPhoto or wood, maxCount for calendar,
				// lomo or gifts outside single-pick mode), the checkbox, the adapter's select map and selectedTree are left
				// unchanged, and no media row is read. The branches below then see empty path and
				// size strings and show the limit dialog.
				if((!StringUtil.isNullOrEmpty(productType)&&(productType.equals("idPhoto")
						||productType.equals("wood"))&&idlistlocal.size() + idlist.size() >= 1)
						||(!StringUtil.isNullOrEmpty(productType)&&(productType.equals("calendar")
						||productType.equals("lomo")||productType.equals("gifts"))&&idlistlocal.size() + idlist.size() >= maxCount
						&&!(maxCount == 1&&(productType.equals("calendar")||productType.equals("lomo"))))){
					// 已达到数量上限，不改变选中状态
					
				}else{
					mSelectBtn.setChecked(checked);
					adapter.putSelectMap(id, checked);
				// uiAlbumPhotos is indexed by the same position p as uriArray.
				if(uiAlbumPhotos.size() > 0){
					AlbumPhoto obj = uiAlbumPhotos.get(p);
					obj.setChecked(checked);
				}
				Uri uri = uriArray.get(p);
				if (checked) {
					selectedTree.put(id, uri);
				}else{
					selectedTree.remove(id);
				}

				// Reads the path, width and height from the media row. If the cursor is null or
				// empty, the three strings stay empty, and the checks below treat the photo as
				// neither non-jpg nor low resolution.
				ContentResolver cr = mContext.getContentResolver();
				Cursor cur = cr.query(uri, null, null, null, null);
				if (cur != null) {
					while (cur.moveToNext()) {
						String fileName = cur.getString(cur.getColumnIndex(Media.DATA));
						getOnlyImageData = fileName;
						getOnlyImageWidth = cur.getString(cur.getColumnIndex(Media.WIDTH));
						getOnlyImageHeight = cur
								.getString(cur.getColumnIndex(Media.HEIGHT));
					}
					cur.close();
				}
				}

				// The type is judged by the last three or four characters of the path. For
				// example, "a.JPG" lowercases to "jpg" and passes, while "b.png" yields "png" and
				// ".png", so its id joins the no-jpg list. Unchecking always drops the id.
				if(checked&&!StringUtil.isNullOrEmpty(getOnlyImageData)){
					if(!getOnlyImageData.substring(getOnlyImageData.length() - 3, getOnlyImageData.length()).toLowerCase().equals("jpg")&&
							!getOnlyImageData.substring(getOnlyImageData.length() - 4, getOnlyImageData.length()).toLowerCase().equals("jpeg")){
						if(!itemClickNoJpgOrigIdArray.contains(origIdArray.get(p))){
							itemClickNoJpgOrigIdArray.add(origIdArray.get(p));
						}
					}else{
						if(itemClickNoJpgOrigIdArray.contains(origIdArray.get(p))){
							itemClickNoJpgOrigIdArray.remove(origIdArray.get(p));
						}
					}
				}else{
					if(itemClickNoJpgOrigIdArray.contains(origIdArray.get(p))){
						itemClickNoJpgOrigIdArray.remove(origIdArray.get(p));
					}
				}

				// A width or height of 0 counts as unknown and never flags a photo; unchecking
				// drops the id from the low-resolution list.
				if(checked&&!StringUtil.isNullOrEmpty(getOnlyImageWidth)&&
						!StringUtil.isNullOrEmpty(getOnlyImageHeight)&&
						Integer.parseInt(getOnlyImageWidth)!=0&&Integer.parseInt(getOnlyImageHeight)!=0){
					if((Integer.parseInt(getOnlyImageWidth) < minWidth&&Integer.parseInt(getOnlyImageHeight) < minHeight)
							||(Integer.parseInt(getOnlyImageWidth) < minHeight&&Integer.parseInt(getOnlyImageHeight) < minWidth)){
						if(!itemClickNoResOrigIdArray.contains(origIdArray.get(p))){
							itemClickNoResOrigIdArray.add(origIdArray.get(p));
						}
					}else{
						if(itemClickNoResOrigIdArray.contains(origIdArray.get(p))){
							itemClickNoResOrigIdArray.remove(origIdArray.get(p));
						}
					}
				}else{
					if(itemClickNoResOrigIdArray.contains(origIdArray.get(p))){
						itemClickNoResOrigIdArray.remove(origIdArray.get(p));
					}
				}
								

				// Single-pick mode for calendar or lomo with maxCount 1. A jpg that is large
				// enough replaces the whole local selection and goes straight to checkThirdParty,
				// with no confirm step. A low-resolution jpg gets the local dialog, carrying the
				// row id so its first button can clear the mark. A non-jpg gets a notice.
				if(maxCount == 1&&(productType != null&&productType.equals("calendar")||productType.equals("lomo"))){
					if(!StringUtil.isNullOrEmpty(getOnlyImageData)&&
							(getOnlyImageData.substring(getOnlyImageData.length() - 3, getOnlyImageData.length()).toLowerCase().equals("jpg")||
							getOnlyImageData.substring(getOnlyImageData.length() - 4, getOnlyImageData.length()).toLowerCase().equals("jpeg"))){
						if(!StringUtil.isNullOrEmpty(getOnlyImageWidth)&&
								!StringUtil.isNullOrEmpty(getOnlyImageHeight)&&
								Integer.parseInt(getOnlyImageWidth)!=0&&Integer.parseInt(getOnlyImageHeight)!=0&&
								((Integer.parseInt(getOnlyImageWidth) < minWidth&&Integer.parseInt(getOnlyImageHeight) < minHeight)
								||(Integer.parseInt(getOnlyImageWidth) < minHeight&&Integer.parseInt(getOnlyImageHeight) < minWidth))){
							WoCloudPrintLocalDialog woCloudPrintDialog = new WoCloudPrintLocalDialog(mContext, R.style.dialog, 
									"照片分辨率过低，可能会影响"+printType+"质量", "重新选择", "继续", true, localCick,id);
							woCloudPrintDialog.show();
						}else{
							// Clearing first keeps exactly one local id selected in this mode.
							idlistlocal.clear();
							idlistlocal.add(String.valueOf(origIdArray.get(p)));
							changeFootColor(idlist.size()+idlistlocal.size());
							adapter.notifyDataSetChanged();
							// 确认
							checkThirdParty("CP", adapter);
						}
					}else{
						WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
								"仅支持jpg格式,照片格式不符，无法制作，请重新选择",true,defll);
						woCloudPrintDialog.show();
					}
				}else{
					// A new id is added only below the cap for its product: 1 for wood and
					// idPhoto, 300 for photo, and maxCount for calendar, lomo and gifts. The count
					// covers both sources. For example, with maxCount 5, three cloud picks and two
					// local picks block a sixth.
					if(!idlistlocal.contains(String.valueOf(origIdArray.get(p)))){
						if (productType != null&&productType.equals("wood")&&idlistlocal.size() + idlist.size() >= 1){
							WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
									"超出数量限制,木版画最多选择一张照片",true,emptyPrintListener);
							woCloudPrintDialog.show();
						}else if(productType != null&&productType.equals("idPhoto")&&idlistlocal.size() + idlist.size() >= 1){
							WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
									"超出数量限制,证件照最多选择一张照片",true,emptyPrintListener);
							woCloudPrintDialog.show();
						}else if (productType != null&&productType.equals("calendar")&&idlistlocal.size() + idlist.size() >= maxCount){
							WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
									"超出数量限制,台历最多选择"+maxCount+"张照片",true,emptyPrintListener);
							woCloudPrintDialog.show();
						}else if(productType != null&&productType.equals("photo")&&idlistlocal.size() + idlist.size() >= 300){
							WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
									"超出数量限制,一次最多选择300张照片",true,emptyPrintListener);
							woCloudPrintDialog.show();
						}else if (productType != null&&productType.equals("lomo")&&idlistlocal.size() + idlist.size() >= maxCount){
							WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
									"超出数量限制，LOMO制作最多"+maxCount+"张照片",true,defll);
							woCloudPrintDialog.show();
						}else if (productType != null&&productType.equals("gifts")&&idlistlocal.size() + idlist.size() >= maxCount){
							WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
									"超出数量限制，创意礼品制作最多"+maxCount+"张照片",true,defll);
							woCloudPrintDialog.show();
						}else{
							// Adding to showList as well as idlistlocal records where this photo
							// falls in the order handed to the print SDK.
							adapter.putSelectMap(id, true);
							idlistlocal.add(String.valueOf(origIdArray.get(p)));
							showList.add(String.valueOf(origIdArray.get(p)));
						}
					}else{
						// An id that is already selected is removed, whatever the checkbox state
						// computed above.
						adapter.putSelectMap(id, false);
						idlistlocal.remove(String.valueOf(origIdArray.get(p)));
						showList.remove(String.valueOf(origIdArray.get(p)));
					}
					changeFootColor(idlist.size()+idlistlocal.size());
					adapter.notifyDataSetChanged();
				}
				
			}
		});
	}

	private void doneClick() {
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every loaded cloud file is unchecked and its id removed from idlist before the activity
		// goes.
		if(mDetailList != null){
			for (int i = 0; i < mDetailList.size(); i++) {
				for (int j = 0; j < mDetailList.get(i).size(); j++) {
					mDetailList.get(i).get(j).setmChecked(false);
					idlist.remove(mDetailList.get(i).get(j).getFileid());
				}
			}
		}
		if (cursorTask != null) {
			// Tells the cursor task to stop early if it is still loading.
			cursorTask.setExitTasksEarly(true);
		}
		uiAlbumPhotos.clear();

		EventBus.getDefault().unregister(this);
	}

	private void initHeaderView() {
		findViewById(R.id.activity_cancel_imageview).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.head_title_text)).setText("查看图片");
		mRightLinear = (LinearLayout) findViewById(R.id.detail_activity_linear);
		mAllChooseText = (TextView) findViewById(R.id.detail_activity_text);
		mAllChooseTextLocal = (TextView) findViewById(R.id.detail_activity_text_local);
		mPhoto_print = (RadioGroup) findViewById(R.id.print_photo);
		// Every product type gets the cloud/local radio group in place of the title. Only photo
		// prints also get the select-all label, and its text doubles as the select-all state read
		// in onClick.
		if(!StringUtil.isNullOrEmpty(productType)&&(productType.equals("wood")||productType.equals("idPhoto")
				||productType.equals("calendar")||productType.equals("lomo")||productType.equals("gifts"))){
			mPhoto_print.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.head_title_text)).setVisibility(View.GONE);
		}else if (!StringUtil.isNullOrEmpty(productType)&&productType.equals("photo")) {

			mAllChooseText.setVisibility(View.VISIBLE);
			mAllChooseText.setText("全选");
			mAllChooseTextLocal.setText("全选");
			mPhoto_print.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.head_title_text)).setVisibility(View.GONE);
		}

		mPhoto_cloud = (RadioButton) findViewById(R.id.cloud_photo);
		mPhoto_local = (RadioButton) findViewById(R.id.local_photo);

		// A listener on the cloud button alone is enough. Checking the local button in the
		// RadioGroup unchecks the cloud one, which arrives here as isChecked false.
		mPhoto_cloud.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if(isChecked){
					mCloudPhoto = true;
					mPhoto_cloud.setTextColor(getResources().getColor(R.color.bg_gr));
					mPhoto_local.setTextColor(getResources().getColor(R.color.white));
					mPictureListLayout.setVisibility(View.VISIBLE);
					mGrdiviewContainer.setVisibility(View.GONE);
					mAllChooseText.setVisibility(View.VISIBLE);
					mAllChooseTextLocal.setVisibility(View.GONE);
				}else{
					mCloudPhoto = false;
					mPhoto_cloud.setTextColor(getResources().getColor(R.color.white));
					mPhoto_local.setTextColor(getResources().getColor(R.color.bg_gr));
					mPictureListLayout.setVisibility(View.GONE);
					mGrdiviewContainer.setVisibility(View.VISIBLE);
					mAllChooseText.setVisibility(View.GONE);
					mAllChooseTextLocal.setVisibility(View.VISIBLE);
				}
			}
		});

		// The select-all area is routed through onClick by view id.
		mRightLinear.setOnClickListener(this);

		((TextView) findViewById(R.id.classification_nodata_textview_main)).setText("还没有文件哦~");
		classification_noData_linear = (LinearLayout) findViewById(R.id.classification_noData_linear_main);
	}

	private void initFootView() {
		mFootLayout = (LinearLayout) findViewById(R.id.media_photo_foot);
		mCurrentCount = (TextView) findViewById(R.id.current_count);
		preview_txt = (TextView) findViewById(R.id.preview_txt);
		preview_txt_1 = (TextView) findViewById(R.id.preview_txt_1);
		preview_txt_2 = (TextView) findViewById(R.id.preview_txt_2);

		mLinPre = (LinearLayout) findViewById(R.id.pre_print_linear);
		mBtnOkSub = (Button) findViewById(R.id.ok_sub);
		mBtnOkSub.setOnClickListener(this);
		// The counter footer appears for any product type.
		if(!StringUtil.isNullOrEmpty(productType)){
			mFootLayout.setVisibility(View.VISIBLE);
		}
		
		// Single-pick calendar and lomo commit on tap, so the footer with its confirm button is
		// hidden.
		if(maxCount == 1&&!StringUtil.isNullOrEmpty(productType)&&
				(productType.equals("calendar")||productType.equals("lomo"))){
			mFootLayout.setVisibility(View.GONE);
		}

		if(!StringUtil.isNullOrEmpty(productType)&&
				(productType.equals("wood")||productType.equals("idPhoto"))){
			// Sets the denominator of the "(count/limit)" text to 1 for wood and idPhoto. Photo
			// prints keep the layout's text.
			preview_txt_2.setText(String.valueOf("/" + 1 + ")"));
			typePrint = 1;
		}else if(!StringUtil.isNullOrEmpty(productType)&&productType.equals("photo")){
			typePrint = 0;
		}else if(!StringUtil.isNullOrEmpty(productType)&&
				(productType.equals("calendar")||productType.equals("lomo")||productType.equals("gifts"))){
			typePrint = 2;
			if (maxCount != 0) {
				preview_txt_2.setText(String.valueOf("/" + maxCount + ")"));
			}
		}

		// Tapping the counter area opens a preview of the current selection in showList order.
		mLinPre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				chekPrintTureListClick();
			}

		});


	}



	/**
	 * The dialog shown here is dismissed at the end of LoadData.onPostExecute.
	 */
	private void initData() {
		progressDialog.show();
		loadData(folderId);
	}

	/**
	 * Each load makes a new task because an AsyncTask instance can be executed only once.
	 */
	private void loadData(String folderid) {
		LoadData newTask = new LoadData();
		newTask.execute(new String[] { folderid, queryName });
	}

	/**
	 * Runs on the main thread. Type 1 closes the dialog and toasts the message, type 2 updates the
	 * progress text, and type 3 finishes the local-upload path started by newTask.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEBWoPrint_upload_event(EBWoPrint_upload_event event){
		switch (event.eventtype){
			case 1:
				this.displayProgressDialog(false, "");
				displayToast(event.eventMsg);
				break;

			case 2:
				displayProgressDialog(true, "正在上传本地图片:"+ event.eventMsg);
				break;

			case 3:
				// Cloud ids are copied into printfolderid first. After that succeeds, the file ids
				// of WOPU tasks with status C or M are appended to idlist and those task rows are
				// deleted.
				if(idlist.size() > 0){
					this.displayProgressDialog(true, "正在复制文件至冲印文件夹");
					MediaApi.getInstance().copyFileV3(printfolderid, idlist, new MediaApi.CopyFileV3Listener() {
						@Override
						public void onSuccess(CopyFileResultV3 result) {
							// Those tasks were created by newTask with printfolderid as their
							// folder, so their files already sit in the print folder and need no
							// copy.
							TransTaskDao transTaskDao = GreenDaoHelper.getInstance().getDaoSession().getTransTaskDao();
							List<TransTask> taskList = transTaskDao
									.queryBuilder()
									.where(TransTaskDao.Properties.Action.eq("WOPU"), TransTaskDao.Properties.Status.in("C", "M"))
									.list();
							for(int i = 0; i < taskList.size(); i++){
								idlist.add(taskList.get(i).getFileid());
							}
							transTaskDao.deleteInTx(taskList);

							//保证选择的照片顺序与idlist顺序一致
							ArrayList<String> newIds = new ArrayList<>();
							// Rebuilds the order from showList. Each local id in showList is
							// replaced by the next idlist id not yet placed that is absent from
							// showList. For example, showList [a, L1, b] with idlist [a, b, U1]
							// gives [a, U1, b], so the uploaded file takes the local photo's
							// place.
							for (int i = 0; i < showList.size(); i++){
								String id = showList.get(i);
								for (int j = 0; j < idlist.size(); j++){
									String id2 = idlist.get(j);
									if (id.equals(id2)){
										newIds.add(id);
										break;
									}else if (!showList.contains(id2) && !newIds.contains(id2)){
										newIds.add(id2);
										break;
									}
								}
							}
							if(newIds.size() > 0){
								displayProgressDialog(false, "");
								Log.v("tempa", "idlist = "+Arrays.toString(idlist.toArray()));
								Log.v("tempa", "showList = "+Arrays.toString(showList.toArray()));
								Log.v("tempa", "newIds = "+Arrays.toString(newIds.toArray()));
								SDKTools.setSelectedImages(mContext, newIds, "woyun_notoken", productType);
								setResult(2049, intent);
							}
						}

						@Override
						public void onError(int errcode, String errmsg) {
							displayProgressDialog(false, "");
							displayToast("复制照片到冲印文件夹失败:"+errmsg);
						}
					});
				}else{
					// With no cloud picks, only the uploaded ids are passed on, in the order the
					// task query returns them.
					TransTaskDao transTaskDao = GreenDaoHelper.getInstance().getDaoSession().getTransTaskDao();
					List<TransTask> taskList = transTaskDao
							.queryBuilder()
							.where(TransTaskDao.Properties.Action.eq("WOPU"), TransTaskDao.Properties.Status.in("C", "M"))
							.list();
					for(int i = 0; i < taskList.size(); i++){
						idlist.add(taskList.get(i).getFileid());
					}
					transTaskDao.deleteInTx(taskList);
					if(idlist.size() > 0){
						displayProgressDialog(false, "");
						SDKTools.setSelectedImages(mContext, idlist, "woyun_notoken", productType);
						setResult(2049, intent);
					}
				}
				break;

			default:break;
		}
	}

	/**
	 * Merges the preselected files into idlist and showList without duplicates, then marks the
	 * matching loaded files. It runs after every load, so a refresh that rebuilds mDetailList gets
	 * the marks back.
	 */
	private void checkList() {
		if (checkList != null && checkList.size() > 0) {
				for(int j = 0;j < checkList.size();j++){
					if(!idlist.contains(checkList.get(j).getFileid())){
						idlist.add(checkList.get(j).getFileid());
					}
					if(!showList.contains(checkList.get(j).getFileid())){
						showList.add(checkList.get(j).getFileid());
					}
				}
				changeFootColor(idlist.size()+idlistlocal.size());
				for(int j = 0;j < checkList.size();j++){
					for (int i = 0; i < mDetailList.size(); i++) {
						for (int k = 0; k < mDetailList.get(i).size(); k++) {
							if(mDetailList.get(i).get(k).getFileid() != null&&mDetailList.get(i).get(k).getFileid().equals(checkList.get(j).getFileid()) ){
								mDetailList.get(i).get(k).setmChecked(true);
							}
						}
					}
				}
				mCustomGirdView.notifyDataSetChanged(mDetailList);
		}
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// Without a further page, refresh goes back to 0 and nothing is loaded.
		refresh = 2;
		if (nowPage < maxPage) {
			nowPage++;
			loadData(folderId);
		} else {
			refresh = 0;
			Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		// Reloads every day from the database, not just the newest part.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
		refresh = 1;
		loadData(folderId);
	}

	/**
	 * Builds mDetailList in two passes. The background pass gets one picture per local calendar
	 * day; the main-thread pass fetches all pictures for each of those days.
	 */
	private class LoadData extends AsyncTask<String, Void, List<File>> {

		public LoadData() {
		}

		@Override
		protected List<File> doInBackground(String... params) {
			List<File> pageList = new ArrayList<File>(0);
			// With no productType, the result stays empty and the no-data view appears.
			if(!StringUtil.isNullOrEmpty(productType)){
				FolderDao folderDao = GreenDaoHelper.getInstance().getDaoSession().getFolderDao();
				// Finds folders whose parent has FTYPE 'T'. checkThirdParty creates its print
				// subfolders under such a folder, so the clause built below keeps pictures already
				// in those subfolders out of the grid.
				List<Folder> queryRaw2 = folderDao.queryRaw("where PARENTID in (select FOLDERID from FOLDER where FTYPE = 'T')");
				String str = "";
				if(queryRaw2.size() > 0){
					// Builds " and PID not in (id1,id2,...)" with the ids unquoted; when no such
					// folders exist the clause stays empty.
					str = " and PID not in (";
					for (int i = 0; i < queryRaw2.size(); i++) {
						String id = queryRaw2.get(i).getFolderid();
						if(i != queryRaw2.size()-1){
							str += id+",";
						}else{
							str += id+")";
						}
					}
				}
				
				
				FileDao fileDao = GreenDaoHelper.getInstance().getDaoSession().getFileDao();
				// Grouping by the local date of CTIME leaves one row per day, newest day first.
				// Its CTIME is used later to fetch that whole day.
				List<File> list = fileDao
						.queryRaw("where TYPESTR = 'picture' "+str+" group by strftime('%Y-%m-%d', datetime(CTIME,'unixepoch', 'localtime'))  order by CTIME desc");
				pageList.addAll(list);
			}

			Log.v("tempa", "pageList = "+pageList);
			return pageList;
		}

		@Override
		protected void onPostExecute(List<File> result) {
			super.onPostExecute(result);
			if(result == null){
				result = new ArrayList<File>();
			}
			refresh = 0;
			// An empty result only shows the no-data view. mDetailList is left as it was, and
			// checkList still runs below.
			if (result.size() == 0) {
				classification_noData_linear.setVisibility(View.VISIBLE);
			} else {
				// update UI data
				if (type.equals(getTypeStr(SyncType.PIC))) {
				      
					mPictureListLayout.setVisibility(View.VISIBLE);
					mDetailList.clear();
					
					FileDao fileDao = GreenDaoHelper.getInstance().getDaoSession().getFileDao();
					FolderDao folderDao = GreenDaoHelper.getInstance().getDaoSession().getFolderDao();
					
					// For each day, the exclusion clause is rebuilt and every picture whose local
					// date equals that day's is fetched, newest first. Days that come back empty
					// are skipped.
					for (File meta : result) {
						List<File> tmplist = new ArrayList<File>(0);
						if(!StringUtil.isNullOrEmpty(productType)){
							List<Folder> queryRaw = folderDao.queryRaw("where PARENTID in (select FOLDERID from FOLDER where FTYPE = 'T')");
							String str = "";
							if(queryRaw.size() > 0){
								str = " and PID not in (";
								for (int i = 0; i < queryRaw.size(); i++) {
									String id = queryRaw.get(i).getFolderid();
									if(i != queryRaw.size()-1){
										str += id+",";
									}else{
										str += id+")";
									}
								}
							}
							tmplist = fileDao
									.queryRaw("where TYPESTR = 'picture' "+str+" and strftime('%Y-%m-%d', datetime(CTIME,'unixepoch', 'localtime')) = strftime('%Y-%m-%d', datetime("+meta.getCtime()+",'unixepoch', 'localtime')) order by CTIME desc");
						}

						if(tmplist.size() != 0){
							mDetailList.add(tmplist);
						}
						
					}
					showImageView();
				}

				classification_noData_linear.setVisibility(View.GONE);

			}
				// Selection marks are reapplied after every load, whatever its outcome.
				checkList();
			displayProgressDialog(false, "");
		}
	}

	/**
	 * Builds the preview list in showList order. A local id turns into a stand-alone File that
	 * carries the uri, and a cloud id is matched among the loaded picture files.
	 */
	private void chekPrintTureListClick() {

		listData_preview_print.clear();
		for(int i = 0; i < showList.size(); i++){
			String id = showList.get(i);
			Log.v("tempa", " = "+id);
			for (int k = 0; k < origIdArray.size(); k++) {
				if(id.equals(""+String.valueOf(origIdArray.get(k)))){
					// 本地图片的uri存放在isPrivacy字段中
					File meta = new File();
					meta.setIsPrivacy(uriArray.get(k).toString());
					meta.setmChecked(true);
					meta.setFileid(id);
					Log.v("tempa", "url = "+uriArray.get(k).toString());
					listData_preview_print.add(meta);
				}
			}

			for (int j = 0; j < mDetailList.size(); j++) {
				for (int l = 0; l < mDetailList.get(j).size(); l++) {
					File meta_temp = mDetailList.get(j).get(l);
					if (WoCloudUtils.getMediaType(meta_temp.getTrue_name()) != null
							&& WoCloudUtils.getMediaType(meta_temp.getTrue_name()).equals(getTypeStr(SyncType.PIC))) {
						if(mDetailList.get(j).get(l).getFileid().equals(id)){
							listData_preview_print.add(meta_temp);
						}	
					}
				}
			}
		}


		// With nothing selected, no preview opens.
		if (listData_preview_print.size() > 0) {
			if (productType != null) {
				showPrePrint(listData_preview_print, listData_preview_print.get(0));
			}
		}
	}

	private PreviewPopWindow previewPopWindowPrint;
	List<File> listData_preview_print = new ArrayList<>();
	List<String> showList = new ArrayList<>();

	/**
	 * The callback runs when the user toggles a photo inside the preview. It syncs the cloud
	 * marks, and for local ids it parses the id back to the long key used by the adapter's select
	 * map.
	 */
	private void showPrePrint(List<File> listdata_print_pre, File showMeta) {

		previewPopWindowPrint = new PreviewPopWindow(mContext, this, new PreviewPopWindow.PreviewCheckCallback() {

			@Override
			public void onPreviewCheck(File meta) {
					for (int i = 0; i < mDetailList.size(); i++) {
						for (int k = 0; k < mDetailList.get(i).size(); k++) {
							if(mDetailList.get(i).get(k).getFileid() != null&&mDetailList.get(i).get(k).getFileid().equals(meta.getFileid()) ){
								mDetailList.get(i).get(k).setmChecked(meta.ismChecked());
								// Only an uncheck removes a cloud id; a recheck just restores the
								// mark.
								if(!meta.ismChecked()){
									idlist.remove(meta.getFileid());
									showList.remove(meta.getFileid());
								}
							}
						}
					}
				// A local id found in idlistlocal is deselected whatever meta's checked flag says.
				if (idlistlocal.contains(meta.getFileid())) {
					adapter.putSelectMap(Long.parseLong(meta.getFileid()), false);
					idlistlocal.remove(meta.getFileid());
					showList.remove(meta.getFileid());
				}			
				changeFootColor(idlist.size()+idlistlocal.size());
				adapter.notifyDataSetChanged();
				mCustomGirdView.notifyDataSetChanged(mDetailList);
			}
		});

		previewPopWindowPrint.setDatasGlide(listdata_print_pre, showMeta);
		previewPopWindowPrint.showAtLocation(mPictureListLayout, Gravity.NO_GRAVITY, 0, 0);
	}

	public void setUpdateStatus(int colorVal) {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		// -1 selects the app's main color; showPreviewPopup uses this to darken the status bar
		// while the preview is open and restore it on dismiss.
		if (colorVal == -1) {
			colorVal = getResources().getColor(R.color.main_color);
		}
		tintManager.setStatusBarTintColor(colorVal);

	}

	List<File> listData_preview = new ArrayList<>();
	/**
	 * Cloud file ids, in the order they were picked or merged.
	 */
	List<String> idlist = new ArrayList<>();
	/**
	 * Local media ids stored as strings, so they can sit in showList beside cloud file ids.
	 */
	List<String> idlistlocal = new ArrayList<>();
	List<String> idlistlocalCancel = new ArrayList<>();
	List<String> idlistno = new ArrayList<>();

	/**
	 * Previews every loaded picture, not just the selection, starting at showMeta. The pop window
	 * is built on the first call and reused after that.
	 */
	public void showPreviewPopup(File showMeta) {
		listData_preview.clear();
		for (int i = 0; i < mDetailList.size(); i++) {
			for (int j = 0; j < mDetailList.get(i).size(); j++) {
				File meta_temp = mDetailList.get(i).get(j);
				if (WoCloudUtils.getMediaType(meta_temp.getTrue_name()) != null
						&& WoCloudUtils.getMediaType(meta_temp.getTrue_name()).equals(getTypeStr(SyncType.PIC))) {
					listData_preview.add(meta_temp);
				}
			}
		}

		if (previewPopWindow == null) {
			previewPopWindow = new PreviewPopWindow(this, new PreviewPopWindow.PreviewSaveCallback() {

				@Override
				public void onPreviewSave(File meta) {

				}
			});
		}
		if (previewPopWindow != null) {
			previewPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					instance.setUpdateStatus(-1);
				}
			});
			// The status bar turns dark while the preview is showing; the dismiss listener above
			// restores it.
			instance.setUpdateStatus(Color.parseColor("#373737"));
			previewPopWindow.setDatasGlide(listData_preview, showMeta);
			previewPopWindow.showAtLocation(mPictureListLayout, Gravity.NO_GRAVITY, 0, 0);
		}
	}

	/**
	 * Opens the preview only for files whose name maps to the picture type.
	 */
	public void setItemClickEvent(File meta) {

		if (meta.getTrue_name() != null) {
			String itemType = WoCloudUtils.getMediaType(meta.getTrue_name());
			if (itemType != null && itemType.equals(getTypeStr(SyncType.PIC))) {
				showPreviewPopup(meta);
			}
		}
	}

	/**
	 * Cloud counterpart of the local item click. In single-pick calendar or lomo mode, a tap
	 * checks the format by name suffix and then the stored width and height. An acceptable file
	 * replaces idlist and is passed to the SDK directly. Otherwise the id is toggled in idlist and
	 * showList under the same caps as the local grid.
	 */
	public void setChooseItemClickEvent(File meta) {

		if(maxCount == 1&&(productType != null&&productType.equals("calendar")||productType.equals("lomo"))){
			if((!meta.getTrue_name().toLowerCase().endsWith(".jpg"))&&
					(!meta.getTrue_name().toLowerCase().endsWith(".jpeg"))){
				WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
						"仅支持jpg格式,照片格式不符，无法制作，请重新选择",true,defll);
				woCloudPrintDialog.show();
			}else if(Integer.parseInt(meta.getImg_width()) !=0 && Integer.parseInt(meta.getImg_height()) !=0 && 
					((Integer.parseInt(meta.getImg_width()) < minWidth&&Integer.parseInt(meta.getImg_height()) < minHeight)
					||(Integer.parseInt(meta.getImg_width()) < minHeight&&Integer.parseInt(meta.getImg_height()) < minWidth))){
				WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
						"照片分辨率过低,可能会影响"+printType+"质量", "重新选择", "继续"+printType, false,true,resolutionContinueListener,typePrint,productType,meta);
				woCloudPrintDialog.show();
			}else{
				// Clearing first keeps exactly one cloud id in this mode.
				idlist.clear();
				meta.setmChecked(true);
				idlist.add(meta.getFileid());
				changeFootColor(idlist.size()+idlistlocal.size());
				mCustomGirdView.notifyDataSetChanged(mDetailList);
				if (idlist.size() > 0) {
					SDKTools.setSelectedImages(mContext, idlist, "woyun_notoken", productType);
					setResult(2049, intent);
				}	
			}
		}else{
			// The caps count both sources: 1 for wood and idPhoto, 300 for photo, and maxCount for
			// calendar, lomo and gifts.
			if (!idlist.contains(meta.getFileid())) {
				if (productType != null&&productType.equals("wood")&&idlist.size() + idlistlocal.size() >= 1){
					WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
							"超出数量限制,木版画最多选择一张照片",true,emptyPrintListener);
					woCloudPrintDialog.show();
				}else if(productType != null&&productType.equals("idPhoto")&&idlist.size() + idlistlocal.size() >= 1){
					WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
							"超出数量限制,证件照最多选择一张照片",true,emptyPrintListener);
					woCloudPrintDialog.show();
				}else if (productType != null&&productType.equals("calendar")&&idlist.size() + idlistlocal.size() >= maxCount){
					WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
							"超出数量限制,台历最多选择"+maxCount+"张照片",true,emptyPrintListener);
					woCloudPrintDialog.show();
				}else if(productType != null&&productType.equals("photo")&&idlist.size() + idlistlocal.size() >= 300){
					WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
							"超出数量限制,一次最多选择300张照片",true,emptyPrintListener);
					woCloudPrintDialog.show();
				}else if (productType != null&&productType.equals("lomo")&&idlist.size() + idlistlocal.size() >= maxCount){
					WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
							"超出数量限制，LOMO制作最多"+maxCount+"张照片",true,emptyPrintListener);
					woCloudPrintDialog.show();
				}else if (productType != null&&productType.equals("gifts")&&idlist.size() + idlistlocal.size() >= maxCount){
					WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
							"超出数量限制，创意礼品制作最多"+maxCount+"张照片",true,emptyPrintListener);
					woCloudPrintDialog.show();
				}else{
					meta.setmChecked(true);
					idlist.add(meta.getFileid());
					showList.add(meta.getFileid());
				}
			} else {
				meta.setmChecked(false);
				idlist.remove(meta.getFileid());
				showList.remove(meta.getFileid());
			}
			changeFootColor(idlist.size()+idlistlocal.size());
			mCustomGirdView.notifyDataSetChanged(mDetailList);
		}

		
	}

	public void showImageView() {
		mCustomGirdView.notifyDataSetChanged(mDetailList);
	}

	private String getTypeStr(SyncType type) {
		return SyncType.valueOfTypeString(type);
	}

	/**
	 * Paints the counter text and the confirm button as active when any photo is selected and
	 * inactive at zero, then shows the number.
	 */
	private void changeFootColor(int number) {

		if (number > 0) {
			preview_txt.setTextColor(mContext.getResources().getColor(R.color.main_color));
			preview_txt_1.setTextColor(mContext.getResources().getColor(R.color.main_color));
			mCurrentCount.setTextColor(mContext.getResources().getColor(R.color.main_color));
			preview_txt_2.setTextColor(mContext.getResources().getColor(R.color.main_color));
			mBtnOkSub.setBackgroundResource(R.drawable.action_shape_print_in);
		} else {
			preview_txt.setTextColor(mContext.getResources().getColor(R.color.print_color));
			preview_txt_1.setTextColor(mContext.getResources().getColor(R.color.print_color));
			mCurrentCount.setTextColor(mContext.getResources().getColor(R.color.print_color));
			preview_txt_2.setTextColor(mContext.getResources().getColor(R.color.print_color));
			mBtnOkSub.setBackgroundResource(R.drawable.action_shape_print_btn);
		}
		mCurrentCount.setText(String.valueOf(number));
	}

	@Override
	public void onClick(View view) {
		// Select-all works on whichever tab is visible. The label's own text ("全选" for select,
		// "全不选" for deselect) is the state it toggles on.
		switch (view.getId()) {
		case R.id.detail_activity_linear:
			if(mCloudPhoto){
				for (int i = 0; i < mDetailList.size(); i++) {
					// numberSelect grows by the number of loaded files; only the deselect branch
					// resets it to 0.
					numberSelect += mDetailList.get(i).size();
				}
				if (mAllChooseText.getText().toString().equals("全选")) {
					if(numberSelect >= 300){
						mAllChooseText.setText("全选");
						WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(this, R.style.dialog, 
								"超出数量限制,一次最多选择300张照片",true,emptyPrintListener);
						woCloudPrintDialog.show();
						break;
					}else{
						mAllChooseText.setText("全不选");
						// Marks every loaded file and adds its id to both lists without
						// duplicates; empty ids are skipped.
						for (int i = 0; i < mDetailList.size(); i++) {
							for (int j = 0; j < mDetailList.get(i).size(); j++) {
								mDetailList.get(i).get(j).setmChecked(true);
								String id = mDetailList.get(i).get(j).getFileid();
								if(!TextUtils.isEmpty(id)){	
									if(!idlist.contains(id)){
										idlist.add(id);
									}
									if(!showList.contains(id)){
										showList.add(id);
									}
								}
							}
						} 
					}

				} else {
					mAllChooseText.setText("全选");
					numberSelect = 0;
					// Deselect removes every loaded cloud id, including ids merged from the
					// preselection.
					for (int i = 0; i < mDetailList.size(); i++) {
						for (int j = 0; j < mDetailList.get(i).size(); j++) {
								mDetailList.get(i).get(j).setmChecked(false);
								idlist.remove(mDetailList.get(i).get(j).getFileid());
								showList.remove(mDetailList.get(i).get(j).getFileid());
						}
					}
				}
				mCustomGirdView.notifyDataSetChanged(mDetailList);
			}else{
				if (mAllChooseTextLocal.getText().toString().equals("全选")) {
					// The local select-all refuses when the combined count would pass the 300
					// limit its message names.
					if(origIdArray.size() + idlist.size() > 300){
						WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(this, R.style.dialog, 
								"超出数量限制,一次最多选择300张照片",true,emptyPrintListener);
						woCloudPrintDialog.show();
						break;
					}else{
						mAllChooseTextLocal.setText("全不选");
						for (int i = 0; i < origIdArray.size(); i++) {
							adapter.putSelectMap(origIdArray.get(i), true);
						}
						// Every device image goes into idlistlocal and showList unless it is
						// already there, after all the cloud picks.
						for (long i : origIdArray) {
							String id =String.valueOf(i);
							if(!idlistlocal.contains(id)){
								idlistlocal.add(id);
								showList.add(id);
							}
						}
					}
				} else {
					// Local ids are removed from showList before idlistlocal is cleared; the other
					// way round would leave them in the order list.
					for(int i = 0; i < idlistlocal.size(); i++){
						showList.remove(idlistlocal.get(i));
					}				
					idlistlocal.clear();
					mAllChooseTextLocal.setText("全选");
					for (int i = 0; i < origIdArray.size(); i++) {
						adapter.putSelectMap(origIdArray.get(i), false);
					}
				}
				adapter.notifyDataSetChanged();
			}
			// The counter always shows both sources combined.
			changeFootColor(idlistlocal.size()+idlist.size());
		
			
			break;
		case R.id.ok_sub:
				// The fast-double-click guard keeps one tap from starting two confirm passes.
				if (!WoCloudUtils.isFastDoubleClick()) {
					Log.v("tempa", "冲印确认 = "+idlist.size()+" , "+idlistlocal.size());
					List<File> tempList = new ArrayList<>();
					photoDataList = new ArrayList<File>();
					jpgImageList = new ArrayList<File>();
					nojpgImageList = new ArrayList<File>();
					resolutionChecklist = new ArrayList<File>();

					// Collects the selected cloud files from the loaded days in grid order.
					for(int i = 0; i < mDetailList.size(); i++){
						for(int j = 0; j < mDetailList.get(i).size(); j++){
							if(idlist.contains(mDetailList.get(i).get(j).getFileid())){
								tempList.add(mDetailList.get(i).get(j));
							}
						}
					}

					// Each file goes into the slot at its idlist index, putting photoDataList in
					// selection order. For example, idlist [b, a] with grid order [a, b] places a
					// at 1 and b at 0, which gives [b, a].
					File[] objs = new File[idlist.size()];
					for(int i = 0; i < tempList.size(); i++){
						File obj = tempList.get(i);
						int index = idlist.indexOf(obj.getFileid());
						if (index > -1){
							objs[index] = obj;
						}
					}
					// A slot stays null when an idlist entry has no matching file in mDetailList,
					// and such slots are dropped.
					Collections.addAll(photoDataList,objs);
					photoDataList.removeAll(Collections.singleton(null));
					tempList.clear();


					// Files are sorted by name suffix. Only jpg files are checked for resolution,
					// and sizes of 0 are not flagged.
					for(int i=0;i<photoDataList.size();i++){
						if ((photoDataList.get(i).getTrue_name().toLowerCase().endsWith(".jpg"))||
								(photoDataList.get(i).getTrue_name().toLowerCase().endsWith(".jpeg"))) {
							jpgImageList.add(photoDataList.get(i));
							if(Integer.parseInt(photoDataList.get(i).getImg_width()) !=0 && Integer.parseInt(photoDataList.get(i).getImg_height()) !=0){
								if((Integer.parseInt(photoDataList.get(i).getImg_width()) < minWidth&&Integer.parseInt(photoDataList.get(i).getImg_height()) < minHeight)
										||(Integer.parseInt(photoDataList.get(i).getImg_width()) < minHeight&&Integer.parseInt(photoDataList.get(i).getImg_height()) < minWidth)){
									resolutionChecklist.add(photoDataList.get(i));
								}
							}						
						}else{					
							nojpgImageList.add(photoDataList.get(i));			
						}
					}

					// The checks run in order: all non-jpg, some non-jpg, low resolution,
					// per-product counts, then checkThirdParty. The first case needs both sources
					// non-empty and every pick non-jpg. Two cloud PNGs with no local picks
					// therefore fall to the second case, with a count of 2.
					if(photoDataList.size() > 0 && photoDataList.size()==nojpgImageList.size()&&
							idlistlocal.size() > 0 && idlistlocal.size() == itemClickNoJpgOrigIdArray.size()){
						WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
								"仅支持jpg格式,照片格式不符，无法"+printType, "取消不符照片重选", 
								true, true, cancelNonJpgListener);
						woCloudPrintDialog.show();
					}else if(photoDataList.size() >= 1 && nojpgImageList.size() != 0||
							idlistlocal.size() >= 1 && itemClickNoJpgOrigIdArray.size()!=0){
						String num = String.valueOf(nojpgImageList.size()+itemClickNoJpgOrigIdArray.size());
						// Kept in printDialog so keepFormatMatchListener can dismiss it before
						// showing a resolution dialog.
						printDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
								"仅支持jpg格式,有"+num+"张照片格式不符,无法"+printType, "取消不符照片重选", 
								"仅"+printType+"符合格式照片", false, true, 
								keepFormatMatchListener, typePrint,productType, null);
						printDialog.show();
					}else if(resolutionChecklist.size() != 0){
						// Every pick in both sources is low resolution here, so no count goes into
						// the message.
						if(resolutionChecklist.size()==photoDataList.size()&&
								idlistlocal.size()==itemClickNoResOrigIdArray.size()){
							WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
									"照片分辨率过低,可能会影响"+printType+"质量", "重新选择", "继续"+printType, false,true,resolutionContinueListener,typePrint,productType,null);
							woCloudPrintDialog.show();
						}else{
							String num = String.valueOf(resolutionChecklist.size()+itemClickNoResOrigIdArray.size());
							WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
									"有"+num+"张照片分辨率过低,可能会影响"+printType+"质量", "重新选择", "继续"+printType, false,true,resolutionContinueListener,typePrint,productType,null);
							woCloudPrintDialog.show();
						}
					}else if(idlist.size()+idlistlocal.size() > maxCount && productType.equals("calendar")){
						WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
								"台历制作不能多于"+maxCount+"张", true, defll);
						woCloudPrintDialog.show();
					}else if(idlist.size()+idlistlocal.size() < minCount && productType.equals("calendar")){
						WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
								"台历制作不能少于"+minCount+"张", true, defll);
						woCloudPrintDialog.show();
					}else if(idlist.size()+idlistlocal.size() < maxCount && productType.equals("lomo")){
						WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
								"LOMO制作不能少于"+maxCount+"张", true, defll);
						woCloudPrintDialog.show();
					}else if(idlist.size()+idlistlocal.size() < minCount && productType.equals("gifts")){
						WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
								"创意礼品制作不能少于"+minCount+"张", true, defll);
						woCloudPrintDialog.show();
					}else if(idlist.size()+idlistlocal.size() > maxCount && productType.equals("gifts")){
						WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
								"创意礼品制作不能多于"+maxCount+"张", true, defll);
						woCloudPrintDialog.show();
					} else{			
						checkThirdParty("CP", adapter);
					}
				}
				break;
		default:
			break;
		}
	}

	private void displayProgressDialog(boolean show, String msg) {
		// A null msg makes the call do nothing; showing also replaces the dialog text.
		if (progressDialog != null && msg != null) {
			if (!show) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} else {
				progressDialog.setMessage(msg);
				progressDialog.show();
			}
		}
	}

	public void displayToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Makes a fresh print folder and sends the selection into it. It reads the folder list for
	 * category, takes the first folder with Ftype "T", and creates a child named after the server
	 * response time. Cloud-only selections are then copied and passed on straight away; when local
	 * photos are checked, uploads are queued and the event handler finishes.
	 */
	private void checkThirdParty(String category, final ImageAdapter adapter) {
		displayProgressDialog(true, "请稍后...");
		Log.v("tempa", "冲印确认2 = "+idlist.size()+" , "+idlistlocal.size());
		 ThirdAppApi.getInstance().getFolderInfo(category, new ThirdAppApi.GetFolderInfoListener() {

		 @Override
		 public void onSuccess(GetFolderInfoResult result) {
		 if (null != result) {
		 String folderid = "";
		 // The first matching folder wins; if none match, the flow stops with a toast.
		 for (int i = 0; i < result.getBfolders().size(); i++) {
		 Bfolders f = result.getBfolders().get(i);
		 if (f.getFtype().equals("T")) {
		 folderid = f.getId();
		 break;
		 }
		 }
		 if (TextUtils.isEmpty(folderid)) {
		 displayProgressDialog(false, "");
		 displayToast("检查冲印文件夹失败:未找到冲印文件夹");
		 return;
		 }
		
		 // The response time is in seconds and Date needs milliseconds, hence the factor of 1000.
		 long ct = Long.parseLong(result.getResponse_time()) * 1000;
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		 String time = sdf.format(new Date(ct));
		
		 FolderApi.getInstance().createFolder(time, folderid, "P", new FolderApi.CreateFolderListener() {
		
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
		 FolderDao folderDao = GreenDaoHelper.getInstance().getDaoSession().getFolderDao();
		 // Storing the new folder in the local FOLDER table lets LoadData's "parent is a T folder"
		 // query find it.
		 folderDao.insert(folder);
		
		 printfolderid = result.getId();
		 // This path runs only when the adapter has no checked local photos; otherwise the cloud
		 // ids are copied later by the type 3 upload event.
		 if(idlist!= null && idlist.size()>0 && adapter.getCheckedList().size() == 0){
		 	MediaApi.getInstance().copyFileV3(printfolderid, idlist, new MediaApi.CopyFileV3Listener() {
					@Override
					public void onSuccess(CopyFileResultV3 result) {
						//保证选择的照片顺序与idlist顺序一致
						ArrayList<String> newIds = new ArrayList<>();
						// Same reordering as in the upload event. Here no uploaded ids exist, so a
						// cloud-only selection keeps its showList order.
						for (int i = 0; i < showList.size(); i++){
							String id = showList.get(i);
							for (int j = 0; j < idlist.size(); j++){
								String id2 = idlist.get(j);
								if (id.equals(id2)){
									newIds.add(id);
									break;
								}else if (!showList.contains(id2) && !newIds.contains(id2)){
									newIds.add(id2);
									break;
								}
							}
						}
						if(newIds.size() > 0){
							displayProgressDialog(false, "");
							Log.v("tempa", "idlist = "+Arrays.toString(idlist.toArray()));
							Log.v("tempa", "showList = "+Arrays.toString(showList.toArray()));
							Log.v("tempa", "newIds = "+Arrays.toString(newIds.toArray()));
							SDKTools.setSelectedImages(mContext, newIds, "woyun_notoken", productType);
							setResult(2049, intent);
						}
					}
					@Override
					public void onError(int errcode, String errmsg) {
						displayProgressDialog(false, "");
						displayToast("复制照片到冲印文件夹失败:"+errmsg);
					}
				});
			}else{
			 	 List<AlbumPhoto> checkedList = adapter.getCheckedList();
				 if(checkedList.size() > 0){
					// When TaskUtil asks to wait for Wi-Fi, a confirm dialog is shown. Its first
					// button queues the uploads, and its second closes with nothing queued.
					if(TaskUtil.wait_wifi_env(mContext)){
						View.OnClickListener onClickListener1 = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								newTask(false, true, checkedList, printfolderid);
							}
						};
						View.OnClickListener onClickListener2 = new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						};
						displayProgressDialog(false, "");
						WoCloudUtils.showNonWifiDialog(mContext,onClickListener1,onClickListener2);
					}else{
						newTask(false,false,checkedList,printfolderid);
					}
				}else{
					// Nothing was selected in either source.
					displayProgressDialog(false, "");
					displayToast("请选择资源");
				}
			}
		 }

		 @Override
		 public void onError(int errcode, String errmsg) {
			 displayProgressDialog(false, "");
			 displayToast("新建冲印文件夹失败:"+errmsg);
			 }
			 });
			 }else {
			 displayProgressDialog(false, "");
			 displayToast("检查冲印文件夹失败:结果为空");
			 }
			 }
		
		 @Override
		 public void onError(int errcode, String errmsg) {
			 displayProgressDialog(false, "");
			 displayToast("检查冲印文件夹失败:"+errmsg);
			 }
			 });
	}


	/**
	 * Replaces the upload queue with the given photos and restarts the upload work. Progress and
	 * completion come back as EventBus events handled in onEBWoPrint_upload_event.
	 */
	public void newTask(boolean wait_wifi_stat,boolean isNeedSetDataType,List<AlbumPhoto> checkedList,String folderId){
	    displayProgressDialog(true, "正在处理本地图片...");
		for (int i = 0; i < checkedList.size(); i++) {
			Log.v("tempa", " = "+checkedList.get(i).get_path());
		}
       	// Stops the worker before the WOPU rows are deleted so it does not keep acting on tasks
       	// being removed.
       	UDTaskWorkServiceHelper.getInstance().stopUploadWoPrintTask();
		TransTaskDao transTaskDao = GreenDaoHelper.getInstance().getDaoSession()
				.getTransTaskDao();
		// Old WOPU rows are cleared so the type 3 handler sees only this batch.
		transTaskDao.queryBuilder().where(TransTaskDao.Properties.Action.eq("WOPU")).buildDelete().executeDeleteWithoutDetachingEntities();
		for (int i = 0; i < checkedList.size(); i++) {
			 AlbumPhoto photo = checkedList.get(i);
			 Log.v("tempa", " = "+photo.get_path());
			 TransTask task = new TransTask();
			 task.setAction("WOPU");
			 task.setFolderid(folderId);
			 task.setName(photo.get_name());
			 task.setPath(photo.get_path());
			 task.setTotlesize(""+photo.getSize());
			 task.setFinishedSize("0");
			 // New tasks start at status N with 0 bytes done; the completion handler later picks
			 // up rows whose status is C or M.
			 task.setStatus("N");
			 task.setCreateTime(""+System.currentTimeMillis());
			 task.setTypestr(WoCloudUtils.getMediaType(photo.get_name()));
			 transTaskDao.insertOrReplace(task);
		 }
		UDTaskWorkServiceHelper.getInstance().startUploadWoPrintTask();
	}

	public void showPPTakeProduct(final List<File> list, final int index) {
		// A user id of 0 does nothing.
		long userIdG = AppInitializer.getUserId();
		if (userIdG == 0) {
		} else {
			List<String> idsList = new ArrayList<String>();
			if(list != null && !list.isEmpty()){
				for (File meta : list) {
					// Ids are passed on once each, in list order, and the counter shows how many.
					if(!idsList.contains(meta.getFileid())){
						idsList.add(meta.getFileid());
					}
				}
			}
				
			if (!idsList.isEmpty()) {
				changeFootColor(idsList.size());
				SDKTools.setSelectedImages(mContext, idsList, "woyun_notoken", productType);

				setResult(2049, intent);

			}

		}
	}

	 WoCloudPrintLocalDialog.OnClickPrintLocalLinstener localCick = new WoCloudPrintLocalDialog.OnClickPrintLocalLinstener() {
		 @Override
		 public void onFristLineClickener(long id) {
			 if (!(maxCount == 1&&(productType != null&&productType.equals("calendar")||productType.equals("lomo")))){
				 adapter.putSelectMap(id, false);
				 adapter.notifyDataSetChanged();
				 changeFootColor(idlistlocal.size()+idlist.size());
			 }
		 }
		 @Override
		 public void onLastLineClickener(long id) {
		 }
	 };

	/**
	 * No-op handlers for dialogs that only inform.
	 */
	WoCloudPrintDialog.OnClickPrintLinstener defll = new WoCloudPrintDialog.OnClickPrintLinstener() {
		@Override
		public void onOneClickLintener() {
		}
		@Override
		public void onTwoClickLintener() {}
	};

	private WoCloudPrintDialog.OnClickPrintLinstener emptyPrintListener = new WoCloudPrintDialog.OnClickPrintLinstener() {
		@Override
		public void onOneClickLintener() {
		}
		@Override
		public void onTwoClickLintener() {}
	};
	/**
	 * Used when every pick is non-jpg. Its first button unchecks all non-jpg cloud files and local
	 * photos in every list, then clears the no-jpg ids.
	 */
	private WoCloudPrintDialog.onClickPrintChangeBtnText cancelNonJpgListener = new WoCloudPrintDialog.onClickPrintChangeBtnText() {
		@Override
		public void onChangeOneTextClickLintener(int type, String productType,File meta) {
			for(int j = 0;j < nojpgImageList.size();j++){
				nojpgImageList.get(j).setmChecked(false);
				idlist.remove(nojpgImageList.get(j).getFileid());
				showList.remove(nojpgImageList.get(j).getFileid());
			}
			mCustomGirdView.notifyDataSetChanged(mDetailList);

			if(itemClickNoJpgOrigIdArray.size() > 0){
				for (int i = 0; i < itemClickNoJpgOrigIdArray.size(); i++) {
					adapter.putSelectMap(itemClickNoJpgOrigIdArray.get(i), false);
					idlistlocal.remove(String.valueOf(itemClickNoJpgOrigIdArray.get(i)));
					showList.remove(String.valueOf(itemClickNoJpgOrigIdArray.get(i)));
				}
			}

			itemClickNoJpgOrigIdArray.clear();
			adapter.notifyDataSetChanged();

			changeFootColor(idlist.size()+idlistlocal.size());

		}

		@Override
		public void onChangeTextTwoClickLintener(int type, String productType,File meta) {
		}
	};


	/**
	 * Used when only some picks are non-jpg. The first button drops them, and the second prints
	 * only the jpg photos if they pass the resolution and count checks.
	 */
	private WoCloudPrintDialog.onClickPrintChangeBtnText keepFormatMatchListener = new WoCloudPrintDialog.onClickPrintChangeBtnText() {
		@Override
		public void onChangeOneTextClickLintener(int type, String productType,File meta) {
					for(int j = 0;j < nojpgImageList.size();j++){
						nojpgImageList.get(j).setmChecked(false);
						idlist.remove(nojpgImageList.get(j).getFileid());
						showList.remove(nojpgImageList.get(j).getFileid());
					}

					if(itemClickNoJpgOrigIdArray.size() > 0){
						// Runs backward because each pass removes element i from the list. Ids
						// were added only if absent, so the value removed is the one at i, and
						// lower indices stay valid.
						for (int i = itemClickNoJpgOrigIdArray.size() - 1; i >= 0; i--) {
							adapter.putSelectMap(itemClickNoJpgOrigIdArray.get(i), false);
							idlistlocal.remove(String.valueOf(itemClickNoJpgOrigIdArray.get(i)));
							showList.remove(String.valueOf(itemClickNoJpgOrigIdArray.get(i)));
							if(itemClickNoJpgOrigIdArray.contains(itemClickNoJpgOrigIdArray.get(i))){
								itemClickNoJpgOrigIdArray.remove(itemClickNoJpgOrigIdArray.get(i));
							}
						}
					}
					changeFootColor(idlist.size()+idlistlocal.size());
					adapter.notifyDataSetChanged();
					mCustomGirdView.notifyDataSetChanged(mDetailList);
		
		}

		@Override
		public void onChangeTextTwoClickLintener(int type, String productType,File meta) {
			// With no low-resolution photos, counts are checked on jpg cloud files plus all local
			// ids before the non-jpg picks are dropped. Lomo needs exactly maxCount here.
			if(resolutionChecklist.size()==0&&itemClickNoResOrigIdArray.size()==0){

				if(jpgImageList.size()+idlistlocal.size() > maxCount && productType.equals("calendar")){
					WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
							"台历制作不能多于"+maxCount+"张", true, defll);
					woCloudPrintDialog.show();
				}else if(jpgImageList.size()+idlistlocal.size() < minCount && productType.equals("calendar")){
					WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
							"台历制作不能少于"+minCount+"张", true, defll);
					woCloudPrintDialog.show();
				}else if(jpgImageList.size()+idlistlocal.size() != maxCount && productType.equals("lomo")){
					WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
							"lomo制作需要"+maxCount+"张", true, defll);
					woCloudPrintDialog.show();
				}else if(jpgImageList.size()+idlistlocal.size() > maxCount && productType.equals("gifts")){
					WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
							"创意礼品制作不能多于"+maxCount+"张", true, defll);
					woCloudPrintDialog.show();
				}else if(jpgImageList.size()+idlistlocal.size() < minCount && productType.equals("gifts")){
					WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
							"创意礼品制作不能少于"+minCount+"张", true, defll);
					woCloudPrintDialog.show();
				} else{
					if(itemClickNoJpgOrigIdArray.size() > 0){
						for (int i = itemClickNoJpgOrigIdArray.size() - 1; i >= 0; i--) {
							adapter.putSelectMap(itemClickNoJpgOrigIdArray.get(i), false);
							idlistlocal.remove(String.valueOf(itemClickNoJpgOrigIdArray.get(i)));
							showList.remove(String.valueOf(itemClickNoJpgOrigIdArray.get(i)));
							if(itemClickNoJpgOrigIdArray.contains(itemClickNoJpgOrigIdArray.get(i))){
								itemClickNoJpgOrigIdArray.remove(itemClickNoJpgOrigIdArray.get(i));
							}

						}
					}
					for(int j = 0;j < nojpgImageList.size();j++){
						nojpgImageList.get(j).setmChecked(false);
						idlist.remove(nojpgImageList.get(j).getFileid());
						showList.remove(nojpgImageList.get(j).getFileid());
					}

					// checkThirdParty is called here for typePrint 0 and 1.
					if(type == 0){
						jpgImageList.remove(nojpgImageList);
						checkThirdParty("CP", adapter);
					}else if(type == 1){
						jpgImageList.remove(nojpgImageList);
						checkThirdParty("CP", adapter);
					}
				}
}else if(resolutionChecklist.size()==photoDataList.size()&&
		(idlistlocal.size()==itemClickNoResOrigIdArray.size())){
	// Low-resolution photos remain: the format dialog closes and a resolution dialog opens, with
	// the same all-or-some wording as the confirm step.
	printDialog.dismiss();
	WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
			"照片分辨率过低,可能会影响"+printType+"质量", "重新选择", "继续"+printType, false,true,resolutionContinueListener,type,productType,null);
	woCloudPrintDialog.show();
}else{
	printDialog.dismiss();
	String num = String.valueOf(resolutionChecklist.size()+itemClickNoResOrigIdArray.size());
	WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
			"有"+num+"张照片分辨率过低,可能会影响"+printType+"质量", "重新选择", "继续"+printType, false,true,resolutionContinueListener,type,productType,null);
	woCloudPrintDialog.show();
}

		}

	};


	/**
	 * Handles the low-resolution dialogs. The first button ("reselect") unchecks the flagged cloud
	 * files and local photos outside single-pick mode. The second button ("continue") either
	 * selects the single pick or applies the count checks before sending.
	 */
	private WoCloudPrintDialog.onClickPrintChangeBtnText resolutionContinueListener = new WoCloudPrintDialog.onClickPrintChangeBtnText() {
		@Override
		public void onChangeOneTextClickLintener(int type, String productType,File meta) {
			// 重选
			if(maxCount == 1&&(productType != null&&productType.equals("calendar")||productType.equals("lomo"))){
				
			}else{
				for(int j = 0;j < resolutionChecklist.size();j++){
					resolutionChecklist.get(j).setmChecked(false);
					idlist.remove(resolutionChecklist.get(j).getFileid());
				}
				if(itemClickNoResOrigIdArray.size() > 0){
					for (int i = 0; i < itemClickNoResOrigIdArray.size(); i++) {
						adapter.putSelectMap(itemClickNoResOrigIdArray.get(i), false);
						idlistlocal.remove(String.valueOf(itemClickNoResOrigIdArray.get(i)));
						if(itemClickNoResOrigIdArray.contains(itemClickNoResOrigIdArray.get(i))){
							itemClickNoResOrigIdArray.remove(itemClickNoResOrigIdArray);
						}

					}

				}

				changeFootColor(idlist.size()+idlistlocal.size());
				adapter.notifyDataSetChanged();
				mCustomGirdView.notifyDataSetChanged(mDetailList);
			}
		}

		@Override
		public void onChangeTextTwoClickLintener(int type, String productType,File meta) {
			// 继续
			if(maxCount == 1&&(productType != null&&productType.equals("calendar")||productType.equals("lomo"))){
				// In single-pick mode, meta is the file carried by the dialog from
				// setChooseItemClickEvent; it is selected and passed to the SDK with no print
				// folder step.
				meta.setmChecked(true);
				idlist.add(meta.getFileid());
				changeFootColor(idlist.size()+idlistlocal.size());
				mCustomGirdView.notifyDataSetChanged(mDetailList);
				if (idlist.size() > 0) {
					SDKTools.setSelectedImages(mContext, idlist, "woyun_notoken", productType);
					setResult(2049, intent);
				}	
			}else if(jpgImageList.size()+idlistlocal.size() > maxCount && productType.equals("calendar")){
				WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
						"台历制作不能多于"+maxCount+"张", true, defll);
				woCloudPrintDialog.show();
			}else if(jpgImageList.size()+idlistlocal.size() < minCount && productType.equals("calendar")){
				WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
						"台历制作不能少于"+minCount+"张", true, defll);
				woCloudPrintDialog.show();
			}else if(jpgImageList.size()+idlistlocal.size() != maxCount && productType.equals("lomo")){
				WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
						"lomo制作需要"+maxCount+"张", true, defll);
				woCloudPrintDialog.show();
			}else if(jpgImageList.size()+idlistlocal.size() > maxCount && productType.equals("gifts")){
				WoCloudPrintDialog woCloudPrintDialog = new WoCloudPrintDialog(mContext, R.style.dialog, 
						"创意礼品制作需要"+maxCount+"张", true, defll);
				woCloudPrintDialog.show();
			}else{
				// Each typePrint closes any open preview first so it does not stay over the
				// progress dialog during checkThirdParty.
				if(type == 0){
					if (previewPopWindow != null) {
						if (previewPopWindow.isShowing()) {
							previewPopWindow.dismiss();
						}
					}
					checkThirdParty("CP", adapter);
				}else if(type == 1){
					if (previewPopWindow != null) {
						if (previewPopWindow.isShowing()) {
							previewPopWindow.dismiss();
						}
					}
					checkThirdParty("CP", adapter);
				}else if(type == 2){
					if (previewPopWindow != null) {
						if (previewPopWindow.isShowing()) {
							previewPopWindow.dismiss();
						}
					}
					checkThirdParty("CP", adapter);
				}

			}
		}
	};


	/**
	 * True only for a non-null list with at least one element.
	 */
	private static boolean isNotNull(ArrayList list) {
		boolean ifNotNull = false;
		if (list != null && list.size() > 0) {
			ifNotNull = true;
		}
		
		return ifNotNull;
	}
	
	
}
