/*
 * Keeps at most one progress dialog for an Activity. showProgressDialog creates and shows it on
 * the first call; later calls only update its message. hideProgressDialog dismisses it unless the
 * activity is finishing. destroyProgress dismisses it if it is showing and always drops the
 * reference.
 */
package com.unicom.wocloud.utils;

import android.app.Activity;

import com.evberia.wocloud.R;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;

public class WoCloudBaseActivityObj {

	private WoCloudProgressBarDialog progressDialog;

	private Activity parentActivity;

	public WoCloudBaseActivityObj(Activity parentActivity){
		this.parentActivity = parentActivity;
	}

	public void destroyProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (progressDialog != null) {
			progressDialog = null;
		}
	}

	/**
	 * Any exception from building or showing the dialog is ignored, which leaves the field null so
	 * a later call tries again.
	 */
	public void showProgressDialog(String msg) {
		try {
			if (progressDialog == null) {
				progressDialog = new WoCloudProgressBarDialog(this.parentActivity, R.style.wocloud_dialog, msg);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			} else {
				progressDialog.setMessage(msg);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * When the activity is finishing, the reference is kept; only destroyProgress clears it then.
	 */
	public void hideProgressDialog() {
		if (!(this.parentActivity.isFinishing()) && progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
