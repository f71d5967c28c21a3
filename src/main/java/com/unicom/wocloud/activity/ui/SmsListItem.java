/*
 * An SMS thread list row. initialize inflates the layout and finds its views, then setters fill
 * the contact name with its message count, the body and the date, and set the visibility of the
 * checkbox area, size area and status icon. setOnCheckedChangeListener links the checkbox to an
 * SmsThreadBean, so later toggles are written back to that bean.
 */
package com.unicom.wocloud.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.model.SmsThreadBean;

public class SmsListItem extends LinearLayout {

	private View view;
	private LinearLayout checklayouot;
	private CheckBox choose;
	private LinearLayout sizelayout;

	private ImageView album;
	private TextView displayname;
	private TextView body;
	private TextView date;

	private ImageView statusPicture;

	public SmsListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
		addView(view);
		setBackgroundResource(R.drawable.common_item_selector);
	}

	public SmsListItem(Context context) {
		super(context);
		initialize(context);
		addView(view);
		setBackgroundResource(R.drawable.common_item_selector);
	}

	private void initialize(Context context) {
		
		view = LayoutInflater.from(context).inflate(R.layout.wocloud_sms_list_item, null);
		checklayouot = (LinearLayout) view.findViewById(R.id.checkll);
		choose = (CheckBox) view.findViewById(R.id.choose);
		sizelayout = (LinearLayout) view.findViewById(R.id.layoutll);
		album = (ImageView)view.findViewById(R.id.album);
		statusPicture = (ImageView) view.findViewById(R.id.flag_img);
		displayname = (TextView) view.findViewById(R.id.displayname);
		body = (TextView) view.findViewById(R.id.body);
		date = (TextView) view.findViewById(R.id.date);
	}

	public void setChecked(boolean checked) {
		choose.setChecked(checked);
	}

	/**
	 * A checked-change listener also fires when setChecked changes the state from code. On a
	 * reused row, bind the new bean before calling setChecked, or the previous row's bean receives
	 * the new state.
	 */
	public void setOnCheckedChangeListener(final SmsThreadBean sBean) {
		choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sBean.setCheck(isChecked);
			}
		});
	}

	public void setChecklayouotVisibility(int visibility) {
		checklayouot.setVisibility(visibility);
	}

	public void setSizelayoutVisibility(int visibility) {
		sizelayout.setVisibility(visibility);
	}

	/**
	 * Adds the count in parentheses after three spaces, so name Home and count 3 give Home   (3).
	 */
	public void setDisplayName(String name, String msgCount) {
		displayname.setText(name + "   (" + msgCount + ")");
	}

	public void setBody(String bodys) {
		body.setText(bodys);
	}

	public void setDate(String dateTime) {
		date.setText(dateTime);
	}

	public void setStatusPictureVisibility(int visibility) {
		statusPicture.setVisibility(visibility);
	}
}
