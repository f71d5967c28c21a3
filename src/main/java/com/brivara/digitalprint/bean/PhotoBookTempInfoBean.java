/*
 * Parses a template layout string into its three parts and can rebuild a JSON object from them.
 */
package com.brivara.digitalprint.bean;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板信息
 * */
public class PhotoBookTempInfoBean {
	private JSONArray ptexts; // 文本框数组
	private JSONObject backgroundimg; // 背景图对象
	private JSONArray userimgs; // 用户图片数组
	
	/**
	 * Each part is read as text and then parsed, so the input may hold the parts as JSON-encoded
	 * strings. The first failure leaves that part and the later ones null. The ptexts text is also
	 * written to the Android log at error level.
	 */
	public PhotoBookTempInfoBean(String TempInfo) {
		try {
			JSONObject tinfojsonObject = new JSONObject(TempInfo);
			String ptextinf = tinfojsonObject.getString("ptexts");
			Log.e("ptexts",ptextinf);
			ptexts = new JSONArray(ptextinf);
			
			String backgroundimginfo = tinfojsonObject.getString("backgroundimg");
			backgroundimg = new JSONObject(backgroundimginfo);
			
			String userimgsinfo = tinfojsonObject.getString("userimgs");
			userimgs=  new JSONArray(userimgsinfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Writes the parsed array and object back as nested JSON, not as the encoded strings the
	 * constructor accepts.
	 */
	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ptexts", ptexts);
			jsonObject.put("backgroundimg", backgroundimg);
			jsonObject.put("userimgs", userimgs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	public JSONArray getPtexts() {
		return ptexts;
	}
	public void setPtexts(JSONArray ptexts) {
		this.ptexts = ptexts;
	}
	public JSONObject getBackgroundimg() {
		return backgroundimg;
	}
	public void setBackgroundimg(JSONObject backgroundimg) {
		this.backgroundimg = backgroundimg;
	}
	public JSONArray getUserimgs() {
		return userimgs;
	}
	public void setUserimgs(JSONArray userimgs) {
		this.userimgs = userimgs;
	}
	
	
}
