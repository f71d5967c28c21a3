/*
 * Lets the user name and create a friend group on the server. A horizontal strip of icons is built
 * from Constants.GROUP_CREAT_ICON; only the first icon can be chosen, and the others show a
 * coming-soon toast. Pressing OK checks the connection, validates the trimmed name and sends a
 * FriendGroupSaveRequest while a progress dialog shows. The engine listener added in onCreate and
 * removed in onDestroy reports the result. Success notifies the group screen and closes, while
 * errors are posted to the handler, which hides the dialog and shows a toast.
 */
package com.evberia.wocloud;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.util.HandlerCode;
import com.evberia.wocloud.util.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.protocol.request.FriendGroupSaveRequest;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DensityUtil;

public class WoCloudCreatGroupActivity extends WoCloudBaseActivity {
	private LinearLayout group_creat_back_linearlayout;
	private LinearLayout group_creat_scroll_linear;
	private TextView group_creat_ok_textview;
	private EditText group_creat_name;

	private ImageView group_creat_icon;
	private ImageView creat_group_bg_img;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_creat);
		// Registered here and removed in onDestroy, so results stop arriving once the activity is
		// destroyed.
		engine.addListener(eventAdapter);
		initView();
		initListener();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		engine.removeListener(eventAdapter);
		super.onDestroy();
	}

	private void initView() {
		creat_group_bg_img = (ImageView) findViewById(R.id.creat_group_bg_img);
		loadBitmapFromResID(creat_group_bg_img, R.drawable.group_creat_bg);
		group_creat_back_linearlayout = (LinearLayout) findViewById(R.id.group_creat_back_linearlayout);
		group_creat_scroll_linear = (LinearLayout) findViewById(R.id.group_creat_scroll_linear);
		group_creat_ok_textview = (TextView) findViewById(R.id.group_creat_ok_textview);
		group_creat_name = (EditText) findViewById(R.id.group_creat_name);
		group_creat_icon = (ImageView) findViewById(R.id.group_creat_icon);
		ImageLoader.decodeResource(group_creat_icon,
				R.drawable.group_creat_icon_default_new);
		for (int array = 0; array < Constants.GROUP_CREAT_ICON.length; array++) {
			// The copy is final so each anonymous click listener captures its own index, not the
			// loop variable.
			final int index = array;
			ImageView imgView = new ImageView(this);
			// Each icon is 70×80 dp with a 10 dp left margin, converted to pixels for the current
			// screen density.
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					DensityUtil.dipToPx(this, 70), DensityUtil.dipToPx(this, 80));
			ll.setMargins(DensityUtil.dipToPx(this, 10), 0, 0, 0);
			imgView.setLayoutParams(ll);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Only index 0 replaces the large preview icon when clicked; every later icon only
			// shows a toast.
			if (index == 0) {
				ImageLoader.decodeResource(imgView,
						Constants.GROUP_CREAT_ICON[index]);
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadBitmapFromResID(group_creat_icon,
								Constants.GROUP_CREAT_ICON[index]);
					}
				});
			} else {
				loadBitmapFromResID(imgView, Constants.GROUP_CREAT_ICON[index]);
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						displayToast("尽请期待...");
					}
				});
			}
			group_creat_scroll_linear.addView(imgView);
		}
	}

	private void initListener() {
		group_creat_back_linearlayout
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		group_creat_ok_textview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Surrounding spaces are trimmed first, so an all-space name counts as empty and "
				// My Group  " is checked as 8 characters.
				String CreateGroupName = group_creat_name.getText().toString()
						.trim();

				if (controller.getNetworkStatus().isConnected()) {
					if (CreateGroupName.equals("")) {
						displayToast("分组名称不能为空或空格");
					} else if (CreateGroupName.length() > 15) {
						displayToast("名称不能超过15个长度字符");
					} else {
						showProgressDialog("正在保存分组...");

						FriendGroupSaveRequest request = new FriendGroupSaveRequest();
						request.setGroupName(CreateGroupName);
						// The request carries an empty face id, regardless of which icon is shown
						// in the preview.
						request.setGroupfaceid("");
						request.encoding();
						// The last argument, 42, matches the code this adapter was built with and
						// the code its error callbacks accept.
						engine.sendRequest(WoCloudCreatGroupActivity.this,
								request, 108, 42);
					}

				} else {
					displayToast("网络未连接！");
				}
			}
		});
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Both error paths hide the progress dialog before the toast, so the user can retry.
			switch (msg.what) {
			case HandlerCode.EXCEPTION_CAUGHT:
				hideProgressDialog();
				String str_exception = String.valueOf(msg.obj);
				displayToast(str_exception);
				break;
			case HandlerCode.NO_CONNECTION:
				hideProgressDialog();
				String str_noConn = String.valueOf(msg.obj);
				displayToast(str_noConn);
				break;
			}
		}
	};

	WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(
			42) {

		@Override
		public void createGroupSuccess() {
			// Tells the group screen through its static instance that a group was created, then
			// closes this screen.
			WoCloudGroupActivity.instance.sendCreatGroupSuc();// 发送创建成功的消息
			finish();
		}

		@Override
		public void noConnection(int request) {
			// Reacts only to request codes 0 or 42, and hands the message to the handler instead
			// of showing it directly.
			if (request == 0
					|| request == 42) {
				Message message = new Message();
				message.what = HandlerCode.NO_CONNECTION;
				message.obj = "网络未连接！";
				handler.sendMessage(message);
			}
		}

		@Override
		public void exceptionCaught(String msg, int request) {
			if (request == 0
					|| request == 42) {
				Message message = new Message();
				message.what = HandlerCode.EXCEPTION_CAUGHT;
				message.obj = msg;
				handler.sendMessage(message);
			}
		}
	};

}
