package com.brivara.digitalprint.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of photo book products: the tab's name (ProductType) and its products, which arrive as
 * JSON text in TypeList. An entry that is no object is skipped.
 */
public class PhotoBookTypeProductBean {

	private String productType = "";
	private List<PhotoBookProductBean> list = new ArrayList<PhotoBookProductBean>();

	public PhotoBookTypeProductBean(JSONObject jsonObject) throws JSONException {
		// getString throws when ProductType or TypeList is missing, failing the whole tab, while
		// bad entries are only skipped.
		this.productType = jsonObject.getString("ProductType");
		// TypeList is text, parsed a second time here; text that holds no array throws
		// JSONException.
		JSONArray array = new JSONArray(jsonObject.getString("TypeList"));
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				list.add(new PhotoBookProductBean(item));
			}
		}
	}

	public String getProductType() {
		return productType;
	}

	public List<PhotoBookProductBean> getList() {
		return list;
	}
}
