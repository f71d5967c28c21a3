/*
 * A message list row that inflates a layout with four text views and has one setter per field,
 * each passing its string straight to that view.
 */
package com.unicom.wocloud.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;

public class MessageListItem extends LinearLayout {
	private TextView fnameText;
	private TextView dateText;
	private TextView titleText;
	private TextView contentText;
	
	private View view;
	/**
	 * Both constructors inflate, attach the inflated view and apply the shared item selector
	 * background, so a row looks the same whichever constructor creates it.
	 */
	public MessageListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		addView(view);
		setBackgroundResource(R.drawable.common_item_selector);
	}
	
	public MessageListItem(Context context){
		super(context);
		initView(context);
		addView(view);
		setBackgroundResource(R.drawable.common_item_selector);
	}
	
	/**
	 * Inflated with no parent and attached by the constructor's addView; the setters rely on
	 * initView having run first.
	 */
	private void initView(Context context) {
		view = LayoutInflater.from(context).inflate(
				R.layout.wocloud_message_item, null);
		fnameText = (TextView) view.findViewById(R.id.msg_fname_tv);
		dateText = (TextView) view.findViewById(R.id.msg_date_tv);
		titleText = (TextView) view.findViewById(R.id.msg_title_tv);
		contentText = (TextView) view.findViewById(R.id.msg_content_tv);
	}


	
	public void setFnameText(String name){
		fnameText.setText(name);
	}
	
	public void setDateText(String date){
		dateText.setText(date);
	}
	public void setTitleText(String title){
		titleText.setText(title);
	}
	
	public void setContentText(String content){
		contentText.setText(content);
	}
}
