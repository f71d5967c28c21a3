/*
 * Builds styled dialogs through a fluent Builder. The setters only record a title, message, custom
 * content view, list items and button texts with listeners; create() inflates the layout and
 * applies them. After setItems, a list of DialogModel rows replaces the message area, and a tap
 * reports the dialog, position and row id to the item listener. A button is hidden unless its text
 * was set, and a touch outside the dialog cancels it.
 */
package com.unicom.wocloud.fragment.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;

import java.util.ArrayList;
import java.util.List;

public class WocloudDialog extends Dialog {

	public WocloudDialog(Context context, int theme) {
		super(context, theme);
	}

	public WocloudDialog(Context context) {
		super(context);
	}
	
	

	public static class Builder {
		
		private Context context;
		private String title;
		private String message;
		private String backButtonText;
		private String confirmButtonText;
		/**
		 * OnClickListener here is DialogInterface's, reached through Dialog, so it receives the
		 * dialog and a DialogInterface button constant.
		 */
		OnClickListener backButtonClickListener;
		OnClickListener confirmButtonClickListener;
		OnDialogItemClickListener dialogItemClickListener;
		private View contentView;
		
		/**
		 * Filled in by create(); the item click handler reads itemListView from this field when a
		 * row is tapped.
		 */
		private LinearLayout dialogContentLayout;
		WocloudConerListView itemListView;
		
		private boolean isItems = false;
		/**
		 * Replaced by setItems with the caller's own list, which create() and the click handler
		 * read when they run.
		 */
		List<DialogModel> messages = new ArrayList<WocloudDialog.Builder.DialogModel>();
		
		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * The text is resolved from the resource now, through the Context, rather than in
		 * create().
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}
		
		/**
		 * Switches create() into list mode. The listener must not be null, because a tap calls it
		 * without checking.
		 */
		public Builder setItems(List<DialogModel> items,OnDialogItemClickListener dialogItemClickListener) {
			isItems = true;
			this.messages = items;
			this.dialogItemClickListener = dialogItemClickListener;
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Shown only when no message is set, since create() checks the message first.
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Sets the negative button; if no text is ever set, create() hides it.
		 */
		public Builder setNagtiveButton(int backButtonText,
				OnClickListener listener) {
			this.backButtonText = (String) context.getText(backButtonText);
			this.backButtonClickListener = listener;
			return this;
		}

		public Builder setNagtiveButton(String backButtonText,
				OnClickListener listener) {
			this.backButtonText = backButtonText;
			this.backButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(int confirmButtonText,
				OnClickListener listener) {
			this.confirmButtonText = (String) context.getText(confirmButtonText);
			this.confirmButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String confirmButtonText,
				OnClickListener listener) {
			this.confirmButtonText = confirmButtonText;
			this.confirmButtonClickListener = listener;
			return this;
		}

		/**
		 * Each call builds a new dialog from the builder's current state. It inflates
		 * fragment_dialog under the wocloud_dialog style, chooses list or message mode from
		 * isItems, then fills in the title, body and buttons before installing the layout.
		 */
		public WocloudDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final WocloudDialog dialog = new WocloudDialog(context, R.style.wocloud_dialog);
			View dialogLayout = inflater.inflate(R.layout.fragment_dialog, null);
			dialog.addContentView(dialogLayout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			dialogContentLayout = (LinearLayout) dialogLayout.findViewById(R.id.dialog_content_layout);
			itemListView = (WocloudConerListView) dialogLayout.findViewById(R.id.dialog_item_list);
			
			if (isItems) {
				itemListView.setVisibility(View.VISIBLE);
				dialogContentLayout.setVisibility(View.GONE);
				
				DailogAdapter adapter = new DailogAdapter(context,messages);
				itemListView.setAdapter(adapter);
				itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						// Before the tap is reported, the selector changes: the last row gets the
						// drawable named for a rounded bottom, and other rows get the normal item
						// selector. For example, with 3 items, position 2 gets the rounded one.
						if (position == messages.size()-1) {
							itemListView.setSelector(R.drawable.app_list_corner_round_bottom);
						}else{
							itemListView.setSelector(R.drawable.wocloud_dialog_item_selector);
						}
						
						// The third argument is the DialogModel id, not the position. The dialog
						// stays open unless the listener dismisses it.
						dialogItemClickListener.onItemClick(dialog, position, messages.get(position).getId());
					}
				});
				
			}else{
				itemListView.setVisibility(View.GONE);
				dialogContentLayout.setVisibility(View.VISIBLE);
			}
			
			TextView dialogTitle = ((TextView) dialogLayout
					.findViewById(R.id.dialog_title));
			dialogTitle.setText(title);

			// A message takes precedence over a custom view, which replaces everything inside
			// dialog_content. If both are null, the inflated layout stays as it is.
			if (this.message != null) {
				TextView dlgMsg = (TextView) dialogLayout
						.findViewById(R.id.dialog_message);
				dlgMsg.setText(this.message);
			} else if (contentView != null) {
				((LinearLayout) dialogLayout.findViewById(R.id.dialog_content))
						.removeAllViews();
				((LinearLayout) dialogLayout.findViewById(R.id.dialog_content))
						.addView(contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			} 

			if (backButtonText != null) {
				Button bckButton = (Button) dialogLayout
						.findViewById(R.id.dialog_back);
				bckButton
						.setText(backButtonText);
				// If text is set but no listener, the button is visible but does nothing, since no
				// dismiss is attached.
				if (backButtonClickListener != null) {
					bckButton
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// The dialog is not dismissed here; the listener receives
									// BUTTON_NEGATIVE and decides.
									backButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				dialogLayout.findViewById(R.id.dialog_back).setVisibility(
						View.GONE);
			}
			if (confirmButtonText != null) {
				Button cfmButton = (Button) dialogLayout
						.findViewById(R.id.dialog_confirm);
				cfmButton
						.setText(confirmButtonText);
				if (confirmButtonClickListener != null) {
					cfmButton
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									confirmButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				dialogLayout.findViewById(R.id.dialog_confirm).setVisibility(
						View.GONE);
			}
			dialog.setContentView(dialogLayout);
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}

		/**
		 * Inflates a new row on every call, ignoring convertView, and shows the model's message.
		 * getItem returns null and getItemId returns 0, so callers use the builder's list and
		 * DialogModel ids instead, as the click handler does.
		 */
		public class DailogAdapter extends BaseAdapter {
			
			private List<DialogModel> messages;
			
			private LayoutInflater inflater;
			
			public DailogAdapter(Context context, List<DialogModel> messages) {
				this.messages = messages;
				inflater = LayoutInflater.from(context);
			}
			
			@Override
			public int getCount() {
				return this.messages.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				convertView = inflater.inflate(R.layout.wocloud_dialog_list_item, null);
				TextView itemView = (TextView) convertView.findViewById(R.id.dialog_item_text);
				itemView.setText(messages.get(position).getMessage());
				return convertView;
			}
			
		}
		
		
		public interface OnDialogItemClickListener {
			/**
			 * itemId carries the tapped row's DialogModel id.
			 */
			void onItemClick(DialogInterface dialog, int postion,int itemId);
		}
		
		/**
		 * An inner, non-static class, so each instance needs an enclosing Builder, for example
		 * builder.new DialogModel(id, text).
		 */
		public class DialogModel {
			private int id;
			
			private String message;
			
			public DialogModel(int id, String message) {
				this.id = id;
				this.message = message;
			}

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public String getMessage() {
				return message;
			}

			public void setMessage(String message) {
				this.message = message;
			}
		}
	}
}
