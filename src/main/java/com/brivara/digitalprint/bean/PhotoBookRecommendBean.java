/*
 * Holds one recommendation read from a JSON object: three ints and the string Pids.
 */
package com.brivara.digitalprint.bean;

import org.json.JSONObject;

public class PhotoBookRecommendBean {

	private int Id;
	private int Imgnumber;  //推荐的最大照片数
	private String Pids; //商品ID
	private int Templateid; //模板ID
	
	
	/**
	 * Any exception is dropped silently, and fields after the failing key keep their defaults, 0
	 * for the ints and null for Pids. getInt also accepts numeric strings such as "12".
	 */
	public PhotoBookRecommendBean(JSONObject jsonObject) {
		try {
			this.Id = jsonObject.getInt("Id");
			this.Imgnumber = jsonObject.getInt("Imgnumber");
			this.Pids= jsonObject.getString("Pids");
			this.Templateid=jsonObject.getInt("Templateid");
		} catch (Exception e) {
		}
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getImgnumber() {
		return Imgnumber;
	}
	public void setImgnumber(int imgnumber) {
		Imgnumber = imgnumber;
	}
	public String getPids() {
		return Pids;
	}
	public void setPids(String pids) {
		Pids = pids;
	}
	public int getTemplateid() {
		return Templateid;
	}
	public void setTemplateid(int templateid) {
		Templateid = templateid;
	}
	
}
