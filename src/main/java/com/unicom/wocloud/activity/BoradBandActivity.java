/*
 * Shows a screen with a close icon and a title icon, both loaded through ImageLoader from local
 * drawables; tapping the close icon finishes the activity.
 */
package com.unicom.wocloud.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evberia.wocloud.R;
import com.evberia.wocloud.util.ImageLoader;

public class BoradBandActivity extends Activity implements View.OnClickListener {

	private ImageView back;
	private ImageView woimage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broadband);
		initView();
		initListener();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.broadband_main_back_img);
		woimage = (ImageView) findViewById(R.id.broadband_title_icon);

		ImageLoader.loadLoaclImage(back, R.drawable.cancel);
		ImageLoader.loadLoaclImage(woimage, R.drawable.icon_white);

	}

	/**
	 * The title icon gets no listener, so only the close icon reaches onClick.
	 */
	private void initListener() {
		back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.broadband_main_back_img:
			this.finish();
			break;

		default:
			break;
		}
	}

}
