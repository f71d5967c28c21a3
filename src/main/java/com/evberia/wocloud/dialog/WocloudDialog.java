/*
 * Shows a message with OK and Cancel buttons in a themed dialog. Either button closes the dialog
 * and then reports the choice to an optional listener.
 */
package com.evberia.wocloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evberia.wocloud.R;

public class WocloudDialog extends Dialog {
	private Button mBtnOk;

	private Button mBtnCancel;

	private OnPClickLinstener mLinstener;

	private String mMessage;

	private TextView mMessageText;

	public interface OnPClickLinstener {
		void onClickLinstener();
		void onCancelListener();
	}
	/**
	 * The int argument is passed to Dialog as its theme resource, and the message is only stored
	 * until onCreate shows it.
	 */
	public WocloudDialog(Context context, int their, String aMessage, OnPClickLinstener linstener) {
		super(context, their);
		this.mMessage = aMessage;
		this.mLinstener = linstener;
	}
	/**
	 * Views exist only after setContentView, so the text and click handlers are bound here rather
	 * than in the constructor.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_download_dialog_screen);
		mBtnOk = (Button) findViewById(R.id.ok_btn);
		mBtnCancel = (Button) findViewById(R.id.cancel_btn);
		mMessageText = (TextView) findViewById(R.id.detail_text);
		mMessageText.setText(mMessage);
		mBtnOk.setOnClickListener(onClick);
		mBtnCancel.setOnClickListener(onClick);
	}

	/**
	 * Dismisses before calling back, so the listener runs after the dialog starts closing. With a
	 * null listener, both buttons just close it.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			if (v.getId() == mBtnOk.getId()) {
				if (mLinstener != null) {
					mLinstener.onClickLinstener();
				}
			} else if (v.getId() == mBtnCancel.getId()) {
				if (mLinstener != null) {
					mLinstener.onCancelListener();
				}
			}
		}
	};
}
