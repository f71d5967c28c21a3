package com.brivara.digitalprint.bean;

import android.widget.RelativeLayout;

/**
 * A tapped picture frame on an editing page: which selected picture it shows, where it is on
 * screen, its size and the page view holding it.
 */
public class ImageEditBean {

	/**
	 * Boxed and null until set; reading it into an int before setImageBeanIndex throws
	 * NullPointerException.
	 */
	private Integer imageBeanIndex;
	private int xLocation;
	private int yLocation;
	private int editWidth;
	private int editHeight;
	/**
	 * Held by reference, which keeps the page view reachable for as long as this bean is.
	 */
	private RelativeLayout parentView;

	public Integer getImageBeanIndex() {
		return imageBeanIndex;
	}

	public void setImageBeanIndex(Integer imageBeanIndex) {
		this.imageBeanIndex = imageBeanIndex;
	}

	public int getXLocation() {
		return xLocation;
	}

	public void setXLocation(int xLocation) {
		this.xLocation = xLocation;
	}

	public int getYLocation() {
		return yLocation;
	}

	public void setYLocation(int yLocation) {
		this.yLocation = yLocation;
	}

	public int getEditWidth() {
		return editWidth;
	}

	public void setEditWidth(int editWidth) {
		this.editWidth = editWidth;
	}

	public int getEditHeight() {
		return editHeight;
	}

	public void setEditHeight(int editHeight) {
		this.editHeight = editHeight;
	}

	public void setParentView(RelativeLayout parentView) {
		this.parentView = parentView;
	}
}
