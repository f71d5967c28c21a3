/*
 * Builds the rows of a group-member list with avatar, display name, a contact line, an owner label
 * and a delete button. Whether the owner label and delete button show depends on the static
 * MembersFragment.userIsGroupOwner flag and on each member's isGroupOwner. Delete clicks post a
 * GROUP_MEMBERDELETE Message with the member's friend id to the Handler. setData swaps in a new
 * list and asks the list view to redraw. The Context must be a WoCloudBaseActivity, because
 * getView casts it to load images.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.evberia.wocloud.util.HandlerCode;
import com.evberia.wocloud.view.MembersFragment;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.model.FrdFaceBean;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.utils.AsyncImageLoader;
import com.unicom.wocloud.utils.ImageManager2;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.List;

public class WoCloudMemberAdapter extends BaseAdapter {
	private Context mContext;
	private List<FriendBean> mDataList;
	private LayoutInflater mLayoutInflater;
	private Handler mHandler;

	public WoCloudMemberAdapter(Context context, List<FriendBean> dataList,
			Handler handler) {
		mContext = context;
		mDataList = dataList;
		mHandler = handler;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself rather than the member at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int mPosition, View convertView, ViewGroup parent) {
		final ListHolder listHolder;
		if (convertView == null) {
			listHolder = new ListHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.wocloud_member_list_adapter, null);

			listHolder.CheckImage = (ImageView) convertView
					.findViewById(R.id.chaeck_image);
			listHolder.CheckText = (TextView) convertView
					.findViewById(R.id.check_text);
			listHolder.Check_mobile_text = (TextView) convertView
					.findViewById(R.id.check_mobile_text);
			listHolder.Check_owner_text = (TextView) convertView
					.findViewById(R.id.check_owner_text);
			listHolder.Check_delete_btn = (ImageView) convertView
					.findViewById(R.id.check_delete_btn);

			convertView.setTag(listHolder);
		} else {
			listHolder = (ListHolder) convertView.getTag();
		}

		((WoCloudBaseActivity) mContext).loadBitmapFromResID(
				listHolder.Check_delete_btn, R.drawable.item_delete);

		// Sets first-row defaults. The owner-flag block near the end of this method sets both
		// views again on every path.
		if (mPosition == 0) {
			listHolder.Check_owner_text.setVisibility(View.VISIBLE);
			listHolder.Check_delete_btn.setVisibility(View.GONE);
		} else {
			listHolder.Check_owner_text.setVisibility(View.GONE);
			listHolder.Check_delete_btn.setVisibility(View.VISIBLE);
		}
		// Bound for every position, so a recycled row never keeps another member's listener.
		listHolder.Check_delete_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message = new Message();
				message.what = HandlerCode.GROUP_MEMBERDELETE;
				// The list and index are read at click time, not at bind time. If setData has
				// replaced the list in between, this sends the id of whichever member now sits at
				// that index.
				message.obj = mDataList.get(mPosition).getFrdId();
				mHandler.sendMessage(message);
			}
		});

		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		final FrdFaceBean faceBean = mDataList.get(mPosition).getFrdFace();
		// A member without face data gets the placeholder, and no loader is started for it.
		if (faceBean != null) {
			// The face bean is stored under a keyed tag so the callback can check by reference
			// that the image view still belongs to this member before drawing a late result.
			listHolder.CheckImage.setTag(R.id.chaeck_image, faceBean);
			Bitmap bitmap = asyncImageLoader.loadDrawable(mContext, faceBean,
					faceBean.getFrdFaceType(), new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(String url) {
							if (listHolder.CheckImage.getTag(R.id.chaeck_image) == faceBean) {
								ImageManager2.from(mContext).getUserLogo(
										listHolder.CheckImage, faceBean,
										faceBean.getFrdFaceType());
							}
						}
					});

			if (bitmap == null) {
				((WoCloudBaseActivity) mContext).loadBitmapFromResID(
						listHolder.CheckImage, R.drawable.group_album);
			} else {
				listHolder.CheckImage.setImageBitmap(bitmap);
			}
		} else {
			((WoCloudBaseActivity) mContext).loadBitmapFromResID(
					listHolder.CheckImage, R.drawable.group_album);
		}

		// Same order as the display name elsewhere: a non-empty alias first, then the nick, then
		// the mobile, then the unchecked email. For example, with no alias, an empty nick and
		// mobile "138…", the mobile is shown.
		String dispalyName = "";
		if (!WoCloudUtils.isNullOrEmpty(mDataList.get(mPosition).getAlias())
				&& !WoCloudUtils.isNullOrEmpty(mDataList.get(mPosition)
						.getNick())) {
			dispalyName = mDataList.get(mPosition).getAlias();
		} else if (!WoCloudUtils.isNullOrEmpty(mDataList.get(mPosition)
				.getAlias())) {
			dispalyName = mDataList.get(mPosition).getAlias();
		} else if (!WoCloudUtils.isNullOrEmpty(mDataList.get(mPosition)
				.getNick())) {
			dispalyName = mDataList.get(mPosition).getNick();
		} else if (!WoCloudUtils.isNullOrEmpty(mDataList.get(mPosition)
				.getMobile())) {
			dispalyName = mDataList.get(mPosition).getMobile();
		} else {
			dispalyName = mDataList.get(mPosition).getEmail();
		}
		listHolder.CheckText.setText(dispalyName);

		// The contact line prefers the mobile, then the email. If both are empty, it shows a fixed
		// Chinese notice saying neither was obtained.
		String diplayMobile = "";
		if (!WoCloudUtils.isNullOrEmpty(mDataList.get(mPosition).getMobile())) {
			diplayMobile = mDataList.get(mPosition).getMobile();
		} else if (!WoCloudUtils.isNullOrEmpty(mDataList.get(mPosition)
				.getEmail())) {
			diplayMobile = mDataList.get(mPosition).getEmail();
		} else {
			diplayMobile = "未获取到手机号码和邮箱地址";
		}

		listHolder.Check_mobile_text.setText(diplayMobile);

		// These settings are final for the row. A group owner sees a delete button on every other
		// member. Other users see no delete buttons, and only the owner's row gets the label.
		if (MembersFragment.userIsGroupOwner) {
			if (mDataList.get(mPosition).isGroupOwner()) {
				listHolder.Check_owner_text.setVisibility(View.VISIBLE);
				listHolder.Check_delete_btn.setVisibility(View.GONE);
			} else {
				listHolder.Check_owner_text.setVisibility(View.GONE);
				listHolder.Check_delete_btn.setVisibility(View.VISIBLE);
			}
		} else {
			listHolder.Check_delete_btn.setVisibility(View.GONE);
			if (mDataList.get(mPosition).isGroupOwner()) {
				listHolder.Check_owner_text.setVisibility(View.VISIBLE);
			} else {
				listHolder.Check_owner_text.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Replaces the list reference instead of editing the old list, then notifies the adapter so
	 * every visible row is rebound from the new data.
	 */
	public void setData(List<FriendBean> dataList) {
		mDataList = dataList;
		WoCloudMemberAdapter.this.notifyDataSetChanged();
	}

	class ListHolder {
		private TextView CheckText;
		private TextView Check_mobile_text;
		private ImageView CheckImage;
		private ImageView Check_delete_btn;
		private TextView Check_owner_text;
	}
}
