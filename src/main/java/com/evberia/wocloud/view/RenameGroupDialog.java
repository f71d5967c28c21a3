/*
 * Asks for a new group name and, if the trimmed text is not empty, posts it to the caller's
 * handler as RENAME_GROUP_SURE with the name in msg.obj. The dialog stays open after posting; only
 * cancel dismisses it here, so closing it after a send is left to whoever handles the message.
 */
package com.evberia.wocloud.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.evberia.wocloud.util.HandlerCode;

public class RenameGroupDialog extends AlertDialog{

	private Context mContext;
	private Handler mHandler;
	
	public RenameGroupDialog(Context context,Handler handler) {
		super(context);
		mContext = context;
		mHandler = handler;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.create_group_dialog);
		
		// AlertDialog can set this flag when it thinks its content has no text field, which keeps
		// the soft keyboard from showing; clearing it lets the EditText bring the keyboard up.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
		TextView create_group_dialog_textview = (TextView) findViewById(R.id.create_group_dialog_textview);
		final EditText create_group_dialog_edittext = (EditText) findViewById(R.id.create_group_dialog_edittext);
		TextView create_group_dialog_sure_textview = (TextView) findViewById(R.id.create_group_dialog_sure_textview);
		TextView create_group_dialog_cancel_textview = (TextView) findViewById(R.id.create_group_dialog_cancel_textview);
		
		create_group_dialog_textview.setText(R.string.rename_group_name);
		create_group_dialog_sure_textview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String groupName = create_group_dialog_edittext.getText().toString().trim();
				// Input of only spaces trims to "" and gets a toast instead of a message.
				if("".equals(groupName)){
					Toast.makeText(mContext, R.string.please_enter_group_name1, Toast.LENGTH_SHORT).show();
				} else {
					Message msg = new Message();
					msg.what = HandlerCode.RENAME_GROUP_SURE;
					msg.obj = groupName;
					mHandler.sendMessage(msg);
				}
			}
		});
		
		create_group_dialog_cancel_textview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
}
