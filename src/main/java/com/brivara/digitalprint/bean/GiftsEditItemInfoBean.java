/*
 * Extracts an editable gift area from a JSON object. Its x, y, w and h are copied into gLocal, the
 * image path is chosen by mode, and a scale maps the area onto the given view size.
 */
package com.brivara.digitalprint.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftsEditItemInfoBean {

	public static final String GIFTS_EDIT = "edit";
	public static final String GIFTS_SHOPPING = "shopping";
	private String path ;//图片路径
	private JSONObject gLocal;
	private float scale;

	public JSONObject getGLocal() {
		return gLocal;
	}
	
	public int getGLocalWidth(){
		int width = 0;
		try {
			width = this.gLocal.getInt("w");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return width;
	}

	public String getPath() {
		return path;
	}
	
	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public GiftsEditItemInfoBean(JSONObject data, int width, int height,String gifts,String isEditOrShopping){
		
		super();
		try {
			gLocal = new JSONObject();
			this.gLocal.put("x", data.getInt("x"));
			this.gLocal.put("y", data.getInt("y"));
			this.gLocal.put("w", data.getInt("w"));
			this.gLocal.put("h", data.getInt("h"));
			// Any mode other than GIFTS_EDIT or GIFTS_SHOPPING leaves path null.
			if (isEditOrShopping.equals(GIFTS_EDIT)) {
				path = data.getString("gimg");
			}else if (isEditOrShopping.equals(GIFTS_SHOPPING)) {
				path = data.getString("aimg");
			}
			// Mode "2" fits by height and any other value fits by width. For example, width 600
			// with w 300 gives a scale of 2.0.
			if (gifts.equals("2")) {
				this.scale = ((float)height)/data.getInt("h");
			}else {
				this.scale = ((float)width)/data.getInt("w");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
