/*
 * Groups products under one product type. The constructor reads "TypeList" as a string, parses it
 * as a JSON array and turns each element into a PhotographProductBean appended to list.
 * toJSONObject writes back the stored TypeList string rather than list, so changes made to the
 * beans in list do not appear in its output.
 */
package com.brivara.digitalprint.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotographTypeProductBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String typeList = "";
	private String productType = "";
	private List<PhotographProductBean> list = new ArrayList<PhotographProductBean>();

	public List<PhotographProductBean> getList() {
		return list;
	}

	public PhotographTypeProductBean(JSONObject jsonObject) {
		try {
			this.typeList = jsonObject.getString("TypeList");
			this.productType = jsonObject.getString("ProductType");
			JSONArray a = new JSONArray(typeList);
			getWoodProductList(a);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public JSONObject toJSONObject() {
		JSONObject o = new JSONObject();
		try {
			o.put("TypeList", this.typeList);
			o.put("ProductType", this.productType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}

	private void getWoodProductList(JSONArray jsonArray) {
		// Each element is parsed in its own try, so an element that is not an object is skipped
		// and the loop continues with the next one.
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject j = jsonArray.getJSONObject(i);
				PhotographProductBean wallCalendarProductBean = new PhotographProductBean(j);
				list.add(wallCalendarProductBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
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
