/*
 * Shows a dialog with a message, OK and cancel buttons, and an optional VIP line that the caller
 * turns on with isVip. The constructor only stores the texts and the listener, and onCreate
 * inflates the layout and binds them. Each click first dismisses the dialog and then reports to
 * OnClickVipListener if one was given. Touches outside the window, widened by the system touch
 * slop, go to the same listener.
 */
package com.unicom.wocloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class WoCloudDeleteVipDialog extends Dialog implements View.OnClickListener {

	private String mMessage;
	private String mVipMessage;
	private TextView mContent;
	private TextView mVIPText;
	private Button mOkBtn;
	private Button mCancelBtn;
	private OnClickVipListener mL;
	private boolean isVip;

	public WoCloudDeleteVipDialog(Context context, int them,
			String contentMessage, String vipMessage, boolean isVip,
			OnClickVipListener mL) {
		super(context, them);
		this.mMessage = contentMessage;
		this.mVipMessage = vipMessage;
		this.isVip = isVip;
		this.mL = mL;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wocloud_delete_vip);
		mContent = (TextView) findViewById(R.id.content_text);
		mVIPText = (TextView) findViewById(R.id.content_vip_text);
		mOkBtn = (Button) findViewById(R.id.ok_btn);
		mCancelBtn = (Button) findViewById(R.id.cancel_btn);
		// When isVip is false the VIP line is GONE, so it takes no space and its goVip callback
		// cannot fire.
		if (isVip) {
			mVIPText.setVisibility(View.VISIBLE);
			mVIPText.setText(mVipMessage);
		} else {

			mVIPText.setVisibility(View.GONE);
		}
		mContent.setText(mMessage);
		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mVIPText.setOnClickListener(this);
	}

	/**
	 * Works only after onCreate has run, because mOkBtn is assigned there and is null until the
	 * dialog is first shown.
	 */
	public void setOKBunttonText(String text) {
		mOkBtn.setText(text);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.ok_btn:
			dismiss();
			if (mL != null) {
				mL.okBtnListener();
			}
			break;
		case R.id.cancel_btn:
			dismiss();
			if (mL != null) {
				mL.cancelBtnListener();
			}
			break;
		case R.id.content_vip_text:
			dismiss();
			if (mL != null) {
				mL.goVipBtnListener();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The outside-touch callback is extra: the default Dialog handling still runs afterwards.
		if (isOutOfBounds(getContext(), event) && mL != null) {
			mL.onTouchOutsideLintener();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Event coordinates are relative to the dialog window, so the window is the box from 0,0 to
	 * the decor view size, grown by the slop on every side; with slop 8 and width 600, x = -9 or
	 * 609 is outside while x = 605 is still inside.
	 */
	private boolean isOutOfBounds(Context context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	public interface OnClickVipListener {
		void okBtnListener();

		void cancelBtnListener();

		void onTouchOutsideLintener();

		void goVipBtnListener();
	}
}
