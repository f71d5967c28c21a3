package com.brivara.digitalprint.bean;

import org.json.JSONObject;

/**
 * A template page's background ("backgroundimg"): its picture path on the print server, its
 * colour and its size in template units. Missing keys give "" and 0.
 */
public class BackGroundImg {

	private String backimg;
	private String backcolor;
	private int w;
	private int h;

	/**
	 * optInt also reads numbers sent as text, such as "750"; any other text gives 0, like a
	 * missing key.
	 */
	public BackGroundImg(JSONObject object) {
		this.backimg = object.optString("backimg");
		this.backcolor = object.optString("backcolor");
		this.w = object.optInt("w");
		this.h = object.optInt("h");
	}

	public String getBackimg() {
		return backimg;
	}

	public String getBackcolor() {
		return backcolor;
	}

	public int getW() {
		return w;
	}

	public int getH() {
		return h;
	}
}
