/*
 * Lists the video files found directly in the directory given by the "path" intent extra, and lets
 * the user open, delete or e-mail them. On create the views are wired, then an AsyncTask scans the
 * directory off the UI thread and refills the shared listData on the UI thread. The grid and the
 * list each get a ViewAdapter built over that same list. Positions from clicks and context menus
 * therefore index straight into listData, and in-place edits show after notifyDataSetChanged.
 * viewFlag decides which view is visible, which options-menu label appears and which row layout
 * the adapter inflates. A file is opened by handing it to another app through ACTION_VIEW, with a
 * MIME type looked up from its extension.
 */
package com.gallavio.android.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.gallavio.android.AndroidUtils;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.activity.WoCloudShareFrdGroupActivity;
import com.unicom.wocloud.activity.WoCloudShareFriendActivity;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.model.ShareBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AndroidVideoViewActivity extends WoCloudBaseActivity {
	private Button syncHome,fresh;
	private TextView title,path_tv;
	private GridView griditem;
	private ListView listView;
	private LinearLayout bottom;
	/**
	 * One list instance shared by reference with every ViewAdapter; it is only cleared and
	 * refilled, never reassigned, so the attached adapter stays in step with it.
	 */
	private List<MediaMeta> listData=new ArrayList<MediaMeta>();
	/**
	 * Wrapped in a ShareBean and handed to the share screens by the popup buttons.
	 */
	private List<MediaMeta> checkList=new ArrayList<MediaMeta>();
	private ViewAdapter viewAdapter;
	/**
	 * Menu ids offset from Menu.FIRST; CHANGE_VIEW_TYPE goes in the options menu, while OPEN_FILE,
	 * DELETE_FILE and SHARE_TO_BACKUP go in the long-press context menu.
	 */
	private static final int CHANGE_VIEW_TYPE = Menu.FIRST;
	private static final int SHARE_TO_FRIEND = Menu.FIRST+1;
	private static final int SHARE_TO_BACKUP = Menu.FIRST+2;
	private static final int OPEN_FILE = Menu.FIRST+3;
	private static final int DELETE_FILE = Menu.FIRST+4;
	/**
	 * Either "gridview" or "listview"; read by the options menu, initalizer and the adapter's
	 * getView, so it must be set before the matching view is rebuilt.
	 */
	private String viewFlag = "gridview";
	private PopupWindow operatePopup;
	private View operateView;
	private String path;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wocloud_sync_media_view_screen);
        // Directory to scan, read once here; a refresh rescans this same path.
        path = getIntent().getStringExtra("path");
        // initalizer must run before loadData, because the async result calls notifyDataSetChanged
        // on the adapter that initalizer creates.
        initalizer();
        loadData();
    }
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt every time it opens, so its single item always names the mode the
		// user can switch to.
		menu.clear();
		if(viewFlag.equals("gridview")){
			menu.add(0, CHANGE_VIEW_TYPE, 0, "切换到列表模式");
		}else{
			menu.add(0, CHANGE_VIEW_TYPE, 0, "切换到表格模式");
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
			case CHANGE_VIEW_TYPE:
				// Flips the mode and rebuilds the other view with a new adapter; the progress
				// dialog is shown and hidden within this same synchronous UI-thread call.
				if(viewFlag.equals("gridview")){
					showProgressDialog("加载数据...");
					viewFlag = "listview";
					showListView();
					hideProgressDialog();
				}else{
					showProgressDialog("加载数据...");
					viewFlag = "gridview";
					showGridView();
					hideProgressDialog();
				}
				break;
			default:
				break;
		}
		return true;
	}
	
	/**
	 * 读取SD卡上当前目录的视频文件
	 * 
	 */
	private void loadData(){
		// Without a mounted card no scan runs, and whatever listData already holds stays shown.
		if (AndroidUtils.isSDCardMounted()) {
			showProgressDialog("加载数据...");
			// A new task is created each time because an AsyncTask instance can be executed only
			// once; onPostExecute hides the progress dialog.
			LoadData load = new LoadData();
			load.execute();
		} else { 
			displayToast("SD卡未装载");
			path_tv.setText("SD卡未装载");
		}
	}
	
	/**
	 * 实例化变量
	 * 
	 */
	private void initalizer(){
		griditem = (GridView)findViewById(R.id.griditem);
		griditem.setOnItemClickListener(selectItemListener);
		listView = (ListView)findViewById(R.id.medialist);
		listView.setOnItemClickListener(selectItemListener);
		fresh = (Button)findViewById(R.id.fresh);
		fresh.setOnClickListener(freshListener);
		syncHome = (Button)findViewById(R.id.home);
		syncHome.setOnClickListener(syncHomeListener);
		path_tv = (TextView)findViewById(R.id.path_tv);
		path_tv.setText("当前目录:"+path);
		title =(TextView)findViewById(R.id.title);
		title.setText("视频");
		bottom =(LinearLayout)findViewById(R.id.bottom);
		// Picks the starting view from viewFlag, which is "gridview" on first creation.
		if(viewFlag.equals("gridview")){
			showGridView();
		}else{
			showListView();
		}
	}

	/**
	 * 显示成gridview
	 * 
	 */
	private void showGridView(){
		listView.setVisibility(View.GONE);
		griditem.setVisibility(View.VISIBLE);
		// A fresh adapter over the same listData is attached, so rows inflate with the layout for
		// the new viewFlag; registering the view routes long-presses to onCreateContextMenu.
		viewAdapter = null;
		viewAdapter = new ViewAdapter(AndroidVideoViewActivity.this,listData);
		griditem.setAdapter(viewAdapter);
		registerForContextMenu(griditem);
	}
	
	/**
	 * 显示成listview
	 * 
	 */
	private void showListView(){
		griditem.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		viewAdapter = null;
		viewAdapter = new ViewAdapter(AndroidVideoViewActivity.this,listData);
		listView.setAdapter(viewAdapter);
		registerForContextMenu(listView);//注册listview
	}
	
	/**
	 * 创建长按之后显示的菜单的项
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("菜单");
			menu.add(0, OPEN_FILE, 0, "打开"); 
	        menu.add(0, DELETE_FILE, 0, "删除"); 
	        menu.add(0, SHARE_TO_BACKUP, 0, "分享（邮件）");
	}
	
	/**
	 * 长按菜单项的点击事件
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		MediaMeta meta;
		// Only adapter views supply AdapterContextMenuInfo; any other source is passed to the base
		// class.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if (info == null) {
			return super.onContextItemSelected(item);
		}
		int position = info.position;
		// info.position indexes listData directly, since both views' adapters wrap that list in
		// the same order.
		meta = listData.get(position);
		switch (item.getItemId()) {
			case OPEN_FILE:
				if(meta != null){
					File file = new File(meta.getPath());
					openFile(file);
				}
				break;
			case DELETE_FILE:
				showDeletDialog(meta);
				break;
			case SHARE_TO_BACKUP:
				// Size is stored as a decimal string of bytes; only files up to 10 × 1024² =
				// 10,485,760 bytes are sent, and larger ones leave this item with no effect.
				if(Double.valueOf(meta.getSize())<=10*Math.pow(1024, 2)){
					File shareFile = new File(meta.getPath());
					// ACTION_SEND with the file attached as EXTRA_STREAM, offered through a
					// chooser so the user picks the mail app.
					Intent send = new Intent(Intent.ACTION_SEND); 
					send.setType("plain/text"); 
					send.putExtra(Intent.EXTRA_SUBJECT, "悦云分享"); 
					send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile)); 
					startActivity(Intent.createChooser(send, "请选择邮件发送软件"));
				}
				break;
		}
		return true;
	}
	
	/**
	 * 删除文件
	 * 
	 */
	private void showDeletDialog(final MediaMeta meta){
		View delView = LayoutInflater.from(AndroidVideoViewActivity.this).inflate(R.layout.wocloud_download_dialog_screen, null);
		final Dialog delDialog = new Dialog(AndroidVideoViewActivity.this, R.style.dialog_setting_password);
		delDialog.setCancelable(true);
		delDialog.getWindow().setGravity(Gravity.CENTER);
		delDialog.addContentView(delView, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
		Button del_btn_cancel = (Button)delView.findViewById(R.id.cancel_btn);
		Button del_btn_ok= (Button)delView.findViewById(R.id.ok_btn);
		TextView tv_message=(TextView)delView.findViewById(R.id.detail_text);
		tv_message.setText("是否删除?");
		delDialog.show();
		del_btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				delDialog.dismiss();
				File file = new File(meta.getPath());
				// The entry is removed from listData only when the delete succeeds; on failure the
				// list and the grid or list view are left as they were.
				boolean flag = file.delete();
				if(flag){
					displayToast("删除成功");
					// meta is the same object that was taken from listData, so remove finds it,
					// and the adapter, which shares the list, drops the row on notify.
					listData.remove(meta);
					viewAdapter.notifyDataSetChanged();
				}else{
					displayToast("删除失败");
				}
			}
		});
		del_btn_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				delDialog.dismiss();
			}
		});
	}
	
	/**
	 * 弹出popu
	 * 
	 */
	public void showUploadPopup() {
		// Reuses the upload popup layout: one button is hidden and the other three are relabelled
		// as share to friend, share to friend group, and cancel.
		operateView = LayoutInflater.from(this).inflate(R.layout.wocloud_upload_popu_screen, null);
		Button takePhoto = (Button) operateView.findViewById(R.id.takephoto);
		takePhoto.setVisibility(View.GONE);
		Button shareFriend = (Button) operateView.findViewById(R.id.uploadpic);
		shareFriend.setText("分享给指定好友");
		shareFriend.setOnClickListener(shareFriendListener);
		Button shareFrienGroup = (Button) operateView.findViewById(R.id.uploadvideo);
		shareFrienGroup.setText("分享给指定好友组");
		shareFrienGroup.setOnClickListener(shareFrienGroupListener);
		Button cancel = (Button) operateView.findViewById(R.id.uploadfile);
		cancel.setText("取消");
		cancel.setOnClickListener(cancelListener);
		operatePopup = new PopupWindow(operateView,WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.WRAP_CONTENT, false);
		// A background drawable together with focusable and outside-touchable lets a touch outside
		// the popup, or the back key, dismiss it.
		operatePopup.setBackgroundDrawable(new BitmapDrawable());
		operatePopup.setFocusable(true);
		operatePopup.setOutsideTouchable(true);
		// Anchored to the bottom bar and shown along the bottom edge, centred horizontally.
		operatePopup.showAtLocation(bottom, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			
	}
	
	/**
	 * 分享给指定好友
	 * 
	 */
	private OnClickListener shareFriendListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is dismissed before the share screen starts; the list goes under the
			// "meta" extra.
			operatePopup.dismiss();
			ShareBean shareBean = new ShareBean();
			shareBean.setMetaList(checkList);
			Intent intent = new Intent(AndroidVideoViewActivity.this,WoCloudShareFriendActivity.class);
			intent.putExtra("meta", shareBean);
			startActivity(intent);
		}
	 };
	 
	 /**
		 * 分享给指定好友组
		 * 
		 */
	 private OnClickListener shareFrienGroupListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			operatePopup.dismiss();
			ShareBean shareBean = new ShareBean();
			shareBean.setMetaList(checkList);
			Intent intent = new Intent(AndroidVideoViewActivity.this,WoCloudShareFrdGroupActivity.class);
			intent.putExtra("meta", shareBean);
			startActivity(intent);
		}
	 };
	 
	 /**
		 * 取消
		 * 
		 */
	 private OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			operatePopup.dismiss();
		}
	 };
	
	/**
	 * 读取视频文件
	 * @param path
	 *  路径
	 * @return 列表
	 */
	public List<MediaMeta> readVideo(final String path){
		List<MediaMeta> reslist = new ArrayList<MediaMeta>();
		// listFiles returns null when path is not a readable directory, which gives an empty
		// result; only direct children are scanned, and they are matched by file name alone.
		File file=new File(path);
		File[] files = file.listFiles();
		if(files != null&&files.length>0){
			for(File nodeFile:files){
				if (isVideoFile(nodeFile.getPath())) {
					MediaMeta meta = new MediaMeta();
					// The last-modified time, as epoch milliseconds in string form, fills the date
					// and both the creation and modification fields; getView later parses date
					// back into a long.
					meta.setDate(String.valueOf(nodeFile.lastModified()));
					meta.setName(nodeFile.getName().trim());
					meta.setPath(nodeFile.getPath());
					meta.setSize(String.valueOf(nodeFile.length()));
					meta.setCreationdate(String.valueOf(nodeFile.lastModified()));
					meta.setModificationdate(String.valueOf(nodeFile.lastModified()));
					// Every entry gets the same fixed encrypt status, action, done and task-type
					// codes, and position 0.
					meta.setEncryptStatus("N");
					meta.setAction(102);
					meta.setDone(301);
					meta.setTaskType(202);
					meta.setPosition(0L);
					reslist.add(meta);
				}
			}
		}
		return reslist;
	}
	
	private boolean isVideoFile(String fName){
        boolean re;
        // Takes the text after the last dot, lowercased; with no dot, lastIndexOf gives -1, so the
        // whole name is compared. Example: "Trip.MP4" gives "mp4", which matches.
        String end=fName.substring(fName.lastIndexOf(".") + 1,fName.length()).toLowerCase();
        if (end.equals("3gp") 
        		||end.equals("mp4") 
        		||end.equals("mpeg")
        		||end.equals("mkv")
        		||end.equals("flv")
        		||end.equals("rmvb")
        		||end.equals("wmv")
        		||end.equals("mov")
        		)
        {
            re = true;
        }
        else
        {
            re = false;
        }
        return re;
    }
	
	/**
	 * 查看点击当前的文件
	 * 
	 */
	private OnItemClickListener selectItemListener = new OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			// arg2 is the clicked position, indexing listData just as in the context menu.
			MediaMeta meta = listData.get(arg2);
			if(meta != null){
				File file = new File(meta.getPath());
				openFile(file);
			}
		}
	};
	
	/**
	 * 后退
	 * 
	 */
	private OnClickListener syncHomeListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * 刷新
	 * 
	 */
    private OnClickListener freshListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Rescans the same path; the result replaces the list contents in onPostExecute.
			loadData();
		}
	};
	
	/**
     * 数据适配器
     * 
     */
    private class ViewAdapter extends BaseAdapter{
    	/**
    	 * Holds the activity's listData reference rather than a copy, so changes made there show
    	 * up after notifyDataSetChanged.
    	 */
    	private List<MediaMeta> listData;
    	private LayoutInflater inflater;
		public ViewAdapter(Context context, List<MediaMeta> listData){  
			this.inflater = LayoutInflater.from(context);  
			this.listData = listData;
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int pos) {
			return listData.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row, and the current viewFlag picks between the grid tile
			// layout and the list row layout.
			MediaMeta meta = listData.get(position);
			if(meta != null){
				if(viewFlag.equals("gridview")){
					convertView = inflater.inflate(R.layout.wocloud_sync_media_item, null);
					ImageView imgitem =(ImageView) convertView.findViewById(R.id.imgitem);
					TextView textitem =(TextView) convertView.findViewById(R.id.textitem);
					ImageView video =(ImageView)convertView.findViewById(R.id.video);
					video.setImageResource(R.drawable.startv);
					video.setVisibility(View.VISIBLE);
					imgitem.setImageResource(R.drawable.icon_video);
					textitem.setText(meta.getName());
				}else{
					convertView = inflater.inflate(R.layout.wocloud_sync_file_list_item, null);
					ImageView fileicon =(ImageView) convertView.findViewById(R.id.fileicon);
					TextView filename =(TextView) convertView.findViewById(R.id.filename);
					TextView metasize =(TextView) convertView.findViewById(R.id.metasize);
					TextView metadate =(TextView) convertView.findViewById(R.id.metadate);
					fileicon.setImageResource(R.drawable.icon_video);
					filename.setText(meta.getName());
					// Uses decimal units: above 1,000,000 bytes the size is shown in M, otherwise
					// in K. Example: 2,500,000 gives "2.5M", while exactly 1,000,000 is not above
					// the bound and gives "1000.0K".
					long size = Long.valueOf(meta.getSize());
					if(size>1000000){
						metasize.setText(String.valueOf(size/1000000.0)+"M");
					}else{
						metasize.setText(String.valueOf(size/1000.0)+"K");
					}
					// date holds the epoch milliseconds set by readVideo; hh in the pattern is the
					// 12-hour hour field.
					String date=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date(Long.valueOf(meta.getDate())));//修改日期
					metadate.setText(date);
				}
			}
			return convertView;
		}
    }
    
    /**
     * Scans path on a worker thread; onPostExecute runs on the UI thread, the only place where
     * listData and the adapter are touched.
     */
    private class LoadData extends AsyncTask<Void, Void, List<MediaMeta>>{

    	@Override
    	protected List<MediaMeta> doInBackground(Void... arg0) {
    		return readVideo(path);
    	}
    	
    	@Override
    	protected void onPostExecute(List<MediaMeta> result) {
    		// listData is emptied and refilled in place rather than replaced, so the adapter
    		// wrapping it sees the new entries.
    		listData.clear();
    		if(result != null){
    	    	for(MediaMeta meta:result){
    	    		listData.add(meta);
    	    	}
        		viewAdapter.notifyDataSetChanged();
    		}
    		// Hides the dialog opened in loadData whether or not a result arrived.
    		hideProgressDialog();
    		super.onPostExecute(result);
    	}
    }
    
	private void openFile(File file) { 
		Intent intent = new Intent(); 
		// FLAG_ACTIVITY_NEW_TASK starts the viewer app in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		intent.setAction(android.content.Intent.ACTION_VIEW); 
		String type = getMIMEType(file); 
		intent.setDataAndType(Uri.fromFile(file), type); 
		startActivity(intent); 
	} 
	private final String[][] MIME_MapTable={ 
			{".mp4", "video/mp4"}, 
			{".mkv", "video/x-matroska"}, 
			{".rmvb", "audio/x-pn-realaudio"}, 
			{".mpeg", "video/mpeg"}, 
			{".3gp", "video/3gpp"}, 
			{".asf", "video/x-ms-asf"}, 
			{".avi", "video/x-msvideo"}, 
			{".wmv", "video/x-ms-wmv"} 
			}; 
	private String getMIMEType(File file) { 
		String type = "*/*"; 
		String fName = file.getName(); 
		int dotIndex = fName.lastIndexOf("."); 
		if (dotIndex < 0) { 
			return type; 
		} 
		String end = fName.substring(dotIndex, fName.length()).toLowerCase(); 
		if (end == "") 
			return type; 
		for (int i = 0; i < MIME_MapTable.length; i++) { 
			if (end.equals(MIME_MapTable[i][0])) 
				type = MIME_MapTable[i][1]; 
		} 
		return type; 
	} 
}
