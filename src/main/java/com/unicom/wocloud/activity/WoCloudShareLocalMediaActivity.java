/*
 * Lets the user browse the external storage card in a grid, tick files, and pass the ticked set on
 * to a sharing screen. Each folder load runs readSDCard in a background LoadFileTask. getFiles
 * rewrites the parentPath field as a side effect, so the "up" entry always targets the parent of
 * the folder last loaded. Ticked items live in checkedList, which onPostExecute matches by path
 * against each new listing so that ticks survive navigation. The next button either fills the
 * ShareBean received in the intent and opens the message screen, or opens a popup whose buttons
 * start the friend or friend-group screens with a new ShareBean.
 */
package com.unicom.wocloud.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.gallavio.android.AndroidUtils;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.event.ImageCallback;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.model.ShareBean;
import com.unicom.wocloud.utils.AsyncLocalImageLoader;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class WoCloudShareLocalMediaActivity extends WoCloudBaseActivity{
	/**
	 * Starts as the storage root with a trailing separator. After every load getFiles replaces it
	 * with the parent of the loaded folder, so it holds the target of the "up" entry, not the
	 * current folder. For example, loading /mnt/sdcard/dcim leaves /mnt/sdcard here.
	 */
	private String parentPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator; 
	private String prePath = parentPath;
	private List<MediaMeta> listData = new ArrayList<MediaMeta>();
	private GridViewAdapter viewAdapter;
	/**
	 * Selected files across every folder visited. Entries are the MediaMeta objects that were
	 * clicked, and onPostExecute removes any whose checked flag has become false.
	 */
	private List<MediaMeta> checkedList = new ArrayList<MediaMeta>();
	private LinearLayout bottom;
	private static final String SOURCE_TO_FRIEND = "source_to_friend";
	private static final String FRIEND_TO_SOURCE = "friend_to_source";
	/**
	 * Decides what the next button does: FRIEND_TO_SOURCE fills the incoming shareBean, and any
	 * other value opens the share popup.
	 */
	private String shareTag = SOURCE_TO_FRIEND;
	private ShareBean shareBean;
	private GridView griditem;
	private TextView medianame;
	private LinearLayout cancle;
	private Button next;
	private PopupWindow operatePopup;
	private View operateView;
	
	
	/**
	 * The progress dialog is shown before the first load. It is hidden either when LoadFileTask
	 * finishes or at once by loadData when the card is not mounted. The adapter set up in
	 * initalizer must exist before the task finishes, because onPostExecute refreshes it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.wocloud_local_sharemedia_screen);
        controller.addShareActivity(this);
        getIntentData();
        initalizer();      
        showProgressDialog("加载数据...");
        loadData(parentPath);
	}
	
	/**
	 * Reports the page session to the Umeng analytics agent; onPause closes it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(WoCloudShareLocalMediaActivity.this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(WoCloudShareLocalMediaActivity.this);
	}
	
	/**
	 * Reads the share mode, falling back to SOURCE_TO_FRIEND when the extra is absent, and the
	 * ShareBean that nextListener later fills. shareBean is null when the caller passes none.
	 */
	private void getIntentData()
	{
		Intent mIntent = getIntent();
		 shareTag = mIntent.getStringExtra("shareTag");
		 if (shareTag==null) {
			 shareTag = SOURCE_TO_FRIEND;
		}	
		 shareBean = (ShareBean)mIntent.getSerializableExtra("shareBean");
	}
	
	/*
	 * 初始化数据
	 */
	private void initalizer()
	{
		cancle = (LinearLayout)findViewById(R.id.cancle);
		cancle.setOnClickListener(cancleListener);
		next = (Button)findViewById(R.id.upload);
		next.setText("下一步");
		next.setOnClickListener(nextListener);
		
		bottom = (LinearLayout)findViewById(R.id.bottom);
		medianame = (TextView)findViewById(R.id.medianame);
		medianame.setText("新建分享");
		
		griditem = (GridView)findViewById(R.id.griditem);
		// The adapter is given the same listData instance that LoadFileTask clears and refills in
		// place.
		viewAdapter = new GridViewAdapter(this, listData);
		griditem.setAdapter(viewAdapter);
		griditem.setOnItemClickListener(selectItemListener);
	}
	
	
	/*
	 * list条目单击监听器
	 */
	private OnItemClickListener selectItemListener = new OnItemClickListener()
	{

		// Dispatches on the item's media type: a folder opens, the "up" entry moves to the parent
		// folder, and any other item toggles its selection.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			MediaMeta meta = listData.get(index);
			if (meta.getMediatype() != null && meta.getMediatype().equals("folder")) 
			{
				if (meta.getPath() != null) 
				{
					prePath = meta.getPath();
					loadData(meta.getPath());
				}else
					displayToast("不能打开文件夹");

			}else if(meta.getMediatype()!=null && meta.getMediatype().equals("up"))
			{
				// parentPath becomes null after loading a folder that has no parent, and that
				// blocks the up move.
				if (!WoCloudUtils.isNullOrEmpty(parentPath)) 
				{
					// The up move stops once parentPath equals the grandparent of the storage
					// root. Starting at /mnt/sdcard, one up loads /mnt and sets parentPath to "/",
					// which equals the limit, so a second up does nothing.
					File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath());
					File file1=new File(file.getParent());
					if (!parentPath.equals(file1.getParent())) 
					{
						
						prePath = parentPath;
						loadData(prePath);
					}
				}
			}else
			{
				// A toggle updates both the item's flag, which getView reads for the tick mark,
				// and checkedList, which the share buttons send.
				if (meta.isChecked()) {
					meta.setChecked(false);
					checkedList.remove(meta);
				}else 
				{
					meta.setChecked(true);
					checkedList.add(meta);
				}
				viewAdapter.notifyChange(listData);
			}
		}
		
	};
	
	
	/*
	 * GridView 的adapter   
	 * 
	 */
	private class GridViewAdapter extends BaseAdapter
	{
		/**
		 * The code shows a non-null return from loadDrawable straight away. Otherwise it shows a
		 * placeholder and waits for the callback.
		 */
		AsyncLocalImageLoader imageLoader = new AsyncLocalImageLoader();
		private LayoutInflater inflater;
		private List<MediaMeta> listData;
		Context context;
		public GridViewAdapter(Context context,List<MediaMeta> listData){
			inflater=LayoutInflater.from(context);
			this.listData=listData;
			this.context = context;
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

		/**
		 * A new item view is inflated on every call; convertView is not reused.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			MediaMeta meta = listData.get(position);
			if (meta != null) 
			{
				view = inflater.inflate(R.layout.wocloud_grid_media_item, null);
				ImageView imgitem = (ImageView)view.findViewById(R.id.imgitem);
				// The path tag lets the loader callback find this ImageView later through
				// griditem.findViewWithTag. If no view carries that path any more, the loaded
				// image is dropped.
				imgitem.setTag(meta.getPath());
				
				ImageView ischeck = (ImageView)view.findViewById(R.id.ischeck);
				TextView textitem = (TextView)view.findViewById(R.id.textitem);
				
				if (meta.getMediatype()!=null && meta.getMediatype().equals("folder")) 
				{
					loadBitmapFromResID(imgitem, R.drawable.dir_icon);
				}else if(meta.getMediatype()!=null && meta.getMediatype().equals("up"))
				{
					loadBitmapFromResID(imgitem, R.drawable.back_icon);
				}else 
				{
					
					// Plain files get a type from their name. Only "picture" files get a
					// thumbnail, and they show the photo placeholder until the image is ready.
					String mediaType = WoCloudUtils.getMediaType(meta.getName());
					showImageItem(imgitem, mediaType, WoCloudShareLocalMediaActivity.this);
					if (mediaType!=null && mediaType.equals("picture")) 
					{
						if (meta.getPath()!=null) {
							
							Drawable cachedImage = imageLoader.loadDrawable(
									meta.getPath(), new ImageCallback() {
				                        public void imageLoaded(Drawable imageDrawable, String imageUrl){										    		
				                        	ImageView imageViewByTag = (ImageView)griditem.findViewWithTag(imageUrl);
				                        	if (imageViewByTag != null){
				                        		imageViewByTag.setImageDrawable(imageDrawable);
				                        	}
				                        }
				                    });
		                        	if (cachedImage != null) {
		                        		imgitem.setImageDrawable(cachedImage); 
									}else
									{
										loadBitmapFromResID(imgitem, R.drawable.icon_photo);
									}
						}else
						{
							loadBitmapFromResID(imgitem, R.drawable.icon_photo);
							
						}
					}
				}
				// The tick is only ever made visible here, so an unticked item keeps whatever
				// visibility the item layout declares.
				if (meta.isChecked()) {
					ischeck.setVisibility(LinearLayout.VISIBLE);
				}
				textitem.setText(meta.getName());
			}
			return view;
		}
		
		/*
		 * 通知刷新
		 */
		public void notifyChange(List<MediaMeta> list)
		{
			// Callers pass the activity's own listData, so the reference normally stays the same
			// and this just redraws.
			this.listData = list;
			super.notifyDataSetChanged();
		}
	}
	
	/*
	 * 取消监听器
	 */
	private OnClickListener cancleListener = new OnClickListener()
	{

		@Override
		public void onClick(View v) {
			finish();
		}
		
	};
	
	/*
	 *分享到好友 下一步 监听器
	 */
	 private OnClickListener nextListener = new OnClickListener()
	 {
		@Override
		public void onClick(View v) {
			// In the friend-to-source flow the ticked items go into the ShareBean from the intent
			// and are sent on with type "friend". Any other mode opens the share popup.
			if (shareTag.equals(FRIEND_TO_SOURCE)) {
				if (checkedList.size()>0) {
					
					shareBean.setMetaList(checkedList);
					
					Intent mIntent = new Intent(WoCloudShareLocalMediaActivity.this,WoCloudShareMsgActivity.class);
					mIntent.putExtra("share", shareBean);
					mIntent.putExtra("type", "friend");
					startActivity(mIntent);
				}else
					displayToast("请选择资源");
			}else
			{
				showUploadPopup();

			}
			
		}
	 };
	 
	/*
	 * 分享给指定好友 监听器
	 */
	 private OnClickListener shareFriendListener = new OnClickListener()
	 {
		@Override
		public void onClick(View v) {
			// The popup closes first, so it is dismissed even when nothing is ticked.
			operatePopup.dismiss();
			if (checkedList.size()>0) {
					// A fresh ShareBean carries the selection under the extra name "meta", unlike
					// the "share" extra used by nextListener.
					ShareBean mShareBean = new ShareBean();
					mShareBean.setMetaList(checkedList);
					Intent mIntent = new Intent(WoCloudShareLocalMediaActivity.this,WoCloudShareFriendActivity.class);
					mIntent.putExtra("meta", mShareBean);
					startActivity(mIntent);
			}else
				displayToast("请选择资源");
		}
	 };
	 
	/*
	 * 分享到好友组 监听器
	 */
		 private OnClickListener shareFrienGroupListener = new OnClickListener()
		 {
			@Override
			public void onClick(View v) {
				// Same flow as shareFriendListener, but it opens the friend-group screen.
				operatePopup.dismiss();
				if (checkedList.size()>0) {
						ShareBean mShareBean = new ShareBean();
						mShareBean.setMetaList(checkedList);
						Intent mIntent = new Intent(WoCloudShareLocalMediaActivity.this,WoCloudShareFrdGroupActivity.class);
						mIntent.putExtra("meta", mShareBean);
						startActivity(mIntent);
				}else
					displayToast("请选择资源");
			}
		 };
		 
			/*
			 *关闭弹窗 监听器
			 */
			 private OnClickListener cancelListener = new OnClickListener()
			 {
			@Override
			public void onClick(View v) {
				operatePopup.dismiss();
			}
			 };
		/**
		 * Reuses the upload popup layout: the photo, file and SMS controls are hidden, and the
		 * picture and video buttons become the two share targets. A new PopupWindow is built on
		 * each call and stored in operatePopup, which the three popup listeners dismiss.
		 */
		public void showUploadPopup()
		{
			operateView = LayoutInflater.from(this).inflate(R.layout.wocloud_upload_popu_screen, null);  
			
			Button takephoto = (Button)operateView.findViewById(R.id.takephoto);
			takephoto.setVisibility(LinearLayout.GONE);
			ImageView takephoto_line = (ImageView)operateView.findViewById(R.id.takephoto_line);
			takephoto_line.setVisibility(LinearLayout.GONE);
			ImageView uploadvideo_line = (ImageView)operateView.findViewById(R.id.uploadvideo_line);
			uploadvideo_line.setVisibility(LinearLayout.GONE);
			Button uploadfile = (Button)operateView.findViewById(R.id.uploadfile);
			uploadfile.setVisibility(LinearLayout.GONE);
			ImageView uploadsms_line = (ImageView)operateView.findViewById(R.id.uploadsms_line);
			uploadsms_line.setVisibility(LinearLayout.GONE);
			Button uploadsms = (Button)operateView.findViewById(R.id.uploadsms);
			uploadsms.setVisibility(LinearLayout.GONE);

			Button shareFriend = (Button)operateView.findViewById(R.id.uploadpic);
			shareFriend.setText("分享给指定好友");
			shareFriend.setOnClickListener(shareFriendListener);
			Button shareFrienGroup = (Button)operateView.findViewById(R.id.uploadvideo);
			shareFrienGroup.setText("分享给指定好友组");
			shareFrienGroup.setOnClickListener(shareFrienGroupListener);
			Button cancel = (Button)operateView.findViewById(R.id.cancel_popu);
			cancel.setText("取消");
			cancel.setOnClickListener(cancelListener);
			
		
			operatePopup = new PopupWindow(operateView,LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);  
			// A background drawable is set so that, with focus and outside touch enabled, a tap
			// outside closes the popup.
			operatePopup.setBackgroundDrawable(new BitmapDrawable());  
			operatePopup.setFocusable(true);  
			operatePopup.setOutsideTouchable(true);  
			operatePopup.showAtLocation(bottom, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
		}
	
	/**
	 * Folder clicks call this without showing the progress dialog, but hideProgressDialog still
	 * runs when the task finishes.
	 */
	private void loadData(String parentPath)
	{
		if(AndroidUtils.isSDCardMounted()){
			LoadFileTask task = new LoadFileTask();
			task.execute(parentPath);
		}else {
			hideProgressDialog();
			displayToast("SD卡不可用");
		}
	}
	
	/*
	 * 异步加载文件条目信息
	 */
	private class LoadFileTask extends AsyncTask<String, Void, List<MediaMeta>>
	{

		@Override
		protected List<MediaMeta> doInBackground(String... params) {
			// readSDCard runs off the UI thread and, through getFiles, writes parentPath from that
			// thread.
			return readSDCard(params[0]);
		}

		@Override
		protected void onPostExecute(List<MediaMeta> result) {
			// listData is cleared and refilled in place because the adapter holds the same list.
			listData.clear();
			
			for (MediaMeta meta : result) {
				
		    	// Each new item takes the checked flag of any checkedList entry with the same
		    	// path, so ticks reappear when a folder is reopened even though the MediaMeta
		    	// objects are new. The same pass removes checkedList entries whose flag is false.
		    	if(checkedList.size()>0 ){
		    		Iterator<MediaMeta> iterator = checkedList.iterator();
		    		while (iterator.hasNext()) {
						MediaMeta mediaMeta = iterator.next();
						if (meta.getPath() != null && meta.getPath().equals(mediaMeta.getPath())) {
							meta.setChecked(mediaMeta.isChecked());
							
						}
						if (!mediaMeta.isChecked()) {
							iterator.remove();
						}
					}
		    	}
		    	
		    	listData.add(meta);
			}
			
			viewAdapter.notifyChange(listData);
			
			hideProgressDialog();
			super.onPostExecute(result);
		}
		
	}
	
	
	private List<File> fileList;
	/**
	 * Builds the grid items for one folder, with the "up" entry always first and then one entry
	 * per child. Directories become "folder" items and everything else a "file" with octet-stream
	 * content type. Names that are empty after trimming, or that contain "usbdrive" in any case,
	 * are left out.
	 */
	public List<MediaMeta> readSDCard(String parentPath) {		
		fileList = null;
		List<MediaMeta> reslist = new ArrayList<MediaMeta>();
		
		MediaMeta up=new MediaMeta();
		up.setMediatype("up");
		reslist.add(up);	
		fileList = getFiles(parentPath);
		for (File noteFile : fileList) {
			MediaMeta meta = new MediaMeta();
			if (noteFile.isDirectory()) {			 
				meta.setMediatype("folder");
	        }else {
	        	meta.setContenttype("application/octet-stream");
	        	meta.setMediatype("file");
			}		
			meta.setName(noteFile.getName().trim());
			meta.setPath(noteFile.getPath());
			// Size and both file dates come from File.length and lastModified as strings. The date
			// field set below is the time of this load, not of the file.
			meta.setSize(String.valueOf(noteFile.length()));		
			meta.setCreationdate(String.valueOf(noteFile.lastModified()));			
			meta.setModificationdate(String.valueOf(noteFile.lastModified()));
			meta.setEncryptStatus("N");
			meta.setAction(102);
			meta.setDone(301);				
			meta.setTaskType(202);
			meta.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			meta.setPosition(0L);
			if (!WoCloudUtils.isNullOrEmpty(meta.getName())&&!meta.getName().toLowerCase().contains("usbdrive")) {
			reslist.add(meta);
			}
		}
		return reslist;
	}
	
	/**
	 * Lists the direct children of path in the order listFiles returns them. A path that listFiles
	 * cannot list yields null there and so an empty list.
	 */
	public List<File> getFiles(String path) {   
		List<File> filenodeList = new ArrayList<File>();
		File file = new File(path);
		// Side effect: records the parent of the listed folder for the up entry. This is null for
		// a filesystem root.
		parentPath = file.getParent();
		File[] files = file.listFiles();
    	if (files == null || files.length == 0) {
			return filenodeList;    	   	    	
		}
		for (int i = 0; i < files.length; i++) {
			File nodefile = files[i];			
			filenodeList.add(nodefile);
		}
		return filenodeList;   
	}

}
