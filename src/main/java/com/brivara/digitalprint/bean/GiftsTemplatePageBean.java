/*
 * Holds one gift page's background image object, editable text entries and user image slots,
 * parsed from JSON text fields and written back by toJSONObject. Text entries can be read and
 * replaced by index, which changes pText in place.
 */
package com.brivara.digitalprint.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 礼品的每页数据
 * 
 * 
 */

public class GiftsTemplatePageBean {

	private JSONObject backgroundImg; //礼品每页的背景图
	private JSONArray pText;        //可变文字
	private JSONArray userImgs;    //用户图片位置



	public JSONObject getBackgroundImg() {
		return backgroundImg;
	}

	public void setBackgroundImg(JSONObject backgroundImg) {
		this.backgroundImg = backgroundImg;
	}
	
	public String getBackgroundImgUrl(){
		String str = "";
	
		try {
			// Returns "" when backgroundimg has no backimg key.
			str = this.backgroundImg.getString("backimg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	public JSONArray getPText() {
		return pText;
	}

	public void setPText(JSONArray pText) {
		this.pText = pText;
	}
	
	public String getPTextValue(int position){
		String str = "";
		
		try {
			// An index outside pText, or an entry without textvalue, is caught and gives "".
			str = this.pText.getJSONObject(position).getString("textvalue");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	public void setPTextValue(int position,String text){
		
		try {
			// Updates the shared array in place, so getPText and a later toJSONObject both see the
			// new text; a bad index changes nothing.
			this.pText.getJSONObject(position).put("textvalue", text);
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

	public GiftsTemplatePageBean() {
		super();
	}

	public GiftsTemplatePageBean(JSONObject json) {
		super();
		try {
			// Each value is text holding JSON; a failure leaves this field and every later field
			// null.
			this.backgroundImg = new JSONObject(json.getString("backgroundimg"));
			this.pText = new JSONArray(json.getString("ptext"));
			this.userImgs=new JSONArray(json.getString("userimgs"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("backgroundimg", this.backgroundImg);
			jsonObject.put("ptext", this.pText);
			jsonObject.put("userimgs", this.userImgs);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
}
