package com.unicom.wocloud.utils;

import java.util.Observable;

/**
 * The zoom and pan of an ImageZoomView: pan is the picture's point shown at the view's centre, as
 * a fraction of its width and height (0.5, 0.5 is the middle); zoom 1 fits the whole picture.
 * Observers (the view) are told of a change by notifyObservers.
 */
public class ZoomState extends Observable {

	/**
	 * Starts fitted and centred.
	 */
	private float zoom = 1f;
	private float panX = 0.5f;
	private float panY = 0.5f;

	public float getZoom() {
		return zoom;
	}

	/**
	 * No bounds here. SimpleZoomListener keeps zoom between 1 and 8; pan is not bounded.
	 */
	public void setZoom(float zoom) {
		// Marked changed only on a real change; notifyObservers below marks it anyway.
		if (zoom != this.zoom) {
			this.zoom = zoom;
			setChanged();
		}
	}

	public float getPanX() {
		return panX;
	}

	public void setPanX(float panX) {
		if (panX != this.panX) {
			this.panX = panX;
			setChanged();
		}
	}

	public float getPanY() {
		return panY;
	}

	public void setPanY(float panY) {
		if (panY != this.panY) {
			this.panY = panY;
			setChanged();
		}
	}

	@Override
	public void notifyObservers() {
		// A fresh picture is shown even when the values stay those of the last one.
		setChanged();
		// Observable notifies only when marked changed.
		super.notifyObservers();
	}
}
