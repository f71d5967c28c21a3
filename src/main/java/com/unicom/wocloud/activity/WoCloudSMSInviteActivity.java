/*
 * Sends an SMS invitation. The message text is built from the stored user profile, and the target
 * number is typed in or picked on the local contacts screen. initalizer loads the user record and
 * writes the composed text into content_tv, which sendMsgListener later reads back as the message
 * body. The request goes out through the shared engine, and its result or a connection error comes
 * back through eventAdapter. That adapter is registered in onCreate, removed in onDestroy, and
 * acts only on activity flag 0 or 35.
 */
package com.unicom.wocloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.listener.TextWatchEdit;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.model.ContactBean;
import com.unicom.wocloud.model.ModelUserConfig;
import com.unicom.wocloud.protocol.request.InviteRequest;
import com.unicom.wocloud.utils.WoCloudUtils;

/**
 * 短信邀请 界面
 */
public class WoCloudSMSInviteActivity extends WoCloudBaseActivity {

	/**
	 * Request code for picking a contact; it is compared with requestCode, not with a result code.
	 */
	private static final int REQUEST_CODE_CONTACT = 1;
	private Button send_msg_btn;
	private EditText mobile_tv;
	private TextView content_tv;
	private Button mBT_Cancel;
	private ImageView select_mobile_img;
	private ModelUserConfig mUserInfo;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_sms_invite_screen);
		engine.addListener(eventAdapter);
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

	@Override
	protected void onDestroy() {
		engine.removeListener(eventAdapter);
		super.onDestroy();
	}

	private void initalizer() {
		// The rest of initalizer dereferences mUserInfo without a check, so the lookup must return
		// a user record.
		mUserInfo = controller.getDbUser().getModelUserByUserID(this);

		StringBuffer sb = new StringBuffer();
		// The phone number is used as the sender's identity, with the email used when the number
		// is null or empty; the nickname is added only when present.
		sb.append("用户");
		if (!WoCloudUtils.isNullOrEmpty(mUserInfo.getUser_Number())) {
			sb.append(mUserInfo.getUser_Number());
		} else {
			sb.append(mUserInfo.getUser_Email());
		}
		if (!WoCloudUtils.isNullOrEmpty(mUserInfo.getUser_NickName())) {
			sb.append("昵称").append(mUserInfo.getUser_NickName());
		}
		sb.append("邀请您使用联通悦云云同步、云备份、云分享业务。官网： http://www.cloudsync.example。");
		content_tv = (TextView) findViewById(R.id.content_tv);
		content_tv.setText(sb.toString());
		mobile_tv = (EditText) findViewById(R.id.mobile_tv);
		mobile_tv.addTextChangedListener(new TextWatchEdit(11, mobile_tv));

		select_mobile_img = (ImageView) findViewById(R.id.select_mobile_img);

		select_mobile_img.setOnClickListener(selectMobileListener);
		send_msg_btn = (Button) findViewById(R.id.send_msg_btn);
		send_msg_btn.setOnClickListener(sendMsgListener);

		mBT_Cancel = (Button) findViewById(R.id.bt_inviteSMS_cancel);
		mBT_Cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private View.OnClickListener sendMsgListener = new View.OnClickListener() {

		public void onClick(View v) {
			String mobile = mobile_tv.getText().toString().trim();

			String content = content_tv.getText().toString().trim();
			// The checks run in order: empty, then number format, then network, so neither a
			// dialog nor a request appears unless the number passes both checks.
			if (mobile == null || mobile.equals("")) {
				displayToast("请填写或选择手机号码");
				return;
			}
			if (!WoCloudUtils.isMobileNO(mobile)) {
				displayToast("请输入正确的手机号码！");
				return;
			}

			if (controller.getNetworkStatus().isConnected()) {
				showProgressDialog("发送中...");
				InviteRequest request = new InviteRequest();
				request.setTargets(mobile);
				request.setMessage(content);
				// encoding() is called once the fields are set and before sending. The 35 passed
				// to sendRequest matches the flag eventAdapter was built with, so the reply
				// reaches sendInviteResult.
				request.encoding();
				engine.sendRequest(WoCloudSMSInviteActivity.this, request,
						139,
						35);
			} else {
				displayToast("网络未连接！");
			}
		}
	};
	private View.OnClickListener selectMobileListener = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent(WoCloudSMSInviteActivity.this,
					WoCloudLocalContactActivity.class);
			startActivityForResult(intent, REQUEST_CODE_CONTACT);
		}
	};

	private WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(35) {
		@Override
		public void noConnection(int actFlag) {
			if (actFlag == 0
					|| actFlag == 35) {
				hideProgressDialog();
				displayToast("网络未连接");
			}
		}

		@Override
		public void sendInviteResult(final String message, int actFlag) {
			if (actFlag == 0
					|| actFlag == 35) {
				runOnUiThread(new Runnable() {
					public void run() {
						displayToast(message);
						hideProgressDialog();
						mobile_tv.setText("");
					}
				});
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the field as it was. An OK result is expected to carry a
		// ContactBean under the "contact" extra, whose mobile number replaces the field's text.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CONTACT:
				mobile_tv.setText("");
				ContactBean contact = (ContactBean) data
						.getSerializableExtra("contact");
				mobile_tv.setText(contact.getMobile());

				break;
			default:
				break;
			}
		}
	}

}
