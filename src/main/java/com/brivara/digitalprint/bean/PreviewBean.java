/*
 * Holds a preview's text array, background image object and user image array, each reparsed from
 * the string form of its JSON key.
 */
package com.brivara.digitalprint.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewBean {

	private JSONArray ptexts;
	private JSONObject backgroundimg;
	private JSONArray userimgs;

	public PreviewBean(JSONObject jsonobject) {

		// All three strings are read before any parsing, so a missing key leaves every field null,
		// while a bad "backgroundimg" leaves only ptexts set.
		try {
			String PTextsStr = jsonobject.getString("ptexts");
			String BackgroundimgStr = jsonobject.getString("backgroundimg");
			String UserimgsStr = jsonobject.getString("userimgs");

			this.ptexts = new JSONArray(PTextsStr);
			this.backgroundimg = new JSONObject(BackgroundimgStr);
			this.userimgs = new JSONArray(UserimgsStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}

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
