/*
 * Offers buttons that share a fixed invitation message to a Sina or Tencent microblog account
 * through the app's request engine. A click checks the network, shows a progress dialog and sends
 * the request; the reply reaches an event adapter registered with the engine in onCreate and
 * removed in onDestroy. If the reply carries a URL, the user is sent to a web view to authorise
 * first.
 */
package com.unicom.wocloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evberia.wocloud.R;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.protocol.request.RequestSendWeiboTxt;

public class WoCloudActivitySettingBind extends WoCloudBaseActivity implements
		View.OnClickListener {
	private Button mBT_Back;

	private Button mBT_Bind_Sina;
	private Button mBT_Bind_Tencent;
	private Bundle mBundle;

	/**
	 * Created with 12, the same number sendRequest passes with its request and noConnection
	 * accepts alongside 0.
	 */
	WoCloudEventAdapter mAdapter = new WoCloudEventAdapter(12) {
		@Override
		public void shareWeiboTxtSuc(final String pState, final String pUrl) {
			// Posted to the UI thread before touching the dialog or toasts. A null state means
			// failure; state "0" with no URL means shared, and with a URL means authorisation is
			// needed first; any other state only closes the dialog.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					hideProgressDialog();
					if (pState == null) {
						displayToast("分享失败,请重新分享！");
					} else {
						if (pState.equals("0")) {
							if (pUrl == null) {
								displayToast("分享成功!!!");
							} else {
								displayToast("请先授权，再分享！");
								openActivityByUrl(pUrl);
							}
						}
					}
				}
			});
		}

		@Override
		public void noConnection(int activityFlag) {
			// Other flags are ignored, leaving the progress dialog as it is.
			if (activityFlag == 0 || activityFlag == 12) {
				hideProgressDialog();
				displayToast("网络异常！");
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_setting_bind);

		initVariable();
		initView();
		initListener();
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
		engine.removeListener(mAdapter);
	}

	private void initVariable() {
		engine.addListener(mAdapter);
	}

	private void initView() {
		mBT_Back = (Button) findViewById(R.id.bt_setting_bind_back);

		mBT_Bind_Sina = (Button) findViewById(R.id.setting_bind_sina);
		mBT_Bind_Tencent = (Button) findViewById(R.id.setting_bind_tencent);
	}

	private void initListener() {
		mBT_Back.setOnClickListener(this);
		mBT_Bind_Sina.setOnClickListener(this);
		mBT_Bind_Tencent.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_setting_bind_back:
			finish();
			break;
		case R.id.setting_bind_sina:
			if (controller.getNetworkStatus().isConnected()) {
				sendRequest("sina");
			} else {
				displayToast("网络未连接！");
			}
			break;

		case R.id.setting_bind_tencent:
			if (controller.getNetworkStatus().isConnected()) {
				sendRequest("tencent");
			} else {
				displayToast("网络未连接！");
			}
			break;
		}
	}

	private void sendRequest(String pPlatform) {
		showProgressDialog("正在分享到微博...");
		RequestSendWeiboTxt _Request = new RequestSendWeiboTxt();
		_Request.setPlatform(pPlatform);
		_Request.setContent(getString(R.string.tv_setting_invite_weibo_message));
		// Encoding comes after both fields are set and before the engine sends the request.
		_Request.encoding();

		engine.sendRequest(this, _Request, 143, 12);
	}

	private void openActivityByUrl(String pUrl) {
		mBundle = new Bundle();
		mBundle.putString("url", pUrl);
		openActivityOnBundle(WoCloudWebViewActivity.class, mBundle);
	}
}
