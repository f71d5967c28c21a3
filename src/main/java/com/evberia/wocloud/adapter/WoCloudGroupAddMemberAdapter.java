/*
 * Lists friends with a check box for choosing members to add to a group. Each row gets a display
 * name by alias, nickname, mobile and email precedence, an avatar with a default picture shown
 * until one is available, and a check state read from the friend bean. Tapping the check box only
 * sends the friend's id to the handler. The adapter never changes the bean itself, so the receiver
 * owns the selection and any redisplay that follows. The context must be a WoCloudBaseActivity.
 */
package com.evberia.wocloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class WoCloudGroupAddMemberAdapter extends BaseAdapter {
	private Context mContext;

	private LayoutInflater mLayoutInflater;
	private List<FriendBean> mDataList;
	private Handler mHandler;


	public WoCloudGroupAddMemberAdapter(Context context, List<FriendBean> mDataList, Handler mHandler) {
		this.mContext = context;
		this.mDataList = mDataList;
		this.mHandler = mHandler;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * 返回列表长度
	 */
	@Override
	public int getCount() {
		return mDataList.size();
	}

	/**
	 * 返回当前项
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 展示adapter到ListView上
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ListHolder listHolder;
		if (convertView == null) {
			listHolder = new ListHolder();
			convertView = mLayoutInflater.inflate(R.layout.wocloud_group_add_member_adapter, null);
			listHolder.wocloud_group_add_member_adapter_linearlayout = (LinearLayout) convertView.findViewById(R.id.wocloud_group_add_member_adapter_linearlayout);
			listHolder.wocloud_group_add_member_adapter_checkbox = (CheckBox) convertView.findViewById(R.id.wocloud_group_add_member_adapter_checkbox);
			listHolder.wocloud_group_add_member_adapter_imageview = (ImageView) convertView.findViewById(R.id.wocloud_group_add_member_adapter_imageview);
			listHolder.wocloud_group_add_member_adapter_name_textview = (TextView) convertView.findViewById(R.id.wocloud_group_add_member_adapter_name_textview);
			convertView.setTag(listHolder);
		} else {
			listHolder = (ListHolder) convertView.getTag();
		}
		final FriendBean friend = mDataList.get(position);
		// Recording the bound friend in the holder lets the image callback compare by identity and
		// skip drawing when the recycled view now shows someone else.
		listHolder.boundFriend = friend;

		String dispalyName;
		// Alias wins whenever it is non-empty, since the first two branches pick the same value.
		// Email is the last fallback and is used even when empty.
		if (!WoCloudUtils.isNullOrEmpty(friend.getAlias() )&&!WoCloudUtils.isNullOrEmpty(friend.getNick())) {
			dispalyName= friend.getAlias();
		}  else if (!WoCloudUtils.isNullOrEmpty(friend.getAlias())){
			dispalyName= friend.getAlias();
		} else if (!WoCloudUtils.isNullOrEmpty(friend.getNick())) {
			dispalyName= friend.getNick();
		} else if (!WoCloudUtils.isNullOrEmpty(friend.getMobile())) {
			dispalyName= friend.getMobile();
		} else {
			dispalyName= friend.getEmail();
		}
		listHolder.wocloud_group_add_member_adapter_name_textview.setText(dispalyName);


		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

		final FrdFaceBean faceBean=friend.getFrdFace();
		// A non-null result is shown at once. A null result falls back to a default picture below,
		// and the callback, when it runs, redraws the avatar through ImageManager2 for the friend
		// still bound to this row.
		Bitmap cachedImage = asyncImageLoader.loadDrawable(mContext,faceBean, "1",new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(String tag) {
				if (listHolder.boundFriend == friend) {
					ImageManager2.from(mContext).getUserLogo(listHolder.wocloud_group_add_member_adapter_imageview, faceBean, "1");
				}
			}
		});
		if (cachedImage == null) {
			((WoCloudBaseActivity) mContext).loadBitmapFromResID( listHolder.wocloud_group_add_member_adapter_imageview, R.drawable.album);
		} else {
			listHolder.wocloud_group_add_member_adapter_imageview.setImageBitmap(cachedImage);
		}
		// The check state is set on every bind, in both directions, because a recycled row
		// otherwise keeps the previous friend's check mark.
		boolean IsSelect = friend.getIsSelect();
		if (IsSelect) {
			listHolder.wocloud_group_add_member_adapter_checkbox.setChecked(true);
		} else {
			listHolder.wocloud_group_add_member_adapter_checkbox.setChecked(false);
		}

		// The check box toggles its own display when clicked, but the bean keeps its old value
		// until the receiver of GROUP_ADD_MEMBER_CHECKBOX_SELECT updates it. A rebind before then
		// resets the box to the bean's state.
		listHolder.wocloud_group_add_member_adapter_checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = HandlerCode.GROUP_ADD_MEMBER_CHECKBOX_SELECT;
				msg.obj = friend.get_id();
				mHandler.sendMessage(msg);
			}
		});

		return convertView;
	}

	class ListHolder {
		CheckBox wocloud_group_add_member_adapter_checkbox;
		ImageView wocloud_group_add_member_adapter_imageview;
		LinearLayout wocloud_group_add_member_adapter_linearlayout;
		TextView wocloud_group_add_member_adapter_name_textview;
		FriendBean boundFriend;
	}
}
