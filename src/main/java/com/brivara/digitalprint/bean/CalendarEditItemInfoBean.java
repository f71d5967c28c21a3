package com.brivara.digitalprint.bean;

/**
 * Size of one calendar page row on screen and the scale from template units to pixels, with the
 * template's colour picture and ring picture addresses.
 */
public class CalendarEditItemInfoBean {

	private final int width;
	private final int height;
	/**
	 * Multiplies template units into pixels: a frame 600 units wide at scale 0.5 takes 300 pixels
	 * in the row.
	 */
	private final float scale;
	private final String colorUrl;
	private final String ringUrl;

	public CalendarEditItemInfoBean(int width, int height, float scale, String colorUrl, String ringUrl) {
		this.width = width;
		this.height = height;
		this.scale = scale;
		this.colorUrl = colorUrl;
		this.ringUrl = ringUrl;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public float getScale() {
		return scale;
	}

	public String getColorUrl() {
		return colorUrl;
	}

	public String getRingUrl() {
		return ringUrl;
	}
}
