/*
 * A dialog that reuses the create-group layout with a rename title to ask for a new group name.
 * Confirming with empty or whitespace-only text shows a toast. Otherwise the trimmed name becomes
 * the obj of a Message. Cancel just dismisses the dialog.
 */
package com.unicom.wocloud.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.obj.group.GroupBean;

public class RenameGroupDialog extends AlertDialog {
	private Context mContext;
	/**
	 * This holds the group being renamed, as passed to the constructor.
	 */
	private GroupBean oldBean;
	public RenameGroupDialog(Context context, GroupBean bean) {
		super(context);
		mContext=context;
		oldBean=bean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_group_dialog);
		// An AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no focusable views at creation,
		// and that flag keeps the soft keyboard away from the EditText, so the flag is cleared
		// here.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView create_group_dialog_textview=(TextView)findViewById(R.id.create_group_dialog_textview);
		final EditText create_group_dialog_edittext=(EditText)findViewById(R.id.create_group_dialog_edittext);
		TextView create_group_dialog_sure_textview=(TextView)findViewById(R.id.create_group_dialog_sure_textview);
		TextView create_group_dialog_cancel_textview=(TextView)findViewById(R.id.create_group_dialog_cancel_textview);
		create_group_dialog_textview.setText(R.string.rename_group_name);
		create_group_dialog_sure_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The text is trimmed so that input of only spaces counts as empty: "   " becomes
				// "" and triggers the toast.
				String groupName=create_group_dialog_edittext.getText().toString().trim();
				if("".equals(groupName)){
					VdsAgent.showToast(Toast.makeText(mContext,R.string.please_enter_group_name, Toast.LENGTH_SHORT));
				}else{
					Message msg=new Message();
					msg.what=115;
					msg.obj=groupName;
				}

			}
		});
		create_group_dialog_cancel_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Cancel closes the dialog without touching the group.
				dismiss();
			}
		});
	}
}
