/*
 * One color option of a calendar template, mapped to and from a JSON object. Both directions use
 * the lowercase keys colorname, colorvalue, colorbig and ringimg, so the output of toJSONObject
 * matches the key names the constructor reads.
 */
package com.brivara.digitalprint.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarTemplateInfoColorBean {
	private String colorName;    
	private String colorValue;
	private String colorBig;
	private String ringImg;
	
	public String getColorName() {
		return colorName;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	public String getColorValue() {
		return colorValue;
	}

	public void setColorValue(String colorValue) {
		this.colorValue = colorValue;
	}

	public String getColorBig() {
		return colorBig;
	}

	public void setColorBig(String colorBig) {
		this.colorBig = colorBig;
	}

	public String getRingImg() {
		return ringImg;
	}

	public void setRingImg(String ringImg) {
		this.ringImg = ringImg;
	}

	public CalendarTemplateInfoColorBean() {
		super();
	}
	
	/**
	 * A missing key throws and is caught, leaving that field and every later one null.
	 */
	public CalendarTemplateInfoColorBean(JSONObject jsonObject){
		try {
			colorName = jsonObject.getString("colorname");
			colorValue = jsonObject.getString("colorvalue");
			colorBig = jsonObject.getString("colorbig");
			ringImg = jsonObject.getString("ringimg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * A null field is left out of the result, because put with a null value removes the key
	 * instead of storing it.
	 */
	public JSONObject toJSONObject() {
		JSONObject colorObject = new JSONObject();
		try {
			colorObject.put("colorname", colorName);
			colorObject.put("colorvalue", colorValue);
			colorObject.put("colorbig", colorBig);
			colorObject.put("ringimg", ringImg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return colorObject;
	}

}
