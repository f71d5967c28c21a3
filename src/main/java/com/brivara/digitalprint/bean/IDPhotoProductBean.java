/*
 * Holds an ID photo product's identifiers, prices, picture and background URLs, stretch ratios,
 * minimum points, description and template ID, all as strings. The JSON constructor and
 * toJSONObject use the same thirteen keys. Every field defaults to an empty string, so the
 * no-argument bean and any field left unread return "" rather than null.
 */
package com.brivara.digitalprint.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class IDPhotoProductBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Because the defaults are "", toJSONObject writes every key even for a bean built with the
	 * no-argument constructor.
	 */
	private String productid = "";
	private String productname = "";
	private String productType="";
	private String price = "";
	private String couponprice = "";
	private String pictureurl = "";
	private String backgroundurl = "";
	private String xRate = "";
	private String yRate = "";
	private String xMinpt = "";
	private String yMinpt = "";
	private String templateID = "";
	private String desciption="";

	public IDPhotoProductBean() {
		super();
	}

	public IDPhotoProductBean(JSONObject json) {
		super();
		try {
			// Keys are read in the listed order, and the first missing one ends parsing with the
			// remaining fields at "". For example, without BackgroundURL, the ratios, minimum
			// points, description and template ID all stay empty.
			this.productid = json.getString("ProductID");
			this.productname = json.getString("ProductName");
			this.productType=json.getString("ProductType");
			this.price = json.getString("Price");
			this.couponprice = json.getString("CouponPrice");
			this.pictureurl = json.getString("PictureURL");
			this.backgroundurl = json.getString("BackgroundURL");
			// The minimum points are read before the ratios, so a missing Xminpt also leaves xRate
			// and yRate empty.
			this.xMinpt = json.getString("Xminpt");
			this.yMinpt = json.getString("Yminpt");
			this.xRate = json.getString("Xrate");
			this.yRate = json.getString("Yrate");	
			// The desciption field is filled from the Description key.
			this.desciption=json.getString("Description");
			this.templateID = json.getString("TemplateID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public JSONObject toJSONObject(){
		JSONObject jsonObject=new JSONObject();
		try {
			// Keys match the constructor's, so the result can be passed back to rebuild an equal
			// bean, as long as no setter stored null, which put would drop.
			jsonObject.put("ProductID", this.productid);
			jsonObject.put("ProductName", this.productname);
			jsonObject.put("ProductType", this.productType);
			jsonObject.put("Price", this.price);
			jsonObject.put("CouponPrice", this.couponprice);
			jsonObject.put("PictureURL", this.pictureurl);
			jsonObject.put("BackgroundURL", this.backgroundurl);
			jsonObject.put("Xminpt", this.xMinpt);
			jsonObject.put("Yminpt", this.yMinpt);
			jsonObject.put("Xrate", this.xRate);
			jsonObject.put("Yrate", this.yRate);
			jsonObject.put("Description", this.desciption);
			jsonObject.put("TemplateID", this.templateID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}
	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCouponprice() {
		return couponprice;
	}

	public void setCouponprice(String couponprice) {
		this.couponprice = couponprice;
	}

	public String getPictureurl() {
		return pictureurl;
	}

	public void setPictureurl(String pictureurl) {
		this.pictureurl = pictureurl;
	}

	public String getBackgroundurl() {
		return backgroundurl;
	}

	public void setBackgroundurl(String backgroundurl) {
		this.backgroundurl = backgroundurl;
	}

	/**
	 * Getters and setters for the ratios and minimum points use a lower-case x or y after get or
	 * set.
	 */
	public String getxRate() {
		return xRate;
	}

	public void setxRate(String xRate) {
		this.xRate = xRate;
	}

	public String getyRate() {
		return yRate;
	}

	public void setyRate(String yRate) {
		this.yRate = yRate;
	}

	public String getxMinpt() {
		return xMinpt;
	}

	public void setxMinpt(String xMinpt) {
		this.xMinpt = xMinpt;
	}

	public String getyMinpt() {
		return yMinpt;
	}

	public void setyMinpt(String yMinpt) {
		this.yMinpt = yMinpt;
	}
	public String getDesciption() {
		return desciption;
	}

	public void setDesciption(String desciption) {
		this.desciption = desciption;
	}

	public String getTemplateID() {
		return templateID;
	}

	public void setTemplateID(String templateID) {
		this.templateID = templateID;
	}
}
