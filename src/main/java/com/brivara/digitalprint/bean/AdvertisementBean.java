/*
 * Holds one advertisement entry read from a JSON object. Every value is kept as a string,
 * including price, the X/Y rates and the min-point values. There is no conversion back to JSON, so
 * the getters and setters are the only way to reach the data after construction.
 */
package com.brivara.digitalprint.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementBean {
	
private String id;
private String picture;
private String productType;
private String productID;
private String sizeName;
private String price;
private String xRate;
private String yRate;
private String xMinpt;
private String yMinpt;
private String adURL;
private String adTitle;

public String getID() {
	return id;
}

public void setID(String id) {
	this.id = id;
}

public String getPicture() {
	return picture;
}

public void setPicture(String picture) {
	this.picture = picture;
}

public String getProductType() {
	return productType;
}

public void setProductType(String productType) {
	this.productType = productType;
}

public String getProductID() {
	return productID;
}

public void setProductID(String productID) {
	this.productID = productID;
}

public String getSizeName() {
	return sizeName;
}

public void setSizeName(String sizeName) {
	this.sizeName = sizeName;
}

public String getPrice() {
	return price;
}

public void setPrice(String price) {
	this.price = price;
}

public String getXrate() {
	return xRate;
}

public void setXrate(String xRate) {
	this.xRate = xRate;
}

public String getYrate() {
	return yRate;
}

public void setYrate(String yRate) {
	this.yRate = yRate;
}

public String getXminpt() {
	return xMinpt;
}

public void setXminpt(String xMinpt) {
	this.xMinpt = xMinpt;
}

public String getYminpt() {
	return yMinpt;
}

public void setYminpt(String yMinpt) {
	this.yMinpt = yMinpt;
}

public String getAdURL() {
	return adURL;
}

public void setAdURL(String adURL) {
	this.adURL = adURL;
}

public String getAdTitle() {
	return adTitle;
}

public void setAdTitle(String adTitle) {
	this.adTitle = adTitle;
}

/**
 * Keys are read in the order written. A missing key makes getString throw, and the catch only
 * prints it. That field and every later one stay null, while earlier ones keep their parsed
 * values. For example, with no "Price" key, id through sizeName are set and price through adTitle
 * stay null.
 */
public AdvertisementBean(JSONObject adJSON) {
	try {
		id = adJSON.getString("ID");
		picture = adJSON.getString("Picture");
		productType = adJSON.getString("ProductType");
		productID = adJSON.getString("ProductID");
		sizeName = adJSON.getString("SizeName");
		price = adJSON.getString("Price");
		xRate = adJSON.getString("Xrate");
		yRate = adJSON.getString("Yrate");
		xMinpt = adJSON.getString("Xminpt");
		yMinpt = adJSON.getString("Yminpt");
		adURL = adJSON.getString("AdURL");
		// JSON keys are case-sensitive, so the title must arrive under "Adtitle" with a lowercase
		// t, unlike the field name.
		adTitle = adJSON.getString("Adtitle");
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
}
