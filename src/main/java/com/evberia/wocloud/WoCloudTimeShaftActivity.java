/*
 * Shows the user's backed-up media grouped by date. Each row of an XListView is a date header
 * holding a nested grid of that date's items, and both levels are filled from the local database
 * by AsyncTasks. A long press toggles edit mode. In edit mode, taps check items into hmPictures
 * and reveal the bottom bar. The bar's buttons first copy hmPictures into listData, then delete,
 * download, rename or share the checked items. Server requests go out through engine.sendRequest
 * tagged with activityFlag(), and their results arrive on eventAdapter, which reloads the list.
 * Single downloads register this activity as a ProgressListener and follow their task by
 * previewIndex.
 */
package com.evberia.wocloud;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.exception.MyException;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.LocalPictureActivity;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.activity.WoCloudLocalMediaActivity;
import com.unicom.wocloud.activity.WoCloudPhotoViewActivity;
import com.unicom.wocloud.activity.WoCloudShareFriendActivity;
import com.unicom.wocloud.activity.WoCloudShareWeiboActivity;
import com.unicom.wocloud.activity.WoCloudUDTaskActivity;
import com.unicom.wocloud.activity.adapter.MenuAdapter;
import com.unicom.wocloud.activity.adapter.ShareMenuAdapter;
import com.unicom.wocloud.activity.listener.TextWatchEdit;
import com.unicom.wocloud.activity.ui.MyGridView;
import com.unicom.wocloud.activity.ui.XListView;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.event.ProgressListener;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.fragment.view.WocloudDialog;
import com.unicom.wocloud.fragment.view.WocloudDialog.Builder;
import com.unicom.wocloud.fragment.view.WocloudDialog.Builder.OnDialogItemClickListener;
import com.unicom.wocloud.manage.task.DownloadTask;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.model.ShareBean;
import com.unicom.wocloud.protocol.request.BackupDeleteRequest;
import com.unicom.wocloud.protocol.request.BackupRenameRequest;
import com.unicom.wocloud.protocol.request.Request;
import com.unicom.wocloud.protocol.request.RequestShareByMail;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.SyncImageLoader2;
import com.unicom.wocloud.utils.SyncImageLoader2.OnImageLoadListener;
import com.unicom.wocloud.utils.Utils;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class WoCloudTimeShaftActivity extends WoCloudBaseActivity implements ProgressListener,XListView.IXListViewListener{
	
	/**
	 * Set in onCreate to the most recently created instance, so other code can reach the live
	 * activity statically.
	 */
	public static WoCloudTimeShaftActivity instance;
    
    /* 请求码*/  
    static final int IMAGE_REQUEST_CODE = 0;
    /**
     * Request codes that ActivityResult switches on: a camera result starts a crop, and a crop
     * result saves the bitmap and opens the photo view.
     */
    static final int CAMERA_REQUEST_CODE = 110;
    static final int RESULT_REQUEST_CODE = 2;  
	Button backgroundBtn;
    private Context sContext;
    /**
     * One entry per date group, as returned by querybackupsGroupByDate. DateAdapter reads this
     * field on every call, so replacing it and notifying the adapter refreshes the rows.
     */
    private List<MediaMeta> sFileList;
    /**
     * Snapshot of the currently checked items, rebuilt from hmPictures by fillCheckList before
     * every bottom-bar action.
     */
    private List<MediaMeta> listData;
    private DateAdapter sDateAdapter;
    private XListView sListView;
    private Handler sHandler;
	private Button btnPic,btnMusic,btnVideo,btnFile;
	private FrameLayout  deleteView, downloadView, renameView,shareView;
    private LinearLayout funView1;
	private int start = 0;
	private static int refreshCnt = 0;
	private TaskEngine taskEngine;
	private String queryName = "";
	/**
	 * Folder id passed to the upload pickers, the photo view and the folder-name check in reName,
	 * and handed to loadData on each reload.
	 */
	private String folderId = "-1";
	/**
	 * Media type that filters both the date-group query and the per-date query.
	 */
	String type = "picture";
	/**
	 * Makes initData show the loading dialog only on its first call.
	 */
	private boolean isFirst = true;
	/**
	 * Edit mode, toggled by a long press on any grid. It decides whether checkboxes show and
	 * whether a tap selects an item or opens it.
	 */
	private boolean editstatus = false;
	private String folderName;
	/**
	 * Gates preview() and the download error toast. Both paths reset it to false once they run.
	 */
	private boolean isOpen = false;
	/**
	 * Items an action will operate on. fillCheckList replaces it with a new list, and the actions
	 * then clear it and refill it through preDownLoad or directly from listData.
	 */
	private List<MediaMeta> checkedList;
	private Dialog previewDialog;
    /**
     * Task index of the download shown in the progress dialog. The progress callbacks ignore any
     * index that does not equal it, and it is nulled when the dialog is cancelled or a preview
     * opens.
     */
    private String previewIndex;
    Dialog uploadDialog;
    /**
     * The upload dialog dispatches on these titles by text, while the share dialog dispatches on
     * shareMenuArray by position, so the order of the share entries decides which action each cell
     * runs.
     */
    private ArrayList<String> menuArray = new ArrayList<String>();	
    private ArrayList<String> shareMenuArray = new ArrayList<String>();
    
    /**
     * Folder under the external storage root where captured and cropped photos are written, as
     * tempPath + photoNameTemp + ".jpg".
     */
    String tempPath = "/WoCloud/";
    /**
     * Photo base name chosen when the camera is launched. The crop step, saveMyBitmap and the
     * photo view all rebuild the same path from it, so it must stay unchanged until the crop
     * result arrives.
     */
    private String photoNameTemp;
	
	/**
	 * Bottom-bar handler. It calls fillCheckList first so listData matches the current selection.
	 * Share and rename need a network connection and exactly one resolved item.
	 */
	OnClickListener click= new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int btnId = v.getId();
			fillCheckList();
			if (btnId == R.id.delete_view) {
				deleteMoreFile();
			} else if (btnId == R.id.share_view) {
				if (controller.getNetworkStatus().isConnected()) {
					checkedList.clear();
					// preDownLoad expands each checked folder into its uploaded files, so the
					// count below is of files, not of checked entries.
					for (MediaMeta meta : listData) {
						if (meta.isChecked())
							preDownLoad(meta);
					}
					// Example: one checked folder holding two uploaded files yields a tempLength
					// of 2, and the share is refused with a toast.
					int tempLength = checkedList.size();
					if (tempLength > 0) {
						if (tempLength > 1) {
							displayToast("请选择一个资源分享");
							return;
						}
						shareFile(checkedList.get(0));
					} else {
						displayToast("没有选择资源,请选择");
					}
				} else {
					displayToast("网络未连接");
				}
			} else if (btnId == R.id.download_view) {
				downloadMoreFile();
			} else if (btnId == R.id.rename_view) {
				if (controller.getNetworkStatus().isConnected()) {
					checkedList.clear();
					for (MediaMeta meta : listData) {
						if (meta.isChecked())
							preDownLoad(meta);
					}
					int tempLength = checkedList.size();
					if (tempLength > 0) {
						if (tempLength > 1) {
							displayToast("请选择一个资源重命名");
							return;
						}
						reName(checkedList.get(0));
					} else {
						displayToast("没有选择资源,请选择");
					}
				} else {
					displayToast("网络未连接");
				}
			}
		}
	};
	/**
	 * Incremented by each LoadDetailData in doInBackground. initPictureView hides the first-load
	 * dialog when it equals the number of date groups.
	 */
	int tempCount = 0;
	/**
	 * The selection, keyed by MediaMeta id. It outlives adapter rebuilds and re-queries, and
	 * GridViewAdapter re-marks matching items as checked from it.
	 */
	HashMap<String, MediaMeta> hmPictures = new HashMap<String, MediaMeta>();
	
	OnClickListener btnClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try{
				
				int btnId = v.getId();
				if(btnId != btnPic.getId()){
				    btnPic.setBackgroundResource(R.drawable.btn_order);
				    btnMusic.setBackgroundResource(R.drawable.btn_order);
	                btnVideo.setBackgroundResource(R.drawable.btn_order);
	                btnFile.setBackgroundResource(R.drawable.btn_order);
	        		Intent intent = new Intent();
					if(btnId == btnMusic.getId()){	
					
					}else
						if(btnId == btnVideo.getId()){					
					}else if(btnId == btnFile.getId()){					
					}
						v.setBackgroundResource(R.drawable.btn_order_selected);
				}											
			}catch(Exception e){
				Log.e("click error",e.getMessage()+"...");
			}
		}
	};
	
	
	
    /**
     * The order here matters. initHeaderView fills the menu arrays before any dialog can use them.
     * geneItems starts the first load before sDateAdapter is assigned further down, and
     * LoadData.onPostExecute relies on the adapter being set by the time the result arrives.
     */
    @Override  
    public void onCreate(Bundle savedInstanceState){  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.wocloud_time_shaft);
        sContext = this;
        sFileList = new ArrayList<MediaMeta>();        
       // The task engine drives downloads. Progress listeners registered on it are removed with
       // this activity's flag in onDestroy.
       taskEngine = controller .createTaskEngine();
        engine.addListener(eventAdapter);
        instance = this;    
        folderName = "我的沃家云盘";
        hiddenBackView();
        hiddenRightView();
        setTitle("分类");

        initButtonView();
       initBottomView();
		initHeaderView();
        geneItems();
		
		sListView = (XListView)findViewById(R.id.timeShaftlist);
		sListView.setPullLoadEnable(true);

        sDateAdapter = new DateAdapter();
        sListView.setAdapter(sDateAdapter);
        sListView.setXListViewListener(this);
        sHandler = new Handler();
    
    }
    
    /**
     * Undoes the registrations made in onCreate and previewDialog, so the engines stop calling
     * back into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	taskEngine.removeProgressListener(activityFlag());
    	engine.removeListener(eventAdapter);
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟统计每个界面的跳转情况
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call so the analytics library can record time spent on this
		// screen.
		MobclickAgent.onPause(this);
	}
	/**
	 * All four bottom-bar buttons share one listener, which tells them apart by view id.
	 */
	private void initBottomView() {
    	funView1 = (LinearLayout)findViewById(R.id.function_bottom1);
    	
    	shareView = (FrameLayout) findViewById(R.id.share_view);
    	downloadView = (FrameLayout) findViewById(R.id.download_view);
		deleteView = (FrameLayout) findViewById(R.id.delete_view);
		renameView = (FrameLayout) findViewById(R.id.rename_view);


		shareView.setOnClickListener(click);		
		downloadView.setOnClickListener(click);
		deleteView.setOnClickListener(click);
		renameView.setOnClickListener(click);
	}
    /**
     * Fills both menus by appending, so it is only called once, from onCreate. The upload titles
     * must keep matching the strings checked in showUploadDialog.
     */
    private void initHeaderView(){
    	menuArray.add("图片");
    	menuArray.add("拍照上传");
    	menuArray.add("视频");
    	menuArray.add("文档");
    	menuArray.add("音乐");
    	menuArray.add("所有文件");
    	shareMenuArray.add("好友分享");  
		shareMenuArray.add("短信分享"); 
		shareMenuArray.add("邮件分享"); 
		shareMenuArray.add("微信好友"); 
		shareMenuArray.add("微博"); 
		shareMenuArray.add("复制链接"); 
		shareMenuArray.add("二维码"); 
		initHeadView();
	}
    /**
     * listData takes every selected value from hmPictures, skipping null mappings, in HashMap
     * iteration order rather than display order. The fresh checkedList lets callers call clear()
     * on it safely.
     */
    private void fillCheckList() {
    	
    	//把当前选中的对象放入listData，并清空checkedList
    	checkedList = new ArrayList<MediaMeta>();
    	listData = new ArrayList<MediaMeta>();
    			
    	Iterator<String> ite = hmPictures.keySet().iterator();
		while (ite.hasNext()) {
			Object key = ite.next();
			MediaMeta mm = hmPictures.get(key.toString());
			if (mm == null) {
				continue;
			}
			listData.add(mm);
		}
    	
    
	}
    
  //create adding dialog
    public  void showBottom(){
    	if(null == uploadDialog){
    		showUploadDialog();
    	}
    	else if(uploadDialog.isShowing()){
    		uploadDialog.dismiss();
    	}else {
    		uploadDialog.show();
		}
    }



	/**
	 * The dialog is built once and kept in uploadDialog for showBottom to toggle. Every grid
	 * choice dismisses it afterwards, including the camera choice.
	 */
	private void showUploadDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.wocloud_upload_dialog, null);
		uploadDialog = new Dialog(this,R.style.common_dialog);
		uploadDialog.setCancelable(true);
		uploadDialog.getWindow().setGravity(Gravity.CENTER);
		uploadDialog.addContentView(view,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		uploadDialog.show();
		//创建GridView
		GridView uploadGridView = (GridView)view.findViewById(R.id.menu_grid_view);
		MenuAdapter menuAdapter = new MenuAdapter(this, menuArray);
		uploadGridView.setAdapter(menuAdapter);
		Button cancel = (Button) view.findViewById(R.id.dialog_back);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				uploadDialog.dismiss();
				
			}
		});
		//GridView点击事件
		uploadGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dispatch is by title text, so renaming a menuArray entry without changing the
				// matching branch leaves that cell inert. Both "文档" and "所有文件" open the media
				// picker with mediatype "file".
				String title = menuArray.get(position);
				if(title.equals("图片")){			
					Intent intent = new Intent(WoCloudTimeShaftActivity.this,LocalPictureActivity.class);
					intent.putExtra("foldorName", folderName);
					intent.putExtra("folderId", folderId);
					startActivity(intent);
				}else if(title.equals("拍照上传")){
					// The file name is fixed before launch because the camera writes straight to
					// EXTRA_OUTPUT and reports back only a result code.
					photoNameTemp = WoCloudUtils.getData2String();
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
					 if (hasSdcard()) { 
						 
						 intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, 
		                                Uri.fromFile(new File(Environment.getExternalStorageDirectory() 
		                                		+tempPath,photoNameTemp+".jpg"))); 	 
						 // Launched through getParent(), so the result goes to the parent
						 // activity's onActivityResult, not this one. ActivityResult is public so
						 // it can be handed on from there.
						 getParent().startActivityForResult(intentFromCapture,CAMERA_REQUEST_CODE); 
					 } else { 
						 Toast.makeText(WoCloudTimeShaftActivity.this, "sd卡不存在", Toast.LENGTH_LONG).show(); 
		            } 					
				}else if(title.equals("视频")){
					Intent intent = new Intent(WoCloudTimeShaftActivity.this,WoCloudLocalMediaActivity.class);
					intent.putExtra("foldorName", folderName);
					intent.putExtra("folderId", folderId);
					intent.putExtra("mediatype", "video");
					startActivity(intent);
				}else if(title.equals("文档")){
					Intent intent = new Intent(WoCloudTimeShaftActivity.this,WoCloudLocalMediaActivity.class);
					intent.putExtra("foldorName", folderName);
					intent.putExtra("folderId", folderId);
					intent.putExtra("mediatype", "file");
					startActivity(intent);
				}else if(title.equals("音乐")){
					Intent intent = new Intent(WoCloudTimeShaftActivity.this,WoCloudLocalMediaActivity.class);
					intent.putExtra("foldorName", folderName);
					intent.putExtra("folderId", folderId);
					intent.putExtra("mediatype", "music");
					startActivity(intent);
				}else if(title.equals("所有文件")){
					Intent intent = new Intent(WoCloudTimeShaftActivity.this,WoCloudLocalMediaActivity.class);
					intent.putExtra("foldorName", folderName);
					intent.putExtra("folderId", folderId);
					intent.putExtra("mediatype", "file");
					startActivity(intent);
				}
				uploadDialog.dismiss();
			}	
			
		});
	
	}
	  /**
	   * Creates tempPath with a single-level mkdir when storage is mounted. It returns true as
	   * soon as storage is mounted, whether or not mkdir succeeds.
	   */
	  public boolean hasSdcard() {  
		  boolean hasSdcard = false;
	        String status = Environment.getExternalStorageState();  
	        if (status.equals(Environment.MEDIA_MOUNTED)) { 
	        	String FileUrl = Environment.getExternalStorageDirectory()+tempPath;
				File folder = new File(FileUrl);
	        	if(!folder.exists()){
	        		folder.mkdir();
	        	}

				hasSdcard = true; 
	        } else  
	            hasSdcard = false;
	        return hasSdcard;
	    }  
	   
	    
	    
	    /**
	     * With return-data set to true, the cropped bitmap comes back in the result extras under
	     * "data", where getImageToView reads it. The 400x500 output matches the 4:5 aspect ratio.
	     */
	    public void startPhotoZoom(Uri uri) {   
	    	Intent intent = new Intent("com.android.camera.action.CROP");
	        intent.setDataAndType(uri, "image/*");
	         
	        // crop为true是设置在开启的intent中设置显示的view可以剪裁
	        intent.putExtra("crop", "true");
	         
	        // aspectX aspectY 是宽高的比例 这里是数值为4:5
	        intent.putExtra("aspectX", 4);
	        intent.putExtra("aspectY", 5);
	         
	        // outputX,outputY 是剪裁图片的宽高
	        intent.putExtra("outputX", 400);
	        intent.putExtra("outputY", 500);
	        intent.putExtra("return-data", true);
	         
	        // Like the camera launch, the crop result goes to the parent activity and comes back
	        // through ActivityResult with RESULT_REQUEST_CODE.
	        getParent().startActivityForResult(intent, RESULT_REQUEST_CODE);
	    }

	    /**
	     * Writes to the same path the camera used, deleting any existing file first, so the
	     * cropped image replaces the raw capture. It is JPEG-encoded at quality 80.
	     */
	    public void saveMyBitmap(Bitmap pBitmap) throws IOException{  
	    	String path = Environment.getExternalStorageDirectory()+tempPath;
	        File dirFile = new File(path);
	     
	        if(!dirFile.exists()){  
	            dirFile.mkdir();  
	        }  
	        File myCaptureFile = new File(path+photoNameTemp+".jpg");  
	        if(myCaptureFile.exists()){
	        	myCaptureFile.delete();
	        }
	        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));  
	        pBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);  
	        bos.flush();  
	        bos.close();  
	    }  
	    
	    /**
	     * When the extras are missing or hold no bitmap, nothing is saved, and the caller still
	     * opens the photo view on whatever file is at the path.
	     */
	    private void getImageToView(Intent data) {  
	    	Bundle extras = data.getExtras();  
	        Bitmap photo = extras != null ? (Bitmap) extras.getParcelable("data") : null;
	        if (photo != null) {  
	            Log.e("save picture ", "start");
	            try {
					saveMyBitmap(photo);
	            } catch (IOException e1) {
					Log.e("save picture error",e1.getMessage());
				}
	        }  
	    } 
	    /**
	     * Flow: CAMERA_REQUEST_CODE crops the captured file, then RESULT_REQUEST_CODE saves the
	     * cropped bitmap over it and opens WoCloudPhotoViewActivity with that path. Cancelled
	     * results are ignored at both steps.
	     */
	    public void ActivityResult(int requestCode, int resultCode,Intent data) {       //结果码不等于取消时候  
	    	Log.e("activity result2", requestCode+"..."+resultCode);
	    	

	        if (resultCode != RESULT_CANCELED) { 
	        	
	        	switch (requestCode) { 

               case RESULT_REQUEST_CODE:  
               { 
            	  
                    if (data != null) {  
                        getImageToView(data);
                        String path = Environment.getExternalStorageDirectory()+tempPath+photoNameTemp+".jpg" ;
                        Intent intent = new Intent(WoCloudTimeShaftActivity.this,WoCloudPhotoViewActivity.class);       
						intent.putExtra("foldorName", folderName);
						intent.putExtra("folderId", folderId);
						intent.putExtra("photoPath", path);
						startActivity(intent);
                    }  
                    
                   
                    break;  
                } 
            	case CAMERA_REQUEST_CODE:{  
                    // hasSdcard also recreates the tempPath folder. Without mounted storage, the
                    // captured file cannot be reached and a toast is shown instead.
                    if (hasSdcard()) {  
                        File tempFile = new File(  
                                Environment.getExternalStorageDirectory()  
                                        + tempPath, photoNameTemp+".jpg"); 
                       
                      startPhotoZoom(Uri.fromFile(tempFile));  
                        
                    } else {  
                        Toast.makeText(WoCloudTimeShaftActivity.this, "sd卡不存在", Toast.LENGTH_LONG).show();  
                    }  
                    
                    break;  
                }

	        	}
	        }
	    }
    
    /**
     * Loads from the local database every time. It also asks the server to refresh unless the
     * controller's lock reports a pull backup in progress. That response arrives as getMetaResult
     * with flag 10, which reloads again.
     */
    private void initData() {
    	
    	if(isFirst){
    		showProgressDialog("加载数据...");
    		
    	}
    	isFirst = false;
    		if (!controller.getLock().isPullBackUp()) {
    			// An anonymous Request with no overrides. Request code 105 is what tells the
    			// engine which call to make.
    			Request request = new Request() {
    			};
    			engine.sendRequest(this, request, 105, activityFlag());
    		}		
    		loadData(folderId);
    }
   
    public void loadData(final String folderId){
    	// The AsyncTask is started from a plain thread. Its onPostExecute replaces sFileList
    	// and notifies the adapter.
    	new Thread(new Runnable() {  
            @Override  
            public void run() {  
    	try{
        	LoadData load = new LoadData();
			load.execute(folderId,queryName);
    	}catch(Exception e){
    		Log.d("load picture error",e.getMessage());
    	}
            }
    	}).start();
    }
	/**
	 * doInBackground ignores its arguments and queries by type alone. A null result becomes an
	 * empty list so getCount never dereferences null.
	 */
	private class LoadData extends AsyncTask<String, Void, List<MediaMeta>> {
                            
        @Override  
        protected List<MediaMeta> doInBackground(String... arg0) {  
            return controller.getDbAdapter().querybackupsGroupByDate(type);
            
        }  
       
        @Override  
        protected void onPostExecute(List<MediaMeta> result) {  
            super.onPostExecute(result);
            List<MediaMeta> list;
            
            if(result == null){
            	
            	list = new ArrayList<MediaMeta>();
            }else{
            	
            	list = result;
            }
    		sFileList = list;
    		sDateAdapter.notifyDataSetChanged();
        }	  
    }
	/**
	 * Called once per date row each time that row binds, so every bind gets a new GridViewAdapter
	 * and fresh listeners over that date's list.
	 */
	private void initPictureView(MyGridView myGridView, final List<MediaMeta> pList){


		GridViewAdapter sGridViewDateAdapter = new GridViewAdapter(pList);
		myGridView.setAdapter(sGridViewDateAdapter);
		sGridViewDateAdapter.notifyDataSetChanged();
		myGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				MediaMeta mm =  pList.get(position);
	            if(mm != null){
	            	if (editstatus) {
		    			// The cell's DetailHolder comes from the tag set in
		    			// GridViewAdapter.getView, so the checkbox image flips here without
		    			// rebinding the grid.
		    			DetailHolder holder = (DetailHolder) view.getTag();
		    			if (mm.isChecked()) {
		    				mm.setChecked(false);
		    				hmPictures.remove(mm.getId());
		    				holder.checkbox.setImageResource(R.drawable.wocloud_no_check);
		    			} else {
		    				mm.setChecked(true);
		    				hmPictures.put(mm.getId(), mm);
		    				holder.checkbox.setImageResource(R.drawable.wocloud_selected);
		    			}
		    			// Bottom-bar visibility follows the size of the whole selection across all
		    			// dates, not only this grid.
		    			if(hmPictures.size()>0){
	                		funView1.setVisibility(View.VISIBLE);
	                		
	                	}else{
	                		funView1.setVisibility(View.GONE);
	                	}
		    			
		    		} else {
		    			openFile(mm);
		    		}
	            }
			}
			});
		
		// Toggling edit mode rebinds every date row through the outer adapter, which reruns
		// LoadDetailData so checkboxes appear or disappear in all grids.
		myGridView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (editstatus) {
					editstatus = false;
				} else {
					editstatus = true;

				}
				sDateAdapter.notifyDataSetChanged();
				return false;
			}
			
		});
		
		// Hides the first-load dialog once the number of started detail loads reaches the number
		// of date groups.
		if(tempCount == sFileList.size()){
			hideProgressDialog();
		}
				
	}
	
	private void initButtonView(){
	}
	
	private void geneItems() {
        initData();
    }
    
    
    /**
     * Ends both pull animations and stamps an unpadded time, for example 9:05:03 shows as "9:5:3".
     */
    private void onLoad() {  
    	sListView.stopRefresh();  
    	sListView.stopLoadMore();  
        Date date = new Date();  
        String time = date.getHours() + ":" + date.getMinutes() + ":" + date.getSeconds();  
        sListView.setRefreshTime(time);  
    }
    
    /**
     * The flag tagged on every request and task from this screen. eventAdapter's getMetaResult
     * acts only on 10.
     */
    @Override
    public int activityFlag() {
		return 10;
	}
    private class Holder {  
        public TextView tv;  
        public TextView content;
        public ImageView iv;  
        public MyGridView gridview;
    }

	/**
	 * View holder for a grid cell. The item click listener reads it back through view.getTag.
	 */
	private class DetailHolder {

		public ImageView iv;
		public ImageView checkbox;
	}
	/**
	 * Outer adapter with one row per date group. Each bind, recycled or new, starts a
	 * LoadDetailData for that date, so the grid contents arrive asynchronously after the header
	 * text.
	 */
	private class DateAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

	

		public DateAdapter() {
			mInflater = LayoutInflater.from(sContext);
		}

		@Override  
	    public int getCount() {
			return sFileList.size();
		}

		@Override  
	    public Object getItem(int position) {  
	        return sFileList.get(position);  
	    }  
	  
	   @Override  
	    public long getItemId(int position) {  
	        return position;  
	    }

		@Override  
	    public View getView(int position, View convertView, ViewGroup parent) {
			Holder h;
			if(convertView == null){
				h = new Holder();
				convertView = mInflater.inflate(R.layout.list_item, null);
				h.tv = (TextView)convertView.findViewById(R.id.tv_time);
				h.iv = (ImageView)convertView.findViewById(R.id.iv_icon);								
				h.gridview = (MyGridView)convertView.findViewById(R.id.picGridView);				
				convertView.setTag(h);
			}else{
				h = (Holder) convertView.getTag();
			}
			MediaMeta mm = sFileList.get(position);

			h.tv.setText(mm.getDate());

			if(h.gridview != null){
				LoadDetailData load = new LoadDetailData(h.gridview);
				load.execute(mm.getDate());
			}				
			
			return convertView;
       }		
	}
	
    /**
     * Keeps the row's grid view so the result for one date is bound to the grid that asked for it.
     */
    private class LoadDetailData extends AsyncTask<String, Void, List<MediaMeta>> {
        MyGridView myGridView;
        public LoadDetailData(MyGridView pGridView){
        	myGridView = pGridView;        	
        }
        @Override  
        protected List<MediaMeta> doInBackground(String... params) {

        	tempCount ++;
            return controller.getDbAdapter().querybackupsByDate(type,params[0]);
            
        }
       
        @Override  
        protected void onPostExecute(List<MediaMeta> result) {  

           
            super.onPostExecute(result);
            List<MediaMeta> list;
            
            if(result == null){
            	
            	list = new ArrayList<MediaMeta>();
            }else{
            	
            	list = result;
            }
    		
    		initPictureView(myGridView,list);
    		
        }	  
        
    }
	
	
	
    /**
     * Grid adapter for one date's items. Each instance creates its own SyncImageLoader2, so
     * thumbnails load per grid.
     */
    private class GridViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		
		/**
		 * Sets the loaded bitmap on the ImageView passed back by the loader. Load errors leave the
		 * cell unchanged.
		 */
		OnImageLoadListener imageLoadListener = new OnImageLoadListener() {

			@Override
			public void onImageLoad(Integer t, Bitmap drawable,
					ImageView pResID) {

				try {
					pResID.setImageBitmap(drawable);
					
				} catch (Exception e) {
				}
			}

			@Override
			public void onError(Integer t, ImageView pResID) {
				
				
			}
		};
		private SyncImageLoader2 imageLoader;
		List<MediaMeta> sImageNewsList;
		public GridViewAdapter(List<MediaMeta> pNews) {
			this.sImageNewsList = pNews;
			mInflater = LayoutInflater.from(sContext);
			imageLoader = new SyncImageLoader2(sContext,2,60,60);

		}

		@Override  
	    public int getCount() {
			return sImageNewsList.size();
		}

		@Override  
	    public Object getItem(int position) {  
	        return sImageNewsList.get(position);  
	    }  
	  
	   @Override  
	    public long getItemId(int position) {  
	        return position;  
	    }

		@Override  
	    public View getView(int position, View convertView, ViewGroup parent) {

			DetailHolder h;
			if(convertView == null){
				h = new DetailHolder();
				convertView = mInflater.inflate(R.layout.gridview_item_picture, null);
				h.iv = (ImageView)convertView.findViewById(R.id.iv_icon);
				h.checkbox = (ImageView)convertView.findViewById(R.id.check_box);
				convertView.setTag(h);
			}else{
				h = (DetailHolder) convertView.getTag();
			}
			MediaMeta meta =  sImageNewsList.get(position);
			String imageUri = meta.getPath();	
			// Each query returns new MediaMeta objects, so the checked flag is restored from
			// hmPictures by id. This step only ever sets it to true.
			if(hmPictures.containsKey(meta.getId())){
      			meta.setChecked(true);
      		}
			if (editstatus) {			
				
					h.checkbox.setVisibility(View.VISIBLE);				
			} else {
				h.checkbox.setVisibility(View.GONE);
			}
			
			if (meta.isChecked()) {
				h.checkbox.setImageResource(R.drawable.wocloud_selected);
			} else {
				h.checkbox.setImageResource(R.drawable.wocloud_no_check);
			}
			
			// Only paths that Utils.isPicture accepts get a thumbnail load call. Other items keep
			// whatever image the cell's view already holds.
			if(imageUri != null&&Utils.isPicture(imageUri)){				
				imageLoader.loadImage(position, imageUri, imageLoadListener, imageUri, h.iv);
				
			}
			
			return convertView;
       }		
	}
	/**
	 * After a 2000 ms delay it reloads from scratch and replaces the outer adapter, so every row
	 * and grid is rebuilt.
	 */
	@Override  
    public void onRefresh() {  
        sHandler.postDelayed(new Runnable() {  
            @Override  
            public void run() {  
                start = refreshCnt;  
                geneItems();  
                sDateAdapter = new DateAdapter();
                sListView.setAdapter(sDateAdapter);
                onLoad();  
            }  
        }, 2000);  
    }
	/**
	 * Reruns the same full load rather than fetching a further page, then re-notifies the current
	 * adapter.
	 */
	@Override  
    public void onLoadMore() {  
        sHandler.postDelayed(new Runnable() {  
  
            @Override  
            public void run() {  
                geneItems();  
                sDateAdapter.notifyDataSetChanged();  
                onLoad();  
            }  
        }, 2000);  
  
    }
	
	
	/**
	 * Three cases: a local path that exists opens the file; a path whose file is gone asks whether
	 * to download again; no path offers the save dialog.
	 */
	private void openFile(MediaMeta meta) {
		if (meta.getPath() != null) {
			File file = new File(meta.getPath());
			if (file.exists()) {
				openFiles(new File(meta.getPath()));
			}else{
				WocloudDialog.Builder builder = new WocloudDialog.Builder(this);
	
				builder.setTitle("温馨提示");
				builder.setMessage("文件已损坏或者文件已更名,\n 是否重新下载?");
				builder.setNagtiveButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				});
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downloadSign(meta);
					}
				});
				Dialog dialog = builder.create();
				dialog.show();
			}		
		} else {
			downloadDialog(meta);
		}
	}
	/**
	 * Carries the item from downloadDialog to downloadClickListener, which receives only the
	 * chosen option's id.
	 */
	MediaMeta tempMeta;
	private void downloadDialog(MediaMeta meta) {
		tempMeta = meta;
		WocloudDialog.Builder builder = new WocloudDialog.Builder(this);

		builder.setTitle("保存");
		List<Builder.DialogModel> downloadList = new ArrayList<WocloudDialog.Builder.DialogModel>();
		downloadList.add(builder.new DialogModel(0, "直接保存"));
		downloadList.add(builder.new DialogModel(1, "另存为"));
		builder.setItems(downloadList, downloadClickListener);
		builder.setNagtiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Only id 0 ("直接保存") acts, starting the download and showing its progress dialog. Id 1 ("另存为")
	 * only closes the dialog here.
	 */
	OnDialogItemClickListener downloadClickListener = new OnDialogItemClickListener() {

		@Override
		public void onItemClick(DialogInterface dialog, int position, int id) {
			dialog.dismiss();
			if(id == 0){
				newTask(tempMeta);
				previewDialog(tempMeta);
				
			}
		}
	};
	/**
	 * Reuses an existing task record found by item id, only updating its save path before
	 * rerunning it. Otherwise it fills the fields createTask needs, inserts a new task and takes
	 * its index. previewIndex follows the latest task, so in a batch loop it ends on the last one.
	 */
	@Override
	public void newTask(MediaMeta meta) {
		MediaMeta taskMeta = engine.getDbAdapter().queryTasks(meta.getId());// 查询任务数据库判断任务是否已经存在
		if (taskMeta != null) {
			previewIndex = taskMeta.getIndex();
			// A non-empty saveAsPath overrides the default folder. progressEnded and the error
			// paths reset it to null so later downloads fall back to
			// Constants.BACKUP_DEFAULT_PATH.
			if(AppInitializer.saveAsPath != null&&!AppInitializer.saveAsPath.equals("")){
				taskMeta.setPath(AppInitializer.saveAsPath);
			}else{
				taskMeta.setPath(Constants.BACKUP_DEFAULT_PATH);
			}			
			
			taskEngine.getDbAdapter().updataTask(taskMeta);
			DownloadTask downloadTask = new DownloadTask(taskEngine, taskMeta,
					this, activityFlag());

			taskEngine.runTaskNew(downloadTask);
		} else {
			// 填充createTask中需要的字段
			meta.setAction(101);
			meta.setTaskType(201);
			meta.setDone(301);
			if(AppInitializer.saveAsPath != null&&!AppInitializer.saveAsPath.equals("")){
				meta.setPath(AppInitializer.saveAsPath);
			}else{
				meta.setPath(Constants.BACKUP_DEFAULT_PATH);
			}
			meta.setIsShow(true);
			String index = taskEngine.getDbAdapter().insertTask(meta);
			previewIndex = index;
			meta.setIndex(index);

			DownloadTask task = new DownloadTask(taskEngine, meta, this, activityFlag());

			taskEngine.runTaskNew(task);
		}

	}
	
	TextView progressText;
	/**
	 * Registers this activity for progress before showing the dialog, because taskProgress only
	 * updates progressText while it is set. The text view's tag holds the item size.
	 */
	private void previewDialog(final MediaMeta meta) {
		taskEngine.registerProgressListener(this);
		previewDialog = null;
		View view = LayoutInflater.from(this).inflate(R.layout.wocloud_preview_download_dialog_screen, null);
		previewDialog = new Dialog(this, R.style.common_dialog);
		previewDialog.setCancelable(true);
		previewDialog.getWindow().setGravity(Gravity.CENTER);
		previewDialog.addContentView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		progressText = (TextView) view.findViewById(R.id.progress_text);
		progressText.setTag(meta.getSize());
		backgroundBtn = (Button) view.findViewById(R.id.cancel_btn);
		backgroundBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only hides the dialog and stops listening. No call to the task engine is
				// made, and clearing previewIndex makes later callbacks for this task no-ops.
				if (previewDialog != null) {
					taskEngine.unregisterProgressListener(WoCloudTimeShaftActivity.this);
					previewDialog.dismiss();
					isOpen = false;
					previewIndex = null;
				}

			}
		});

		previewDialog.show();
	}
	@Override
	public void progressStarted(String index, int action) {
		
	}
	@Override
	public void taskProgress(String index, long size, final String precent) {
		// Progress can be reported for any running task, so only the one matching previewIndex
		// updates the text, posted to the UI thread.
		if (progressText != null && index != null && previewIndex != null && previewIndex.equals(index)) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressText.setText(precent);
				}
			});
		}
	}
	@Override
	public void progressEnded(final String index) {
		// When the tracked task finishes, the dialog closes, the list redraws and the save-as
		// override is cleared.
		if (!TextUtils.isEmpty(previewIndex)&&!TextUtils.isEmpty(index)) {
			if (previewIndex.equals(index)) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (previewDialog != null) {
							previewDialog.dismiss();
						}
						sDateAdapter.notifyDataSetChanged();		
						AppInitializer.saveAsPath = null;
						isOpen = false;
					}
				});
			}
		}
	}
	@Override
	public void progressChangeStatus(String index, String msg) {
		
	}
	@Override
	public void notifyChangeSetData() {
		
	}
	@Override
	public void encryptError(MediaMeta meta, String encryptError) {
		
	}
	@Override
	public void error(final String index, String errorMsg) {
		// The index comparison runs on the UI thread. isOpen is reset even when the failing task
		// is not the tracked one.
		if (!TextUtils.isEmpty(previewIndex)) {
			
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (!TextUtils.isEmpty(index) && index.equals(previewIndex)) {
						if (previewDialog != null) {
							previewDialog.dismiss();
							AppInitializer.saveAsPath = null;
						}
						if(isOpen){
							displayToast("下载发生异常");
						}						
						
					}
					isOpen = false;
				}
			});

		}
	}
	@Override
	public void preview(final String path) {
		
		// isOpen is cleared before posting, so one preview request is handled at most once.
		if(isOpen){
			isOpen = false;
			if (path != null) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (previewDialog != null) {
							previewDialog.dismiss();
							AppInitializer.saveAsPath = null;
						}
						File file = new File(path);
						if (file.exists()) {
							openFiles(new File(path));
						} else {
							displayToast("无法预览");
						}
						previewIndex = null;
					}
				});
			}
		
		}
				
	}
	@Override
	public void encryptRight(String index) {
		
	}
	@Override
	public void shareError(String msgError) {
		
	}
	/**
	 * Appends to checkedList and never clears it, so callers clear it first. Folders are expanded
	 * recursively through querybackups, and only items with upload status "U" are kept. Each other
	 * file gets its own toast.
	 */
	public void preDownLoad(MediaMeta meta){
		if(meta.getMediatype().equals("folder")){
			List<MediaMeta>  list = controller.getDbAdapter().querybackups(meta.getId());
			for(MediaMeta node:list){



				if(node.getMediatype().equals("folder")){
					preDownLoad(node);
				}else{
					if(node.getUploadStatus().equals("U")){

						checkedList.add(node);
					}else{

						
						displayToast("无法下载"+node.getName()+"文件");
					}
				}
			}
			
		}else{
		if(meta.getUploadStatus().equals("U")){

				checkedList.add(meta);

			}else{
				displayToast("无法下载"+meta.getName()+"文件");
			}		
		}
	}
	
	/**
	 * Unlike download and share, this takes checked entries from listData as they are, with no
	 * folder expansion.
	 */
	private void deleteMoreFile(){
		checkedList.clear();
		Vector<MediaMeta> vector = new Vector<MediaMeta>();			
		for (MediaMeta meta : listData) {
			if (meta.isChecked()) {
				checkedList.add(meta);
				vector.addElement(meta);

			}
		}
		// Ids are ordered by String.compareTo, so the order is lexicographic: "10" sorts before
		// "9".
		Collections.sort(checkedList, new Comparator<MediaMeta>() {
			@Override
			public int compare(MediaMeta o1, MediaMeta o2) {
				return o1.getId().compareTo(o2.getId());
			}
		});
			
		
		if (checkedList.size() > 0) {
			WocloudDialog.Builder builder = new WocloudDialog.Builder(this);
			builder.setTitle("温馨提示");
			// For example, three checked items show "是否删除3个文件?". The result comes back through
			// deleteBackupResult, which reloads the list.
			builder.setMessage("是否删除" +checkedList.size()+ "个文件?");
			builder.setNagtiveButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					showProgressDialog("数据处理中...");
					BackupDeleteRequest request = new BackupDeleteRequest();
					request.setSource(checkedList);
					engine.sendRequest(WoCloudTimeShaftActivity.this, request, 106, activityFlag());
				}
			});
			Dialog dialog = builder.create();
			dialog.show();			
		}else{
			displayToast("没有选择资源,请选择");  
		}		
	}
	/**
	 * The dialog count is taken after folder expansion, so checking one folder with four uploaded
	 * files asks to download 4 files.
	 */
	private void downloadMoreFile(){
		if (controller.getNetworkStatus().isConnected()) {
			checkedList.clear();
			for (MediaMeta meta : listData) {
				if (meta.isChecked())
					preDownLoad(meta);				
			}
			int tempLength = checkedList.size();
			if(tempLength > 0){
				showDialogDownList();
			}else{
				displayToast("没有选择资源,请选择");  
			}

		} else {
			displayToast("网络未连接");
		}
	
	}
	
	private void showDialogDownList() {
		WocloudDialog.Builder builder = new WocloudDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("是否下载" +checkedList.size()+ "个文件？");
		builder.setNagtiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Every item in checkedList becomes a task through newTask. The task list screen
				// then opens with action 101.
				for(MediaMeta meta: checkedList){
					if(meta.getEncryptStatus().equals("Y")){
						meta.setEncrypt("xxx");
					}
					newTask(meta);
				}
				Intent intent = new Intent(WoCloudTimeShaftActivity.this, WoCloudUDTaskActivity.class);
				intent.putExtra("action", 101);
				startActivity(intent);

			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	private void sendRequestByMail(MediaMeta meta){
		if(meta.getEncryptStatus().equals("Y")){
			displayToast("加密文件不允许邮件分享");
		}else{
			showProgressDialog("加载中...");
			RequestShareByMail request = new RequestShareByMail();
			request.setID(meta.getId());
			request.setFilename(meta.getName());
			request.encoding();
			engine.sendRequest(this, request, 148, activityFlag());
		}
	}
	
	/**
	 * Built with this screen's flag. Most callbacks switch to the UI thread, close the progress
	 * dialog, show any message and reload the data with loadData.
	 */
	private WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(activityFlag()) {
		
		
		@Override
		public void addFolderResult(String msg,String folderid) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					hideProgressDialog();

					if(!WoCloudUtils.isNullOrEmpty(msg)){
						displayToast(msg); 
					}
					loadData(folderId);
				}
			});
		}
		@Override
		public void getBackupShareURL(String pObject,int pType, String filename) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					hideProgressDialog();
					if(pType ==0 ){
						displayToast("分享失败,请重新分享！"); 
					}

				}
			});
		}
		@Override
		public void getMetaResult(int activityFlag) {
			if (activityFlag == 10) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgressDialog();
						loadData(folderId);
					}
				});
			}
		}
		@Override
		public void renameSuc(String msg) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					hideProgressDialog();
					if(!WoCloudUtils.isNullOrEmpty(msg)){
						displayToast(msg); 
					}
					loadData(folderId);
				}
			});
		}
		@Override
		public void deleteBackupResult(final String msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideProgressDialog();
					if(msg != null){
						displayToast(msg); 
					}				
					loadData(folderId);
				}
			});
		}
		@Override
		public void resetEncryptResult(final String msg) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					hideProgressDialog();
					if(msg !=null){
						displayToast(msg); 
					}				
				}
			});
		}
		@Override
		public void noConnection(int activityFlag) {
			// Reacts to flag 0 as well as this screen's flag 10.
			if (activityFlag == 0
					|| activityFlag == 10) {
				hideProgressDialog();
				displayToast("网络未连接");
			}
		}

		
		
	};

	/**
	 * The dialog is pre-filled with the current name. Validation runs in this order: network,
	 * non-empty, StringFilter, then a folder or file branch. Both branches send request code 120,
	 * and renameSuc reloads the list on success.
	 */
	private void reName(final MediaMeta meta) {
		View renameView = View.inflate(this, R.layout.wocloud_rename_backup_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.common_dialog);
		dialog.setCancelable(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(renameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		Button cancel = (Button) renameView.findViewById(R.id.rename_cancel_btn);
		
		Button ok = (Button) renameView.findViewById(R.id.rename_ok_btn);
		final EditText renameText = (EditText) renameView.findViewById(R.id.et_rename);

		if(meta.getMediatype().equals("folder")){
			renameText.setText(meta.getName());
			
		}else{
			// lastIndexOf returns -1 when the name has no dot, and the whole name is then shown.
			int index = meta.getName().lastIndexOf(".");
			String fileName = index >= 0 ? meta.getName().substring(0, index) : meta.getName();
			renameText.setText(fileName);
			
		}
		// Live input limit on the edit text, enforced while typing, separate from the 15-character
		// check made on submit.
		renameText.addTextChangedListener(new TextWatchEdit(35,renameText));
			
		ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (controller.getNetworkStatus().isConnected()) {

					String mediaName = renameText.getText().toString().trim();

					if (WoCloudUtils.isNullOrEmpty(mediaName)) {
						if(meta.getMediatype().equals("folder")){
							displayToast("请输入文件夹名称");   
						}else{
							displayToast("请输入文件名");  
						}				
					} else {
						if(WoCloudUtils.StringFilter(mediaName)){
							
							if(meta.getMediatype().equals("folder")){
								// The rename proceeds only when isExitsName returns true for this
								// folder. A false result is reported as a name clash and closes
								// the dialog.
								boolean flag = engine.getDbAdapter().isExitsName(mediaName, "folder", folderId);
								if(flag){
									// The limit applies to the trimmed text as typed. For files it
									// is checked before the extension is put back.
									if(mediaName.length()>15){
										displayToast("名称不能超过15个长度字符");
									}else{
										dialog.dismiss();
										BackupRenameRequest request = new BackupRenameRequest();
										request.setBackupName(mediaName);
										request.setId(meta.getId());
										request.setType("b"+meta.getMediatype());
										request.encoding();
										showProgressDialog("服务器处理中...");
										engine.sendRequest(WoCloudTimeShaftActivity.this, request, 120,
												activityFlag());
									}
								}else{
									displayToast("当前文件夹下存在同名文件");
									dialog.dismiss();
								}
							}else{
								if(mediaName.length()>15){
									displayToast("名称不能超过15个长度字符");
								}else{
								// Keeps the old extension from the last dot onward, so it survives
								// the rename: "a.jpg" gives ".jpg". A name without a dot keeps no
								// extension.
								int dotIndex = meta.getName().lastIndexOf(".");
								String endName = dotIndex >= 0 ? meta.getName().substring(dotIndex) : "";
								if(endName !=null){
									dialog.dismiss();
									mediaName = mediaName+endName;
								}
								boolean flag = true;
								// The clash check is case-insensitive but compares only against
								// listData, the checked items: "Photo" on "a.JPG" clashes with a
								// checked "photo.jpg".
								for(MediaMeta nodeMeta:listData){
									String name1 = nodeMeta.getName().toLowerCase();
									String name2 = mediaName.toLowerCase();
									if(name1.equals(name2)){
										flag = false;
										displayToast("当前文件夹下存在同名文件");
										dialog.dismiss();
										break;
									}
								}
								
								if(flag){

									BackupRenameRequest request = new BackupRenameRequest();
									request.setBackupName(mediaName);
									request.setId(meta.getId());
									request.setType("b"+meta.getMediatype());
									request.encoding();
									showProgressDialog("服务器处理中...");
									engine.sendRequest(WoCloudTimeShaftActivity.this, request, 120,
											activityFlag());
								}
								}
							}
						}
						
						else{
							displayToast("含有特殊字符*？\\/|<>\":请重新输入");
						}				
					}
				} else {
					displayToast("网络未连接");
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Positions follow shareMenuArray: 0 friends, 1 nothing, 2 mail with the item URL, 3 WeChat, 4
	 * the weibo screen, 5 copy link, 6 name, URL, size and media type put as extras. Any other
	 * position shows "建设中。。。".
	 */
	private void shareFile(MediaMeta meta){
		View view = LayoutInflater.from(this).inflate(R.layout.wocloud_share_type_dialog, null);
		final Dialog dialog = new Dialog(this,R.style.common_dialog);
		dialog.setCancelable(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(view,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		dialog.show();
		GridView shareGridView = (GridView)view.findViewById(R.id.menu_grid_view);
		
		ShareMenuAdapter shareMenuAdapter = new ShareMenuAdapter(this, shareMenuArray);
		shareGridView.setAdapter(shareMenuAdapter);
		Button cancel = (Button) view.findViewById(R.id.dialog_back);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				
			}
		});
		
		shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				if(position == 0){
						shareFriend();
				}else if(position == 1){								

				}
				else if(position == 2){
										
					openMailActivity(meta.getUrl(),meta.getName());
					
				}else if(position == 3){
					weixinShare(meta); 
					
				}
				else if(position == 4){
					intent.setClass(WoCloudTimeShaftActivity.this,WoCloudShareWeiboActivity.class);
					intent.putExtra("meta", meta);
					startActivity(intent);
				}else if(position == 5){

					// Copying the link needs exactly one entry in listData, the checked items as
					// they were when the share button was pressed.
					if (listData != null && listData.size() == 1) {
						copy(meta.getUrl(), WoCloudTimeShaftActivity.this);
					} else {
						displayToast("请选择一个 资源文件");
					}
				}
				else if(position == 6){
					if (meta == null) {
						return;
					}
					intent.putExtra("name", meta.getName());
					intent.putExtra("path", meta.getUrl());
					intent.putExtra("size", getViewSize(meta.getSize()));
					intent.putExtra("mediatype", meta.getMediatype());
					startActivity(intent);
				}
				else{	
					Toast.makeText(WoCloudTimeShaftActivity.this, "建设中。。。", Toast.LENGTH_SHORT).show();
					}				
			}
		});
	}
	/**
	 * 复制文本到剪贴板
	 * @param content
	 * @param context
	 */
	public void copy(String content, Context context) {
		// Uses the legacy text-only ClipboardManager. The URL is trimmed before copying.
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
		displayToast("复制成功");
	}

	/**
	 * 读取剪贴板文本
	 * @param context
	 * @return
	 */
	public String paste(Context context) {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		return cmb.getText().toString().trim();
	}
	/**
	 * Shows MB when the value rounds to something other than "0" at two decimals, otherwise KB.
	 * Example: "1048576" gives "1M"; "5000" gives 0.00477 MB, formatted "0", so 4.8828 KB gives
	 * "4.88K". Empty or null gives "0K".
	 */
	private String getViewSize(String size) {
		String s = "0K";
		if (!TextUtils.isEmpty(size)) {
				//Calcular el tamaño del archivo de información
				DecimalFormat format = new DecimalFormat("###.##");
				String m_Size = format.format(Double.valueOf(size)
						/ Math.pow(1024, 2));
				if (m_Size.equals("0")) {
					String m_Size_k = format.format(Double.valueOf(size)
							/ Math.pow(1024, 1));
					
					s = m_Size_k + "K";
				} else {
					s = m_Size + "M";
				}
			}
		return s;
	}
	//open share
	private void shareFriend(){
		List<MediaMeta> tempList = new ArrayList<MediaMeta>();
		for (MediaMeta meta : listData) {
			if (meta.isChecked()) {
				tempList.add(meta);
			}
		}
		if(tempList.size() > 0){
		ShareBean shareBean = new ShareBean();
		shareBean.setServer(true);
		shareBean.setMetaList(tempList);			
		Intent intent = new Intent(this,WoCloudShareFriendActivity.class);
		intent.putExtra("meta", shareBean);
		startActivity(intent);
		}
	}
	private void openMailActivity(String path,String filename){
		// A null file name becomes empty. The mail body is the name, the download label and the
		// URL on separate lines.
		String s = filename == null ? "" : filename;
		Intent intent = new Intent(Intent.ACTION_SEND);       
		intent.setType("plain/text");        
		intent.putExtra(Intent.EXTRA_SUBJECT, "沃家云盘分享");        
		intent.putExtra(Intent.EXTRA_TEXT, s +"\n"+"分享文件下载地址：" + "\n" + path);        
		startActivity(Intent.createChooser(intent, "请选择邮件发送软件"));		
	}
	/**
	 * Nothing is sent unless registerApp succeeds. The item goes out as a webpage link to a chat
	 * session, titled with its name.
	 */
	private void weixinShare(final MediaMeta meta){

		  IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		  boolean isRegSucceed = api.registerApp("YOUR_WECHAT_APP_ID");
		  Log.e("is register succeed", isRegSucceed+"..."); 
		  if(isRegSucceed){
		  WXWebpageObject webpage = new WXWebpageObject();
		  webpage.webpageUrl = meta.getUrl();
		  WXMediaMessage msg = new WXMediaMessage(webpage);
		  msg.title = meta.getName();
		  SendMessageToWX.Req req = new SendMessageToWX.Req();
		  req.transaction = buildTransaction("webpage");
		  req.message = msg;
		  req.scene  = SendMessageToWX.Req.WXSceneSession;
		  api.sendReq(req);
		  }		
	}
	private String buildTransaction(final String type) {
        // Makes a per-request id by appending the current millisecond time to the type, for
        // example "webpage" plus the clock value, or just the time when type is null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * These listener callbacks are part of the implemented interfaces and do nothing on this
	 * screen.
	 */
	@Override
	public void saveMediaSuccess(String index, String id) {
		
	}
	@Override
	public void uploadContactFaild(MediaMeta meta, int activityFlag) {
		
	}
	@Override
	public void uploadContaactSuccess(MediaMeta meta, int activityFlag) {
		
	}
	@Override
	public void downloadContactFaild(MediaMeta meta, int activityFlag) {
		
	}
	@Override
	public void downloadContaactSuccess(String index, int activityFlag) {
		
	}
	@Override
	public void notifyResult(String index, MyException e) {
		
	}
}
