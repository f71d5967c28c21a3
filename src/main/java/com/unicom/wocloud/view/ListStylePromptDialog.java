/*
 * A two-choice prompt dialog with a title and a message, built from the list_style_prompt layout.
 * The texts and click listeners are stored first and applied to the views in onCreate. Listeners
 * are attached only there, so they must be set before the dialog is first shown.
 */
package com.unicom.wocloud.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evberia.wocloud.R;

public class ListStylePromptDialog extends AlertDialog {

	private TextView title;
	private TextView prompt;
	private TextView item1;
	private TextView item2;

	private String titleString;
	private String promptString;
	private String item1String;
	private String item2String;

	private View.OnClickListener item1Listener;
	private View.OnClickListener item2Listener;

	public ListStylePromptDialog(Context context, String title, String prompt, String item1, String item2) {
		super(context);
		this.titleString = title;
		this.promptString = prompt;
		this.item1String = item1;
		this.item2String = item2;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_style_prompt);
		title = (TextView) findViewById(R.id.title);
		prompt = (TextView) findViewById(R.id.prompt);
		item1 = (TextView) findViewById(R.id.item1);
		item2 = (TextView) findViewById(R.id.item2);

		// A null listener leaves that item without a click handler.
		item1.setOnClickListener(item1Listener);
		item2.setOnClickListener(item2Listener);

		setTitle(titleString);
		setPrompt(promptString);
		setItem1(item1String);
		setItem2(item2String);
	}
	
	public void setItem1Listener(View.OnClickListener listener) {
		item1Listener = listener;
	}
	
	public void setItem2Listener(View.OnClickListener listener) {
		item2Listener = listener;
	}
	
	/**
	 * Before onCreate the TextView is null, so this call does nothing and the text from the
	 * constructor is shown instead.
	 */
	public void setTitle(String title) {
		if (this.title != null) {
			this.title.setText(title);
		}
	}

	public void setPrompt(String prompt) {
		if (this.prompt != null) {
			this.prompt.setText(prompt);
		}
	}

	public void setItem1(String item1) {
		if (this.item1 != null) {
			this.item1.setText(item1);
		}
	}

	public void setItem2(String item2) {
		if (this.item2 != null) {
			this.item2.setText(item2);
		}
	}

}
