/*
 * create() builds a title-less dialog from the builder's fields. It inflates dialog_custom, fills
 * the title and message views, and wires each button through bindButton. Call the setters before
 * create(): it reads the fields once, so later setter calls do not change a dialog already built.
 * Each create() call makes a new dialog with its own layout.
 */
package com.brivara.digitalprint.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brivara.digitalprint.R;

/**
 * The module's alert: a title, a message and one or two buttons (layout dialog_custom). A button
 * without a listener is hidden; a button closes the dialog after its listener, as an AlertDialog's
 * does.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Resolves the resource when called, so an unknown messageId throws
		 * Resources.NotFoundException here rather than at create().
		 */
		public Builder setMessage(int messageId) {
			return setMessage(context.getString(messageId));
		}

		public String getMessage() {
			return message;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// Must come before setContentView; Android throws if a window feature is requested
			// after content is added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Inflated without a parent, so layout_ attributes on the layout's root view are not
			// applied.
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
			((TextView) layout.findViewById(R.id.textView_dialogCustom_title)).setText(title);
			((TextView) layout.findViewById(R.id.textView_dialogCustom_message)).setText(message);
			bindButton(dialog, (Button) layout.findViewById(R.id.button_dialogCustom_positive),
					positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.button_dialogCustom_negative),
					negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private static void bindButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null listener hides the button even when text was given, so text alone never shows
			// a button.
			if (listener == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before dismiss, so it still sees a showing dialog. which
					// is BUTTON_POSITIVE or BUTTON_NEGATIVE.
					listener.onClick(dialog, which);
					dialog.dismiss();
				}
			});
		}
	}
}
