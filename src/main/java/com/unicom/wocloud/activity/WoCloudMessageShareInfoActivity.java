/*
 * Shows one message a friend shared. The serialized MessageBean from the intent is parsed for the
 * note, the sender nickname and the file ids; those ids drive a request for the file metadata, and
 * an unread message also triggers a mark-read request. Server replies arrive through eventAdapter,
 * which is registered in onCreate and removed in onDestroy: getShareFiles refills listData, the
 * list that the adapter also holds, and deleteMessageSuc drops the local row and closes the
 * screen. The download button passes each listed file to CheckAndDownLoad, and the delete button
 * asks for confirmation in a dialog before sending the delete request.
 */
package com.unicom.wocloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.manage.task.DownloadTask;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.model.MessageBean;
import com.unicom.wocloud.protocol.request.MessageDeleteRequest;
import com.unicom.wocloud.protocol.request.MessageShareFileGetRequest;
import com.unicom.wocloud.protocol.request.MessageViewRequest;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友分享文件信息界面
 * 
 */
public class WoCloudMessageShareInfoActivity extends WoCloudBaseActivity{
	/**
	 * Created from the controller in onCreate; it stores new download rows and runs the
	 * DownloadTasks.
	 */
	private TaskEngine taskEngine; 
	private TextView from_friend_tv,share_date_tv,msg_content_tv;
	private ListView msg_share_listview;
	private ShareFileAdapter fileAdapter;
	private Button msg_share_btn,share_delete_btn,download_btn;
	private MessageBean msgBean;
	/**
	 * This same list instance is handed to ShareFileAdapter, so clearing or adding here followed
	 * by notifyDataSetChanged is what updates the visible list.
	 */
	private List<MediaMeta> listData = new ArrayList<MediaMeta>();
	/**
	 * Both stay empty strings when msgBean is null or the JSON cannot be parsed, so the text views
	 * then show blanks.
	 */
	private String shareMsg = "",nickName = "";
	/**
	 * Filled by decodingJson; if it stays empty, the share-file request is sent with an empty id
	 * array.
	 */
	private List<Integer> fileIdList = new ArrayList<Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_message_share_info_screen);
		// The listener is registered before any request is sent, so it is already attached when
		// replies arrive.
		engine.addListener(eventAdapter);
		taskEngine = controller.createTaskEngine();
		msgBean = (MessageBean) getIntent().getSerializableExtra("msgBean");
		// decodingJson must run first: getShareFileRequest reads fileIdList, and initalizer reads
		// nickName and shareMsg.
		decodingJson();
		getShareFileRequest();
		viewMessageRequest();
		initalizer();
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
	//获取分享文件信息
	private void getShareFileRequest() {
		// The dialog is hidden again by getShareFiles or by noConnection.
		showProgressDialog("获取文件信息...");
		MessageShareFileGetRequest request=new MessageShareFileGetRequest();
		JSONArray ids=new JSONArray();
		for (Integer  id: fileIdList) {
			ids.put(id);
		}
		request.setIds(ids);
		request.encoding();
		// The trailing 23 is the same flag given to eventAdapter and checked in noConnection.
		engine.sendRequest(this,request,134,23);
	}
	/**
	 * 将消息修改为已读数据库更新请求 
	 */
	private void viewMessageRequest(){
		if(msgBean!=null){
			// The empty check comes first so that equals is never called on a null status; only
			// the status "N" triggers the server update.
			if(!WoCloudUtils.isNullOrEmpty(msgBean.getViewStatus())&&msgBean.getViewStatus().equals("N")){
				MessageViewRequest  viewRequest=new MessageViewRequest();
				JSONArray ids =new JSONArray();
				// Integer.parseInt throws NumberFormatException if the message id is not a decimal
				// integer.
				ids.put(Integer.parseInt(msgBean.getId()));
				viewRequest.setIds(ids);
				viewRequest.setType("sharedmsg");
				viewRequest.encoding();
				engine.sendRequest(this,
						viewRequest,154,23);
			}
		}
	}
	//初始化界面
	private void initalizer(){
		// The local row is marked viewed every time, even when no server request was sent because
		// the status was not "N".
		engine.getDbAdapter().updateViewStatus(msgBean.getId());
		msg_share_btn = (Button) findViewById(R.id.msg_share_btn);
		msg_share_btn.setOnClickListener(backmsgListener);
		share_delete_btn = (Button) findViewById(R.id.share_delete_btn);
		share_delete_btn.setOnClickListener(deleteListener);
		download_btn = (Button) findViewById(R.id.download_btn);
		download_btn.setOnClickListener(downloadListener);
		from_friend_tv = (TextView) findViewById(R.id.from_friend_tv);
		share_date_tv = (TextView) findViewById(R.id.share_date_tv);
		msg_content_tv = (TextView) findViewById(R.id.msg_content_tv);
		if(msgBean!=null){
			from_friend_tv.setText(nickName);
			share_date_tv.setText(msgBean.getDate());
			// The leading spaces indent the first line of the note.
			msg_content_tv.setText("      "+shareMsg);
		}
		msg_share_listview = (ListView) findViewById(R.id.msg_share_listview);
		fileAdapter = new ShareFileAdapter(this, listData);
		msg_share_listview.setAdapter(fileAdapter);
	}
	/**
	 * 检查文件的上传状态，满足条件则添加下载任务
	 * @param meta
	 */
	private void CheckAndDownLoad(MediaMeta meta){
		// Only files whose upload status is "U" are queued; any other status just shows a toast.
		if(meta.getUploadStatus().equals("U")){
			// If a task row already exists for this file id, that stored meta is reused; otherwise
			// a new row is inserted, and the index it returns is kept on the meta.
			MediaMeta taskMeta = engine.getDbAdapter().queryTasks(
					meta.getId());
			// Sets the display flag on the list item itself, not on taskMeta.
			meta.setIsShow(true);
			if (taskMeta != null) {
				DownloadTask downloadTask = new DownloadTask(taskEngine, taskMeta, this,23);
				taskEngine.runTaskNew(downloadTask);
			} else {
				meta.setAction(101);
				meta.setTaskType(202);
				meta.setDone(301);
				String index = taskEngine.getDbAdapter().insertTask(
						meta);
				meta.setIndex(index);
				DownloadTask task = new DownloadTask(taskEngine, meta, this,23);
				taskEngine.runTaskNew(task);
			}
			// Because this runs once per file, a share with three downloadable files shows this
			// toast three times.
			displayToast("已加入下载列表，请到传输列表页面查看");
		}else{
			displayToast("无法下载该文件");
		}
	}
	/**
	 * 点击下载分享的文件
	 */
	private View.OnClickListener downloadListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With an empty listData nothing is queued and no toast appears.
			for (MediaMeta meta : listData) {
				CheckAndDownLoad(meta);
			}
		}
	};
	/**
	 * 返回到消息界面
	 */
	private View.OnClickListener backmsgListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * 删除分享的消息
	 */
	private View.OnClickListener deleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			View view = 
					View.inflate(WoCloudMessageShareInfoActivity.this, R.layout.wocloud_delete_mysharefile_dialog_screen, null);
			final Dialog dialog = new Dialog(WoCloudMessageShareInfoActivity.this, R.style.dialog_setting_password);
			dialog.setCancelable(true);
			dialog.getWindow().setGravity(Gravity.CENTER);		
			// -2 equals ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
			dialog.addContentView(view, new WindowManager.LayoutParams(-2, -2));
			Button btn_cancel = (Button) view.findViewById(R.id.cancel_btn);
			Button btn_ok = (Button) view.findViewById(R.id.ok_btn);
			TextView detail_text = (TextView)view.findViewById(R.id.detail_text);
			detail_text.setText("确定要删除？");
			btn_ok.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View arg0) {
					MessageDeleteRequest deleteRequest = new MessageDeleteRequest ();
					JSONArray ids =new JSONArray();
					// The delete targets the message id, not the shared file ids.
					ids.put(Integer.parseInt(msgBean.getId()));
					deleteRequest.setIds(ids);
					deleteRequest.setType("sharedmsg");
					deleteRequest.encoding();
					showProgressDialog("删除处理中...");
					engine.sendRequest(WoCloudMessageShareInfoActivity.this,
							deleteRequest,141,23);
					// The dialog closes right after sending; the result is handled later in
					// deleteMessageSuc.
					dialog.dismiss();
				}
			});

			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	};
	//分享文件List适配器
	private class ShareFileAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private List<MediaMeta> listData;
        public ShareFileAdapter(Context context,List<MediaMeta> listData){
            this.inflater = LayoutInflater.from(context);
            this.listData = listData;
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
        	// The row position serves as the id, so ids shift whenever listData changes.
        	return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is not reused; for a null
			// entry, the convertView passed in is returned unchanged.
			MediaMeta meta = listData.get(position);
	    			if (meta != null) {
	                convertView = inflater.inflate(R.layout.wocloud_message_share_file_list_item, null);
	    				TextView file_name_tv = (TextView) convertView.findViewById(R.id.file_name_tv);
	    				file_name_tv.setText(meta.getName());
	    			}
        	return convertView;
        }
    } 
	/**
	 * 解析Json
	 */
	private void decodingJson(){
		try {
			if(msgBean!=null){
				// Expects content shaped as {"data":{"msg":..,"nickname":..,"id":[..]}}. On a
				// JSONException, fields read before the failure keep their values and fileIdList
				// may be partly filled.
				JSONObject dataObject = new JSONObject(msgBean.getContent()).getJSONObject("data");
				shareMsg = dataObject.getString("msg");
				nickName = dataObject.getString("nickname");
				JSONArray arrayObject=dataObject.getJSONArray("id");
				for(int i=0;i<arrayObject.length();i++){
					// The ids are read as strings and then parsed, so both "12" and 12 in the
					// array become 12.
					String fileid=arrayObject.getString(i);
					fileIdList.add(Integer.valueOf(Integer.parseInt(fileid)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//Engine请求接口
    private WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(23) {
    	
    	@Override
    	public void noConnection(int activityFlag) {
    		// Flag 0 is accepted as well as this screen's 23.
    		if (activityFlag == 23||activityFlag == 0) {
    			displayToast("网络未连接！");
    			hideProgressDialog();
    		}
    	}
    	//成功获取到分享文件信息
    	@Override
    	public void getShareFiles(final List<MediaMeta> fileslist) {
    		// The clear happens immediately on the calling thread, while the refill and the
    		// adapter refresh are posted to the UI thread.
    		listData.clear();
    		runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				if(fileslist!=null){
    					for (MediaMeta file : fileslist) {
    						listData.add(file);
						}
    					fileAdapter.notifyDataSetChanged();
    				}
    				else{
    					displayToast("获取分享文件信息失败");
					}
    				hideProgressDialog();
    			}
    		});
    	}
    	@Override
    	public void deleteMessageSuc(final boolean pResult) {
    		runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				hideProgressDialog();
    				if(pResult){
    					// The local message row is removed only after the server reports success.
    					engine.getDbAdapter().deleteMessage(msgBean.getId());
    					finish();
    				}
    				else{
    					displayToast("删除失败！");
    				}
    			}
    		});
    	}
    };

	@Override
	protected void onDestroy() {
		engine.removeListener(eventAdapter);
		super.onDestroy();
	}
	

}
