/*
 * Calendar template detail made of a small and a big calendar image string, a pages array and four
 * nested objects. Each nested object is parsed from JSON text under alocal, blocal, rlocal or
 * glocal. toJSONObject writes the same keys back, but as JSON containers rather than text. The
 * aLocal object also supplies integer width and height through getALocalWidth and getALocalHeight.
 */
package com.brivara.digitalprint.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarTemplateInfoDetailBean {
	private String smallCalImg;
	private String bigCalImg;
	private JSONArray pages;
	private JSONObject aLocal;
	private JSONObject bLocal;
	private JSONObject rLocal;
	private JSONObject gLocal;
	public String getSmallCalImg() {
		return smallCalImg;
	}
	public void setSmallCalImg(String smallCalImg) {
		this.smallCalImg = smallCalImg;
	}
	public String getBigCalImg() {
		return bigCalImg;
	}
	public void setBigCalImg(String bigCalImg) {
		this.bigCalImg = bigCalImg;
	}
	public JSONArray getPages() {
		return pages;
	}
	public void setPages(JSONArray pages) {
		this.pages = pages;
	}
	public JSONObject getALocal() {
		return aLocal;
	}
	public void setALocal(JSONObject aLocal) {
		this.aLocal = aLocal;
	}
	/**
	 * Reads "w" from aLocal and returns 0 when the key is missing or cannot be read as an int.
	 */
	public int getALocalWidth() {
		int aLocalWidth = 0;
		try {
			aLocalWidth = aLocal.getInt("w");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return aLocalWidth;
	}
	
	/**
	 * Reads "h" from aLocal, with the same fallback of 0 as the width.
	 */
	public int getALocalHeight() {
		int aLocalHeight = 0;
		try {
			aLocalHeight = aLocal.getInt("h");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return aLocalHeight; 
	}
	public JSONObject getRLocal() {
		return rLocal;
	}
	public void setRLocal(JSONObject rlocal) {
		rLocal = rlocal;
	}
	public JSONObject getBLocal() {
		return bLocal;
	}
	public void setBLocal(JSONObject blocal) {
		bLocal = blocal;
	}
	public JSONObject getGLocal() {
		return gLocal;
	}
	public void setGLocal(JSONObject glocal) {
		gLocal = glocal;
	}
	public CalendarTemplateInfoDetailBean() {
		super();
	}
	
	/**
	 * Parsing follows this order. The first missing key or invalid JSON text stops it, leaving
	 * that field and all later ones null. For example, bad "blocal" text leaves bLocal, rLocal and
	 * gLocal null.
	 */
	public CalendarTemplateInfoDetailBean(JSONObject calendarTemplateInfoObject) {
		try {
			smallCalImg = calendarTemplateInfoObject.getString("smallcalimg");
			bigCalImg = calendarTemplateInfoObject.getString("bigcalimg");
			pages = new JSONArray(calendarTemplateInfoObject.getString("pages"));
			aLocal = new JSONObject(calendarTemplateInfoObject.getString("alocal"));
			bLocal = new JSONObject(calendarTemplateInfoObject.getString("blocal"));
			rLocal = new JSONObject(calendarTemplateInfoObject.getString("rlocal"));
			gLocal = new JSONObject(calendarTemplateInfoObject.getString("glocal"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The stored array and objects are put by reference, not copied. A null field is omitted,
	 * since put with null removes the key.
	 */
	public JSONObject toJSONObject() {
		JSONObject calendarTemplateInfoObject = new JSONObject();
		try {
			calendarTemplateInfoObject.put("smallcalimg", smallCalImg);
			calendarTemplateInfoObject.put("bigcalimg", bigCalImg);
			calendarTemplateInfoObject.put("pages", pages);
			calendarTemplateInfoObject.put("alocal", aLocal);
			calendarTemplateInfoObject.put("blocal", bLocal);
			calendarTemplateInfoObject.put("rlocal", rLocal);
			calendarTemplateInfoObject.put("glocal", gLocal);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return calendarTemplateInfoObject;
	}
	
	
}
