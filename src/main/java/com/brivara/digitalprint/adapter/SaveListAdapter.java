/*
 * Backs the list of order savings. Each row shows a coupon's text and its saving as a negative
 * amount, formatted by StringUtils.getFinalPrice after the currency symbol.
 */
package com.brivara.digitalprint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.bean.BaseCouponBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.utils.StringUtils;

import java.util.List;

/**
 * The savings an order gets on the confirm screen: each offer's text and the amount it takes off.
 */
public class SaveListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * Held by reference, so changes the caller makes to this list show after notifyDataSetChanged.
	 */
	private final List<BaseCouponBean> saveList;

	public SaveListAdapter(Context context, List<BaseCouponBean> saveList) {
		this.inflater = LayoutInflater.from(context);
		this.saveList = saveList;
	}

	@Override
	public int getCount() {
		return saveList.size();
	}

	@Override
	public Object getItem(int position) {
		return saveList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a view is inflated only when the list offers none to reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_savelist, parent, false);
		}
		// Both texts are set on every call, so a recycled row never keeps the previous coupon's
		// values. The saving is turned into text with String.valueOf, formatted by getFinalPrice,
		// and put after a minus sign and Global.SYMBOL.
		BaseCouponBean bean = saveList.get(position);
		((TextView) convertView.findViewById(R.id.textView_adapterSaveList_content)).setText(bean.getContent());
		((TextView) convertView.findViewById(R.id.textView_adapterSaveList_money))
				.setText("-" + Global.SYMBOL + StringUtils.getFinalPrice(String.valueOf(bean.getSave_money())));
		return convertView;
	}
}
