/*
 * Builds the rows of a group-member list. Each row shows a display name picked from the member's
 * alias, nick, mobile or email, an avatar that may arrive later, and a menu area shown or hidden
 * by the member's selection flag. Clicks are not handled here: both click targets post a Message
 * holding the member's friend id to the Handler given to the constructor, using
 * GROUP_MEMBER_CLICK_MENU or GROUP_MEMBER_CLICK_DELETE. The Activity must be a
 * WoCloudBaseActivity, because getView casts it to that type to load the placeholder image.
 */
package com.evberia.wocloud.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.evberia.wocloud.util.HandlerCode;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.model.FrdFaceBean;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.utils.AsyncImageLoader;
import com.unicom.wocloud.utils.ImageManager2;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.List;

public class WoCloudGroupMenberAdapter extends BaseAdapter {
	private Activity mActivity;
	/**
	 * The caller's list is kept by reference and read on every getCount and getView, so a null
	 * list makes both throw.
	 */
	private List<FriendBean> mDataList = null;
	private Handler mHandler = null;
	private LayoutInflater mLayoutInflater = null;

	public WoCloudGroupMenberAdapter(Activity context,
			List<FriendBean> dataList, Handler handler) {
		mActivity = context;
		mDataList = dataList;
		mHandler = handler;
		mLayoutInflater = LayoutInflater.from(mActivity);
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position. getItemId returns 0 for every row. getView reads
		// members straight from mDataList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ListHolder listHolder;
		// A row is inflated and its child views are looked up only once. The holder then rides in
		// the view's tag, and recycled rows fetch it from there.
		if (convertView == null) {
			listHolder = new ListHolder();

			convertView = mLayoutInflater.inflate(
					R.layout.wocloud_group_member_adapter, null);

			listHolder.wocloud_group_member_list_adapter_menu_button_relativelayout = (RelativeLayout) convertView
					.findViewById(R.id.wocloud_group_member_list_adapter_menu_button_relativelayout);

			listHolder.wocloud_group_member_list_adapter_menu_button_imageview = (ImageView) convertView
					.findViewById(R.id.wocloud_group_member_list_adapter_menu_button_imageview);

			listHolder.wocloud_group_member_list_adapter_message_linearlayout = (LinearLayout) convertView
					.findViewById(R.id.wocloud_group_member_list_adapter_message_linearlayout);

			listHolder.wocloud_group_member_list_adapter_imageview = (ImageView) convertView
					.findViewById(R.id.wocloud_group_member_list_adapter_imageview);

			listHolder.wocloud_group_member_list_adapter_name_textview = (TextView) convertView
					.findViewById(R.id.wocloud_group_member_list_adapter_name_textview);

			listHolder.wocloud_group_member_list_adapter_menu_linearlayout = (LinearLayout) convertView
					.findViewById(R.id.wocloud_group_member_list_adapter_menu_linearlayout);

			convertView.setTag(listHolder);
		} else {
			listHolder = (ListHolder) convertView.getTag();
		}

		// The position indexes mDataList directly, so the list must not shrink between getCount
		// and getView.
		final FriendBean friendBean = mDataList.get(position);

		// Both branches set both views. Without that, a recycled row would keep the previous
		// member's menu visibility and icon.
		if (friendBean.getIsSelect()) {
			listHolder.wocloud_group_member_list_adapter_menu_linearlayout
					.setVisibility(View.VISIBLE);
			listHolder.wocloud_group_member_list_adapter_menu_button_imageview
					.setBackgroundResource(R.drawable.pressed_icon_new_selected);
		} else {
			listHolder.wocloud_group_member_list_adapter_menu_linearlayout
					.setVisibility(View.GONE);
			listHolder.wocloud_group_member_list_adapter_menu_button_imageview
					.setBackgroundResource(R.drawable.pressed_icon_new);
		}

		// The alias wins whenever it is non-empty, whether or not a nick exists, so the first two
		// branches give the same result. The nick, mobile and email follow in that order. For
		// example, alias "" and nick "Li" shows "Li". The email is used unchecked as the last
		// resort.
		String dispalyName = "";
		if (!WoCloudUtils.isNullOrEmpty(friendBean.getAlias())
				&& !WoCloudUtils.isNullOrEmpty(friendBean.getNick())) {
			dispalyName = friendBean.getAlias();
		} else if (!WoCloudUtils.isNullOrEmpty(friendBean.getAlias())) {
			dispalyName = friendBean.getAlias();
		} else if (!WoCloudUtils.isNullOrEmpty(friendBean.getNick())) {
			dispalyName = friendBean.getNick();
		} else if (!WoCloudUtils.isNullOrEmpty(friendBean.getMobile())) {
			dispalyName = friendBean.getMobile();
		} else {
			dispalyName = friendBean.getEmail();
		}

		listHolder.wocloud_group_member_list_adapter_name_textview
				.setText(dispalyName);

		// A new loader per row; when the image arrives later, the callback reloads the avatar into
		// this holder's image view only if the row still shows the same member.
		listHolder.boundFriend = friendBean;
		final AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		final FrdFaceBean faceBean = friendBean.getFrdFace();
		Bitmap bitmap2 = asyncImageLoader.loadDrawable(mActivity, faceBean,
				"1", new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(String url) {
						if (listHolder.boundFriend != friendBean) {
							return;
						}
						ImageManager2
								.from(mActivity)
								.getUserLogo(
										listHolder.wocloud_group_member_list_adapter_imageview,
										faceBean, "1");
					}
				});
		// A null bitmap means no image was ready at bind time, so the album placeholder is shown
		// until the callback replaces it.
		if (bitmap2 == null) {
			((WoCloudBaseActivity) mActivity)
					.loadBitmapFromResID(
							listHolder.wocloud_group_member_list_adapter_imageview,
							R.drawable.album);
		} else {
			listHolder.wocloud_group_member_list_adapter_imageview
					.setImageBitmap(bitmap2);
		}

		// The listeners are replaced on every bind, so each one captures the member now shown in
		// this row rather than an earlier occupant of a recycled view.
		listHolder.wocloud_group_member_list_adapter_menu_button_relativelayout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A fresh Message is built per click and carries only the friend id, so
						// the handler has to find the member by that id.
						Message message = new Message();
						message.what = HandlerCode.GROUP_MEMBER_CLICK_MENU;
						message.obj = friendBean.getFrdId();
						mHandler.sendMessage(message);
					}
				});
		listHolder.wocloud_group_member_list_adapter_menu_linearlayout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Message message = new Message();
						message.what = HandlerCode.GROUP_MEMBER_CLICK_DELETE;
						message.obj = friendBean.getFrdId();
						mHandler.sendMessage(message);
					}
				});

		return convertView;
	}

	class ListHolder {
		private RelativeLayout wocloud_group_member_list_adapter_menu_button_relativelayout;
		private ImageView wocloud_group_member_list_adapter_menu_button_imageview;
		private LinearLayout wocloud_group_member_list_adapter_message_linearlayout;
		private ImageView wocloud_group_member_list_adapter_imageview;
		private TextView wocloud_group_member_list_adapter_name_textview;
		private LinearLayout wocloud_group_member_list_adapter_menu_linearlayout;
		/**
		 * The member last bound to this row. The image callback compares it by reference with its
		 * own member and drops late results for a row that has since been reused.
		 */
		private FriendBean boundFriend;
	}
}
