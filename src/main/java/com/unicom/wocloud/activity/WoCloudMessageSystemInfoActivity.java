/*
 * Shows one system message's text and date from the intent's MessageBean and marks it read
 * locally; when its status is "N", it also asks the server to mark it read as a "systemmsg". In
 * onCreate, initVariable must run first because bindData and viewMessageRequest read mMessageBean,
 * and initView must run before bindData and initListener touch the views. The delete button
 * removes only the local database row and closes the screen; eventAdapter, registered under flag
 * 24, handles a deleteMessageSuc callback the same way on the UI thread.
 */
package com.unicom.wocloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.gallavio.org.json.me.JSONArray;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.model.MessageBean;
import com.unicom.wocloud.protocol.request.MessageViewRequest;
import com.unicom.wocloud.utils.WoCloudUtils;

/**
 * 我的消息系统消息内容界面
 * 
 */
public class WoCloudMessageSystemInfoActivity extends WoCloudBaseActivity implements
		View.OnClickListener {

	private Button mBT_Back, mBT_Delete;
	private MessageBean mMessageBean;
	private TextView mTV_Message, mTV_Data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_system_message_info);
		engine.addListener(eventAdapter);
		initVariable();
		initView();
		bindData();
		initListener();
		viewMessageRequest();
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
		engine.removeListener(eventAdapter);
		super.onDestroy();
	}

	/**
	 * 将消息修改为已读数据库更新请求
	 */
	private void viewMessageRequest() {
		if (mMessageBean != null) {
			if (!WoCloudUtils.isNullOrEmpty(mMessageBean.getViewStatus())
					&& mMessageBean.getViewStatus().equals("N")) {
				MessageViewRequest viewRequest = new MessageViewRequest();
				JSONArray ids = new JSONArray();
				ids.put(Integer.parseInt(mMessageBean.getId()));
				viewRequest.setIds(ids);
				viewRequest.setType("systemmsg");
				viewRequest.encoding();
				// The 24 matches the flag passed to eventAdapter.
				engine.sendRequest(this, viewRequest,
						154,
						24);
			}
		}
	}

	private void initVariable() {
		Intent _Intent = getIntent();
		// Reads the message under the same "msgBean" key that the share screen uses.
		mMessageBean = (MessageBean) _Intent.getExtras().getSerializable(
				"msgBean");
	}

	private void initView() {
		mBT_Back = (Button) findViewById(R.id.bt_system_back);
		mBT_Delete = (Button) findViewById(R.id.bt_system_delete);
		mTV_Message = (TextView) findViewById(R.id.tv_system_message);
		mTV_Data = (TextView) findViewById(R.id.tv_system_time);
	}

	private void bindData() {
		mTV_Message.setText(mMessageBean.getContent());
		mTV_Data.setText(mMessageBean.getDate());
		// The local row is marked viewed every time, whatever the current status is.
		engine.getDbAdapter().updateViewStatus(mMessageBean.getId());
	}

	private void initListener() {
		mBT_Back.setOnClickListener(this);
		mBT_Delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_system_back:
			finish();
			break;
		case R.id.bt_system_delete:
			// The progress dialog is shown and hidden within the same click; no server delete
			// request is sent from here.
			showProgressDialog("正在删除...");
			engine.getDbAdapter().deleteMessage(mMessageBean.getId());
			hideProgressDialog();
			finish();
			break;
		}
	}

	/**
	 * Built with flag 24, this screen's id in engine replies.
	 */
	WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(24) {
		@Override
		public void deleteMessageSuc(final boolean pResult) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideProgressDialog();
					if (pResult) {
						engine.getDbAdapter().deleteMessage(mMessageBean.getId());
						finish();
					} else {
						displayToast("删除失败！！");
					}
				}
			});
		}
	};
}
