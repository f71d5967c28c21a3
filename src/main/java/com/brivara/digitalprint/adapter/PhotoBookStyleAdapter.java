/*
 * Supplies grid cells that each show one string from styleList, with the selected cell drawn in a
 * highlighted style. Selection lives in isSelect, a flag array sized to the list; the constructor
 * marks the first entry and setSelectItem moves the mark. In number mode each entry is read as an
 * integer and shown two higher.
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

/**
 * 相册样式适配器
 */
public class PhotoBookStyleAdapter extends BaseAdapter {

	
	private Context context = null;
	private LayoutInflater inflater = null;
	private List<String> styleList = null;
	/**
	 * Parallel to styleList; a true entry marks the cell drawn as selected.
	 */
	private Boolean[] isSelect = null;
	/**
	 * When true, each entry is shown as its integer value plus 2.
	 */
	private boolean isNum = false;
	private int itemWidth;
	private int itemHeight;
	private int infoType;
	
	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}
	
	
	/**
	 * Swaps in a new list and a new flag array of its size; setSelectItem is what fills every
	 * entry of that array.
	 */
	public void changeType(List<String> styleList){
		this.styleList=styleList;
		isSelect = new Boolean[styleList.size()];
	}
	
	
	/**
	 * styleList must not be empty, since entry 0 is marked selected.
	 */
	public PhotoBookStyleAdapter(Context context ,List<String> styleList,int itemWidth,int itemHeight,
			boolean isNum){
		this.context = context;
		this.styleList = styleList;
		inflater = LayoutInflater.from(context);
		isSelect = new Boolean[styleList.size()];
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		this.isNum = isNum;
		for (int i = 0; i < styleList.size(); i++) {
			isSelect[i] = false;
		}
		isSelect[0] = true;
	}
	
	/**
	 * Clears every flag and marks only index flag, which must be within the list. It does not
	 * redraw the grid itself.
	 */
	public void setSelectItem(int flag){
		for (int i = 0; i < styleList.size(); i++) {
			isSelect[i] = false;
		}
		isSelect[flag] = true;
	}
	
	@Override
	public int getCount() {
		return styleList==null?0:styleList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return styleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final String content = styleList.get(position);
		ViewHolder holder;
		
		if (convertView == null) {
			// The fixed cell size is applied only when a cell is inflated; recycled cells keep the
			// size they already have.
			convertView = inflater
					.inflate(R.layout.adapter_printbrandmaterial, null);
			//GridView item宽、高
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					itemWidth,itemHeight));
			
			holder = new ViewHolder();
			
			holder.contentTextview = (TextView) convertView
					.findViewById(R.id.adapter_printBrandMaterial_content);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (isNum) {
			// Example: the entry "4" is shown as 6.
			int con = Integer.parseInt(content) + 2;
			holder.contentTextview.setText( con+"");
		} else {
			holder.contentTextview.setText(content);
			
		}
		
		// Both branches set the text colour and the background, so a recycled cell never keeps the
		// previous cell's look.
		if (isSelect[position]) {
			holder.contentTextview.setTextColor(context.getResources().getColor(
					R.color.white));
			holder.contentTextview
					.setBackgroundResource(R.drawable.material_page_choose);
			
		} else {
			holder.contentTextview.setTextColor(context.getResources().getColor(
					R.color.text_020202));
			holder.contentTextview
					.setBackgroundResource(R.drawable.material_page_dischoose);
			
		}
			
		return convertView;
	}

	public class ViewHolder{
		public TextView contentTextview;
	}

}
