/*
 * Draws one row per contact: a check box whose image follows the contact's selection flag, the
 * name, a second line and a letter header. The header comes from comparing the pinyin initial of
 * this row with that of the row before. The list must therefore already be sorted for each letter
 * to head a single run. getPositionForSection lets a letter index jump to the first contact of a
 * letter.
 */
package com.unicom.wocloud.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.obj.group.FriendBean;

import java.util.List;

/**
 * The phone's contacts for adding group members (WoCloudContactsActivity), sorted by pinyin, with
 * a letter header above the first contact of each initial. A tap on a row's check box is posted
 * to the page's handler (what 102, obj the contact's hashCode), which toggles the selection.
 */
public class FriendsAdapter extends ArrayAdapter<FriendBean> implements SectionIndexer {
	private final LayoutInflater mInflater;
	private final Handler mHandler;

	public FriendsAdapter(Context context, List<FriendBean> contacts, Handler handler) {
		// Resource id 0, because getView inflates its own layout instead of using ArrayAdapter's
		// default.
		super(context, 0, contacts);
		mHandler = handler;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FriendBean friend = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.wocloud_friend_item, parent, false);
		}

		ImageView checkbox = (ImageView) convertView.findViewById(R.id.wocloud_friend_item_checkbox_imageview);
		checkbox.setBackgroundResource(friend.getIsSelect() ? R.drawable.list_pressed_icon_new_selected
				: R.drawable.list_pressed_icon_new);
		// A new listener on each bind captures this row's contact, so a recycled view never posts
		// the contact it showed before.
		checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 102;
				msg.obj = friend.hashCode();
				mHandler.sendMessage(msg);
			}
		});

		TextView tvCatalog = (TextView) convertView.findViewById(R.id.tv_catalog);
		String initial = initial(friend);
		String lastInitial = position > 0 ? initial(getItem(position - 1)) : "";
		// No header when the initial is empty, repeats the previous row's, or falls outside A to Z
		// (digits, symbols). For example, pinyin "ZHANG" after "ZHAO" gets no header, while after
		// "WANG" it gets "Z".
		if (initial.isEmpty() || initial.equals(lastInitial) || initial.compareTo("A") < 0 || initial.compareTo("Z") > 0) {
			tvCatalog.setVisibility(View.GONE);
		} else {
			tvCatalog.setVisibility(View.VISIBLE);
			tvCatalog.setText(initial);
		}

		((TextView) convertView.findViewById(R.id.tv_frdname)).setText(friend.getName());
		// The second line prefers the mobile number, then the mail address, then a notice that
		// neither is known.
		String second;
		if (!TextUtils.isEmpty(friend.getMobile())) {
			second = friend.getMobile();
		} else if (!TextUtils.isEmpty(friend.getMail())) {
			second = friend.getMail();
		} else {
			second = "未获取到手机号和邮箱地址";
		}
		((TextView) convertView.findViewById(R.id.tv_mobile)).setText(second);
		((ImageView) convertView.findViewById(R.id.iv_frd_logo)).setImageResource(R.drawable.user_head_pic);
		return convertView;
	}

	private static String initial(FriendBean friend) {
		String pinyin = friend.getPinyin();
		// Returns the first character upper-cased, or "" when there is no pinyin.
		return TextUtils.isEmpty(pinyin) ? "" : pinyin.substring(0, 1).toUpperCase();
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * The first row whose pinyin starts with the letter given as section, or -1.
	 */
	@Override
	public int getPositionForSection(int section) {
		// Scans linearly from the top. section is compared as a character code, so 66 ('B') finds
		// the first pinyin starting with b or B.
		for (int i = 0; i < getCount(); i++) {
			String pinyin = getItem(i).getPinyin();
			if (!TextUtils.isEmpty(pinyin) && Character.toUpperCase(pinyin.charAt(0)) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
}
