/*
 * The constructor is private, so createDialog is the only way to build one. It sets the content
 * view whose text views both setters look up.
 */
package com.brivara.digitalprint.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.brivara.digitalprint.R;

/**
 * Progress of a picture upload: a spinner, a notice and "index/count" (layout
 * dialog_customprogress).
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_customprogress);
		return dialog;
	}

	/**
	 * findViewById finds the view only because createDialog already set the content. For example,
	 * index 3 and count 10 show "3/10".
	 */
	public void setCustomIndex(int index, int count) {
		((TextView) findViewById(R.id.textView_dialogCustomProgress_index)).setText(index + "/" + count);
	}

	public void setCustomNotice(String notice) {
		((TextView) findViewById(R.id.textView_dialogCustomProgress_notice)).setText(notice);
	}
}
