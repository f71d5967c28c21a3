/*
 * Runs the feedback screen, which collects a message and an email address, checks them, and sends
 * them as a SuggestionRequest through the shared engine. The send listener checks three things in
 * order: a non-empty message, then a valid email, then a live network connection. Only when all
 * three pass does it show a progress dialog and send the request. The event adapter is registered
 * in onCreate and removed in onDestroy. It handles only events whose acId is 0 or 38. On a result
 * it shows the server message, hides the dialog and closes the screen.
 */
package com.unicom.wocloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.listener.TextWatchEdit;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.protocol.request.SuggestionRequest;
import com.unicom.wocloud.utils.WoCloudUtils;

/**
 * 沃云用户意见反馈界面 <br/>
 */
public class WoCloudSuggestionSettingActivity extends WoCloudBaseActivity {
	private Button send_btn;
	private LinearLayout back_btn;
	private EditText message_et;
	private EditText mail_et;
	private TextView count_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_suggestion_screen);
		// Registered before any request can be sent so replies reach this screen; the matching
		// removeListener in onDestroy ends delivery once the activity is gone.
		engine.addListener(eventAdapter);
		initView();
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

	private void initView() {
		message_et = (EditText) findViewById(R.id.message_et);
		mail_et = (EditText)findViewById(R.id.email_et);
		count_tv = (TextView) findViewById(R.id.count_tv);
		// The watcher gets a limit of 140 together with count_tv, so the counter stays tied to the
		// message field.
		message_et.addTextChangedListener(new TextWatchEdit(140, message_et,
				count_tv));
		send_btn = (Button) findViewById(R.id.send_btn);
		send_btn.setOnClickListener(sendMsgListener);

		back_btn = (LinearLayout) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(sendcancelListener);

	}

	private View.OnClickListener sendMsgListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			String content = message_et.getText().toString().trim();
			String mail = mail_et.getText().toString().trim();
			// After trim() the string is never null, so a message made only of spaces becomes ""
			// and fails the length test. Each failed check shows its own toast and stops there.
			if (content != null && content.length() > 0) {
				// The empty check runs first, so a blank address gets the same toast as a
				// malformed one.
				if(!mail.equals("") && WoCloudUtils.isMail(mail)) {
					if (controller.getNetworkStatus().isConnected()) {
						// The dialog stays up until the adapter's noConnection or suggestionResult
						// hides it.
						showProgressDialog("正在提交您的宝贵意见");
						SuggestionRequest request = new SuggestionRequest();
						request.setMail(mail);
						request.setContent(content);
						request.encoding();
						// The 38 passed here is the same value the adapter checks, which is how
						// the reply is matched back to this screen.
						engine.sendRequest(WoCloudSuggestionSettingActivity.this,request,144, 38);
					} else {
						displayToast("网络未连接！");
					}
				}else{
					displayToast("请输入正确邮箱");
				}
			} else {
				displayToast("请输入您的宝贵意见");
			}
		}
	};

	private View.OnClickListener sendcancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
		}
	};

	private WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(38) {

		@Override
		public void noConnection(int acId) {

			// An acId of 0 is accepted alongside 38, so events not tied to one screen also clear
			// this screen's dialog.
			if (acId == 0 || acId == 38) {
				displayToast("网络未连接");
				hideProgressDialog();
			}

		}

		@Override
		public void suggestionResult(final String msg, int acId) {
			if (acId == 0 || acId == 38) {
				// The toast, the dialog and finish() are posted to the UI thread because this
				// callback may arrive on another thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						displayToast(msg);
						hideProgressDialog();
						finish();
					}
				});
			}
		}

	};

	@Override
	protected void onDestroy() {
		engine.removeListener(eventAdapter);
		super.onDestroy();
	}
}
