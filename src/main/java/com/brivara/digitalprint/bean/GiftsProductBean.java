/*
 * Holds one gift product's ID, name, prices, image and info URLs, template ID and GType, all as
 * strings. The JSON constructor and toJSONObject share the same eight keys. Every field starts as
 * an empty string, so an unread field reads as "" rather than null.
 */
package com.brivara.digitalprint.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftsProductBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String productid = "";
	private String productname = "";
	private String price = "";
	private String couponprice = "";
	private String pictureurl = "";
	private String productInfoURL = "";
	private String templateID = "";
	private String gType="";

	public GiftsProductBean() {
		super();
	}

	public GiftsProductBean(JSONObject json) {
		super();
		try {
			// Keys are read in field order, and the first missing one stops the rest. For example,
			// without Price, price, couponprice and every later field remain "".
			this.productid = json.getString("ProductID");
			this.productname = json.getString("ProductName");
			// Prices are kept as the raw text from the JSON; nothing here parses or checks them as
			// numbers.
			this.price = json.getString("Price");
			this.couponprice = json.getString("CouponPrice");
			this.pictureurl = json.getString("PictureURL");
			this.productInfoURL = json.getString("ProductInfoURL");
			this.templateID = json.getString("TemplateID");
			this.gType = json.getString("GType");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public JSONObject toJSONObject(){
		JSONObject jsonObject=new JSONObject();
		try {
			// Output keys mirror the constructor's, so this object can be fed back in. If a setter
			// stored null, put drops that key, and re-parsing would then stop there.
			jsonObject.put("ProductID", this.productid);
			jsonObject.put("ProductName", this.productname);
			jsonObject.put("Price", this.price);
			jsonObject.put("CouponPrice", this.couponprice);
			jsonObject.put("PictureURL", this.pictureurl);
			jsonObject.put("ProductInfoURL", this.productInfoURL);
			jsonObject.put("TemplateID", this.templateID);
			jsonObject.put("GType", this.gType);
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
	public String getProductInfoURL() {
		return productInfoURL;
	}

	public void setProductInfoURL(String productInfoURL) {
		this.productInfoURL = productInfoURL;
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

	public String getTemplateID() {
		return templateID;
	}

	public void setTemplateID(String templateID) {
		this.templateID = templateID;
	}

	public String getgType() {
		return gType;
	}

	public void setgType(String gType) {
		this.gType = gType;
	}


}
