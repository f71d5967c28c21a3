/*
 * Builds a calendar product configuration from JSON: the constructor keeps the TypeList string,
 * which holds a JSON array, and ProductType, then parses that array into CalendarProductBean
 * entries in list. toJSONObject writes back only the two strings, and setTypeList does not rebuild
 * list.
 */
package com.brivara.digitalprint.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 台历类产品样式配置
 *
 *
 * */

public class CalendarTypeProductBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String typeList="";
	private String productType="";
	private List<CalendarProductBean> list=new ArrayList<CalendarProductBean>();


	public CalendarTypeProductBean(JSONObject jsonObject) {
		super();
		try {
			this.typeList = jsonObject.getString("TypeList");
			this.productType = jsonObject.getString("ProductType");
			
			// Runs only after both keys were read, so a missing key, or TypeList text that is not
			// a JSON array, leaves list empty.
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
	/** 台历类产品 列表 
	 * @param ja
	 */
	private void getWoodProductList(JSONArray ja){
		JSONObject jo=null;
		CalendarProductBean pb=null;
		for(int i=0;i<ja.length();i++){
			try {
				// An element that is not an object throws here and is skipped, and the loop goes
				// on with the next index.
				jo=ja.getJSONObject(i);
				pb=new CalendarProductBean(jo);
				list.add(pb);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}

	public List<CalendarProductBean> getList() {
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
