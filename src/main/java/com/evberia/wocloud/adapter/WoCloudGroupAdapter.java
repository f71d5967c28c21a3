/*
 * Lists groups plus one extra trailing cell for creating a new group. Each row map supplies
 * "groudName", "groupId" and "userId", and an owner badge appears when "userId" matches
 * AppInitializer.userId. Tapping the trailing cell posts GROUP_NEW_GREAT to the handler. Tapping a
 * group opens WoCloudGroupDetailActivity with that group's name, id and owner, plus the whole
 * list. The context must be a WoCloudBaseActivity, since icons load through it.
 */
package com.evberia.wocloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.evberia.wocloud.WoCloudGroupDetailActivity;
import com.evberia.wocloud.util.HandlerCode;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.activity.WoCloudBaseActivity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 群组列表
 */
public class WoCloudGroupAdapter extends BaseAdapter {
	private Context mContext;
	private Handler mHandler;
	private LayoutInflater mLayoutInflater;
	private List<Map<String, String>> mDataList;

	public WoCloudGroupAdapter(Context context, List<Map<String, String>> mDataList, Handler mHandler) {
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
		// The extra slot is the add cell. With three groups the count is 4: positions 0 to 2 are
		// groups and position 3 is the add cell. Code below must therefore test the position
		// against mDataList.size() before indexing the list.
		return mDataList.size() + 1;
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
		// Copied into a final local so the click listener can capture it.
		final int mPosition = position;
		ListHolder listHolder = null;
		if (convertView == null) {
			listHolder = new ListHolder();
			convertView = mLayoutInflater.inflate(R.layout.wocloud_group_list_adapter, null);
			listHolder.group_icon = (ImageView) convertView.findViewById(R.id.group_icon);
			listHolder.group_list_owner = (ImageView) convertView.findViewById(R.id.group_list_owner);
			listHolder.group_name = (TextView) convertView.findViewById(R.id.group_list_name);
			convertView.setTag(listHolder);
		} else {
			listHolder = (ListHolder) convertView.getTag();
		}

		if (mPosition == mDataList.size()) {
			// set 头像
			( (WoCloudBaseActivity) mContext).loadBitmapFromResID( listHolder.group_icon, R.drawable.group_add);
			// The name is hidden for the add cell and made visible again for groups, because a
			// recycled view may arrive from either kind of row.
			listHolder.group_name.setVisibility(View.GONE);

		} else {

			( (WoCloudBaseActivity) mContext).loadBitmapFromResID( listHolder.group_icon, R.drawable.group_creat_icon_default_new);


			listHolder.group_name.setText(mDataList.get(mPosition).get("groudName"));
			listHolder.group_name.setVisibility(View.VISIBLE);
		}

		if (mPosition != mDataList.size()) {
			// Calling equals on the map value means each group map needs a "userId" entry;
			// otherwise this throws NullPointerException.
			if (mDataList.get(mPosition).get("userId").equals(AppInitializer.userId))

				listHolder.group_list_owner.setVisibility(View.VISIBLE);
			else

				listHolder.group_list_owner.setVisibility(View.GONE);
		} else {
			listHolder.group_list_owner.setVisibility(View.GONE);
		}
		listHolder.group_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPosition == mDataList.size()) {
					Message message = new Message();
					message.what = HandlerCode.GROUP_NEW_GREAT;

					mHandler.sendMessage(message);
				} else {
					Intent gIntent = new Intent(mContext, WoCloudGroupDetailActivity.class);
					gIntent.putExtra("groupName",mDataList.get(mPosition).get("groudName"));
					gIntent.putExtra("groupid" , mDataList.get(mPosition).get("groupId"));
					// The cast requires the list's runtime class to implement Serializable, such
					// as ArrayList; otherwise the tap throws ClassCastException.
					gIntent.putExtra("groupidList" , (Serializable)mDataList);
					gIntent.putExtra("ownerId" , mDataList.get(mPosition).get("userId"));
					mContext.startActivity(gIntent);
				}
			}
		});
		return convertView;
	}

	class ListHolder {
		ImageView group_icon;
		ImageView group_list_owner;
		TextView group_name;
	}
}
