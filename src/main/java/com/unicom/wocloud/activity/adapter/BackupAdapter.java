/*
 * Supplies list rows for a list of MediaMeta items, inflating the backup item layout once per row
 * view and pairing it with a BackupHolder kept in the view's tag so recycled rows reuse that
 * holder. The Operation callback given to the constructor is stored in a field beside the list.
 */
package com.unicom.wocloud.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evberia.wocloud.R;
import com.unicom.wocloud.model.MediaMeta;

import java.util.List;

public class BackupAdapter extends ArrayAdapter<MediaMeta> {
	private Operation operation;
	/**
	 * Edit-mode callback pair: a setter for the flag and a query for it.
	 */
	public static interface Operation {
		public void setEditFlag(boolean state);
		public boolean isEdit();
	}
	
	
	
	private LayoutInflater mInflater;
	private List<MediaMeta> listData;
	
	public BackupAdapter(Context context,List<MediaMeta> listData,Operation operation) {
		super(context, 0,listData);
		this.listData = listData;
		mInflater = LayoutInflater.from(context);
		this.operation = operation;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BackupHolder holder ;
		MediaMeta item = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.wocloud_back_list_item,null);
			holder = new BackupHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (BackupHolder) convertView.getTag();
		}
		return convertView;
	}

}
