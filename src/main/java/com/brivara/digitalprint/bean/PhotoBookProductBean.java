/*
 * Holds a product summary as strings and converts it to and from the org.json form. The JSON
 * constructor and toJSONObject use the same six keys, so those six fields survive a round trip
 * through toJSONObject. Every field starts as an empty string, so the no-arg constructor, or a key
 * missing from the input, leaves "" rather than null.
 */
package com.brivara.digitalprint.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoBookProductBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private String ProductID ="";
	private String ProductName ="";
	private String Price ="";
	private String CouponPrice ="";
	private String PictureURL ="";
	private String BackgroundURL ="";
	private String TemplateID ="";
	
	
	public PhotoBookProductBean() {
	}
	/**
	 * Keys are read in order, and the first missing one throws; it and the keys after it keep "".
	 * For example, without Price, ProductID and ProductName are set while Price, CouponPrice,
	 * PictureURL and TemplateID stay empty.
	 */
	public PhotoBookProductBean(JSONObject jsonObject) {
		try {
			this.ProductID = jsonObject.getString("ProductID");
			this.ProductName = jsonObject.getString("ProductName");
			this.Price = jsonObject.getString("Price");
			this.CouponPrice = jsonObject.getString("CouponPrice");
			this.PictureURL = jsonObject.getString("PictureURL");
			this.TemplateID = jsonObject.getString("TemplateID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ProductID", ProductID);
			jsonObject.put("ProductName", ProductName);
			jsonObject.put("Price", Price);
			jsonObject.put("CouponPrice", CouponPrice);
			jsonObject.put("PictureURL", PictureURL);
			jsonObject.put("TemplateID", TemplateID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
		
	}
	public String getProductID() {
		return ProductID;
	}
	public void setProductID(String productID) {
		ProductID = productID;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getCouponPrice() {
		return CouponPrice;
	}
	public void setCouponPrice(String couponPrice) {
		CouponPrice = couponPrice;
	}
	public String getPictureURL() {
		return PictureURL;
	}
	public void setPictureURL(String pictureURL) {
		PictureURL = pictureURL;
	}
	/**
	 * BackgroundURL is neither read by the JSON constructor nor written by toJSONObject, so it
	 * holds only what setBackgroundURL stores.
	 */
	public String getBackgroundURL() {
		return BackgroundURL;
	}
	public void setBackgroundURL(String backgroundURL) {
		BackgroundURL = backgroundURL;
	}
	public String getTemplateID() {
		return TemplateID;
	}
	public void setTemplateID(String templateID) {
		TemplateID = templateID;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
