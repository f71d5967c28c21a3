/*
 * Wraps one photo book page's JSON: a background image object, an array of text entries and an
 * array of user images. The JSON constructor reparses the three values from their string forms.
 * The getters derive image URLs and sizes from the background object. The text helpers read or
 * edit entries of the text array in place, so later calls to getPText or toJSONObject see those
 * edits.
 */
package com.brivara.digitalprint.bean;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brivara.digitalprint.network.PPtakeCallService;

public class PhotoBookTemplateInfoPageBean {
	/**
	 * 背景图
	 */
	private JSONObject backgroundImg;

	/**
	 * 照片书封面的字体数据
	 */
	private JSONArray pTexts;

	/**
	 * 用户图片
	 */
	private JSONArray userImgs;

	public JSONObject getBackgroundImg() {
		return backgroundImg;
	}

	public void setBackgroundImg(JSONObject backgroundImg) {
		this.backgroundImg = backgroundImg;
	}

	// 背景图
	public String getBackgroundImgUrl() {
		// Each URL getter swaps "HttpReq" in the print server's servlet address for the image
		// path, so "a/b.jpg" gives ".../print/a/b.jpg"; a missing key returns "" and a null
		// backgroundImg throws NullPointerException.
		String str = "";
		try {
			String http = PPtakeCallService.getServletUrl();
			String backimg = backgroundImg.getString("backimg");
			str = http.replace("HttpReq", backimg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	// 前景图
	public String getBackgroundCImgUrl() {
		String str = "";
		try {
			String http = PPtakeCallService.getServletUrl();
			String backimg = backgroundImg.getString("cimg");
			str = http.replace("HttpReq", backimg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	// 最前景图
	public String getBackgroundBCImgUrl() {
		String str = "";
		try {
			String http = PPtakeCallService.getServletUrl();
			String backimg = backgroundImg.getString("bcimg");
			str = http.replace("HttpReq", backimg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Returns 0 when "w" is absent or not numeric; getInt also accepts a numeric string such as
	 * "600".
	 */
	public int getBackgroundWidth() {
		int w = 0;
		try {
			w = backgroundImg.getInt("w");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return w;
	}

	/**
	 * Same rules as getBackgroundWidth, using the key "h".
	 */
	public int getBackgroundHeight() {
		int h = 0;
		try {
			h = backgroundImg.getInt("h");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return h;
	}

	public JSONArray getPText() {
		return pTexts;
	}

	public void setPText(JSONArray pTexts) {
		this.pTexts = pTexts;
	}

	/**
	 * An index outside the array makes getJSONObject throw JSONException, so the method returns ""
	 * after printing the trace; a null pTexts throws NullPointerException instead.
	 */
	public String getPTextValue(int index) {
		String str = "";
		try {
			str = pTexts.getJSONObject(index).getString("textvalue");
			Log.e("照片书封面的字体数据", pTexts.getJSONObject(index).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	// 字体颜色
	public String getPTextColor(int index) {
		String str = "";
		try {
			str = pTexts.getJSONObject(index).getString("textcolor");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	// 修改字体的值
	public void setPTextValue(int index, String value) {
		// Writes into the object held by pTexts itself, so the array from getPText and the next
		// toJSONObject both show the new value; a bad index leaves everything unchanged.
		try {
			pTexts.getJSONObject(index).put("textvalue", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONArray getUserImgs() {
		return userImgs;
	}

	public void setUserImgs(JSONArray userImgs) {
		this.userImgs = userImgs;
	}

	public PhotoBookTemplateInfoPageBean() {
	}

	public PhotoBookTemplateInfoPageBean(JSONObject jsonObject) {
		// A missing or unparsable "backgroundimg" stops parsing there and leaves all three fields
		// null; the URL and text getters then throw NullPointerException.
		try {
			backgroundImg = new JSONObject(jsonObject.getString("backgroundimg"));
			pTexts = new JSONArray(jsonObject.getString("ptexts"));
			userImgs = new JSONArray(jsonObject.getString("userimgs"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject toJSONObject() {
		JSONObject o = new JSONObject();
		try {
			o.put("backgroundimg", backgroundImg);
			o.put("ptexts", pTexts);
			o.put("userimgs", userImgs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}
}
