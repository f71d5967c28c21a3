/*
 * Holds four string values read from the JSON keys ModeID, ModeName, IsDeauft and SendFee, and
 * writes them back under the same keys.
 */
package com.brivara.digitalprint.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPriceBean {
	private String modeID;
	private String modeName;
	private String isDeauft;
	private String sendFee;

	/**
	 * Empty instance to be filled through the setters; every field starts null.
	 */
	public SendPriceBean() {
	}

	/**
	 * Reading stops at the first missing key, so that field and all later ones stay null.
	 */
	public SendPriceBean(JSONObject object) {
		try {
			modeID = object.getString("ModeID");
			modeName = object.getString("ModeName");
			isDeauft = object.getString("IsDeauft");
			sendFee = object.getString("SendFee");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getModeID() {
		return modeID;
	}

	public void setModeID(String modeID) {
		this.modeID = modeID;
	}

	public String getModeName() {
		return modeName;
	}

	public void setModeName(String modeName) {
		this.modeName = modeName;
	}

	public String getIsDeauft() {
		return isDeauft;
	}

	public void setIsDeauft(String isDeauft) {
		this.isDeauft = isDeauft;
	}

	public String getSendFee() {
		return sendFee;
	}

	public void setSendFee(String sendFee) {
		this.sendFee = sendFee;
	}

	/**
	 * Uses the same keys as the constructor, so passing this result to the constructor gives back
	 * the four values when none of them is null.
	 */
	public JSONObject toJSONObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("ModeID", this.modeID);
			object.put("ModeName", this.modeName);
			object.put("IsDeauft", this.isDeauft);
			object.put("SendFee", this.sendFee);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
