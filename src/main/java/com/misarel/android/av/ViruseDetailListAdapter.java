/*
 * Feeds the list of detected items, one row per VirusDes, and keeps each item's checked flag in
 * step with its row's checkbox. Rows are recycled through a ViewHolder kept in the view's tag.
 * Tapping a row opens ViruseDetailActivity with the item, the list's mode and the ScanItem whose
 * APK name matches it.
 */
package com.misarel.android.av;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ViruseDetailListAdapter extends BaseAdapter {
	private Handler handler;
	private Context ctx;
	private ArrayList<VirusDes> virusDesList;
	/**
	 * Searched by APK name when a row is tapped, to find the ScanItem passed on to the detail
	 * screen.
	 */
	private ArrayList<ScanItem> scanItems = null;
	
	private int mode = -1;

	public ViruseDetailListAdapter(Handler handler, Context ctx,
			ArrayList<VirusDes> virusDesList,int mode,ArrayList<ScanItem> scanItems) {
		this.handler = handler;
		this.ctx = ctx;
		this.virusDesList = virusDesList;
		this.mode = mode;
		this.scanItems = scanItems;
	}

	@Override
	public int getCount() {
		return virusDesList.size();
	}

	@Override
	public Object getItem(int position) {
		return virusDesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates and caches child views only for a new row; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(AvR.layout.com_misarel_android_av__detail_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.nameTv = (TextView) convertView.findViewById(AvR.id.name_tv);
			viewHolder.iconIv = (ImageView) convertView.findViewById(AvR.id.icon_iv);
			viewHolder.desTv = (TextView) convertView.findViewById(AvR.id.des_tv);
			viewHolder.clearedTv = (TextView) convertView.findViewById(AvR.id.cleared_tv);
			viewHolder.checkCb = (CheckBox) convertView.findViewById(AvR.id.check_cb);
			viewHolder.mainRl = (RelativeLayout) convertView.findViewById(AvR.id.main_rl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final VirusDes virusDes = virusDesList.get(position);
		viewHolder.nameTv.setText(virusDes.apkName);
		viewHolder.iconIv.setBackgroundDrawable(virusDes.iconDw);
		viewHolder.desTv.setText(new String(virusDes.description)); 
		// The listener is replaced before setChecked so that, on a recycled row, the old listener
		// cannot write this row's state into the previous item. The new listener only writes back
		// the same value.
		viewHolder.checkCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				virusDes.checked = isChecked;
			}
		});
		viewHolder.checkCb.setChecked(virusDes.checked);
		
		// Deleted items show the cleared label instead of a checkbox.
		if (virusDes.deleted) {
			viewHolder.checkCb.setVisibility(CheckBox.GONE);
			viewHolder.clearedTv.setVisibility(TextView.VISIBLE);	
		} else {
			viewHolder.checkCb.setVisibility(CheckBox.VISIBLE);
			viewHolder.clearedTv.setVisibility(TextView.GONE);
		}
		
		viewHolder.mainRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, ViruseDetailActivity.class);
				intent.putExtra("virus_des", virusDes);
				intent.putExtra("mode", mode);
				// If several ScanItems share the APK name, the last one wins; if none matches, no
				// scan_item extra is sent.
				for(int i = 0; i < scanItems.size(); i++){
					if(scanItems.get(i).getApkName().equals(virusDes.apkName)){
						intent.putExtra("scan_item", scanItems.get(i));
					}
				}
				ctx.startActivity(intent);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		public TextView nameTv;
		public ImageView iconIv;
		public TextView desTv;
		public TextView clearedTv;
		public CheckBox checkCb;
		public RelativeLayout mainRl;
	}
}
