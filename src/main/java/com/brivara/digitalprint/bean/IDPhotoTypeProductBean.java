/*
 * Converts an ID-photo category JSON object into its product type and a list of IDPhotoProductBean
 * parsed from TypeList, a string holding a JSON array. toJSONObject returns only TypeList and
 * ProductType, so the list is filled only by this constructor.
 */
package com.brivara.digitalprint.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IDPhotoTypeProductBean implements Serializable{
	/**
	 * @description 证件照类产品样式配置
	 * 
	 * 
	 */
	private static final long serialVersionUID = 1L;
	private String typeList="";
	private String productType="";
	private List<IDPhotoProductBean> list=new ArrayList<IDPhotoProductBean>();

	public IDPhotoTypeProductBean(JSONObject jsonObject) {
		
		super();
		try {
			this.typeList = jsonObject.getString("TypeList");
			this.productType = jsonObject.getString("ProductType");
			
			// A missing key, or TypeList text that is not a JSON array, leaves list empty.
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
	/** 证件照类产品 列表 
	 * @param ja
	 */
	private void getWoodProductList(JSONArray ja){
		JSONObject jo=null;
		IDPhotoProductBean pb=null;
		
		for(int i=0;i<ja.length();i++){
			try {
				// A non-object element throws here and is skipped without stopping the loop.
				jo=ja.getJSONObject(i);
				pb=new IDPhotoProductBean(jo);
				list.add(pb);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * Returns the bean's own list, so changes made by the caller show up in later calls.
	 */
	public List<IDPhotoProductBean> getList() {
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
