/*
 * Displays material names as fixed-size selectable text cells and tracks the selected one in a
 * boolean array parallel to the list. The first entry starts selected. setSelectedItem moves the
 * selection and getSelectedIndex reads it back. getView draws the selected cell with white text on
 * the chosen background and all others with dark text on the unchosen one. setSelectedItem changes
 * only the flags, so the grid shows the new selection once the adapter is notified or redrawn.
 */
package com.brivara.digitalprint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivara.digitalprint.R;

import java.util.List;

public class PrintBrandMaterialAdapter extends BaseAdapter {
	
	public final static String TAG = PrintBrandMaterialAdapter.class.getSimpleName();
	
	public final static int REFRESH_COUNT = 2000000;
		
	private Context mContext = null;
	protected LayoutInflater mInflater = null;
	
	private List<String> contentList = null;
	/**
	 * There is one flag per entry, indexed like contentList. The array's length is fixed in the
	 * constructor, so positions stay valid only while the list keeps that size.
	 */
	private boolean[] isSelected = null;
	private int itemWidth = 0;
	private int itemHeigth = 0;
	
	public PrintBrandMaterialAdapter(Context context, List<String> content, int width, int heigth) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		contentList = content;
		itemWidth = width;
		itemHeigth = heigth;
		isSelected = new boolean[content.size()];
		for (int i = 0; i < content.size(); i++) {
			isSelected[i] = false;
		}
		isSelected[0] = true;
	}
	
	@Override
	public int getCount() {
		if (contentList == null) {
			return 0;
		}else {
			return contentList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String content = (String) getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_printbrandmaterial, null);
			// The width and height from the constructor are applied once, at inflation, and
			// recycled cells keep them.
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeigth));
			
			holder = new ViewHolder();
			holder.contentTextview = (TextView) convertView.findViewById(R.id.adapter_printBrandMaterial_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.contentTextview.setText(content);
		if (isSelected[position]) {
			holder.contentTextview.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.contentTextview.setBackgroundResource(R.drawable.material_page_choose);
		}else {
			holder.contentTextview.setTextColor(mContext.getResources().getColor(R.color.text_020202));
			holder.contentTextview.setBackgroundResource(R.drawable.material_page_dischoose);
		}
		return convertView;
	}
	
	/**
	 * Every flag is cleared and then one is set, so exactly one entry is selected afterwards. pos
	 * must lie within the list's range.
	 */
	public void setSelectedItem(int pos) {
		for (int i = 0; i < this.isSelected.length; i++) {
			isSelected[i] = false;
		}
		isSelected[pos] = true;
	}
	
	/**
	 * Returns the first set flag, scanning from 0. The result is -1 only if no flag is set.
	 */
	public int getSelectedIndex() {
		int index = -1;
		for (int i = 0; i < this.isSelected.length; i++) {
			if (this.isSelected[i]) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	public class ViewHolder {
		public TextView contentTextview;
	}

}
