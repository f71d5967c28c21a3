/*
 * Screen where the user writes a note for sharing files with friends or groups. onCreate reads the
 * ShareBean and the "friend"/"group" type from the intent, builds the recipient label and wires
 * the buttons and a 300-limit text watcher. On confirm, files already on the server are shared
 * through a single request whose result comes back to eventAdapter; otherwise RunTask stores each
 * file as a task and starts a ShareUploadTask for it. The event listener is added in onCreate and
 * removed in onDestroy, and controller.finishShareActivity closes the share screens once a share
 * is done.
 */
package com.unicom.wocloud.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.listener.TextWatchEdit;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.manage.task.ShareUploadTask;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.model.GroupBean;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.model.ShareBean;
import com.unicom.wocloud.protocol.request.ShareSaveRetionRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 分享附言的编辑
 * 
 */
public class WoCloudShareMsgActivity extends WoCloudBaseActivity {

	private TaskEngine taskEngine;
	private String type;           //好友还是组
	private ShareBean share;       //分享bean
	private String frdName = ""; //好友名称，组名称
	private TextView frdnametv; //显示分享好友名称
	private Button cancel;     //取消
	private Button share_btn; //发送，确定
	private TextView count_tv; //剩余可输入字数
	private int msgLength = 0;
	private EditText message_edit; //输入框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_share_message_screen);
		taskEngine = controller.createTaskEngine();
		// Registers this screen with the controller so that finishShareActivity can close it
		// together with the other share screens after a share.
		controller.addShareActivity(this);
		// Must be registered before any request is sent, or shareFielResult and noConnection would
		// never reach this screen.
		engine.addListener(eventAdapter);
		
		Intent intent = getIntent();
		share = (ShareBean) intent.getSerializableExtra("share");
		type = intent.getStringExtra("type");
		setName();
		initalizer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics session for this screen; onPause closes it.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	/**
	 * Builds one label for all recipients, with each name followed by ";". A friend shows frdName,
	 * or the nick if frdName is empty, or else the mobile number. Friends "Li" and one with only
	 * the nick "Wang" give "Li;Wang;". Groups with a null name are skipped, and any other type
	 * leaves the label empty. type is compared with equals, so the intent must carry a type extra.
	 */
	public void setName() {
		StringBuffer sb = new StringBuffer();
		if (type.equals("friend")) {
			for(FriendBean friend : share.getFriendList()){
				if(friend.getFrdName()!=null&&friend.getFrdName().length()>0){
					sb.append(friend.getFrdName());
					sb.append(";");
				}else{
					if(friend.getNick()!=null&&friend.getNick().length()>0){
						sb.append(friend.getNick());
						sb.append(";");
					}else{
						sb.append(friend.getMobile());
						sb.append(";");
					}
				}
			}
		} else if (type.equals("group")) {
			for (GroupBean group : share.getGroupList()){
				if(group.getGrpName() != null){
					sb.append(group.getGrpName());
					sb.append(";");
				}
			}
		}
		frdName = sb.toString();
	}

	private void initalizer() {
		cancel = (Button) findViewById(R.id.cancle);
		cancel.setOnClickListener(cancelListener);
		share_btn = (Button) findViewById(R.id.ok);
		share_btn.setOnClickListener(shareListener);
		frdnametv = (TextView) findViewById(R.id.frdname);
		frdnametv.setText(frdName);
		count_tv = (TextView) findViewById(R.id.count);
		message_edit = (EditText) findViewById(R.id.message);
		// The watcher gets the same 300 limit as the share check and the view that shows the
		// remaining count.
		message_edit.addTextChangedListener(new TextWatchEdit(300,message_edit,count_tv));
	}
	
	//取消分享按钮监听
	private View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	//确定分享按钮监听
	private View.OnClickListener shareListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (controller.getNetworkStatus().isConnected()) {
				String msg = message_edit.getText().toString();
				if(msgLength<300){
					//直接分享已存在的网盘文件
					if (share.isServer()) {
						try {
							showProgressDialog("正在分享...",false);
							ShareSaveRetionRequest request=new ShareSaveRetionRequest();
							// Any type other than "friend", including null, is sent as a group
							// share.
							if (type != null && type.equals("friend")){
								JSONArray friendIdArr=new JSONArray();
								for(FriendBean friend : share.getFriendList()){
									friendIdArr.put(friend.getFrdId());
								}
								JSONObject friendIdJson=new JSONObject();
								friendIdJson.put("friends", friendIdArr);
								request.setFriends(friendIdJson); //把FriendIdJson存入请求中
							}else{
								JSONArray groupIdArr=new JSONArray();
								for(GroupBean group : share.getGroupList()){
									groupIdArr.put(group.getGrpId());
								}
								JSONObject groupIdJson=new JSONObject();
								groupIdJson.put("friendgroupid", groupIdArr);
								request.setFriendgroupid(groupIdJson); //把GroupIdJson存入请求中
							}
							List<MediaMeta> meta_list = share.getMetaList();
							// The request takes both the file ids and the full meta list.
							List<String> guid_list = new ArrayList<String>();
							for (MediaMeta meta : meta_list) {
								guid_list.add(meta.getId());
							}
							request.setGuidList(guid_list);
							request.setMeta_list(meta_list);
							request.setMessage(msg);
							request.encoding();
							// 33 is the same flag given to eventAdapter and checked in
							// noConnection, which ties the reply to this screen.
							engine.sendRequest(WoCloudShareMsgActivity.this,request, 145,
									33);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					} else {
						// Local files are handed to RunTask. The toast appears and the share
						// screens close at once, without waiting for the uploads.
						RunTask task = new RunTask();
						task.execute(type,msg);
						displayToast("已加入到下载列表");
						controller.finishShareActivity();
					}
				}else{
					displayToast("附言不能超过300个字符");
				}
			} else {
				displayToast("网络未连接");
			}
		}
	};

	// 后台为每个文件创建并启动分享上传任务
	private class RunTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params){
			if (params[0].equals("friend")) {
				for (MediaMeta meta : share.getMetaList()) {
					try {
						JSONArray friendIdArr=new JSONArray();
						for (FriendBean bean: share.getFriendList()) {
							friendIdArr.put(bean.getFrdId());
						}
						JSONObject friendIdJson=new JSONObject();
						friendIdJson.put("friends", friendIdArr);
						meta.setFriendIdJson(friendIdJson.toString());//把FriendIdJson也存入meta中 保存到数据库
						meta.setMessage(params[1]); //把 msg 存入到meta中 保存到数据库
						meta.setIsShow(true);
						// The index from the database insert is set on the meta before the upload
						// task is built from it.
						String index = taskEngine.getDbAdapter().insertTask(meta);
						meta.setIndex(index);
						ShareUploadTask task = new ShareUploadTask(
								taskEngine,
								meta);
						taskEngine.runTaskNew(task);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else{
				for (MediaMeta meta : share.getMetaList()) {
					try {
						JSONArray groupIdArr = new JSONArray();
						for (GroupBean bean : share.getGroupList()) {
							groupIdArr.put(bean.getGrpId());
						}
						JSONObject groupIdJson = new JSONObject();
						groupIdJson.put("friendgroupid", groupIdArr);
						meta.setGroupIdJson(groupIdJson.toString());//把GroupIdJson也存入meta中 保存到数据库
						meta.setMessage(params[1]); //把 msg 存入到meta中 保存到数据库
						meta.setIsShow(true);
						String index = taskEngine.getDbAdapter().insertTask(meta);
						meta.setIndex(index);
						ShareUploadTask task = new ShareUploadTask(
								taskEngine,
								meta);
						taskEngine.runTaskNew(task);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}
	}

	/**
	 * 事件监听器
	 */
	private WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(
			33) {
		
		public void shareFielResult(final boolean result) {
			// The dialog and toasts touch views, so the result is handled on the UI thread.
			runOnUiThread(new Runnable(){
				public void run(){
					hideProgressDialog();
					if(result){
						displayToast("分享成功");
						// On success, every registered share screen is closed, not just this one.
						// On failure the screen stays open so the user can retry.
						controller.finishShareActivity();
					}else{
						displayToast("分享失败");
					}
				}
			});
		}
		
		public void noConnection(int activityFlag) {
			// Only flag 0 or this screen's flag 33 is handled; other flags belong to other
			// screens.
			if (activityFlag == 0
					|| activityFlag == 33) {
				hideProgressDialog();
				displayToast("网络未连接");
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Unregisters the listener so the engine stops calling into a destroyed activity.
		engine.removeListener(eventAdapter);
		super.onDestroy();
	}
}
