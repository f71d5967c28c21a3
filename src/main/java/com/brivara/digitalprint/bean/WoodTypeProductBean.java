/*
 * Groups the product entries of one type. It keeps the raw "TypeList" JSON array text and the
 * "ProductType" string, and parses that array into WoodProductBean objects once, in the
 * constructor. toJSONObject writes back only the two strings, so the list is rebuilt from the text
 * when the JSON is read again.
 */
package com.brivara.digitalprint.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 木质相框
 */
public class WoodTypeProductBean implements Serializable{

	private static final long	serialVersionUID	= 1L;
	private String				typeList			="";
	private String				productType			="";
	/**
	 * Filled only by the constructor; setTypeList changes the text but does not rebuild this list.
	 */
	private List<WoodProductBean> list = new ArrayList<WoodProductBean>();
	
	public WoodTypeProductBean(JSONObject obj) {
		super();
		try {
			this.typeList = obj.getString("TypeList");
			this.productType = obj.getString("ProductType");
			getWoodProductList(new JSONArray(this.typeList));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("TypeList", typeList);
			json.put("ProductType", productType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	private void getWoodProductList(JSONArray array) {
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject obj = array.getJSONObject(i);
				WoodProductBean wb = new WoodProductBean(obj);
				// An element that is not a JSON object is logged and skipped, and the loop moves
				// on to the next one.
				list.add(wb);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public List<WoodProductBean> getList() {
		return list;
	}

	public String getTypeList() {
		return typeList;
	}

	public void setTypeList(String typeList) {
		this.typeList = typeList;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}
	
}
