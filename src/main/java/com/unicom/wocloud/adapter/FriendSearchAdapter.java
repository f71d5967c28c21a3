/*
 * Shows friends in a list with a selection box, a display name, the mobile number and an avatar.
 * Selection is not changed here: the box only reflects getIsSelect at bind time. A tap on the box
 * sends the friend's ID, as a message with what 102, to the Handler given to the constructor.
 */
package com.unicom.wocloud.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.obj.group.FriendBean;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.List;

public class FriendSearchAdapter extends ArrayAdapter<FriendBean> {
	private Handler mHandler;
	private LayoutInflater mInflater;

	public FriendSearchAdapter(Context context, List<FriendBean> contacts,
			Handler h) {
		super(context, 0, contacts);
		mHandler = h;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final FriendBean friend = getItem(position);
		// Rows are reused when supplied, but their views are looked up again on each call because
		// no holder is stored.
		if (null == convertView) {
			convertView = mInflater
					.inflate(R.layout.wocloud_friend_group_item, null);
		}
		
		
		ImageView wocloud_friend_group_item_checkbox_imageview = (ImageView) convertView.findViewById(R.id.wocloud_friend_group_item_checkbox_imageview);
		if (friend.getIsSelect()) {
			wocloud_friend_group_item_checkbox_imageview.setBackgroundResource(R.drawable.list_pressed_icon_new_selected);
		} else {
			wocloud_friend_group_item_checkbox_imageview.setBackgroundResource(R.drawable.list_pressed_icon_new);
		}
		
		// A new listener is set on each bind, so a recycled row sends the ID of the friend it
		// currently shows.
		wocloud_friend_group_item_checkbox_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this,v);
				// pass the clicked friend's id to the handler
				Message msg=new Message();
				msg.what=102;
				msg.obj=friend.getId();
				mHandler.sendMessage(msg);
			}
		});
		
		TextView tvFrdName = (TextView) convertView
				.findViewById(R.id.tv_frdname);

		String dispalyName = "";
		// Names fall back in order: alias with the nickname in parentheses, alias, nickname, name,
		// mobile, then mail. For example, alias Tom and nickname tommy give Tom(tommy), and a
		// friend with only a mobile number shows that number.
		if (!WoCloudUtils.isNullOrEmpty(friend.getAliasname())
				&& !WoCloudUtils.isNullOrEmpty(friend.getNickname())) {
			dispalyName = friend.getAliasname() + "(" + friend.getNickname()
					+ ")";
		} else if (!WoCloudUtils.isNullOrEmpty(friend.getAliasname())) {
			dispalyName = friend.getAliasname();
		} else if (!WoCloudUtils.isNullOrEmpty(friend.getNickname())) {
			dispalyName = friend.getNickname();
		} else if (!WoCloudUtils.isNullOrEmpty(friend.getName())) {
			dispalyName = friend.getName();
		} else if (!WoCloudUtils.isNullOrEmpty(friend.getMobile())) {
			dispalyName = friend.getMobile();
		} else {
			dispalyName = friend.getMail();
		}
		tvFrdName.setText(dispalyName);
		
		String mobile = friend.getMobile();
		TextView tvMobile = (TextView) convertView.findViewById(R.id.tv_mobile);
		tvMobile.setText(mobile);

		NetworkImageView ivFrdLogo = (NetworkImageView) convertView.findViewById(R.id.iv_frd_logo);
		// The avatar comes from the friend's face value, with the default head picture passed to
		// loadUserLogo as the fallback resource.
		WoCloudUtils.loadUserLogo(ivFrdLogo,friend.getFriendFace(),R.drawable.user_head_pic);
		
		return convertView;
	}
}
