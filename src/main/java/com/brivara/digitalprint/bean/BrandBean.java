/*
 * Holds a brand entry made of an image path, a brand name, a category and a JSON array of material
 * rows. The entry converts to and from a single string of four parts joined by '^'. The setters
 * turn the literal text "null" into "", and setMaterials rewrites each row's prices into display
 * text. The position-based getters read individual rows from that array.
 */
package com.brivara.digitalprint.bean;

import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandBean {
	
	private String imagePath;
	private String brand;
	private String category;
	private JSONArray materials;
	
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		// Only the exact text "null" becomes ""; any other value is stored as given. The argument
		// must be non-null, since equals is called on it.
		if(brand.equals("null"))
			this.brand = "";
		else
			this.brand = brand;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		if(category.equals("null"))
			this.category = "";
		else
			this.category = category;
	}
	public JSONArray getMaterials() {
		return materials;
	}
	/**
	 * Rows are changed in place in the caller's array, and then that same array is stored. For
	 * each row, a CouponPrice or Price of "null" becomes "". Otherwise the value becomes
	 * Global.SYMBOL followed by StringUtils.getFinalPrice of the old value. A row missing either
	 * key throws, which ends the loop there; later rows stay unconverted, but the array is still
	 * stored.
	 */
	public void setMaterials(JSONArray materials) {
		try{
			for (int i=0;i<materials.length();i++) {
				 if( materials.getJSONObject(i).getString("CouponPrice").equals("null") )
					 materials.getJSONObject(i).put("CouponPrice", "");
				 else
					 materials.getJSONObject(i).put("CouponPrice", Global.SYMBOL +  StringUtils.getFinalPrice(materials.getJSONObject(i).getString("CouponPrice")));
				 if( materials.getJSONObject(i).getString("Price").equals("null") )
					 materials.getJSONObject(i).put("Price", "");
				 else
					 materials.getJSONObject(i).put("Price", Global.SYMBOL + StringUtils.getFinalPrice(materials.getJSONObject(i).getString("Price")));
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		this.materials = materials;
	}
	
	/**
	 * Returns null when the position has no JSON object, for example when it is out of range.
	 */
	public JSONObject getMaterialObject(int position) {
		JSONObject materialObject=null;
		try {
			materialObject = materials.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return materialObject;
	}
	
	/**
	 * Returns "" when the row or its Material key is missing.
	 */
	public String getMaterial(int position) {
		String material = "";
		try {
			material = materials.getJSONObject(position).getString("Material");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return material;
	}
	
	/**
	 * Returns "" when the row or its SizeID key is missing.
	 */
	public String getSizeID(int position) {
		String sizeID = "";
		try {
			sizeID = materials.getJSONObject(position).getString("SizeID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sizeID;
	}
	
	public BrandBean() {}
	
	/**
	 * split takes a regex, so '^' is escaped. At least four parts are needed; with fewer, the
	 * array index throws and nothing here catches it. This constructor skips the setters, so
	 * "null" text and raw prices are kept as they are. Example: "p.jpg^brandA^cup^[]" gives
	 * imagePath "p.jpg", brand "brandA", category "cup" and an empty materials array.
	 */
	public BrandBean(String action) {
		String[] action1 = action.split("\\^");
		imagePath = action1[0];
		brand = action1[1];
		category = action1[2];
		try {
			materials = new JSONArray(action1[3]); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inverse of the string constructor. A '^' inside brand or category would shift the parts when
	 * the string is split again.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(imagePath).append("^").append(brand).append("^").append(category).append("^").append(materials.toString());
		return sb.toString();
	}
}
