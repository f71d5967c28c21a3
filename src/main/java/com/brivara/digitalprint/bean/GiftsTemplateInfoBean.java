/*
 * Holds a gift template's page number, stretch ratios, minimum points, image count, template URL,
 * template info, template ID and preview image, all read from a JSON object. Every value except
 * tempInfo stays the raw string from the JSON, and nothing here writes the bean back out.
 */
package com.brivara.digitalprint.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftsTemplateInfoBean {

	private String pageNum;//礼品序号
	private String xRate;// 保持默认拉伸比例
	private String yRate;// 保持默认拉伸比例
	private String xMinpt;// 最小拉伸比例  x
	private String yMinpt;// 最小拉伸比例  y
	private String imgNum;//礼品页面上图片的数量
	private String tempUrl;
	private JSONObject tempInfo;
	private String templateID;   //模块编号
	private String viewImg;//效果图

	public String getPageNum() {
		return pageNum;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}

	public String getXRate() {
		return xRate;
	}

	public void setXRate(String xRate) {
		this.xRate = xRate;
	}

	public String getYRate() {
		return yRate;
	}

	public void setYRate(String yRate) {
		this.yRate = yRate;
	}
	
	public String getXMinpt() {
		return xMinpt;
	}

	public void setXMinpt(String xMinpt) {
		this.xMinpt = xMinpt;
	}

	public String getYMinpt() {
		return yMinpt;
	}

	public void setYMinpt(String yMinpt) {
		this.yMinpt = yMinpt;
	}
	
	public String getImgNum() {
		return imgNum;
	}

	public void setImgNum(String imgNum) {
		this.imgNum = imgNum;
	}

	public String getTempUrl() {
		return tempUrl;
	}

	public void setTempUrl(String tempUrl) {
		this.tempUrl = tempUrl;
	}

	public JSONObject getTempInfo() {
		return tempInfo;
	}

	public void setTempInfo(JSONObject tempInfo) {
		this.tempInfo = tempInfo;
	}

	public String getTemplateID() {
		return templateID;
	}

	public void setTemplateID(String templateID) {
		this.templateID = templateID;
	}
	
	public String getViewImg() {
		return viewImg;
	}

	public void setViewImg(String viewImg) {
		this.viewImg = viewImg;
	}

	/**
	 * Leaves every field null until the setters fill it.
	 */
	public GiftsTemplateInfoBean(){
		super();
	}
	public GiftsTemplateInfoBean(JSONObject json){
		super();
		try {
			this.pageNum=json.getString("PageNum");
			this.imgNum=json.getString("ImgNum");
			// The JSON keys are spelt Xrate, Yrate, Xminpt, Yminpt and Tempurl, which differs from
			// the field names.
			this.xRate=json.getString("Xrate");
			this.yRate=json.getString("Yrate");
			this.xMinpt=json.getString("Xminpt");
			this.yMinpt=json.getString("Yminpt");
			this.tempUrl=json.getString("Tempurl");
			// TempInfo arrives as text holding a JSON object. If that text does not parse,
			// templateID and viewImg are left null along with anything else not yet read.
			this.tempInfo=new JSONObject(json.getString("TempInfo"));
			this.templateID=json.getString("TemplateID");
			this.viewImg = json.getString("ViewImg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
