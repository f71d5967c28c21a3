/*
 * Turns a gift-category JSON object into its product type and a list of GiftsProductBean parsed
 * from the TypeList string, which holds a JSON array. toJSONObject writes back only the two
 * strings, and setTypeList leaves list unchanged.
 */
package com.brivara.digitalprint.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftsTypeProductBean implements Serializable{
	/**
	 * @description 礼品类产品样式配置
	 * 
	 * 
	 */
	private static final long serialVersionUID = 1L;
	private String typeList="";
	private String productType="";
	private List<GiftsProductBean> list=new ArrayList<GiftsProductBean>();

	public GiftsTypeProductBean(JSONObject jsonObject) {
		super();
		try {
			this.typeList = jsonObject.getString("TypeList");
			this.productType = jsonObject.getString("ProductType");
			
			// Reached only after both keys are read; otherwise list stays empty.
			getWoodProductList(new JSONArray(this.typeList));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public JSONObject toJSONObject(){
		JSONObject jo=new JSONObject();
		try {
			jo.put("TypeList", this.typeList);
			jo.put("ProductType", this.productType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	/** 礼品类产品 列表 
	 * @param ja
	 */
	private void getWoodProductList(JSONArray ja){
		JSONObject jo=null;
		GiftsProductBean pb=null;
		for(int i=0;i<ja.length();i++){
			try {
				// Each index is parsed inside its own try, so a non-object element is skipped and
				// the rest still load. For example, [{…}, 5, {…}] yields two products.
				jo=ja.getJSONObject(i);
				pb=new GiftsProductBean(jo);
				list.add(pb);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}

	public List<GiftsProductBean> getList() {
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
