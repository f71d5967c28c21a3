/*
 * Holds one product record (ID, name, type, description, picture, state description) and converts
 * it to and from a JSON object with capitalised keys. The JSON constructor and toJSONObject use
 * the same six key names, so a record written by toJSONObject can be read back.
 */
package com.brivara.digitalprint.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CityInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int ID;

	private String ProductName;// 产品名称

	private int Type;// 产品类别

	private String Description;// 产品说明

	private String Picture;// 产品图片

	private String StateDescription;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getPicture() {
		return Picture;
	}

	public void setPicture(String picture) {
		Picture = picture;
	}

	public String getStateDescription() {
		return StateDescription;
	}

	public void setStateDescription(String stateDescription) {
		StateDescription = stateDescription;
	}

	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();

		try {
			// A null field is dropped rather than written, because org.json's put removes the key
			// when the value is null.
			jsonObject.put("ID", this.ID);
			jsonObject.put("ProductName", this.ProductName);
			jsonObject.put("Type", this.Type);
			jsonObject.put("Description", this.Description);
			jsonObject.put("Picture", this.Picture);
			jsonObject.put("StateDescription", this.StateDescription);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public CityInfoBean(JSONObject jsonObject) {
		super();
		try {
			// Keys are read in order, and the first missing or mistyped one ends parsing. For
			// example, with no Description, ID, ProductName and Type are set while the last three
			// fields stay null.
			this.ID = jsonObject.getInt("ID");
			this.ProductName = jsonObject.getString("ProductName");
			this.Type = jsonObject.getInt("Type");
			this.Description = jsonObject.getString("Description");
			this.Picture = jsonObject.getString("Picture");
			this.StateDescription = jsonObject.getString("StateDescription");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
