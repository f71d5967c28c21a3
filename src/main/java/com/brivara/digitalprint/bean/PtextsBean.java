/*
 * Holds one text region read from a JSON object: the box given by x, y, w and h, and the text's
 * content, color, count, size and alignment. All values are kept as strings without parsing. The
 * constructor fills the fields, and the accessors only store and return them.
 */
package com.brivara.digitalprint.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class PtextsBean {
	private String x;// 文字区域左上角X坐标
	private String y;// 文字区域左上角Y坐标
	private String w;// 文字区域宽度
	private String h;// 文字区域高度

	private String textvalue; // 文字内容
	private String textcolor; // 文字颜色
	private String textnum; // 文字颗数
	private String textsize;// 文字大小
	private String textalign; // 文字排版

	/**
	 * Reads the keys in field order. If one is missing, the JSONException is printed, that field
	 * and every later one stay null, and earlier fields keep their values. A null ptObj throws
	 * NullPointerException.
	 */
	public PtextsBean(JSONObject ptObj) {
		try {
			this.x = ptObj.getString("x");
			this.y = ptObj.getString("y");
			this.w = ptObj.getString("w");
			this.h = ptObj.getString("h");
			this.textvalue = ptObj.getString("textvalue");
			this.textcolor = ptObj.getString("textcolor");
			this.textnum = ptObj.getString("textnum");
			this.textsize = ptObj.getString("textsize");
			this.textalign = ptObj.getString("textalign");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getW() {
		return w;
	}

	public void setW(String w) {
		this.w = w;
	}

	public String getH() {
		return h;
	}

	public void setH(String h) {
		this.h = h;
	}

	public String getTextvalue() {
		return textvalue;
	}

	public void setTextvalue(String textvalue) {
		this.textvalue = textvalue;
	}

	public String getTextcolor() {
		return textcolor;
	}

	public void setTextcolor(String textcolor) {
		this.textcolor = textcolor;
	}

	public String getTextnum() {
		return textnum;
	}

	public void setTextnum(String textnum) {
		this.textnum = textnum;
	}

	public String getTextsize() {
		return textsize;
	}

	public void setTextsize(String textsize) {
		this.textsize = textsize;
	}

	public String getTextalign() {
		return textalign;
	}

	public void setTextalign(String textalign) {
		this.textalign = textalign;
	}
}
