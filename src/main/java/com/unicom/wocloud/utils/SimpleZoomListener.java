/*
 * Turns touches into ZoomState changes: one finger moves the pan by its travel as a fraction of
 * the view, divided by the zoom, and a second finger zooms by the ratio of finger spread between
 * moves. Observers are told after every move.
 */
package com.unicom.wocloud.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handling of an ImageZoomView: one finger pans the picture, two fingers moved apart or
 * together zoom it (between 1 and 8 times).
 */
public class SimpleZoomListener implements View.OnTouchListener {

	private ZoomState state;
	private float lastX, lastY, lastSpan;

	public void setZoomState(ZoomState state) {
		this.state = state;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (state == null || v.getWidth() == 0 || v.getHeight() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastSpan = span(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				float span = span(event);
				if (lastSpan > 0) {
					// A spread going from 200 to 300 pixels at zoom 2 gives 3, then clamped to
					// 1..8; a lastSpan of 0 only records the spread.
					state.setZoom(Math.max(1f, Math.min(8f, state.getZoom() * span / lastSpan)));
				}
				lastSpan = span;
			} else {
				float dx = (event.getX() - lastX) / v.getWidth();
				float dy = (event.getY() - lastY) / v.getHeight();
				state.setPanX(state.getPanX() - dx / state.getZoom());
				state.setPanY(state.getPanY() - dy / state.getZoom());
				lastX = event.getX();
				lastY = event.getY();
			}
			state.notifyObservers();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			lastSpan = 0;
			// The remaining finger becomes the pan anchor, so the picture does not jump when one
			// finger lifts.
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(stays);
			lastY = event.getY(stays);
			break;
		default:
			break;
		}
		return true;
	}

	private static float span(MotionEvent event) {
		float x = event.getX(0) - event.getX(1), y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
