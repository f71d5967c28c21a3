/*
 * Wraps a gift template's pages array and its glocal object, both taken from JSON text fields, and
 * exposes the glocal image paths stored under the aimg and gimg keys.
 */
package com.brivara.digitalprint.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftsTemplateInfoDetailBean {
	
	private JSONArray pages;
	private JSONObject gLocal;
	public JSONArray getPages() {
		return pages;
	}

	public void setPages(JSONArray pages) {
		this.pages = pages;
	}
	
	public JSONObject getGLocal() {
		return gLocal;
	}

	public void setGLocal(JSONObject gLocal) {
		this.gLocal = gLocal;
	}
	
	public String getGLocalAImage(){
		String path = "";
		try {
			// Returns "" when the key is absent. If gLocal is null, as after the no-argument
			// constructor, this call throws a NullPointerException, which the catch does not
			// handle.
			path = this.gLocal.getString("aimg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return path;
	}
	
	public String getGLocalGImage(){
		String path = "";
		try {
			path = this.gLocal.getString("gimg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return path;
	}
	
	public GiftsTemplateInfoDetailBean(){
		super();
	}
	
	public GiftsTemplateInfoDetailBean(JSONObject json){
		super();
		try {
			// Both values must be strings holding JSON; if pages fails to parse, gLocal is not
			// read.
			this.pages=new JSONArray(json.getString("pages"));
			this.gLocal=new JSONObject(json.getString("glocal"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public JSONObject toJSONObject(){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("pages", this.pages);
			jsonObject.put("glocal", this.gLocal);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
