/*
 * One calendar template page: backgroundimg, ptext and calendarimg objects plus a userimgs array,
 * each parsed from JSON text. Helper methods pull backimg, textvalue and calimg out of those
 * objects and return "" when the key is missing. setPTextValue writes into the held ptext object
 * in place.
 */
package com.brivara.digitalprint.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarTemplatePageBean {
	private JSONObject backgroundImg;
	private JSONObject pText;
	private JSONObject calendarImg;
	private JSONArray userImgs;

	public JSONObject getBackgroundImg() {
		return backgroundImg;
	}

	public void setBackgroundImg(JSONObject backgroundImg) {
		this.backgroundImg = backgroundImg;
	}

	public String getBackgroundImgUrl() {
		String backImg = "";
		try {
			backImg = backgroundImg.getString("backimg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return backImg;
	}

	public JSONObject getPText() {
		return pText;
	}

	public void setPText(JSONObject pText) {
		this.pText = pText;
	}

	public String getPTextValue() {
		String value = "";
		try {
			value = pText.getString("textvalue");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Changes the pText object itself, so anyone holding the result of getPText sees the new
	 * value. pText must already be set by the constructor or by setPText.
	 */
	public void setPTextValue(String value) {
		try {
			pText.put("textvalue",value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject getCalendarImg() {
		return calendarImg;
	}

	public void setCalendarImg(JSONObject calendarImg) {
		this.calendarImg = calendarImg;
	}

	/**
	 * Returns the calimg value of calendarImg, or "" when that key is absent.
	 */
	public String getCalendarCalImg() {
		String backImg = "";
		try {
			backImg = calendarImg.getString("calimg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return backImg;
	}

	public JSONArray getUserImgs() {
		return userImgs;
	}

	public void setUserImgs(JSONArray userImgs) {
		this.userImgs = userImgs;
	}

	public CalendarTemplatePageBean() {
		super();
	}

	/**
	 * Each key holds JSON text that is parsed in this order. The first missing key or invalid text
	 * stops parsing, leaving that field and the later ones null.
	 */
	public CalendarTemplatePageBean(JSONObject calendarTemplatePageObject) {
		try {
			backgroundImg = new JSONObject(calendarTemplatePageObject.getString("backgroundimg"));
			pText = new JSONObject(calendarTemplatePageObject.getString("ptext"));
			calendarImg = new JSONObject(calendarTemplatePageObject.getString("calendarimg"));
			userImgs = new JSONArray(calendarTemplatePageObject.getString("userimgs"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
