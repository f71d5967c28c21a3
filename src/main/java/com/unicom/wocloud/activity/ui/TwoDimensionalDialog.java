/*
 * Shows a confirm/cancel prompt that holds a message string. Confirming dismisses the dialog and
 * posts that string to the caller's Handler, with a message code that depends on a group flag set
 * through setMyTitle.
 */
package com.unicom.wocloud.activity.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.evberia.wocloud.R;

public class TwoDimensionalDialog extends AlertDialog{	
	Context mContext;
	String mDialogMsg;
	Handler mHandler;
	Boolean isGroup = false;
	public TwoDimensionalDialog(Context context,String dialogMsg,Handler handler) {
		super(context);
		mContext = context;
		mDialogMsg = dialogMsg;
		mHandler = handler;
	}
	
	TextView textview;
	/**
	 * textview is only assigned in onCreate, which runs when the dialog is first shown, so calling
	 * this before show() throws NullPointerException. flag also picks the code sent on confirm.
	 */
	public void setMyTitle(String msg,boolean flag){
		isGroup = flag;
		textview.setText(msg);
	}
	
	@Override
	protected void onCreate(Bundle bundle){
		super.onCreate(bundle);
		setContentView(R.layout.twodimensional_prompt_dialog);
		this.setCanceledOnTouchOutside(false);
		textview = (TextView)findViewById(R.id.twodomensional_dialog_textview);
		TextView twodomensional_dialog_confirm_textview = (TextView)findViewById(R.id.twodomensional_dialog_confirm_textview);
		twodomensional_dialog_confirm_textview.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				Message msg = new Message();
				// Group mode sends what 3333 and otherwise 2222; obj is always the message given
				// to the constructor.
				if (isGroup) {
					msg.what = 3333;
				}else{
					msg.what = 2222;
				}
				msg.obj = mDialogMsg;
				mHandler.sendMessage(msg);
			}
		});
		
		TextView twodomensional_dialog_cancel_textview = (TextView)findViewById(R.id.twodomensional_dialog_cancel_textview);
		twodomensional_dialog_cancel_textview.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
