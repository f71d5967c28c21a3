/*
 * Feeds a tool grid from two parallel arrays, icon resource ids and labels. getCount uses the
 * label array and getView indexes both arrays by position, so the arrays must stay the same
 * length. Each call builds a fresh WoCloudToolView, so the context must be an Activity. Only
 * position 10 can show the new badge, and only when isLotter is true.
 */
package com.unicom.wocloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evberia.wocloud.R;
import com.unicom.wocloud.view.WoCloudToolView;

public class ToolsFuncsAdapter extends BaseAdapter
{
	private Context context;
	private boolean isLotter;
	private int[] imageIds = new int[] { R.drawable.picture_backup_icon, R.drawable.video_backup_icon,
			R.drawable.contacts_backup_icon, R.drawable.message_backup_icon, R.drawable.cloud_print,
			R.drawable.flow_page_icon, R.drawable.womail, R.drawable.download_offline_icon,
			R.drawable.icon_wlanfile_logo, R.drawable.wo_cloud_note, R.drawable.icon_lottery,0};

	/**
	 * The last entry has an empty label and pairs with the 0 in imageIds.
	 */
	private String[] toolNames = new String[] { "相册备份", "视频备份", "联系人备份", "短信备份", "沃云冲印","流量包订购", "沃邮箱", "扫一扫", "一键换机",
											"沃云笔记", "活动中心", "" };

	public ToolsFuncsAdapter(Context context, boolean isLotter)
	{
		this.context = context;
		this.isLotter = isLotter;
	}

	@Override
	public int getCount()
	{
		return toolNames.length;
	}

	@Override
	public Object getItem(int position)
	{
		return toolNames[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is ignored, so every call creates a new view.
		View v = new WoCloudToolView((Activity) context, imageIds[position], toolNames[position], position);
		boolean needShow = false;
		switch (position)
		{
		// Position 10 is the entry whose icon is icon_lottery.
		case 10:
			needShow = isLotter;
			break;
		}
		((WoCloudToolView) v).showNewIcon(needShow);
		return v;
	}
}
