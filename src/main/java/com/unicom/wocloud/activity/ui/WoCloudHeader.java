/*
 * Provides a header bar view that inflates its own layout and lets screens set the title and
 * configure the left and right buttons.
 */
package com.unicom.wocloud.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;

public class WoCloudHeader extends LinearLayout {
	
	private TextView	headerTitle;
	private Button		btnLeft, btnRight;
	private ImageView	iv_msn;
	public static final int MSN = 0x02;
	private ImageView headerInvite;

	public WoCloudHeader(Context context) {
		super(context);
		initialize();
	}

	public WoCloudHeader(Context context, AttributeSet attrs){
		super(context, attrs);
		initialize();
	}
	
	/**
	 * Inflating with this as the root and attachToRoot true adds the layout's views as children of
	 * the header, which is why findViewById can be called on this directly.
	 */
	private void initialize() {
		((LayoutInflater)getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.wocloud_header, this, true);
		headerTitle = (TextView)findViewById(R.id.header_title);
		btnLeft = (Button)findViewById(R.id.btn_left);
		btnRight = (Button)findViewById(R.id.btn_right);
	}

	public void setTitleText(CharSequence text) {
		headerTitle.setText(text);
	}

	public void setTitleText(int resid) {
		headerTitle.setText(resid);
	}

	/**
	 * Forces the button visible on every call, so configuring it also reveals a button that was
	 * hidden; setRightBtn works the same way for the right button.
	 */
	public void setLeftBtn(String text, OnClickListener listener) {
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(text);
		btnLeft.setOnClickListener(listener);
	}

	public void setRightBtn(String text,OnClickListener listener) {
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText(text);
		btnRight.setOnClickListener(listener);
	}
}
