/*
 * Carries the full detail of one product as 27 string fields, filled from a JSON object and
 * written back by toJsonArray as a one-element array. Values that the field comments tag as int or
 * float are still held as text, so callers must convert them when they need numbers. Every field
 * starts as an empty string, which is what remains whenever the matching key was not read.
 */
package com.brivara.digitalprint.bean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is a String, so Java serialization of the bean needs no custom handling.
 */
public class PhotoBookProductInfoBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String ProductID ="";  //#str# #产品ID#
	private String ProductName=""; //#str# #产品名#
	private String Price=""; //#int# #价格#
	private String CouponPrice=""; //#int# #结算价格#
	private String PageNum=""; //#int# #页数#
	private String Faces=""; //#int# #面数#
	private String Xrate=""; //#float# #厚度比值#
	private String Yrate=""; //#float# #高度和宽度的比值#
	private String Xminpt=""; //#float# #宽度最小值#
	private String Yminpt=""; //#float# #高度最小值#
	private String Viewimg=""; //#string# #封面预览图#
	private String Ischengpin="";
	private String ImgNum=""; //#int# #最大图片数#
	private String Theme=""; //#int# #主题ID#
	private String Tsize=""; //#int# #尺寸ID#
	private String Tempurl=""; //#string# #模板图片url#
	private String TempInfo=""; //#string# #模板构成信息#
	private String TemplateID=""; //#int# #模板ID#
	private String Tempcolor=""; //#string# #模板色彩基调#
	private String PageBleed=""; //#string# #页出血#
	private String Bleed=""; //#string# #日历出血#
	private String Issimple=""; //#int# #是否简单照片书#
	private String Group="";
	private String Recommend="";
	private String Shadow_all=""; //全部背景
	private String Shadow_left=""; //左页背景
	private String Shadow_right=""; //右页背景

	/**
	 * Reads all 27 keys with getString, which turns a JSON number into its text; for example,
	 * Xrate 1.5 becomes "1.5". Reading stops at the first missing key, so it and every key read
	 * later keep "". For example, a missing Group leaves Group, Recommend, Tempcolor and the three
	 * Shadow fields empty.
	 */
	public PhotoBookProductInfoBean(JSONObject productjson) {
		try {
			this.ProductID = productjson.getString("ProductID");
			this.ProductName = productjson.getString("ProductName");
			this.Price = productjson.getString("Price");
			this.CouponPrice = productjson.getString("CouponPrice");
			// PageNum, Faces and ImgNum are counts kept as text; passing the "" left by a missing
			// key to Integer.parseInt throws NumberFormatException.
			this.PageNum = productjson.getString("PageNum");
			this.Faces = productjson.getString("Faces");
			this.Xrate = productjson.getString("Xrate");
			this.Yrate = productjson.getString("Yrate");
			this.Xminpt = productjson.getString("Xminpt");
			this.Yminpt = productjson.getString("Yminpt");
			this.Viewimg = productjson.getString("Viewimg");
			this.Ischengpin = productjson.getString("Ischengpin");
			this.ImgNum = productjson.getString("ImgNum");
			this.Theme = productjson.getString("Theme");
			this.Tsize = productjson.getString("Tsize");
			this.Tempurl = productjson.getString("Tempurl");
			// TempInfo is stored as raw text and is not parsed here.
			this.TempInfo = productjson.getString("TempInfo");
			this.TemplateID = productjson.getString("TemplateID");
			this.PageBleed = productjson.getString("PageBleed");
			this.Bleed = productjson.getString("Bleed");
			this.Issimple = productjson.getString("Issimple");
			this.Group = productjson.getString("Group");
			this.Recommend = productjson.getString("Recommend");
			this.Tempcolor = productjson.getString("Tempcolor");
			this.Shadow_all = productjson.getString("Shadow_all");
			this.Shadow_left = productjson.getString("Shadow_left");
			this.Shadow_right = productjson.getString("Shadow_right");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Puts the same 27 keys into one object and wraps it as the only element of a new array, so
	 * the data is read back at index 0. If put throws, the error is printed and the object is
	 * still added with the keys written before the failure.
	 */
	public JSONArray toJsonArray() {
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ProductID", ProductID);
			jsonObject.put("ProductName", ProductName);
			jsonObject.put("Price",Price);
			jsonObject.put("CouponPrice",CouponPrice);
			jsonObject.put("PageNum",PageNum);
			jsonObject.put("Faces",Faces);
			jsonObject.put("Xrate",Xrate);
			jsonObject.put("Yrate",Yrate);
			jsonObject.put("Xminpt",Xminpt);
			jsonObject.put("Yminpt",Yminpt);
			jsonObject.put("Viewimg",Viewimg);
			jsonObject.put("Ischengpin",Ischengpin);
			jsonObject.put("ImgNum",ImgNum);
			jsonObject.put("Theme",Theme);
			jsonObject.put("Tsize",Tsize);
			jsonObject.put("Tempurl",Tempurl);
			jsonObject.put("TempInfo",TempInfo);
			jsonObject.put("TemplateID",TemplateID);
			jsonObject.put("PageBleed",PageBleed);
			jsonObject.put("Bleed",Bleed);
			jsonObject.put("Issimple",Issimple);
			jsonObject.put("Group",Group);
			jsonObject.put("Recommend",Recommend);
			jsonObject.put("Tempcolor",Tempcolor);
			// The Shadow keys are written in the reverse of their read order, which makes no
			// difference to lookups by name.
			jsonObject.put("Shadow_right",Shadow_right);
			jsonObject.put("Shadow_left",Shadow_left);
			jsonObject.put("Shadow_all",Shadow_all);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsonArray.put(jsonObject);
		return jsonArray;
		
	}
	
	public String getShadow_all() {
		return Shadow_all;
	}
	public void setShadow_all(String shadow_all) {
		Shadow_all = shadow_all;
	}
	public String getShadow_left() {
		return Shadow_left;
	}
	public void setShadow_left(String shadow_left) {
		Shadow_left = shadow_left;
	}
	public String getShadow_right() {
		return Shadow_right;
	}
	public void setShadow_right(String shadow_right) {
		Shadow_right = shadow_right;
	}
	public String getProductID() {
		return ProductID;
	}
	public void setProductID(String productID) {
		ProductID = productID;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getCouponPrice() {
		return CouponPrice;
	}
	public void setCouponPrice(String couponPrice) {
		CouponPrice = couponPrice;
	}
	public String getPageNum() {
		return PageNum;
	}
	public void setPageNum(String pageNum) {
		PageNum = pageNum;
	}
	public String getFaces() {
		return Faces;
	}
	public void setFaces(String faces) {
		Faces = faces;
	}
	public String getXrate() {
		return Xrate;
	}
	public void setXrate(String xrate) {
		Xrate = xrate;
	}
	public String getYrate() {
		return Yrate;
	}
	public void setYrate(String yrate) {
		Yrate = yrate;
	}
	public String getXminpt() {
		return Xminpt;
	}
	public void setXminpt(String xminpt) {
		Xminpt = xminpt;
	}
	public String getYminpt() {
		return Yminpt;
	}
	public void setYminpt(String yminpt) {
		Yminpt = yminpt;
	}
	public String getViewimg() {
		return Viewimg;
	}
	public void setViewimg(String viewimg) {
		Viewimg = viewimg;
	}
	public String getIschengpin() {
		return Ischengpin;
	}
	public void setIschengpin(String ischengpin) {
		Ischengpin = ischengpin;
	}
	public String getImgNum() {
		return ImgNum;
	}
	public void setImgNum(String imgNum) {
		ImgNum = imgNum;
	}
	public String getTheme() {
		return Theme;
	}
	public void setTheme(String theme) {
		Theme = theme;
	}
	public String getTsize() {
		return Tsize;
	}
	public void setTsize(String tsize) {
		Tsize = tsize;
	}
	public String getTempurl() {
		return Tempurl;
	}
	public void setTempurl(String tempurl) {
		Tempurl = tempurl;
	}
	public String getTempInfo() {
		return TempInfo;
	}
	public void setTempInfo(String tempInfo) {
		TempInfo = tempInfo;
	}
	public String getTemplateID() {
		return TemplateID;
	}
	public void setTemplateID(String templateID) {
		TemplateID = templateID;
	}
	public String getTempcolor() {
		return Tempcolor;
	}
	public void setTempcolor(String tempcolor) {
		Tempcolor = tempcolor;
	}
	public String getPageBleed() {
		return PageBleed;
	}
	public void setPageBleed(String pageBleed) {
		PageBleed = pageBleed;
	}
	public String getBleed() {
		return Bleed;
	}
	public void setBleed(String bleed) {
		Bleed = bleed;
	}
	public String getIssimple() {
		return Issimple;
	}
	public void setIssimple(String issimple) {
		Issimple = issimple;
	}
	public String getGroup() {
		return Group;
	}
	public void setGroup(String group) {
		Group = group;
	}
	public String getRecommend() {
		return Recommend;
	}
	public void setRecommend(String recommend) {
		Recommend = recommend;
	}
	/**
	 * Exposes the serialization version constant, fixed at 1, that Java serialization compares
	 * when reading a stored bean.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
