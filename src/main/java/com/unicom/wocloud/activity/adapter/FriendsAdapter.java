/*
 * Binds FriendBean rows to a contact-style list. Each row shows a letter header, display name,
 * mobile or email, an asynchronously loaded avatar and a selection mark; clicks on the mark are
 * posted to the owner's handler rather than toggled here. getPositionForSection lets an index bar
 * jump to the first friend whose pinyin starts with a given character. A separate path forwards
 * invite and add-friend events from the engine listener to an internal handler that shows a toast.
 * The context must be a WoCloudBaseActivity, because the avatar placeholder is loaded through a
 * cast to it.
 */
package com.unicom.wocloud.activity.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.controller.Controller;
import com.unicom.wocloud.engine.Engine;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.model.FrdFaceBean;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.model.ModelUserConfig;
import com.unicom.wocloud.utils.AsyncImageLoader;
import com.unicom.wocloud.utils.ImageManager2;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.List;

public class FriendsAdapter extends ArrayAdapter<FriendBean> implements  SectionIndexer {
	private LayoutInflater mInflater; // 利用LayoutInflater获得View
	private Handler mHandler;
	private int mActivityFlag;
	private ProgressDialog progressDialog;

	/**
	 * Resource id 0 is passed to the superclass because getView inflates its own layout; the
	 * controller and engine come from the shared Controller instance.
	 */
	public FriendsAdapter(Context context, List<FriendBean> contacts, Handler handler, int activityFlag) {
		super(context, 0, contacts);
		controller = Controller.getInstance();
		engine = controller.creatEngine();
		this.context = context;
		mHandler = handler;
		mActivityFlag = activityFlag;

		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final FriendBean friend = getItem(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.wocloud_friend_item, null);
		}

		final ImageView wocloud_friend_item_checkbox_imageview = (ImageView) convertView
				.findViewById(R.id.wocloud_friend_item_checkbox_imageview);

		// The mark only reflects the bean's flag and clicking below does not change it, so the
		// mark changes only after the owner updates the bean and redraws the list.
		if (friend.getIsSelect()) {
			wocloud_friend_item_checkbox_imageview.setBackgroundResource(R.drawable.list_pressed_icon_new_selected);
		} else {
			wocloud_friend_item_checkbox_imageview.setBackgroundResource(R.drawable.list_pressed_icon_new);
		}

		wocloud_friend_item_checkbox_imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 通知页面切换该好友的选中状态
				Message msg = new Message();
				// Message code 102 carries the friend id, so the owning page can toggle that
				// friend's selection.
				msg.what = 102;
				msg.obj = friend.get_id();

				mHandler.sendMessage(msg);
			}
		});

		final TextView frd_group_owner_text = (TextView) convertView.findViewById(R.id.frd_group_owner_text);
		// These group-owner controls are hidden for every friend row, including recycled views
		// that may have shown them before.
		frd_group_owner_text.setVisibility(View.GONE);
		final Button frd_group_delete_btn = (Button) convertView.findViewById(R.id.frd_group_delete_btn);
		frd_group_delete_btn.setVisibility(View.GONE);

		// 获取数据，并进行显示
		TextView tvCatalog = (TextView) convertView.findViewById(R.id.tv_catalog);

		String pinyin = friend.getPinyin();

		if (pinyin == null || pinyin.equals("")) {
			tvCatalog.setVisibility(View.GONE);
		} else {

			// A header letter appears only when it differs from the previous row's letter and lies
			// in A–Z. After "li", the row "liu" gives "L" and its header stays hidden, while "ma"
			// gives "M" and is shown. The row "3d" gives "3", which sorts before "A" and is
			// hidden. An empty previous pinyin leaves lastChar empty, so the current header shows.
			String firstChar = pinyin.substring(0, 1).toUpperCase();
			String lastChar = "";
			if (position - 1 >= 0) {
				String lastPinyin = getItem(position - 1).getPinyin();

				if (lastPinyin != null && lastPinyin.length() != 0) {
					lastChar = getItem(position - 1).getPinyin().substring(0, 1).toUpperCase();
				}
			}

			if (lastChar.equals(firstChar) || (firstChar.compareTo("A") < 0) || (firstChar.compareTo("Z") > 0)) {
				tvCatalog.setVisibility(View.GONE);
			} else {
				tvCatalog.setVisibility(View.VISIBLE);
				tvCatalog.setText(firstChar);
			}

		}

		TextView tvFrdName = (TextView) convertView.findViewById(R.id.tv_frdname);
		tvFrdName.setText(WoCloudUtils.getDisplayName(friend));

		TextView tvMobile = (TextView) convertView.findViewById(R.id.tv_mobile);

		// The mobile number wins over the email; with neither, a fixed notice text is shown.
		String dispalyMoble = "";
		if (!WoCloudUtils.isNullOrEmpty(friend.getMobile())) {
			dispalyMoble = friend.getMobile();
		} else if (!WoCloudUtils.isNullOrEmpty(friend.getEmail())) {
			dispalyMoble = friend.getEmail();
		} else {
			dispalyMoble = "未获取到手机号和邮箱地址";
		}

		tvMobile.setText(dispalyMoble);

		final ImageView ivFrdLogo = (ImageView) convertView.findViewById(R.id.iv_frd_logo);

		// 异步加载图片

		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		final FrdFaceBean faceBean = friend.getFrdFace();
		// Tagging the view with this row's face bean lets the callback below check, by identity,
		// that the view has not been recycled for another friend before it draws the image.
		ivFrdLogo.setTag(R.id.iv_frd_logo, faceBean);
		Bitmap bitmap = asyncImageLoader.loadDrawable(context, faceBean, "1", new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(String fcodeid) {

				if (ivFrdLogo.getTag(R.id.iv_frd_logo) == faceBean) {
					ImageManager2.from(context).getUserLogo(ivFrdLogo, faceBean, "1");
				}
			}
		});

		// A null result means the image is not ready yet; a placeholder is shown until the
		// callback fires.
		if (bitmap == null) {
			((WoCloudBaseActivity) context).loadBitmapFromResID(ivFrdLogo, R.drawable.album);
		} else {
			ivFrdLogo.setImageBitmap(bitmap);
		}

		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan that returns the first match in list order, or -1 when nothing matches. The
		// section is compared with the raw first character and its case is not changed, so section
		// 66 matches "Bai" but not "bai".
		for (int i = 0; i < getCount(); i++) {
			FriendBean friend = getItem(i);
			String pinyin = friend.getPinyin();

			if (pinyin != null && !pinyin.equals("")) {
				char firstCh = pinyin.charAt(0);
				if (firstCh == section) {
					return i;
				}
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	private Context context;
	private Controller controller;
	private Engine engine;

	/**
	 * Forwards engine events to the handler below. Invite results become arg1 0 with the text in
	 * obj, and add-friend success becomes arg1 1. An invite result is forwarded only when its flag
	 * is 0 or equals this adapter's flag.
	 */
	private WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(mActivityFlag) {

		@Override
		public void sendInviteResult(String msg, int activityFlag) {

			if (activityFlag == 0 || activityFlag == mActivityFlag) {

				Message message = new Message();
				message.obj = msg;
				message.arg1 = 0;
				handler.sendMessage(message);
			}

		}

		@Override
		public void addFriendSuccess() {
			Message message = new Message();
			message.arg1 = 1;
			handler.sendMessage(message);
		}

	};

	/**
	 * On any message it first detaches the event listener from the engine and closes the progress
	 * dialog if it is showing, then shows a toast chosen by arg1.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			engine.removeListener(eventAdapter);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			switch (msg.arg1) {
			case 0:
				String msgs = (String) msg.obj;
				Toast.makeText(context, msgs, Toast.LENGTH_SHORT).show();
				break;

			case 1:
				Toast.makeText(context, "请求已发出", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@SuppressWarnings("unused")
	private String getInviteMsg() {

		// Builds an invitation text: the user's phone number, or the email when the number is
		// empty, then the nickname if there is one, then a fixed promotional sentence.
		ModelUserConfig mUserInfo = controller.getDbUser().getModelUserByUserID(context);

		StringBuffer sb = new StringBuffer();

		sb.append("用户");

		if (!WoCloudUtils.isNullOrEmpty(mUserInfo.getUser_Number())) {
			sb.append(mUserInfo.getUser_Number());
		} else {
			sb.append(mUserInfo.getUser_Email());
		}

		if (!WoCloudUtils.isNullOrEmpty(mUserInfo.getUser_NickName())) {
			sb.append("昵称").append(mUserInfo.getUser_NickName());
		}

		sb.append("邀请您使用联通悦云云同步、云备份、云分享业务。官网： http://www.cloud-service.example。");

		return sb.toString();
	}
}
