package com.brivara.digitalprint.bean;

import org.json.JSONObject;

/**
 * The cover's background: besides its size it has a middle picture (cimg) and a top picture
 * (bcimg) laid over the user's pictures. Missing keys give "" and 0.
 */
public class CoverBackGroundBean {

	private String cimg;
	private String bcimg;
	private int w;
	private int h;

	/**
	 * Either picture key may be absent, giving an empty address, so a cover can have one layer or
	 * none.
	 */
	public CoverBackGroundBean(JSONObject object) {
		this.cimg = object.optString("cimg");
		this.bcimg = object.optString("bcimg");
		this.w = object.optInt("w");
		this.h = object.optInt("h");
	}

	public String getCimg() {
		return cimg;
	}

	public String getBcimg() {
		return bcimg;
	}

	public int getW() {
		return w;
	}

	public int getH() {
		return h;
	}
}
