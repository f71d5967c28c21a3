/*
 * Shared model for activities and coupons, read from and written to JSON. A type string picks
 * which keys carry the code and content. The constructor and toBaseCouponBeanObject both branch on
 * ACTIVITY_TYPE versus COUPON_TYPE. Any other type skips those keys and handles only the common
 * ones. Subclasses such as ActivityBean pass their type and add their own keys. All string fields
 * start as "", so a default-constructed bean holds empty strings rather than null.
 */
package com.brivara.digitalprint.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseCouponBean implements Serializable {

private static final long serialVersionUID = 1L;

/**
 * Type tags compared with equals against the caller's string. Passing one of these constants
 * selects the key names ActivityCode/Acontent or CouponCode/Ccontent.
 */
protected static final String ACTIVITY_TYPE = "activity";
protected static final String COUPON_TYPE = "coupon";


/**产品ID*/
private String productId = "";
/**产品描述*/
private String description = "";
/**优惠券代码*/
private String couponCode = "";
/**是否免邮*/
private String isPostage = "";
/**活动/优惠券内容*/
private String content = "";
private String x = "";
private String y = "";
private String z = "";
private String m = "";
private String n = "";
private String q = "";
/**优惠金额*/
private double save_money = 0;
private String epids = "";


public String getContent() {
	return content;
}
public void setContent(String content) {
	this.content = content;
}
public double getSave_money() {
	return save_money;
}
public void setSave_money(double save_money) {
	this.save_money = save_money;
}
public String getCouponCode() {
	return couponCode;
}
public void setCouponCode(String couponCode) {
	this.couponCode = couponCode;
}
public String getDescription() {
	return description;
}
public void setDescription(String description) {
	this.description = description;
}
public String getIspostage() {
	return isPostage;
}
public void setIspostage(String ispostage) {
	this.isPostage = ispostage;
}
public String getX() {
	return x;
}
public void setX(String x) {
	this.x = x;
}
public String getY() {
	return y;
}
public void setY(String y) {
	this.y = y;
}
public String getZ() {
	return z;
}
public void setZ(String z) {
	this.z = z;
}
public String getM() {
	return m;
}
public void setM(String m) {
	this.m = m;
}
public String getN() {
	return n;
}
public void setN(String n) {
	this.n = n;
}
public String getQ() {
	return q;
}
public void setQ(String q) {
	this.q = q;
}
public String getProductid() {
	return productId;
}
public void setProductid(String productid) {
	this.productId = productid;
}

public String getEpids() {
	return epids;
}
public void setEpids(String epids) {
	this.epids = epids;
}
public BaseCouponBean() {
	super();
}
/**
 * Parse order is the common keys, then the type-specific code and content, then X through Q, then
 * Epids. A missing key throws and stops parsing at that point, so every later field keeps its ""
 * default. For example, if "Q" is absent, epids stays "" even when the JSON has Epids.
 */
public BaseCouponBean(JSONObject couponObject, String type) {
	try {
		productId = couponObject.getString("ProductID");
		description = couponObject.getString("Description");
		isPostage = couponObject.getString("IsPostage");
		if (ACTIVITY_TYPE.equals(type)) {
			content = couponObject.getString("Acontent");
			couponCode = couponObject.getString("ActivityCode");
		} else if (COUPON_TYPE.equals(type)) {
			couponCode = couponObject.getString("CouponCode");
			content = couponObject.getString("Ccontent");
		}
		x = couponObject.getString("X");
		y = couponObject.getString("Y");
		z = couponObject.getString("Z");
		// An empty Z becomes "0", so a later toBaseCouponBeanObject writes "0" rather than "". No
		// other field gets this default.
		if("".equals(z)){
			z = "0";
		}
		m = couponObject.getString("M");
		n = couponObject.getString("N");
		q = couponObject.getString("Q");
		epids = couponObject.getString("Epids");
	} catch (JSONException e) {
		e.printStackTrace();
	}
}


/**
 * Content is not written here. Activity mode emits ActivityCode only, and ActivityBean adds
 * Acontent itself; coupon mode emits CouponCode with no Ccontent. save_money is also left out.
 */
public JSONObject toBaseCouponBeanObject(String type) {
	JSONObject couponObject = new JSONObject();
	try {
		couponObject.put("ProductID", this.productId);
		couponObject.put("Description", this.description);
		couponObject.put("IsPostage", this.isPostage);
		couponObject.put("Epids", this.epids);
		if (ACTIVITY_TYPE.equals(type)) {
			couponObject.put("ActivityCode", this.couponCode);
		} else if (COUPON_TYPE.equals(type)) {
			couponObject.put("CouponCode", this.couponCode);
		}
		couponObject.put("X", this.x);
		couponObject.put("Y", this.y);
		couponObject.put("Z", this.z);
		couponObject.put("M", this.m);
		couponObject.put("N", this.n);
		couponObject.put("Q", this.q);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return couponObject;
}
}
