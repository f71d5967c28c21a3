/*
 * Holds one photo list entry parsed from a JSON object, with every value kept as a String, so a
 * numeric JSON value such as 3 is stored as "3". There is no serializer and no no-argument
 * constructor, so instances come only from the JSON constructor and are changed only through the
 * setters.
 */
package com.brivara.digitalprint.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoListBean 
{

	private String Ch=null;
	private String Cw=null;
	private String Cx=null;
	private String Cy=null;
	private String Exists=null;
	private String IsCut=null;
	private String PhotoID=null;
	private String PhotoNum=null;
	private String PhotoURL=null;
	private String Rotate=null;


	public PhotoListBean(JSONObject jsonobject){
		// All ten fields start null, and parsing stops at the first missing key, so an entry
		// lacking "Exists" keeps Exists and every field after it null.
		try {
			this.Ch   =jsonobject.getString("Ch") ;
			this.Cw   =jsonobject.getString("Cw") ;
			this.Cx   =jsonobject.getString("Cx") ;
			this.Cy   =jsonobject.getString("Cy") ;
			this.Exists=jsonobject.getString("Exists") ;
			this.IsCut=jsonobject.getString("IsCut") ;
			this.PhotoID=jsonobject.getString("PhotoID") ;
			this.PhotoNum=jsonobject.getString("PhotoNum") ;
			this.PhotoURL=jsonobject.getString("PhotoURL") ;
			this.Rotate=jsonobject.getString("Rotate") ;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getCh() {
		return Ch;
	}
	public void setCh(String ch) {
		Ch = ch;
	}
	public String getCw() {
		return Cw;
	}
	public void setCw(String cw) {
		Cw = cw;
	}
	public String getCx() {
		return Cx;
	}
	public void setCx(String cx) {
		Cx = cx;
	}
	public String getCy() {
		return Cy;
	}
	public void setCy(String cy) {
		Cy = cy;
	}
	public String getExists() {
		return Exists;
	}
	public void setExists(String exists) {
		Exists = exists;
	}
	public String getIsCut() {
		return IsCut;
	}
	public void setIsCut(String isCut) {
		IsCut = isCut;
	}
	public String getPhotoID() {
		return PhotoID;
	}
	public void setPhotoID(String photoID) {
		PhotoID = photoID;
	}
	public String getPhotoNum() {
		return PhotoNum;
	}
	public void setPhotoNum(String photoNum) {
		PhotoNum = photoNum;
	}
	public String getPhotoURL() {
		return PhotoURL;
	}
	public void setPhotoURL(String photoURL) {
		PhotoURL = photoURL;
	}
	public String getRotate() {
		return Rotate;
	}
	public void setRotate(String rotate) {
		Rotate = rotate;
	}
}
