/*
 * Holds one product's catalogue data, parsed from a JSON object and written back as JSON. Most
 * fields store the JSON's strings as they are. Both prices first pass through
 * StringUtils.getFinalPrice, and the parser always sets Index to 0. toJSONObject writes the keys
 * the constructor reads plus "Index". Several accessor names differ from the fields and keys they
 * reach, so follow the field rather than the method name.
 */
package com.brivara.digitalprint.bean;

import android.util.Log;

import com.brivara.digitalprint.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductBean {

	/**
	 * Fields carry the names of their JSON keys, except gType, which maps to "GType".
	 */
	private String ProductID;
	private String PictureURL;
	private String ProductName;
	private String Xrate;
	private String Yrate;
	private String Price;
	private String CouponPrice;
	private String Xminpt;
	private String Yminpt;
	private String gType;
	private String BackgroundURL_A;
	private String BackgroundURLH_A;
	private String BackgroundURLS_A;
	private String DefaultPicURL1;
	private String DefaultPicURL2;
	private String DefaultPicURL3;
	private String DefaultPicURL4;
	private String TemplateID;
	private String GiftSize;
	private String ProductInfoURL;
	private String Direction;
	private String Description;
	/**
	 * Not read from JSON: the constructor sets it to 0, so only setIndex gives another value, and
	 * a round trip through toJSONObject and the constructor resets it to 0.
	 */
	private int Index;
	private String ProductType;
	/**
	 * Distinct from BackgroundURL_A; no accessor reaches it, so it is set only by the JSON
	 * constructor and read only by toJSONObject.
	 */
	private String BackgroundURL;

	public String getPictureURL() {
		return PictureURL;
	}

	public void setPictureURL(String pictureURL) {
		this.PictureURL = pictureURL;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		this.ProductName = productName;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String Price) {
		this.Price = Price;
	}

	public String getCouponPrice() {
		return CouponPrice;
	}

	public void setCouponPrice(String CouponPrice) {
		this.CouponPrice = CouponPrice;
	}

	/**
	 * getRateX and getRateY read Xrate and Yrate; getMinX and getMinY below read Xminpt and
	 * Yminpt.
	 */
	public String getRateX() {
		return Xrate;
	}

	public void setRateX(String rateX) {
		this.Xrate = rateX;
	}

	public String getRateY() {
		return Yrate;
	}

	public void setRateY(String rateY) {
		this.Yrate = rateY;
	}

	public String getMinX() {
		return Xminpt;
	}

	public void setMinX(String minX) {
		this.Xminpt = minX;
	}

	public String getMinY() {
		return Yminpt;
	}

	public void setMinY(String minY) {
		this.Yminpt = minY;
	}

	public String getProductID() {
		return ProductID;
	}

	public void setProductID(String ProductID) {
		this.ProductID = ProductID;
	}

	public String getGType() {
		return gType;
	}

	public void setGType(String gType) {
		this.gType = gType;
	}

	/**
	 * Returns BackgroundURL_A, not the BackgroundURL field; getBackgroundURLH and
	 * getBackgroundURLS likewise read the _A fields.
	 */
	public String getBackgroundURL() {
		return BackgroundURL_A;
	}

	public void setBackgroundURL(String backgroundURL) {
		this.BackgroundURL_A = backgroundURL;
	}

	public String getBackgroundURLH() {
		return BackgroundURLH_A;
	}

	public void setBackgroundURLH(String backgroundURLH) {
		this.BackgroundURLH_A = backgroundURLH;
	}

	public String getBackgroundURLS() {
		return BackgroundURLS_A;
	}

	public void setBackgroundURLS(String backgroundURLS) {
		this.BackgroundURLS_A = backgroundURLS;
	}

	public String getDefaultPicURL1() {
		return DefaultPicURL1;
	}

	public void setDefaultPicURL1(String defaultPicURL1) {
		this.DefaultPicURL1 = defaultPicURL1;
	}

	public String getDefaultPicURL2() {
		return DefaultPicURL2;
	}

	public void setDefaultPicURL2(String defaultPicURL2) {
		this.DefaultPicURL2 = defaultPicURL2;
	}

	public String getDefaultPicURL3() {
		return DefaultPicURL3;
	}

	public void setDefaultPicURL3(String defaultPicURL3) {
		this.DefaultPicURL3 = defaultPicURL3;
	}

	public String getDefaultPicURL4() {
		return DefaultPicURL4;
	}

	public void setDefaultPicURL4(String defaultPicURL4) {
		this.DefaultPicURL4 = defaultPicURL4;
	}

	public String getTemplateID() {
		return TemplateID;
	}

	public void setTemplateID(String templateID) {
		this.TemplateID = templateID;
	}

	public String getGiftSize() {
		return GiftSize;
	}

	public void setGiftSize(String giftSize) {
		this.GiftSize = giftSize;
	}

	public String getProductInfoURL() {
		return ProductInfoURL;
	}

	public void setProductInfoURL(String productInfoURL) {
		this.ProductInfoURL = productInfoURL;
	}

	public String getDirection() {
		return Direction;
	}

	public void setDirection(String Direction) {
		this.Direction = Direction;
	}

	/**
	 * Reads the same gType field as getGType, and setgType writes the same field as setGType.
	 */
	public String getgType() {
		return gType;
	}

	public void setgType(String gType) {
		this.gType = gType;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String Description) {
		this.Description = Description;
	}

	public int getIndex() {
		return Index;
	}

	public void setIndex(int Index) {
		this.Index = Index;
	}

	public String getProductType() {
		return ProductType;
	}

	public void setProductType(String ProductType) {
		this.ProductType = ProductType;
	}

	// 转换成json格式
	public JSONObject toJSONObject() {
		JSONObject o = new JSONObject();
		// Null fields are dropped because org.json's put removes the key for a null value, while
		// Index, an int, is always written. Prices are written in their converted form, so feeding
		// the output back into the constructor runs getFinalPrice on them a second time.
		try {
			o.put("ProductID", this.ProductID);
			o.put("ProductName", this.ProductName);
			o.put("Price", this.Price);
			o.put("CouponPrice", this.CouponPrice);
			o.put("PictureURL", this.PictureURL);
			o.put("Xrate", this.Xrate);
			o.put("Yrate", this.Yrate);
			o.put("Xminpt", this.Xminpt);
			o.put("Yminpt", this.Yminpt);
			o.put("GType", this.gType);
			o.put("BackgroundURL_A", this.BackgroundURL_A);
			o.put("BackgroundURLH_A", this.BackgroundURLH_A);
			o.put("BackgroundURLS_A", this.BackgroundURLS_A);
			o.put("DefaultPicURL1", this.DefaultPicURL1);
			o.put("DefaultPicURL2", this.DefaultPicURL2);
			o.put("DefaultPicURL3", this.DefaultPicURL3);
			o.put("DefaultPicURL4", this.DefaultPicURL4);
			o.put("TemplateID", this.TemplateID);
			o.put("GiftSize", this.GiftSize);
			o.put("ProductInfoURL", this.ProductInfoURL);
			o.put("Direction", this.Direction);
			o.put("Description", this.Description);
			o.put("Index", this.Index);
			o.put("ProductType", this.ProductType);
			o.put("BackgroundURL", this.BackgroundURL);
		} catch (JSONException e) {
			Log.e("ProductBean", "JSONException :" + e.getMessage());
			e.printStackTrace();
		}
		return o;
	}

	public ProductBean(JSONObject jsonObject) {
		// Each getString throws JSONException on a missing key and the catch only logs it, so
		// parsing stops there. For example, JSON lacking "Xminpt" leaves Xminpt, Yminpt and every
		// later field null and Index at 0, while earlier fields such as the prices are already
		// set.
		try {
			this.ProductID = jsonObject.getString("ProductID");
			this.PictureURL = jsonObject.getString("PictureURL");
			this.ProductName = jsonObject.getString("ProductName");
			this.Xrate = jsonObject.getString("Xrate");
			this.Yrate = jsonObject.getString("Yrate");
			String price = jsonObject.getString("Price");
			// The raw text goes through StringUtils.getFinalPrice before it is stored, so getPrice
			// returns the converted value rather than the JSON string.
			this.Price = StringUtils.getFinalPrice(price);
			String couponPrice = jsonObject.getString("CouponPrice");
			this.CouponPrice = StringUtils.getFinalPrice(couponPrice);
			this.Xminpt = jsonObject.getString("Xminpt");
			this.Yminpt = jsonObject.getString("Yminpt");
			this.ProductID = jsonObject.getString("ProductID");
			this.gType = jsonObject.getString("GType");
			this.BackgroundURL_A = jsonObject.getString("BackgroundURL_A");
			this.BackgroundURLH_A = jsonObject.getString("BackgroundURLH_A");
			this.BackgroundURLS_A = jsonObject.getString("BackgroundURLS_A");
			this.DefaultPicURL1 = jsonObject.getString("DefaultPicURL1");
			this.DefaultPicURL2 = jsonObject.getString("DefaultPicURL2");
			this.DefaultPicURL3 = jsonObject.getString("DefaultPicURL3");
			this.DefaultPicURL4 = jsonObject.getString("DefaultPicURL4");
			this.TemplateID = jsonObject.getString("TemplateID");
			this.GiftSize = jsonObject.getString("GiftSize");
			this.ProductInfoURL = jsonObject.getString("ProductInfoURL");
			this.Direction = jsonObject.getString("Direction");
			this.Description = jsonObject.getString("Description");
			this.Index = 0;
			this.ProductType = jsonObject.getString("ProductType");
			this.BackgroundURL = jsonObject.getString("BackgroundURL");
		} catch (JSONException e) {
			Log.e("ProductBean init", "JSONException :" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Leaves every String field null and Index 0, so toJSONObject on such an object yields only
	 * {"Index":0}.
	 */
	public ProductBean() {
	}

}
