/*
 * Represents one product line of an order result. It is read from and written to a JSON object
 * using the same lowercase keys, so toJSONObject output can be fed back into the JSON constructor.
 * OrderResultInfoBean creates one per array element and reads producttype and pnumber to build its
 * totals.
 */
package com.brivara.digitalprint.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderResultProductListBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private String advname = "";
	private String sizename = "";
	private String producttype = "";// 商品类型
	/**
	 * Must hold integer text, because OrderResultInfoBean parses it with Integer.valueOf.
	 */
	private String pnumber = "";// 商品个数
	private String price = "";// 单价
	
	/**
	 * Leaves every field at "" for callers that fill it through setters.
	 */
	public OrderResultProductListBean(){}
	
	public OrderResultProductListBean(JSONObject orderproductlist){
		// Keys are read in order. A missing one prints the error and leaves that field and every
		// later one at "".
		try {
			advname = orderproductlist.getString("advname");
			sizename = orderproductlist.getString("sizename");
			producttype = orderproductlist.getString("producttype");
			pnumber = orderproductlist.getString("pnumber");
			price = orderproductlist.getString("price");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public JSONObject toJSONObject(){
		JSONObject jsonOrderProductList = new JSONObject();
		try {
			jsonOrderProductList.put("advname", advname);
			jsonOrderProductList.put("sizename", sizename);
			jsonOrderProductList.put("producttype", producttype);
			jsonOrderProductList.put("pnumber", pnumber);
			jsonOrderProductList.put("price", price);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonOrderProductList;
	}
	
	public String getProducttype() {
		return producttype;
	}

	public void setProducttype(String producttype) {
		this.producttype = producttype;
	}

	public String getAdvname() {
		return advname;
	}

	public void setAdvname(String advname) {
		this.advname = advname;
	}

	public String getSizename() {
		return sizename;
	}

	public void setSizename(String sizename) {
		this.sizename = sizename;
	}

	public String getPnumber() {
		return pnumber;
	}

	public void setPnumber(String pnumber) {
		this.pnumber = pnumber;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
