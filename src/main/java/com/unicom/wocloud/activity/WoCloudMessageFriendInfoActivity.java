/*
 * Shows one friend-request message and lets the user accept it, reject it or delete it. onCreate
 * registers eventAdapter, reads the MessageBean passed as "msgBean" and shows its application text
 * and send time. It marks the message viewed in the local database, then loads the requester
 * either from FriendDAO or from the server, and reports the read to the server when the status is
 * "N". Button clicks build request objects, call encoding() and send them with 22 as the last
 * argument. Results arrive through eventAdapter, which hides the progress dialog and closes the
 * screen after accept, reject or a successful delete. friendBean is filled by the local lookup or
 * by getFriendDetai and is then passed to the accept request.
 */
package com.unicom.wocloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.model.FrdFaceBean;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.model.MessageBean;
import com.unicom.wocloud.protocol.request.FriendAcceptRequest;
import com.unicom.wocloud.protocol.request.FriendRejectRequest;
import com.unicom.wocloud.protocol.request.MessageDeleteRequest;
import com.unicom.wocloud.protocol.request.MessageViewRequest;
import com.unicom.wocloud.protocol.request.SnsFriendDetailRequest;
import com.unicom.wocloud.store.FriendDAO;
import com.unicom.wocloud.utils.AsyncImageLoader;
import com.unicom.wocloud.utils.ImageManager2;
import com.unicom.wocloud.utils.WoCloudUtils;

/**
 * 好友请求界面
 * 
 */
public class WoCloudMessageFriendInfoActivity extends
		WoCloudBaseActivity implements View.OnClickListener {

	private ImageView ivFrdFace;
	/**
	 * 手机
	 */
	private TextView tv_mobile;
	/**
	 * 邮箱
	 */
	private TextView tv_email;
	/**
	 * 地市
	 */
	private TextView tv_city;
	/**
	 * 省份
	 */
	private TextView tv_province;
	/**
	 * 申请信息
	 */
	private TextView tv_applyinfo;
	/**
	 * 接受
	 */
	private Button acceptbtn;
	private Button rejectbtn;
	private FriendBean friendBean;
	private TextView send_time;
	private LinearLayout mLLDelete;
	private LinearLayout back_btn_linearlayout;

	private MessageBean mMsgBean;
	private boolean mIsOneMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_message_friends_info);

		// Registers the listener before any request is sent, so no result arrives unheard.
		engine.addListener(eventAdapter);
		// Must run before bindData and both requests, since they all read mMsgBean.
		initVariable();
		initView();
		bindData();
		sendGetFriendDetailRequest();
		viewMessageRequest();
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

	/**
	 * 设置已读
	 */
	private void viewMessageRequest() {
		// Sends nothing when the bean is missing or its status is empty or anything other than
		// "N"; only unread messages are reported.
		if ((mMsgBean == null)
				|| WoCloudUtils.isNullOrEmpty(mMsgBean.getViewStatus())
				|| !mMsgBean.getViewStatus().equals("N")) {
			return;
		}
		MessageViewRequest viewRequest = new MessageViewRequest();
		JSONArray ids = new JSONArray();
		// The id is sent as an int, so a non-numeric id throws NumberFormatException. The delete
		// request instead puts the id string as it is.
		ids.put(Integer.parseInt(mMsgBean.getId()));
		viewRequest.setIds(ids);
		viewRequest.setType("snsmsg");
		viewRequest.encoding();
		engine.sendRequest(WoCloudMessageFriendInfoActivity.this,
				viewRequest, 154,
				22);
	}

	private void initVariable() {
		Intent intent = getIntent();
		
		// Requires extras that hold a serializable "msgBean", as
		// WoCloudMessageActivity.onItemClick supplies; without extras, getExtras() returns null
		// and this line throws.
		mMsgBean = (MessageBean)intent.getExtras().getSerializable("msgBean");
	}

	private void initView() {
		ivFrdFace = (ImageView) findViewById(R.id.iv_frd_logo);

		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_province = (TextView) findViewById(R.id.tv_province);
		tv_applyinfo = (TextView) findViewById(R.id.tv_applyinfo);
		acceptbtn = (Button) findViewById(R.id.accepte_btn);
		rejectbtn = (Button) findViewById(R.id.reject_btn);
		mLLDelete = (LinearLayout) findViewById(R.id.bt_message_delete);
		back_btn_linearlayout = (LinearLayout) findViewById(R.id.home);
	}

	private void bindData() {
		// Null content leaves the layout's text in place, and malformed JSON is only logged.
		if (mMsgBean.getContent() != null) {
			try {
				JSONObject jsonObj = new JSONObject(mMsgBean.getContent());
				JSONObject data = jsonObj.getJSONObject("data");
				String message = data.getString("msg");
				tv_applyinfo.setText(message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		send_time = (TextView) findViewById(R.id.send_time);
		// The "data" extra holds the message date set by the list screen, not message content.
		String data = getIntent().getExtras().getString("data");
		send_time.setText("发送时间:" + data);
		
		// Marks the row viewed in the local database on every open, whether or not the server
		// request is sent.
		engine.getDbAdapter().updateViewStatus(mMsgBean.getId());
	}

	private void initListener() {
		acceptbtn.setOnClickListener(this);
		rejectbtn.setOnClickListener(this);
		mLLDelete.setOnClickListener(this);
		back_btn_linearlayout.setOnClickListener(this);
	}

	/**
	 * 获取好友信息
	 */
	private void sendGetFriendDetailRequest() {
		// Category 21 looks the sender up locally by fromsource and shows a toast if no friend is
		// found. Any other category asks the server with the trimmed fromsource, and the answer
		// comes back through getFriendDetai.
		if (mMsgBean.getCategore() == 21) {
			FriendDAO mFriendDAO = new FriendDAO(this);
			friendBean = mFriendDAO.getFriend(mMsgBean.getFromsource());
			if (friendBean != null) {
				initFriend(friendBean);
				initFrdFace();
			} else {
				displayToast("该好友已删除！");
			}
		} else {
			SnsFriendDetailRequest detailRequest = new SnsFriendDetailRequest();
			detailRequest.setFromSource(mMsgBean.getFromsource().trim());
			detailRequest.encoding();
			showProgressDialog("加载好友信息...");
			engine.sendRequest(this, detailRequest,
					129, 22);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			finish();
			break;

		case R.id.bt_message_delete: {
			// A confirmation dialog: OK sends the delete request, and Cancel only closes the
			// dialog.
			View view = View.inflate(WoCloudMessageFriendInfoActivity.this,
					R.layout.wocloud_delete_mysharefile_dialog_screen, null);
			final Dialog dialog = new Dialog(WoCloudMessageFriendInfoActivity.this,
					R.style.dialog_setting_password);
			dialog.setCancelable(true);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.addContentView(view, new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
			Button btn_cancel = (Button) view.findViewById(R.id.cancel_btn);
			Button btn_ok = (Button) view.findViewById(R.id.ok_btn);
			TextView tvError = (TextView) view.findViewById(R.id.detail_text);
			tvError.setText("确定要删除？");
			btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showProgressDialog("正在删除...");
					mIsOneMessage = true;
					MessageDeleteRequest request = new MessageDeleteRequest();
					request.setType("snsmsg");
					JSONArray array = new JSONArray();
					array.put(mMsgBean.getId());
					request.setIds(array);
					request.encoding();
					engine.sendRequest(WoCloudMessageFriendInfoActivity.this, request,
							141,
							22);
					// The dialog closes as soon as the request is sent; the result comes later
					// through deleteMessageSuc.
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
			break;

		case R.id.accepte_btn:
			showProgressDialog("数据处理中...");
			FriendAcceptRequest acceptRequest = new FriendAcceptRequest();
			acceptRequest.setId(mMsgBean.getId());
			acceptRequest.setFromSource(mMsgBean.getFromsource());
			// Passes friendBean as it was left by sendGetFriendDetailRequest or getFriendDetai.
			acceptRequest.setFriend(friendBean);
			acceptRequest.encoding();
			engine.sendRequest(this, acceptRequest,
					127, 22);
			break;
		case R.id.reject_btn:
			showProgressDialog("数据处理中...");
			FriendRejectRequest rejectRequest = new FriendRejectRequest();
			rejectRequest.setId(mMsgBean.getId());
			rejectRequest.setFromSource(mMsgBean.getFromsource());
			rejectRequest.encoding();
			engine.sendRequest(this, rejectRequest,
					128, 22);
			break;
		}

	}

	/**
	 * Callers run this only after friendBean is set. A cached bitmap is shown at once; otherwise
	 * the album placeholder is shown, and the imageLoaded callback later sets the logo through
	 * ImageManager2.
	 */
	private void initFrdFace() {
		final FrdFaceBean faceBean = friendBean.getFrdFace();
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		// 如果不是第一次加载图片
		Bitmap cachedImage = asyncImageLoader.loadDrawable(this, faceBean, "2",
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(String imageFileName) {
						ImageManager2.from(WoCloudMessageFriendInfoActivity.this)
								.getUserLogo(ivFrdFace, faceBean, "2");
					}
				});
		if (cachedImage != null)
			ivFrdFace.setImageBitmap(cachedImage);
		else
			loadBitmapFromResID(ivFrdFace, R.drawable.album);
	}

	private WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(22) {
		// A null friend hides accept and reject and shows delete, so the message can only be
		// removed.
		public void getFriendDetai(final FriendBean friend) {
			runOnUiThread(new Runnable() {
				public void run() {
					hideProgressDialog();
					if (friend != null) {
						friendBean = friend;
						initFriend(friendBean);
						initFrdFace();
					} else {
						acceptbtn.setVisibility(View.GONE);
						rejectbtn.setVisibility(View.GONE);
						mLLDelete.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		@Override
		public void rejectFriendResult(final String msg) {
			// Shows the server's text and closes the screen, whatever the outcome;
			// acceptFriendResult does the same.
			runOnUiThread(new Runnable() {
				public void run() {
					hideProgressDialog();
					displayToast(msg);
					finish();
				}
			});
		}

		@Override
		public void acceptFriendResult(final String msg) {
			runOnUiThread(new Runnable() {
				public void run() {
					hideProgressDialog();
					displayToast(msg);
					finish();
				}
			});
		}

		@Override
		public void deleteMessageSuc(final boolean pResult) {
			runOnUiThread(new Runnable() {
				public void run() {
					hideProgressDialog();
					if (pResult) {
						// The local row is deleted only after the server reports success; on
						// failure the screen stays open with a toast.
						engine.getDbAdapter().deleteMessage(mMsgBean.getId());
						finish();
					} else {
						displayToast("删除失败！！");
					}
				}
			});
		}
		
		@Override
		public void noConnection(int activityFlag)
		{
			// Reacts only to flag 0 or 22.
			if(activityFlag == 0 || activityFlag == 22){
				displayToast("网络未连接");
				hideProgressDialog();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removing the listener stops the engine from calling back into this finished screen.
		engine.removeListener(eventAdapter);
		super.onDestroy();
	}

	private void initFriend(FriendBean friend) {
		// A null or empty mobile shows the placeholder "未设", while email, city and province are
		// set as they are.
		if (!WoCloudUtils.isNullOrEmpty(friend.getMobile())) {
			tv_mobile.setText(friend.getMobile());
		} else {
			tv_mobile.setText("未设");
		}
		tv_email.setText(friend.getEmail());
		tv_city.setText(friend.getCity());
		tv_province.setText(friend.getProvince());
	}
}
