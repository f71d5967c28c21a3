/*
 * Holds one delivery address record: province, city and county each as a code, name and ID, plus
 * street address, mobile, postcode, receiver, email, the PSMode value, a default flag and a
 * selected flag. The JSON constructor reads the same keys that toJSONObject writes, so an object
 * written with all string fields set can be read back into an equal record. Serializable lets the
 * record be passed whole wherever Java serialization is used.
 */
package com.brivara.digitalprint.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAddrBean implements Serializable {

	/**
	 * Fixed serial version; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long	serialVersionUID	= 1L;
	private String				addrID;
	private String				userID;
	private String				proCode;
	private String				proVName;
	private String				proVID;
	private String				cityCode;
	private String				cityName;
	private String				cityID;
	private String				countyCode;
	private String				countyName;
	private String				countyID;
	private String				address;
	private String				mobile;
	private String				postNumber;
	private String				acceptPerson;
	private String				email;
	private String				psMode;
	private String				isDefault;
	/**
	 * Optional in the input JSON: it is read from "IsSelected" only when that key is present, such
	 * as in JSON written by toJSONObject, and is false otherwise.
	 */
	private boolean				selected;

	public String getAddrID() {
		return addrID;
	}

	public void setAddrID(String addrID) {
		this.addrID = addrID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getProCode() {
		return proCode;
	}

	public void setProCode(String proCode) {
		this.proCode = proCode;
	}

	public String getProVName() {
		return proVName;
	}

	public void setProVName(String proVName) {
		this.proVName = proVName;
	}

	public String getProVID() {
		return proVID;
	}

	public void setProVID(String proVID) {
		this.proVID = proVID;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityID() {
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public String getCountyCode() {
		return countyCode;
	}

	public void setCountyCode(String countyCode) {
		this.countyCode = countyCode;
	}

	public String getCountyName() {
		return countyName;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}

	public String getCountyID() {
		return countyID;
	}

	public void setCountyID(String countyID) {
		this.countyID = countyID;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPostNumber() {
		return postNumber;
	}

	public void setPostNumber(String postNumber) {
		this.postNumber = postNumber;
	}

	public String getAcceptPerson() {
		return acceptPerson;
	}

	public void setAcceptPerson(String acceptPerson) {
		this.acceptPerson = acceptPerson;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPSMode() {
		return psMode;
	}

	public void setPSMode(String pSMode) {
		psMode = pSMode;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Uses the keys the constructor reads; org.json's put with a null value removes the key
	 * instead of storing null, so unset string fields are missing from the output.
	 */
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("AddrID", addrID);
			json.put("UserID", userID);
			json.put("ProCode", proCode);
			json.put("ProVName", proVName);
			json.put("ProVID", proVID);
			json.put("CityCode", cityCode);
			json.put("CityName", cityName);
			json.put("CityID", cityID);
			json.put("CountyCode", countyCode);
			json.put("CountyName", countyName);
			json.put("CountyID", countyID);
			json.put("Address", address);
			json.put("Mobile", mobile);
			json.put("PostNumber", postNumber);
			json.put("AcceptPerson", acceptPerson);
			json.put("Email", email);
			json.put("PSMode", psMode);
			json.put("IsDefault", isDefault);
			// Stored as a JSON boolean, unlike the string fields, to match the getBoolean read in
			// the constructor.
			json.put("IsSelected", selected);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public UserAddrBean(JSONObject obj) {
		super();
		try {
			// Every string key is required; the first missing one ends reading, leaving that field
			// and all later ones null and selected false.
			this.addrID = obj.getString("AddrID");
			this.userID = obj.getString("UserID");
			this.proCode = obj.getString("ProCode");
			this.proVName = obj.getString("ProVName");
			this.proVID = obj.getString("ProVID");
			this.cityCode = obj.getString("CityCode");
			this.cityName = obj.getString("CityName");
			this.cityID = obj.getString("CityID");
			this.countyCode = obj.getString("CountyCode");
			this.countyName = obj.getString("CountyName");
			this.countyID = obj.getString("CountyID");
			this.address = obj.getString("Address");
			this.mobile = obj.getString("Mobile");
			this.postNumber = obj.getString("PostNumber");
			this.acceptPerson = obj.getString("AcceptPerson");
			this.email = obj.getString("Email");
			this.psMode = obj.getString("PSMode");
			this.isDefault = obj.getString("IsDefault");
			// Without "IsSelected" the address starts unselected.
			if (obj.has("IsSelected"))
				this.selected = obj.getBoolean("IsSelected");
			else
				this.selected = false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty instance for filling through setters; every field starts null or false.
	 */
	public UserAddrBean() {
		super();
	}

}
