/*
 * Backs a list of home-screen rows. Each row shows an image, title, count and time from a
 * MyWocloudModel, plus a sync icon whose visibility follows one adapter-wide flag. Tapping that
 * icon asks the HomeScreenController, supplied through setHomeController, to sync the row's app
 * source. If no controller has been set, the tap does nothing.
 */
package com.unicom.wocloud.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.gallavio.client.controller.HomeScreenController;
import com.unicom.wocloud.fragment.MyWocloudModel;

import java.util.List;

/**
 * 主页适配器
 * 
 */
public class MyWocloudAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	
	private List<MyWocloudModel> list;
	
	/**
	 * Applies to every row, but only when a row is next bound in getView, because setShowSync does
	 * not redraw the list itself.
	 */
	private boolean isShowSync = false;
	
	private HomeScreenController controller;
	
	public MyWocloudAdapter(Context context, List<MyWocloudModel> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	public void setHomeController(HomeScreenController controller){
		this.controller = controller;
	}
	
	
	public void setShowSync(boolean isShowSync) {
		this.isShowSync = isShowSync;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int id) {
		// The position doubles as the id, so ids move when rows are inserted or removed.
		return id;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup view) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.wocloud_my_wocloud_item, null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.my_wocloud_item_img);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.my_wocloud_item_title);
			viewHolder.countView = (TextView) convertView
					.findViewById(R.id.my_wocloud_item_count);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.my_wocloud_item_time);
			viewHolder.syncImageView = (ImageView) convertView
					.findViewById(R.id.my_wocloud_item_sync);
		
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MyWocloudModel model = list.get(index);
		viewHolder.imageView.setImageResource(model.getImgId());
		viewHolder.countView.setText(model.getCountStr());
		viewHolder.timeView.setText(model.getTimeStr());
		viewHolder.titleView.setText(model.getTitleStr());
		// A fresh listener captures this row's index, replacing the one left over from the view's
		// earlier position.
		viewHolder.syncImageView.setOnClickListener(new SyncClickListener(index));
		if(isShowSync){
			viewHolder.syncImageView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.syncImageView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	public class ViewHolder {
		/** 系统图片 */
		public ImageView imageView;
		/** 项目名称 */
		public TextView titleView;
		/** 项目个数 */
		public TextView countView;
		/** 同步时间 */
		public TextView timeView;
		/** 是否同步  */
		public ImageView syncImageView ;
	}
	
	/**
	 * The model is looked up by position only when tapped; the mode "manual" and the flags false
	 * and true are passed unchanged to the controller.
	 */
	private class SyncClickListener implements View.OnClickListener{

		private int position;
		
		public SyncClickListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			if((controller != null)){
				controller.syncSource("manual", list.get(position).getAppSource(), false, true);
			}
		}
		
	}
}
