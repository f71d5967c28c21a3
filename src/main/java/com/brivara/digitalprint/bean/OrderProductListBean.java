package com.brivara.digitalprint.bean;

import org.json.JSONObject;

/**
 * One product line of an order in the order list (keys in lower case, like the order result's
 * lines): name, picture, type tag ("尺寸" or "增值"), count and unit price. Missing keys give "".
 */
public class OrderProductListBean {

	private String productname;
	private String productpicture;
	private String producttype;
	/**
	 * Count and price stay text; a missing one is "", which Integer.parseInt rejects.
	 */
	private String num;
	private String price;

	/**
	 * Keys match case-sensitively, so these must stay lower case; a "ProductName" key would read
	 * as "".
	 */
	public OrderProductListBean(JSONObject object) {
		productname = object.optString("productname");
		productpicture = object.optString("productpicture");
		producttype = object.optString("producttype");
		num = object.optString("num");
		price = object.optString("price");
	}

	public String getProductname() {
		return productname;
	}

	public String getProductpicture() {
		return productpicture;
	}

	public String getProducttype() {
		return producttype;
	}

	public String getNum() {
		return num;
	}

	public String getPrice() {
		return price;
	}
}
