/*
 * Lists the available sync modes for one sync source, labelling each mode code with a string
 * resource and marking the chosen mode. The chosen mode is held in mSyncMode and changed through
 * setSyncMode, which redraws the list.
 */
package com.unicom.wocloud.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.gallavio.client.source.AppSyncSource;

import java.util.HashMap;
import java.util.Map;

public class SyncSettingAdapter extends ArrayAdapter<Integer> {

	private LayoutInflater inflater;
	private int mSyncMode;
	/**
	 * Labels for the four mode codes 200, 202, 204 and 0 are filled in by the constructor; any
	 * other code gets no label.
	 */
	private Map<Integer, String> syncModes = new HashMap<Integer, String>();
	private final AppSyncSource appSyncSource;

	public SyncSettingAdapter(Context context, Integer[] modes, int syncMode , AppSyncSource appSyncSource) {
		super(context, 0, modes);
		inflater = LayoutInflater.from(context);
		syncModes.put(200, context.getResources().getString(R.string.tv_setting_synchro_both));
		syncModes.put(202, context.getResources().getString(R.string.tv_setting_synchro_toservice));
		syncModes.put(204, context.getResources().getString(R.string.tv_setting_synchro_tophone));
		syncModes.put(0, context.getResources().getString(R.string.tv_setting_synchro_donothing));
		this.mSyncMode = syncMode;
		this.appSyncSource = appSyncSource;
	}

	public void setSyncMode(int syncMode) {
		this.mSyncMode = syncMode;

		// Invalidating makes every visible row be rebuilt, so the check mark moves to the new
		// mode.
		notifyDataSetInvalidated();
	}

	public AppSyncSource getAppSyncSource(){
		return this.appSyncSource;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null)
			convertView = inflater.inflate(R.layout.wocloud_sync_setting_item, null);

		ImageView ivSyncMode = (ImageView) convertView.findViewById(R.id.ivSyncMode);
		TextView tvSyncMode = (TextView) convertView.findViewById(R.id.tvSyncMode);

		int syncMode = getItem(position).intValue();
		tvSyncMode.setText(syncModes.get(syncMode));
		// The mode code is stored as the image's tag, where a click handler can read it back.
		ivSyncMode.setTag(syncMode);
		if (mSyncMode == syncMode)
			ivSyncMode.setVisibility(View.VISIBLE);
		else
			ivSyncMode.setVisibility(View.GONE);
		// The row background depends on position. A single row uses the full background; with
		// three rows, positions 0, 1 and 2 get top, middle and bottom.
		if (getCount() == 1) {
			convertView.setBackgroundResource(R.drawable.setting_bg);
		} else if (position == 0) {
			convertView.setBackgroundResource(R.drawable.setting_top);
		} else if (position == getCount() - 1) {
			convertView.setBackgroundResource(R.drawable.setting_bottom);
		} else {
			convertView.setBackgroundResource(R.drawable.setting_middle);
		}
		return convertView;
	}
}
