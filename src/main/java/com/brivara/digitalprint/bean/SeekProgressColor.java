/*
 * Reads a color name and a color group from a JSON string, where the group is itself a JSON array
 * written as a string, and turns each element of that array into a ColorGroupBean.
 */
package com.brivara.digitalprint.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeekProgressColor {
	private String colorgroup;
	private String colorname;
	private ArrayList<ColorGroupBean> colorGroupList = new ArrayList<ColorGroupBean>();

	public SeekProgressColor(String obj) {
		try {
			JSONObject scene;
			scene = new JSONObject(obj);
			this.colorgroup = scene.getString("colorgroup");
			this.colorname = scene.getString("colorname");

			// colorgroup is parsed a second time, as an array, and each element goes to
			// ColorGroupBean as a string. On any failure the error is printed and the list keeps
			// the beans built so far, which is none if the outer parse failed.
			JSONArray colorgruopjsonobj = new JSONArray(colorgroup);
			for (int i = 0; i < colorgruopjsonobj.length(); i++) {
				ColorGroupBean tempcolorGroupBean = new ColorGroupBean(
						colorgruopjsonobj.getString(i));
				colorGroupList.add(tempcolorGroupBean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getColorgroup() {
		return colorgroup;
	}

	public void setColorgroup(String colorgroup) {
		this.colorgroup = colorgroup;
	}

	public String getColorname() {
		return colorname;
	}

	public void setColorname(String colorname) {
		this.colorname = colorname;
	}

	public ArrayList<ColorGroupBean> getColorGroupList() {
		return colorGroupList;
	}

	/**
	 * Replaces the list without changing colorgroup, so the two can disagree afterwards.
	 */
	public void setColorGroupList(ArrayList<ColorGroupBean> colorGroupList) {
		this.colorGroupList = colorGroupList;
	}
}
