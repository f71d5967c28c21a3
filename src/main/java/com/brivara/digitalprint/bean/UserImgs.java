package com.brivara.digitalprint.bean;

import org.json.JSONObject;

/**
 * One picture frame on a template page ("userimgs" entry): its place and size in template
 * units. Missing keys give 0.
 */
public class UserImgs {

	private int x;
	private int y;
	private int w;
	private int h;

	/**
	 * Same template units as BackGroundImg's size; a missing w or h leaves the frame without area.
	 */
	public UserImgs(JSONObject object) {
		this.x = object.optInt("x");
		this.y = object.optInt("y");
		this.w = object.optInt("w");
		this.h = object.optInt("h");
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getW() {
		return w;
	}

	public int getH() {
		return h;
	}
}
