/*
 * Holds one photo entry read from a server JSON object: its URL, ID, number, rotation, a cut flag,
 * an exists flag and a crop rectangle. The JSON constructor fills every field in one pass, while
 * the no-argument constructor plus the setters build an entry by hand.
 */
package com.brivara.digitalprint.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车信息
 */
public class ShoppingPhotoBean {
	private String		photoUrl;
	private boolean		isCut;
	private boolean		exists;
	private int			rotate;
	private String		photoID;
	private String		photoNum;
	//裁剪范围
	private float		cX;
	private float		cY;
	private float		cW;
	private float		cH;

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public boolean isCut() {
		return isCut;
	}

	public void setCut(boolean isCut) {
		this.isCut = isCut;
	}

	public boolean isExists() {
		return exists;
	}

	public void setExists(boolean exists) {
		this.exists = exists;
	}

	public int getRotate() {
		return rotate;
	}

	public void setRotate(int rotate) {
		this.rotate = rotate;
	}

	public String getPhotoID() {
		return photoID;
	}

	public void setPhotoID(String photoID) {
		this.photoID = photoID;
	}

	public String getPhotoNum() {
		return photoNum;
	}

	public void setPhotoNum(String photoNum) {
		this.photoNum = photoNum;
	}

	public float getcX() {
		return cX;
	}

	public void setcX(float cX) {
		this.cX = cX;
	}

	public float getcY() {
		return cY;
	}

	public void setcY(float cY) {
		this.cY = cY;
	}

	public float getcW() {
		return cW;
	}

	public void setcW(float cW) {
		this.cW = cW;
	}

	public float getcH() {
		return cH;
	}

	public void setcH(float cH) {
		this.cH = cH;
	}

	public ShoppingPhotoBean() {
		super();
	}

	public ShoppingPhotoBean(JSONObject json) {
		super();
		try {
			this.photoUrl = json.getString("PhotoURL");
			// "IsCut" arrives as a string and is true only when it is exactly "1"; "Exists"
			// arrives as an int and is true only when it equals 1.
			this.isCut = json.getString("IsCut").equals("1") ? true : false;
			this.exists = json.getInt("Exists") == 1 ? true : false;
			// Rotation and crop values arrive as strings and are parsed here; a non-numeric value
			// throws NumberFormatException, which the catch below does not cover, so it reaches
			// the caller.
			this.rotate = Integer.valueOf(json.getString("Rotate"));
			this.photoID = json.getString("PhotoID");
			this.photoNum = json.getString("PhotoNum");
			this.cX = Float.valueOf(json.getString("Cx"));
			this.cY = Float.valueOf(json.getString("Cy"));
			this.cW = Float.valueOf(json.getString("Cw"));
			this.cH = Float.valueOf(json.getString("Ch"));
		} catch (JSONException e) {
			// Reading stops at the first missing key, so that field and all later ones keep their
			// defaults of null, false or 0.
			e.printStackTrace();
		}
	}
}
