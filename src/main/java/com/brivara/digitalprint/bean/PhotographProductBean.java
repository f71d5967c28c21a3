/*
 * Holds one product's id, name, prices, picture link and info link. These are filled from a JSON
 * object or by setters, and toJSONObject writes them back under the same keys the constructor
 * reads, so a parsed object round-trips. It is Serializable with a fixed serialVersionUID, and
 * PhotographTypeProductBean keeps a list of these beans.
 */
package com.brivara.digitalprint.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotographProductBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Fields default to "" rather than null, so values after a missing key stay "" and
	 * toJSONObject still writes every key.
	 */
	private String productid = "";
	private String productname = "";
	private String price = "";
	private String couponprice = "";
	private String pictureurl = "";

	/**
	 * Stored under the key "ProductInfoURL" and reached through getProductInfoURL and
	 * setProductInfoURL.
	 */
	private String produceInfourl = "";

	public PhotographProductBean() {

	}

	public PhotographProductBean(JSONObject jsonObject) {
		// A missing key throws JSONException and ends parsing; for example, no "Price" leaves
		// price, couponprice, pictureurl and produceInfourl at "".
		try {
			this.productid = jsonObject.getString("ProductID");
			this.productname = jsonObject.getString("ProductName");
			this.price = jsonObject.getString("Price");
			this.couponprice = jsonObject.getString("CouponPrice");
			this.pictureurl = jsonObject.getString("PictureURL");
			this.produceInfourl = jsonObject.getString("ProductInfoURL");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject toJSONObject() {
		JSONObject o = new JSONObject();
		try {
			o.put("ProductID", this.productid);
			o.put("ProductName", this.productname);
			o.put("Price", this.price);
			o.put("CouponPrice", this.couponprice);
			o.put("PictureURL", this.pictureurl);
			o.put("ProductInfoURL", this.produceInfourl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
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

	public String getProductInfoURL() {
		return produceInfourl;
	}

	public void setProductInfoURL(String produceInfourl) {
		this.produceInfourl = produceInfourl;
	}
}
