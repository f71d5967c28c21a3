/*
 * Backs the list of delivery modes: one row per SendPriceBean, showing its mode name and its fee
 * after the currency symbol.
 */
package com.brivara.digitalprint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.bean.SendPriceBean;
import com.brivara.digitalprint.model.Global;

import java.util.List;

/**
 * The delivery modes offered for an order, each with its fee.
 */
public class SendPriceListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * Held by reference, so changes the caller makes to this list show after notifyDataSetChanged.
	 */
	private final List<SendPriceBean> sendPriceList;

	public SendPriceListAdapter(Context context, List<SendPriceBean> sendPriceList) {
		this.inflater = LayoutInflater.from(context);
		this.sendPriceList = sendPriceList;
	}

	@Override
	public int getCount() {
		return sendPriceList.size();
	}

	@Override
	public Object getItem(int position) {
		return sendPriceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is no recycled view to reuse; both texts are reset on
		// every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_sendpricelist, parent, false);
		}
		// Unlike the savings list, the fee is shown as it comes, with no price formatting.
		SendPriceBean bean = sendPriceList.get(position);
		((TextView) convertView.findViewById(R.id.textView_adapterSendPriceList_name)).setText(bean.getModeName());
		((TextView) convertView.findViewById(R.id.textView_adapterSendPriceList_fee))
				.setText(Global.SYMBOL + bean.getSendFee());
		return convertView;
	}
}
