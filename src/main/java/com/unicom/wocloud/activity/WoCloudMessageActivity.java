/*
 * Shows the stored messages in a pull-to-refresh list and opens a detail screen for the row the
 * user taps. onCreate clears notifications, takes the message type from the intent, registers
 * eventAdapter with the engine and starts a server pull guarded by the controller's pull-message
 * lock. onStart, and every getMessageCompleted callback, reload rows from the local database on a
 * background task. The results go into the shared listData list, which the adapter and onItemClick
 * both read by position. The listener is removed again in onDestroy.
 */
package com.unicom.wocloud.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evberia.wocloud.R;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.ui.MessageListItem;
import com.unicom.wocloud.activity.ui.MyListView;
import com.unicom.wocloud.controller.Controller;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.model.MessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息界面
 *
 */
public class WoCloudMessageActivity extends WoCloudBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MyListView.OnRefreshListener
{
	
	private Button friendRequest;
	private List<MessageBean> listData = new ArrayList<MessageBean>();
	private MsgShareAdapter msgShareAdapter;
	private MyListView msgshareView;
	private LinearLayout back_btn;
	private Button msgshare, msgSystem;
	private NotificationManager notificationManager;

	/**
	 * Default type for the first database query; it is replaced by the intent extra "msgTyep" when
	 * that extra is present.
	 */
	private String msgType = "sharedmsgs";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_message_screen);
		getMsgTypeFromIntent();
		initVariable();
		showProgressDialog("加载数据...");
		sendRequest();
		initView();
		bindData();
		initListener();
		
		back_btn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
	}
	
	@Override
		protected void onStart()
		{
			// Reloads on every start, so local changes made by a detail screen, such as
			// updateViewStatus or deleteMessage, appear when this screen comes back.
			loadData(msgType);
			super.onStart();
		}


	@Override
	protected void onResume()
	{
		super.onResume();
        MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
        MobclickAgent.onPause(this);
	}

	private void getMsgTypeFromIntent(){
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Opening the screen removes every notification posted by this app.
		notificationManager.cancelAll();
		String msgtype = getIntent().getStringExtra("msgTyep");
		if (msgtype != null)
			this.msgType = msgtype;
	}
	
	private void initVariable()
	{
		controller = Controller.getInstance();
		// Engine events reach eventAdapter from here until onDestroy removes it.
		engine.addListener(eventAdapter);
	}
	
	
	
	private void initView()
	{
		
		back_btn = (LinearLayout) findViewById(R.id.back_btn_frindinfo);
		msgshareView = (MyListView) findViewById(R.id.msg_share_listvew);
	}
	
	private void sendRequest(){
		// Skips the pull when the shared lock says one is already in progress; otherwise it sets
		// the flag before sending, so onRefresh cannot start a second pull.
		if(!controller.getLock().isPullMessage()){
			controller.getLock().setPullMessage(true);
			engine.sendRequest(this,
					null,
					124,
					21);
		}
	}

	private void bindData()
	{
		// The adapter keeps the same listData reference, so LoadData refills it in place and only
		// notifyDataSetChanged is needed.
		msgShareAdapter = new MsgShareAdapter(this, listData);
		msgshareView.setAdapter(msgShareAdapter);

	}

	private void initListener()
	{
		back_btn.setOnClickListener(this);
		msgshareView.setOnItemClickListener(this);
		msgshareView.setonRefreshListener(this);

	}
	
	private class MsgShareAdapter extends BaseAdapter
	{
		private List<MessageBean> listData;
		private LayoutInflater inflater;

		private Context mContext;
		
		
		public MsgShareAdapter(Context context, List<MessageBean> listData)
		{
			this.inflater = LayoutInflater.from(context);
			this.listData = listData;
			mContext = context;
		}

		@Override
		public int getCount()
		{
			return listData.size();
		}

		@Override
		public Object getItem(int position)
		{
			return listData.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			MessageBean msg = listData.get(position);

			if (msg != null){
				
				
				MessageListItem messageListItem;
				// Recycles rows: a new MessageListItem stores itself as its own tag, and a reused
				// view gives it back through getTag.
				if (convertView == null)
				{
					messageListItem = new MessageListItem(mContext);
					convertView = messageListItem;
					convertView.setTag(messageListItem);
				}
				else
				{
					messageListItem = (MessageListItem) convertView.getTag();
				}
				// A view status of exactly "N" gets common_item_selector; null or any other status
				// gets message_item_selector.
				if(msg.getViewStatus() != null && msg.getViewStatus().equals("N")){
					messageListItem.setBackgroundResource(R.drawable.common_item_selector);
				}else{
					messageListItem.setBackgroundResource(R.drawable.message_item_selector);
				}
				
				messageListItem.setDateText(msg.getDate());

				try
				{
					if (msg.getType().equals("sharedmsgs"))
					{
						bindMsg2View(messageListItem, msg, "分享附言：");
					}
					else if (msg.getType().equals("snsmsgs"))
					{
						bindMsg2View(messageListItem, msg, "验证消息：");
					}
					else
					{
						messageListItem.setFnameText("系统广播");
						messageListItem.setTitleText("内容：");
						messageListItem.setContentText(msg.getContent());
					}
				}
				catch (JSONException e1)
				{
					e1.printStackTrace();
				}
			}
			return convertView;
		}
		
		/**
		 * Expects content shaped like {"data":{"nickname":…,"msg":…}}; a missing key throws
		 * JSONException, which getView catches.
		 */
		private void bindMsg2View(MessageListItem pListItem, MessageBean msg, String pTitle) throws JSONException
		{
			JSONObject tmp = new JSONObject(msg.getContent());
			JSONObject data = tmp.getJSONObject("data");
			String nickName = data.getString("nickname");
			String message = data.getString("msg");
			pListItem.setFnameText(nickName);
			pListItem.setContentText(message);
			pListItem.setTitleText(pTitle);
		}
	}
	
	/**
	 * Each call starts a new AsyncTask, so overlapping loads each replace the list when they
	 * finish.
	 */
	private void loadData(String type){
		LoadData load = new LoadData();
		load.execute(type);
	}
	
	private class LoadData extends AsyncTask<String, Void, List<MessageBean>>{

		@Override
		protected List<MessageBean> doInBackground(String... params)
		{
			// Runs two queries, one for the requested type and one always for "snsmsgs". For
			// example, msgType "sharedmsgs" gives the shared rows followed by the friend-request
			// rows.
			Map<String , Object> param = new HashMap<String , Object>();
			param.put("type", params[0]);
			List<MessageBean> list = engine.getDbAdapter().getMessage(param);
			Map<String, Object> param1 = new HashMap<String, Object>();
			param1.put("type", "snsmsgs");
			List<MessageBean> list2 = engine.getDbAdapter().getMessage(param1);
			list.addAll(list2);
			// Returns the merged list, so the adapter receives the rows of both queries.
			return list;
		}
		
		@Override
		protected void onPostExecute(List<MessageBean> result)
		{

			// onPostExecute runs on the UI thread, so listData is only changed on the thread the
			// adapter reads it from.
			listData.clear();
			
			listData.addAll(result);
			
			msgShareAdapter.notifyDataSetChanged();

			hideProgressDialog();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.home:
				finish();
				break;
			case R.id.back_btn_frindinfo:
				finish();
				break;

			default :
				break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View pView, int pPosition,
			long id) {
		// Subtracts 1 because position 0 of MyListView is taken by a header row; a click on the
		// header is ignored.
		if (pPosition < 1)
			return;
		// Tapping position 3 opens listData index 2.
		MessageBean msgBean = listData.get(pPosition - 1);
		
		Bundle bundle = new Bundle();
		bundle.putString("data", msgBean.getDate());
		// Chooses the detail screen by type: snsmsgs opens friend info, sharedmsgs opens share
		// info, and anything else opens system info. Each branch passes the bean as "msgBean",
		// plus the date under "data".
		if(msgBean.getType().equals("snsmsgs")){
			bundle.putSerializable("msgBean", msgBean);
			Log.e("好友請求---------------------", "");
			openActivityOnBundle(WoCloudMessageFriendInfoActivity.class, bundle);
		}else if (msgBean.getType().equals("sharedmsgs")) {
			bundle.putSerializable("msgBean", msgBean);
			Log.e("分享請求---------------------", "");
			openActivityOnBundle(WoCloudMessageShareInfoActivity.class, bundle);
		} else {
			bundle.putSerializable("msgBean", msgBean);
			openActivityOnBundle(WoCloudMessageSystemInfoActivity.class, bundle);
		}
	}

	/**
	 * Built with 21, the same value passed as the last argument of every sendRequest here.
	 */
	private WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(21)
	{
		@Override
		public void getMessageCompleted(){
			runOnUiThread(new Runnable()
			{
				public void run(){
					// Posted to the UI thread because it touches the list view and the dialog. It
					// re-reads the database after the pull, then ends the refresh animation.
					loadData(msgType);
					msgshareView.onRefreshComplete();
					hideProgressDialog();
				}
			});
		}
		
		@Override
		public void noConnection(int activityFlag)
		{
			// Reacts only to flag 0 or 21, so no-connection events meant for other listeners do
			// nothing here.
			if(activityFlag == 0 || activityFlag == 21){
				displayToast("网络未连接");
				hideProgressDialog();
			}
		}
	};

	@Override
	public void onRefresh() {
		if (!controller.getLock().isPullMessage()) {
			controller.getLock().setPullMessage(true);
			// A manual refresh sends both 124 and 125 under one lock check, while onCreate sends
			// only 124.
			engine.sendRequest(this, null, 124,
					21);
			engine.sendRequest(this, null,
					125, 21);
		}
	}
	
	 @Override
	    protected void onDestroy()
	    {
	    	engine.removeListener(eventAdapter);
	        super.onDestroy();
	    }
}
