/*
 * Shows a prompt dialog with a title, a message and two clickable text items, laid out from
 * list_style_prompt. Strings from the constructor are applied in onCreate, so they show on first
 * display. Item listeners are attached only in onCreate, so setItem1Listener and setItem2Listener
 * must be called before the dialog is first shown.
 */
package com.evberia.wocloud.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evberia.wocloud.R;

public class ListStylePromptDialog extends AlertDialog{
	private String titleString;
	private TextView title;
	private String promptString;
	private TextView prompt;
	private String item1String;
	private TextView item1;
	private String item2String;
	private TextView item2;
	
	private View.OnClickListener item1Listener;
	private View.OnClickListener item2Listener;
	
	public ListStylePromptDialog(Context context,String titleString,String promptString,String item1String,String item2String){
		super(context);
		this.titleString = titleString;
		this.promptString = promptString;
		this.item1String = item1String;
		this.item2String = item2String;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_style_prompt);
		title = (TextView) findViewById(R.id.title);
		prompt = (TextView) findViewById(R.id.prompt);
		item1 = (TextView) findViewById(R.id.item1);
		item2 = (TextView) findViewById(R.id.item2);
		// Attaches whatever listener is stored at this moment; a null listener leaves the item
		// without a click handler.
		item1.setOnClickListener(item1Listener);
		item2.setOnClickListener(item2Listener);
		setTitle(titleString);
		setPrompt(promptString);
		setItem1(item1String);
		setItem2(item2String);
	}
	
	public void setItem1Listener(View.OnClickListener listener1){
		item1Listener = listener1;
	}
	
	public void setItem2Listener(View.OnClickListener listener2){
		item2Listener = listener2;
	}
	
	/**
	 * Overloads AlertDialog's setTitle(CharSequence), so a String argument writes to the layout's
	 * title TextView rather than the window title. Before onCreate the views are null and the call
	 * does nothing, while the constructor's strings still apply.
	 */
	public void setTitle(String value){
		if(title != null){
			title.setText(value);
		}
	}
	
	public void setPrompt(String value){
		if(prompt != null){
			prompt.setText(value);
		}
	}
	
	public void setItem1(String value){
		if(item1 != null){
			item1.setText(value);
		}
	}
	
	public void setItem2(String value){
		if(item2 != null){
			item2.setText(value);
		}
	}
}
