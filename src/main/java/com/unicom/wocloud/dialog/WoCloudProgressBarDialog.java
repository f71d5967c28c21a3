/*
 * Shows an indeterminate progress dialog with a custom layout whose single message line can be
 * changed while it is showing.
 */
package com.unicom.wocloud.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.evberia.wocloud.R;

public class WoCloudProgressBarDialog extends ProgressDialog {
	private String mMessage;
	private Context mContext;
	private TextView mMessageTv;

	public WoCloudProgressBarDialog(Context context, int them, String message) {
		super(context, them);
		this.mContext = context;
		this.mMessage = message;
	}
    
	public Context getContextWocloud() {
		return mContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wocloud_progressbar);
		mMessageTv = (TextView) findViewById(R.id.progress_message);
		mMessageTv.setText(mMessage);
		setIndeterminate(true);
	}

	/**
	 * Before onCreate the message is only stored and applied there; afterwards the text view is
	 * updated at once, and a null message leaves the current text in place.
	 */
	public void setMessage(String message) {
		mMessage = message;
		if (mMessageTv != null && mMessage != null)
			mMessageTv.setText(mMessage);
	}

}
