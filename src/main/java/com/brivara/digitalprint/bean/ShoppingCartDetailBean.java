/*
 * Holds one photo entry of a cart item, with its ID, URL, count and a selection flag, and writes
 * the first three to JSON.
 */
package com.brivara.digitalprint.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartDetailBean implements Serializable{
	/**
	 * Fixed version ID for Java serialization of the four fields.
	 */
	private static final long serialVersionUID = 1L;
	private String photoID;
	private String photoUrl;
	private String photoNum;
	private boolean isSelected;

	public String getPhotoID() {
		return photoID;
	}

	public void setPhotoID(String photoID) {
		this.photoID = photoID;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getPhotoNum() {
		return photoNum;
	}

	public void setPhotoNum(String photoNum) {
		this.photoNum = photoNum;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Uses PhotoID, PhotoURL and PhotoNum, the same keys ShoppingCartBean reads from PhotoList
	 * entries; isSelected is not written.
	 */
	public JSONObject toJSONObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("PhotoID", this.photoID);
			object.put("PhotoURL", this.photoUrl);
			object.put("PhotoNum", this.photoNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
