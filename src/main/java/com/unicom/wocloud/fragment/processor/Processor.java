package com.unicom.wocloud.fragment.processor;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evberia.wocloud.R;
import com.unicom.wocloud.controller.Controller;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.engine.Engine;
import com.unicom.wocloud.utils.WoCloudUtils;

/**
 * The base of a fragment's helpers that do one job of its screen through the SAPI layer: the
 * screen's context, the controller and business engine, and the screen's toasts, progress dialog
 * and soft keyboard.
 */
public class Processor {

	protected Context context;
	protected Controller controller;
	protected Engine engine;
	private WoCloudProgressBarDialog progressDialog;

	public Processor(Context context) {
		this.context = context;
		// Every processor uses the shared controller instance and gets its engine from it when
		// built.
		controller = Controller.getInstance();
		engine = controller.creatEngine();
	}

	public void displayToast(String msg) {
		WoCloudUtils.displayToast(msg);
	}

	/** Shows the progress dialog over the screen, or changes its text while it is shown */
	public void showProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = new WoCloudProgressBarDialog(context, R.style.wocloud_dialog, msg);
			progressDialog.setCanceledOnTouchOutside(false);
		} else {
			progressDialog.setMessage(msg);
		}
		// A dialog shown over a finishing activity has no window to attach to, so in that case it
		// is built but not shown. The isShowing check keeps a second call from showing it twice.
		if (!(context instanceof Activity && ((Activity) context).isFinishing()) && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Dropped even when it was never shown, so the next showProgressDialog builds a fresh
		// dialog.
		progressDialog = null;
	}

	public void hideSoftInput(EditText view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The view's window token picks the window whose keyboard is hidden; flag 0 asks for
			// no extra behaviour.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
