/*
 * Lists upload menu titles, inflating a new item on each call and taking each icon from
 * Constants.UPLOAD_ICON by position.
 */
package com.unicom.wocloud.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.utils.Constants;

import java.util.ArrayList;

public class UploadMenuAdapter extends BaseAdapter{

	private LayoutInflater inflater;// 动态布局映射
	private ArrayList<String> chat_menus;//菜单

	public UploadMenuAdapter(Context context, ArrayList<String> list) {
		// 得到一个LayoutInfalter对象用来导入布局
		inflater = LayoutInflater.from(context);
		this.chat_menus = list;
	}
	@Override
	public int getCount() {
		return chat_menus.size();//返回菜单个数
	}
	@Override
	public Object getItem(int position) {
		return chat_menus.get(position);//返回菜单项
	}
	@Override
	public long getItemId(int position) {
		return position;//返回menu的id
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String title = chat_menus.get(position);
		View view = null;
		view = inflater.inflate(R.layout.wocloud_upload_menu_item, null);
		FrameLayout menuView = (FrameLayout) view.findViewById(R.id.menu_iv);
		TextView titleView = (TextView) view.findViewById(R.id.title_tv);
		titleView.setTextColor(Color.BLACK);
		titleView.setText(title);
		// The icon follows the position, not the title text, so titles must appear in the order of
		// UPLOAD_ICON and be no more numerous than its length, or this index throws
		// ArrayIndexOutOfBoundsException.
		menuView.setBackgroundResource(Constants.UPLOAD_ICON[position]);
		return view;
	}
	
}
