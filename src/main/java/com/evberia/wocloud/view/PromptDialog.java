/*
 * A plain dialog that shows one fixed prompt string and closes when its confirm text is tapped.
 */
package com.evberia.wocloud.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evberia.wocloud.R;

public class PromptDialog extends AlertDialog{
	private String mPromptStr;
	
	public PromptDialog(Context context,String promptStr) {
		super(context);
		// Kept until onCreate, where the layout's text view exists and can be filled.
		mPromptStr = promptStr;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.prompt_dialog);
		
		TextView prompt_dialog_textview = (TextView) findViewById(R.id.prompt_dialog_textview);
		TextView prompt_dialog_sure_textview = (TextView) findViewById(R.id.prompt_dialog_sure_textview);
		
		prompt_dialog_textview.setText(mPromptStr);
		
		prompt_dialog_sure_textview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
