/*
 * Holds one product entry as the server sends it: ID, name, price, coupon price, picture and two
 * background URLs, four default picture URLs, x and y rates and minimum values, template ID, info
 * URL, direction and an index. Every value but the index is kept as a string. The JSON constructor
 * and toJSONObject share one set of keys, so a bean written out can be rebuilt from its JSON, and
 * WoodTypeProductBean creates each of its list entries through that constructor. Serializable lets
 * the bean be passed whole wherever Java serialization is used.
 */
package com.brivara.digitalprint.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WoodProductBean implements Serializable {

	private static final long	serialVersionUID	= 1L;
	/**
	 * String fields start as "", so a bean from the no-argument constructor writes every key with
	 * an empty value instead of dropping it, since org.json's put removes a key whose value is
	 * null.
	 */
	private String				productid			= "";
	private String				productname			= "";
	private String				price				= "";
	private String				couponprice			= "";
	private String				pictureurl			= "";
	private String				backgroundurlh		= "";
	private String				backgroundurls		= "";
	private String				defaultpicurl1		= "";
	private String				defaultpicurl2		= "";
	private String				defaultpicurl3		= "";
	private String				defaultpicurl4		= "";
	private String				xrate				= "";
	private String				yrate				= "";
	private String				xminpt				= "";
	private String				yminpt				= "";
	private String				templateid			= "";
	private String				productinfourl		= "";
	private String				direction			= "";
	/**
	 * Optional in the input JSON: 0 when "Index" is absent.
	 */
	private int					index				= 0;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Leaves every field at its default: "" for the strings and 0 for the index.
	 */
	public WoodProductBean() {
		super();
	}

	public WoodProductBean(JSONObject obj) {
		super();
		try {
			// Every key up to "Direction" is required; the first missing one stops reading, and
			// that field and all later ones keep their defaults.
			this.productid = obj.getString("ProductID");
			this.productname = obj.getString("ProductName");
			this.price = obj.getString("Price");
			this.couponprice = obj.getString("CouponPrice");
			this.pictureurl = obj.getString("PictureURL");
			// The background fields come from the "_A" keys, and toJSONObject writes them back
			// under the same keys, so the two places must change together.
			this.backgroundurlh = obj.getString("BackgroundURLH_A");
			this.backgroundurls = obj.getString("BackgroundURLS_A");
			this.defaultpicurl1 = obj.getString("DefaultPicURL1");
			this.defaultpicurl2 = obj.getString("DefaultPicURL2");
			this.defaultpicurl3 = obj.getString("DefaultPicURL3");
			this.defaultpicurl4 = obj.getString("DefaultPicURL4");
			this.xrate = obj.getString("Xrate");
			this.yrate = obj.getString("Yrate");
			this.xminpt = obj.getString("Xminpt");
			this.yminpt = obj.getString("Yminpt");
			this.templateid = obj.getString("TemplateID");
			this.productinfourl = obj.getString("ProductInfoURL");
			this.direction = obj.getString("Direction");
			// Reached only when every required key above was present; otherwise index stays 0.
			if (obj.has("Index"))
				this.index = obj.getInt("Index");
			else
				this.index = 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the keys the constructor reads, so new WoodProductBean(bean.toJSONObject()) gives
	 * back the same values as long as no string field was set to null.
	 */
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("ProductID", productid);
			json.put("ProductName", this.productname);
			json.put("Price", price);
			json.put("CouponPrice", couponprice);
			json.put("PictureURL", this.pictureurl);
			json.put("BackgroundURLH_A", this.backgroundurlh);
			json.put("BackgroundURLS_A", this.backgroundurls);
			json.put("DefaultPicURL1", this.defaultpicurl1);
			json.put("DefaultPicURL2", this.defaultpicurl2);
			json.put("DefaultPicURL3", this.defaultpicurl3);
			json.put("DefaultPicURL4", this.defaultpicurl4);
			json.put("Xrate", this.xrate);
			json.put("Yrate", yrate);
			json.put("Xminpt", this.xminpt);
			json.put("Yminpt", this.yminpt);
			json.put("TemplateID", templateid);
			json.put("ProductInfoURL", this.productinfourl);
			json.put("Direction", this.direction);
			// Written as a JSON number, which the constructor reads back with getInt.
			json.put("Index", index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCouponprice() {
		return couponprice;
	}

	public void setCouponprice(String couponprice) {
		this.couponprice = couponprice;
	}

	public String getPictureurl() {
		return pictureurl;
	}

	public void setPictureurl(String pictureurl) {
		this.pictureurl = pictureurl;
	}

	public String getBackgroundurlh() {
		return backgroundurlh;
	}

	public void setBackgroundurlh(String backgroundurlh) {
		this.backgroundurlh = backgroundurlh;
	}

	public String getBackgroundurls() {
		return backgroundurls;
	}

	public void setBackgroundurls(String backgroundurls) {
		this.backgroundurls = backgroundurls;
	}

	public String getDefaultpicurl1() {
		return defaultpicurl1;
	}

	public void setDefaultpicurl1(String defaultpicurl1) {
		this.defaultpicurl1 = defaultpicurl1;
	}

	public String getDefaultpicurl2() {
		return defaultpicurl2;
	}

	public void setDefaultpicurl2(String defaultpicurl2) {
		this.defaultpicurl2 = defaultpicurl2;
	}

	public String getDefaultpicurl3() {
		return defaultpicurl3;
	}

	public void setDefaultpicurl3(String defaultpicurl3) {
		this.defaultpicurl3 = defaultpicurl3;
	}

	public String getDefaultpicurl4() {
		return defaultpicurl4;
	}

	public void setDefaultpicurl4(String defaultpicurl4) {
		this.defaultpicurl4 = defaultpicurl4;
	}

	public String getXrate() {
		return xrate;
	}

	public void setXrate(String xrate) {
		this.xrate = xrate;
	}

	public String getYrate() {
		return yrate;
	}

	public void setYrate(String yrate) {
		this.yrate = yrate;
	}

	public String getXminpt() {
		return xminpt;
	}

	public void setXminpt(String xminpt) {
		this.xminpt = xminpt;
	}

	public String getYminpt() {
		return yminpt;
	}

	public void setYminpt(String yminpt) {
		this.yminpt = yminpt;
	}

	public String getTemplateid() {
		return templateid;
	}

	public void setTemplateid(String templateid) {
		this.templateid = templateid;
	}

	public String getProductinfourl() {
		return productinfourl;
	}

	public void setProductinfourl(String productinfourl) {
		this.productinfourl = productinfourl;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

}
