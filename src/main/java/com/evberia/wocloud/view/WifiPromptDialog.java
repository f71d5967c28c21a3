/*
 * Dialog offering a mobile-data or a Wi-Fi choice. "use 3G" posts an empty message with the
 * constructor's what code to the handler and closes. "use wifi" only closes, so the handler is
 * never told about it.
 */
package com.evberia.wocloud.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.model.MediaMeta;

public class WifiPromptDialog extends AlertDialog{
	
	private Handler mHandler;
	private int mMsgWhat = 0;
	private MediaMeta mMeta;
	
	public WifiPromptDialog(Context context, Handler handler, int MsgWhat) {
		super(context);
		mHandler = handler;
		mMsgWhat = MsgWhat;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_prompt_dialog);
		
		TextView wifi_prompt_dialog_use_3G_textview = (TextView)findViewById(R.id.wifi_prompt_dialog_use_3G_textview);
		TextView wifi_prompt_dialog_use_wifi_textview = (TextView)findViewById(R.id.wifi_prompt_dialog_use_wifi_textview);
		
		wifi_prompt_dialog_use_3G_textview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The message has no payload, so the receiver tells this dialog apart from others
				// only by mMsgWhat.
				mHandler.sendEmptyMessage(mMsgWhat);
				dismiss();
			}
		});
		
		wifi_prompt_dialog_use_wifi_textview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
	}
}
