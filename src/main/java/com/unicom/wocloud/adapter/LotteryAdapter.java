/*
 * Shows WoActivity entries in a ListView, one row each with an image loaded by Glide, a title,
 * content text and a number. addList appends to the backing list and clear empties it, and each
 * then calls notifyDataSetChanged so the list redraws.
 */
package com.unicom.wocloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.pojos.banner.WoActivity;

import java.util.ArrayList;
import java.util.List;

public class LotteryAdapter extends BaseAdapter {
	private Context context;
	private List<WoActivity> list = new ArrayList<WoActivity>();

	public LotteryAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Null is ignored; new entries go after the existing ones.
	 */
	public void addList(List<WoActivity> adds) {
		if (adds != null) {
			list.addAll(adds);
			this.notifyDataSetChanged();
		}
	}

	public void clear() {
		list.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public WoActivity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new Holder inflates its own row view, which is tagged with the holder so recycled rows
		// skip the view lookups.
		Holder hol = null;
		if (convertView == null) {
			hol = new Holder();
			convertView = hol.view;
			convertView.setTag(hol);
		} else {
			hol = (Holder) convertView.getTag();
		}
		WoActivity obj = list.get(position);
		// On failure the fixed default picture replaces the image.
		Glide.with(context).load(obj.getImage()).error(R.drawable.default_lotter_img).into(hol.img);
		hol.txtTitle.setText(obj.getTitle());
		hol.txtContent.setText(obj.getContent());
		hol.txtNum.setText(obj.getNumber());
		return convertView;
	}

	/**
	 * Field initializers inflate adapter_new_lotter and find its views, so constructing a Holder
	 * creates a complete row.
	 */
	private class Holder {
		View view = View.inflate(context, R.layout.adapter_new_lotter, null);
		ImageView img = (ImageView) view
				.findViewById(R.id.adapter_lottery_img);
		TextView txtTitle = (TextView) view
				.findViewById(R.id.adapter_lottery_txt_title);
		TextView txtContent = (TextView) view
				.findViewById(R.id.adapter_lottery_txt_content);
		TextView txtNum = (TextView) view
				.findViewById(R.id.adapter_lottery_txt_num);
	}
}
