package com.brivara.digitalprint.manager;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the strip behind a translucent status bar: a view as tall as the status bar laid over
 * the top of the window, shown while the tint is enabled.
 */
public class SystemBarTintManager {

	private final View statusBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		int height = 0;
		// Read by name from the platform; when the name is not found the height stays 0 and the
		// strip shows nothing.
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			height = activity.getResources().getDimensionPixelSize(resourceId);
		}
		statusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height);
		params.gravity = Gravity.TOP;
		statusBarTintView.setLayoutParams(params);
		// Hidden until setStatusBarTintEnabled(true), so creating the manager alone changes
		// nothing on screen.
		statusBarTintView.setVisibility(View.GONE);
		decorView.addView(statusBarTintView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * Takes a resource id, not a colour value.
	 */
	public void setStatusBarTintResource(int colorRes) {
		statusBarTintView.setBackgroundResource(colorRes);
	}
}
