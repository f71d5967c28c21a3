/*
 * Feeds a list of menu titles to a list or grid, inflating one item per title and choosing its
 * icon from the title text. Item ids equal positions.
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

import java.util.ArrayList;

//菜单
public class MenuAdapter extends BaseAdapter{

	private LayoutInflater inflater;// 动态布局映射
	private ArrayList<String> chat_menus;//菜单

	public MenuAdapter(Context context, ArrayList<String> list) {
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
		if(title.equals("图片"))
			menuView.setBackgroundResource(R.drawable.wocloud_image);
		else if(title.equals("拍照上传"))
			menuView.setBackgroundResource(R.drawable.wocloud_camera_icon);
		else if(title.equals("视频"))
			menuView.setBackgroundResource(R.drawable.wocloud_video);
		else if(title.equals("文档"))
			menuView.setBackgroundResource(R.drawable.wocloud_document);
		else if(title.equals("音乐"))
			menuView.setBackgroundResource(R.drawable.wocloud_music);
		else
			menuView.setBackgroundResource(R.drawable.wocloud_document);
		return view;
	}
	
}
