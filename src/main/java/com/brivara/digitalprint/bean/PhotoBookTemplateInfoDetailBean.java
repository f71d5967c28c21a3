/*
 * Holds one photo book template's settings, parsed from a JSON object and written back as JSON.
 * The JSON constructor fills most fields from fixed keys. toJSONObject writes those keys plus
 * "PageNum", which only setPageNum can fill. The "pages" and "pageids" values are read as strings
 * and then reparsed, so the constructor accepts either a nested array or a string holding one,
 * including the nested arrays that toJSONObject writes.
 */
package com.brivara.digitalprint.bean;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoBookTemplateInfoDetailBean {
	private String isSimple;
	private JSONArray pages;
	private String bleed;
	private String imgNum;
	private String pageBleed;
	private String pageNum;
	private String templateID;
	private String shadowAll;
	/**
	 * Starts as "" rather than null, so it stays "" if the constructor stops on a missing key
	 * before "Shadow_right".
	 */
	private String shadowRight = "";
	private String shadowLeft;
	private JSONArray pageids;

	public String getShadowAll() {
		return shadowAll;
	}

	public void setShadowAll(String shadowAll) {
		this.shadowAll = shadowAll;
	}

	public String getShadowRight() {
		return shadowRight;
	}

	public void setShadowRight(String shadowRight) {
		this.shadowRight = shadowRight;
	}

	public String getShadowLeft() {
		return shadowLeft;
	}

	public void setShadowLeft(String shadowLeft) {
		this.shadowLeft = shadowLeft;
	}

	public JSONArray getPageids() {
		return pageids;
	}

	public void setPageids(JSONArray pageids) {
		this.pageids = pageids;
	}

	public PhotoBookTemplateInfoDetailBean() {

	}

	public PhotoBookTemplateInfoDetailBean(JSONObject jsonObject) {
		// Each getString throws JSONException on a missing key and the catch only prints it, so
		// parsing stops at the first absent key. For example, JSON lacking "Bleed" leaves bleed
		// and every field assigned after it at their defaults.
		try {
			this.isSimple = jsonObject.getString("Issimple");
			String pages = jsonObject.getString("pages");
			this.pages = new JSONArray(pages);
			this.bleed = jsonObject.getString("Bleed");
			this.imgNum = jsonObject.getString("ImgNum");
			this.pageBleed = jsonObject.getString("PageBleed");
			this.shadowAll = jsonObject.getString("Shadow_all");
			this.shadowRight = jsonObject.getString("Shadow_right");
			this.shadowLeft = jsonObject.getString("Shadow_left");
			String pageids = jsonObject.getString("pageids");
			this.pageids = new JSONArray(pageids);
			this.templateID = jsonObject.getString("TemplateID");
			if(jsonObject.has("TemplateID")){
				Log.e("TemplateID", "----templateid"+jsonObject.getString("TemplateID"));
			}else{
				Log.e("TemplateID", "------------------------------------");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getIsSimple() {
		return isSimple;
	}

	public void setIsSimple(String isSimple) {
		this.isSimple = isSimple;
	}

	public JSONArray getPages() {
		return pages;
	}

	public void setPages(JSONArray pages) {
		this.pages = pages;
	}

	public String getBleed() {
		return bleed;
	}

	public void setBleed(String bleed) {
		this.bleed = bleed;
	}

	public String getImgNum() {
		return imgNum;
	}

	public void setImgNum(String imgNum) {
		this.imgNum = imgNum;
	}

	public String getPageBleed() {
		return pageBleed;
	}

	public void setPageBleed(String pageBleed) {
		this.pageBleed = pageBleed;
	}

	public String getPageNum() {
		return pageNum;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}

	public String getTemplateID() {
		return templateID;
	}

	public void setTemplateID(String templateID) {
		this.templateID = templateID;
	}

	public JSONObject toJSONObject() {
		JSONObject o = new JSONObject();
		// org.json's put removes the key when the value is null, so fields that were never set are
		// left out of the result rather than written as null.
		try {
			o.put("Issimple", this.isSimple);
			o.put("TemplateID", this.templateID);
			o.put("pages", this.pages);
			o.put("Bleed", this.bleed);
			o.put("ImgNum", this.imgNum);
			o.put("PageBleed", this.pageBleed);
			o.put("PageNum", this.pageNum);
			o.put("Shadow_all", this.shadowAll);
			o.put("Shadow_right", this.shadowRight);
			o.put("Shadow_left", this.shadowLeft);
			o.put("pageids", this.pageids);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}
}
