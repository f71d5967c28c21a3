/*
 * Calendar product record mapped to and from JSON with the same keys in both directions. Every
 * value is a string except the integer Index, which is used for sort order. toJSONObject always
 * writes Index, so its output satisfies the constructor's optional Index check.
 */
package com.brivara.digitalprint.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarProductBean implements Serializable{
private static final long serialVersionUID = 1L;
private String productid = "";
private String productname = "";
private String price = "";
private String couponprice = "";
private String pictureurl = "";
private String templateid = "";
/**顺序标签（排序用）*/
private int index = 0;
public CalendarProductBean() { super(); }
/**
 * The six string keys are required. A missing one throws and is caught, leaving that field and
 * every later field at "" and index at 0.
 */
public CalendarProductBean(JSONObject calendarObject) {
	try {
		productid = calendarObject.getString("ProductID");
		productname = calendarObject.getString("ProductName");
		price = calendarObject.getString("Price");
		couponprice = calendarObject.getString("CouponPrice");
		pictureurl = calendarObject.getString("PictureURL");  
		templateid = calendarObject.getString("TemplateID");
		// 顺序标签（排序用）
		if(calendarObject.has("Index")) {
			index = calendarObject.getInt("Index");
		} else {
			index = 0;
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
}

/**
 * Writes all seven fields, including empty strings and an index of 0.
 */
public JSONObject toJSONObject() {
	JSONObject calendarObject= new JSONObject();
	try {
		calendarObject.put("ProductID",productid);
		calendarObject.put("ProductName",productname);
		calendarObject.put("Price",price);
		calendarObject.put("CouponPrice",couponprice);
		calendarObject.put("PictureURL",pictureurl);
		calendarObject.put("TemplateID",templateid);
		calendarObject.put("Index",index);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return calendarObject;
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
public String getTemplateid() {
	return templateid;
}
public void setTemplateid(String templateid) {
	this.templateid = templateid;
}
public int getIndex() {
	return index;
}
public void setIndex(int index) {
	this.index = index;
}

}
