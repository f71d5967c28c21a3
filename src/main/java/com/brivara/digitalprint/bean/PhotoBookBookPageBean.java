/*
 * Holds one photo book page parsed from JSON text, with every value kept as a string.
 */
package com.brivara.digitalprint.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoBookBookPageBean implements Serializable{

	private String Groupid;
	private String Id;
	private String Imgnum;
	private String Tempinfo;
	private String Thumbnail;
	
	public PhotoBookBookPageBean(String bookpage){
		// A parse error or missing key is printed and stops reading. Fields not yet reached stay
		// null, since none has an initializer.
		try {
			JSONObject book = new JSONObject(bookpage);
			Groupid = book.getString("Groupid");
			Id = book.getString("Id");
			// Imgnum is stored as text and is not converted to a number.
			Imgnum = book.getString("Imgnum");
			Tempinfo = book.getString("Tempinfo");
			Thumbnail = book.getString("Thumbnail");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public String getGroupid() {
		return Groupid;
	}

	public void setGroupid(String groupid) {
		Groupid = groupid;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getImgnum() {
		return Imgnum;
	}

	public void setImgnum(String imgnum) {
		Imgnum = imgnum;
	}

	public String getTempinfo() {
		return Tempinfo;
	}

	public void setTempinfo(String tempinfo) {
		Tempinfo = tempinfo;
	}

	public String getThumbnail() {
		return Thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		Thumbnail = thumbnail;
	}
	
}
