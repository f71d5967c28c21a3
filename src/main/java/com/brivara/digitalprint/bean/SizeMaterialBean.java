/*
 * Wraps one print size with its picture, price, rate and minimum values, all kept as strings, plus
 * a JSON array of brand entries. Each brand entry carries "Brand", "Category" and a "MaterialList"
 * held as JSON text, so every material lookup re-parses that text from the brand at index bPos (or
 * pos) and then picks the material at mPos. A JSONException, such as an index past the end, is
 * logged, and the method returns its starting value: an empty string, an empty list, an empty
 * object or null.
 */
package com.brivara.digitalprint.bean;

import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SizeMaterialBean {
	private String		picture;
	private String		sizeName;
	private String		price;
	private String		rateX;
	private String		rateY;
	private String		minX;
	private String		minY;
	/**
	 * Set only through setBrandList; every lookup below reads from it, so it must be set before
	 * any of them is called.
	 */
	private JSONArray	brandList;

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getSizeName() {
		return sizeName;
	}

	public void setSizeName(String sizeName) {
		this.sizeName = sizeName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRateX() {
		return rateX;
	}

	public void setRateX(String rateX) {
		this.rateX = rateX;
	}

	public String getRateY() {
		return rateY;
	}

	public void setRateY(String rateY) {
		this.rateY = rateY;
	}

	public String getMinX() {
		return minX;
	}

	public void setMinX(String minX) {
		this.minX = minX;
	}

	public String getMinY() {
		return minY;
	}

	public void setMinY(String minY) {
		this.minY = minY;
	}

	public JSONArray getBrandList() {
		return brandList;
	}

	public void setBrandList(JSONArray brandList) {
		this.brandList = brandList;
	}

	public String getBrandCategoryName(int bPos) {
		String result = "";
		try {
			JSONObject obj = brandList.getJSONObject(bPos);
			// Brand and category are joined with no separator, e.g. "A" and "B" give "AB".
			result = obj.getString("Brand") + obj.getString("Category");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public List<String> getMaterialList(int pos) {
		List<String> result = new ArrayList<String>();
		try {
			JSONObject obj = brandList.getJSONObject(pos);
			// "MaterialList" is read as a string and parsed, so it must hold JSON array text; if
			// one entry lacks "Material", the loop stops there and the list keeps only the names
			// before it.
			JSONArray array = new JSONArray(obj.getString("MaterialList"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj2 = array.getJSONObject(i);
				result.add(obj2.getString("Material"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getBrandCategoryImagePath(int bPos) {
		String result = "";
		try {
			JSONObject obj = brandList.getJSONObject(bPos);
			JSONArray material = new JSONArray(obj.getString("MaterialList"));
			// Only the first material's picture is used for the whole brand entry; an empty
			// material list makes this throw, so "" is returned.
			JSONObject materialObj = material.getJSONObject(0);
			result = materialObj.getString("Picture");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getMaterialPrice(int bPos, int mPos) {
		String result = "";
		try {
			JSONObject obj = brandList.getJSONObject(bPos);
			JSONArray array = new JSONArray(obj.getString("MaterialList"));
			String price = array.getJSONObject(mPos).getString("Price");
			// A price holding the text "null" gives "" instead of a formatted price; any other
			// value becomes Global.SYMBOL followed by what StringUtils.getFinalPrice returns for
			// it.
			if (price.equals("null"))
				result = "";
			else
				result = Global.SYMBOL + StringUtils.getFinalPrice(price);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getMaterialCouponPrice(int bPos, int mPos) {
		String result = "";
		try {
			JSONObject obj = brandList.getJSONObject(bPos);
			JSONArray array = new JSONArray(obj.getString("MaterialList"));
			String costPrice = array.getJSONObject(mPos).getString("CouponPrice");
			// Same handling as getMaterialPrice, applied to the "CouponPrice" key.
			if (costPrice.equals("null"))
				result = "";
			else
				result = Global.SYMBOL + StringUtils.getFinalPrice(costPrice);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getBrandName(int bPos) {
		String result = "";
		try {
			JSONObject obj = brandList.getJSONObject(bPos);
			result = obj.getString("Brand");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getCategoryName(int bPos) {
		String result = "";
		try {
			JSONObject obj = brandList.getJSONObject(bPos);
			result = obj.getString("Category");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public JSONObject getMaterialObject(int bPos, int mPos) {
		// Starts as an empty object, so a failed lookup returns an empty JSONObject rather than
		// null.
		JSONObject result = new JSONObject();
		try {
			JSONObject obj = brandList.getJSONObject(bPos);
			JSONArray array = new JSONArray(obj.getString("MaterialList"));
			result = array.getJSONObject(mPos);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getMaterial(int bPos, int mPos) {
		// Starts as null, unlike the string lookups above, so callers must handle null when an
		// index is out of range or the key is absent.
		String result = null;
		try {
			JSONObject obj = brandList.getJSONObject(bPos);
			JSONArray array = new JSONArray(obj.getString("MaterialList"));
			result = array.getJSONObject(mPos).getString("Material");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getSizeID(int bPos, int mPos) {
		// Same null-on-failure result as getMaterial, read from the material's "SizeID" key.
		String result = null;
		try {
			JSONObject obj = brandList.getJSONObject(bPos);
			JSONArray array = new JSONArray(obj.getString("MaterialList"));
			result = array.getJSONObject(mPos).getString("SizeID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
