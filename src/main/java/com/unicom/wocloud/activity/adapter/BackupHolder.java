/*
 * Caches the child views of one backup list row. It holds the row's root view and looks each child
 * up by id the first time its getter is called, keeping the result so later calls skip
 * findViewById. The constructor does no lookups, so a child whose getter is never called is never
 * searched for.
 */
package com.unicom.wocloud.activity.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;

public class BackupHolder {
	private View baseView;
	private LinearLayout check_layout_view;
	private CheckBox choose_box;
	private ImageView meta_image_view;
	private ImageView meta_flag_view;
	private TextView meta_name_view;
	private TextView meta_date_view;
	private TextView meta_size_view;
	private ImageView pressed_icon_view;
	
	public BackupHolder(View baseView) {
		this.baseView = baseView;
	}
	public View getBaseView() {
		return baseView;
	}
	public LinearLayout getCheck_layout_view() {
		// A null field means the child has not been found yet. If the id is absent from the
		// layout, findViewById returns null and the search runs again on every call.
		if (check_layout_view == null) {
			check_layout_view = (LinearLayout)baseView.findViewById(R.id.checkll);
		}
		return check_layout_view;
	}
	public CheckBox getChoose_box() {
		if (choose_box == null) {
			choose_box = (CheckBox)baseView.findViewById(R.id.choose);
		}
		return choose_box;
	}
	public ImageView getMeta_image_view() {
		if (meta_image_view == null) {
			meta_image_view = (ImageView)baseView.findViewById(R.id.metapic);
		}
		return meta_image_view;
	}
	public ImageView getMeta_flag_view() {
		if (meta_flag_view == null) {
			meta_flag_view = (ImageView)baseView.findViewById(R.id.flag_img);
		}
		return meta_flag_view;
	}
	public TextView getMeta_name_view() {
		if (meta_name_view == null) {
			meta_name_view = (TextView)baseView.findViewById(R.id.metaname);
		}
		return meta_name_view;
	}
	public TextView getMeta_date_view() {
		if (meta_date_view == null) {
			meta_date_view = (TextView)baseView.findViewById(R.id.metadate);
		}
		return meta_date_view;
	}
	public TextView getMeta_size_view() {
		if (meta_size_view == null) {
			meta_size_view = (TextView)baseView.findViewById(R.id.metasize);
		}
		return meta_size_view;
	}
	public ImageView getPressed_icon_view() {
		if (pressed_icon_view == null) {
			pressed_icon_view = (ImageView)baseView.findViewById(R.id.pressedicon);
		}
		return pressed_icon_view;
	}
}
