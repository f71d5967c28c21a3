/*
 * Holds one product's ID, name, prices, picture and info addresses and template ID, all as strings
 * that default to empty. It maps them to and from a JSONObject with the same seven keys, so
 * feeding toJSONObject output back into the JSON constructor gives equal fields. It is
 * Serializable, and LomoTypeProductBean builds its list from instances created with the JSON
 * constructor.
 */
package com.brivara.digitalprint.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LomoProductBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Because of the empty-string defaults, a bean built without data, or whose JSON parse stopped
     * early, returns "" rather than null.
     */
    private String productid = "";
    private String productname = "";
    private String price = "";
    private String couponprice = "";
    private String pictureurl = "";
    private String produceInfourl = "";
    private String templateID = "";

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

    public String getProductInfoURL() {
        return produceInfourl;
    }

    public void setProductInfoURL(String produceInfourl) {
        this.produceInfourl = produceInfourl;
    }

    public String getTemplateID() {
        return templateID;
    }

    public void setTemplateID(String templateID) {
        this.templateID = templateID;
    }

    public LomoProductBean() {

    }

    public LomoProductBean(JSONObject jsonObject) {
        // Keys are read in this order, and the first missing one throws. The catch then leaves
        // that field and every later one at "", while earlier fields keep their parsed values. For
        // example, JSON without Price keeps ProductID and ProductName but leaves the last five
        // fields empty.
        try {
            this.productid = jsonObject.getString("ProductID");
            this.productname = jsonObject.getString("ProductName");
            this.price = jsonObject.getString("Price");
            this.couponprice = jsonObject.getString("CouponPrice");
            this.pictureurl = jsonObject.getString("PictureURL");
            this.produceInfourl = jsonObject.getString("ProductInfoURL");
            this.templateID = jsonObject.getString("TemplateID");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    
		public JSONObject toJSONObject()
		{
			JSONObject object= new JSONObject();
			// Writes the same key names the JSON constructor reads. An exception is only printed,
			// so an object is always returned.
			try
			{
				object.put( "ProductID" , productid);
				object.put( "ProductName" , productname);
				object.put( "Price" , price );
				object.put( "CouponPrice" , couponprice);
				object.put( "PictureURL" , pictureurl);
				object.put( "ProductInfoURL" , produceInfourl);
				object.put( "TemplateID" , templateID);
			}
			catch( JSONException e )
			{
			    e.printStackTrace( );
			}
			return object;
			
		}
		

}
