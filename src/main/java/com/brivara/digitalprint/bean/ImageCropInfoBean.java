/*
 * Holds a rotation angle and a crop rectangle and converts them to and from one &-separated
 * string. setRotateAngle folds the angle into 0–359 and the rectangle setters round to two
 * decimals, but both constructors store their values as given.
 */
package com.brivara.digitalprint.bean;

import java.util.Locale;

public class ImageCropInfoBean {

	private int rotateAngle;
	private float left;
	private float top;
	private float width;
	private float height;
	/**
	 * Separator used by toImageCropString and by the parsing constructor; split treats it as a
	 * regex, where & has no special meaning.
	 */
	private String type = "&";
	private boolean isChange = false;

	public ImageCropInfoBean() {

	}

	public ImageCropInfoBean(int angle, float left, float top, float width,
			float height) {
		this.rotateAngle = angle;
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	// Parses the "angle&left&top&width&height" form produced by toImageCropString().
	public ImageCropInfoBean(String imageCropInfoString) {
		// Needs at least five parts. Fewer throws ArrayIndexOutOfBoundsException, and a
		// non-numeric part throws NumberFormatException. For example, 90&0.1&0.2&0.5&0.5 gives
		// angle 90 and a half-size box at 0.1, 0.2.
		String[] temp = imageCropInfoString.split(type);
		this.rotateAngle = Integer.valueOf(temp[0]);
		this.left = Float.valueOf(temp[1]);
		this.top = Float.valueOf(temp[2]);
		this.width = Float.valueOf(temp[3]);
		this.height = Float.valueOf(temp[4]);
	}

	public int getRotateAngle() {
		return rotateAngle;
	}

	public void setRotateAngle(int rotateAngle) {
		// Adding 360 before the modulo turns -90 into 270 and 450 into 90. Values below -360 stay
		// negative, so -450 becomes -90.
		this.rotateAngle = (rotateAngle + 360) % 360;
	}

	public float getLeft() {
		return left;
	}

	public void setLeft(float left) {
		// Rounds through text: 0.126 becomes "0.13" and then 0.13. Locale.US keeps the decimal
		// separator a dot so that Float.valueOf can parse it.
		this.left = Float.valueOf(String.format(Locale.US, "%.2f", left));
	}

	public float getTop() {
		return top;
	}

	public void setTop(float top) {
		this.top = Float.valueOf(String.format(Locale.US, "%.2f", top));
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = Float.valueOf(String.format(Locale.US, "%.2f", width));
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = Float.valueOf(String.format(Locale.US, "%.2f", height));
	}

	public boolean getIsChange() {
		return isChange;
	}

	public void setIsChange(boolean isChange) {
		this.isChange = isChange;
	}

	public String toImageCropString() {
		// isChange is not part of the string, so a bean rebuilt from this string starts with
		// isChange false.
		return rotateAngle + type + this.left + type + this.top + type
				+ this.width + type + this.height;
	}
}
