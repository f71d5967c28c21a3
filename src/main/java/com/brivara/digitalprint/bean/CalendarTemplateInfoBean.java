/*
 * Describes a calendar template read from one JSON object. Most values are kept as strings.
 * TempInfo, Tempcolor and Calllist arrive as JSON text and are parsed into a JSONObject and two
 * JSONArrays. The bean has no method to write itself back to JSON. Its accessors hand those JSON
 * containers over by reference, so edits made through a getter change the bean's own data.
 */
package com.brivara.digitalprint.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarTemplateInfoBean {
	private String productID;
	private String productName;
	private String price;
	private String couponPrice;
	private String pageNum;
	private String faces;
	private String xRate;
	private String yRate;
	private String xMinpt;
	private String yMinpt;
	private String viewImg;
	private String isChengPin;
	private String imgNum;
	private String theme;
	private String tSize; 
	private String tempUrl;
	/**
	 * Parsed from the text under TempInfo, not copied from a nested object.
	 */
	private JSONObject tempInfo;  //JSONObject
	private String templateID;
	private JSONArray tempColor;
	/**
	 * Parsed from the Calllist text; exposed through getCalList and setCalList.
	 */
	private JSONArray callList;
	
	
	public String getProductID() {
		return productID;
	}


	public void setProductID(String productID) {
		this.productID = productID;
	}


	public String getProductName() {
		return productName;
	}


	public void setProductName(String productName) {
		this.productName = productName;
	}


	public String getPrice() {
		return price;
	}


	public void setPrice(String price) {
		this.price = price;
	}


	public String getCouponPrice() {
		return couponPrice;
	}


	public void setCouponPrice(String couponPrice) {
		this.couponPrice = couponPrice;
	}


	public String getPageNum() {
		return pageNum;
	}


	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}


	public String getFaces() {
		return faces;
	}


	public void setFaces(String faces) {
		this.faces = faces;
	}


	public String getXRate() {
		return xRate;
	}


	public void setXRate(String xRate) {
		this.xRate = xRate;
	}


	public String getYRate() {
		return yRate;
	}


	public void setYRate(String yRate) {
		this.yRate = yRate;
	}


	public String getXMinpt() {
		return xMinpt;
	}


	public void setXMinpt(String xMinpt) {
		this.xMinpt = xMinpt;
	}


	public String getYMinpt() {
		return yMinpt;
	}


	public void setYMinpt(String yMinpt) {
		this.yMinpt = yMinpt;
	}


	public String getViewImg() {
		return viewImg;
	}


	public void setViewImg(String viewImg) {
		this.viewImg = viewImg;
	}


	public String getIsChengPin() {
		return isChengPin;
	}


	public void setIsChengPin(String isChengPin) {
		this.isChengPin = isChengPin;
	}


	public String getImgNum() {
		return imgNum;
	}


	public void setImgNum(String imgNum) {
		this.imgNum = imgNum;
	}


	public String getTheme() {
		return theme;
	}


	public void setTheme(String theme) {
		this.theme = theme;
	}


	public String getTSize() {
		return tSize;
	}


	public void setTSize(String tSize) {
		this.tSize = tSize;
	}


	public String getTempUrl() {
		return tempUrl;
	}


	public void setTempUrl(String tempUrl) {
		this.tempUrl = tempUrl;
	}


	public JSONObject getTempInfo() {
		return tempInfo;
	}


	public void setTempInfo(JSONObject tempInfo) {
		this.tempInfo = tempInfo;
	}


	public String getTemplateID() {
		return templateID;
	}


	public void setTemplateID(String templateID) {
		this.templateID = templateID;
	}


	public JSONArray getTempColor() {
		return tempColor;
	}


	public void setTempColor(JSONArray tempColor) {
		this.tempColor = tempColor;
	}


	/**
	 * Returns the stored array itself, so changes made by the caller are seen by later readers.
	 */
	public JSONArray getCalList() {
		return callList;
	}


	public void setCalList(JSONArray callList) {
		this.callList = callList;
	}


	public CalendarTemplateInfoBean() {
		super();
	}


	
	
	/**
	 * Keys are read in the order listed. A missing key makes getString throw, and the catch only
	 * prints it, so that field and all later ones stay null. For example, without "Theme",
	 * productID through imgNum are set and theme through callList stay null.
	 */
	public CalendarTemplateInfoBean(JSONObject jsonObject){
		try {
			productID = jsonObject.getString("ProductID");
			productName = jsonObject.getString("ProductName");
			price = jsonObject.getString("Price");
			couponPrice = jsonObject.getString("CouponPrice");
			pageNum = jsonObject.getString("PageNum");
			faces = jsonObject.getString("Faces");
			xRate = jsonObject.getString("Xrate");
			yRate = jsonObject.getString("Yrate");
			xMinpt = jsonObject.getString("Xminpt");
			yMinpt = jsonObject.getString("Yminpt");
			viewImg = jsonObject.getString("Viewimg");
			isChengPin = jsonObject.getString("Ischengpin");
			imgNum = jsonObject.getString("ImgNum");
			theme = jsonObject.getString("Theme");
			tSize = jsonObject.getString("Tsize");
			tempUrl = jsonObject.getString("Tempurl");
			// The value is read as text and then parsed, so it must be valid JSON object text. A
			// parse error is caught like a missing key and leaves templateID, tempColor and
			// callList null.
			tempInfo = new JSONObject(jsonObject.getString("TempInfo"));
			templateID = jsonObject.getString("TemplateID");
			// Same text-then-parse step, so Tempcolor must hold JSON array text; a failure here
			// also leaves callList null.
			tempColor = new JSONArray(jsonObject.getString("Tempcolor"));
			// Last step of parsing, so callList is set only when every earlier key was present and
			// parsed.
			callList = new JSONArray(jsonObject.getString("Calllist"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

}
