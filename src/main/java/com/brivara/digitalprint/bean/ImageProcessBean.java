package com.brivara.digitalprint.bean;

import android.graphics.Bitmap;

/**
 * One filter offered on the picture editing screen: its name, its preview and whether it is
 * chosen.
 */
public class ImageProcessBean {

	private String title;
	/**
	 * Held by reference, so the preview stays in memory while the bean is reachable; selected
	 * starts false.
	 */
	private Bitmap bitmap;
	private boolean selected;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
