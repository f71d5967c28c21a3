package com.brivara.digitalprint.model.wheel;

/**
 * Told when a wheel starts scrolling and when it has come to rest on an item.
 */
public interface OnWheelScrollListener {
	/**
	 * Called on the first move of a drag, not on touch down, so a plain tap never reports.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Called on release or cancel, only after a start, with the current item already final.
	 */
	void onScrollingFinished(WheelView wheel);
}
