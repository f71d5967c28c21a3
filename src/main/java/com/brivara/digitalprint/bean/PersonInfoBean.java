/*
 * Holds a person's account summary: a few strings plus several counters kept as ints. The JSON
 * constructor reads each counter with getString and converts it with Integer.valueOf.
 */
package com.brivara.digitalprint.bean;

import org.json.JSONObject;

public class PersonInfoBean {
	private String username;
	private String logintype;
	/**
	 * The int fields default to 0 and the String fields to null until they are set.
	 */
	private int cartnum;
	private int waitpay;
	private int waitsend;
	private int waitreceive;
	private int cardnum;
	private String aboutus;
	private String relief;
	private int isphone;
	private String phoneno;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLogintype() {
		return logintype;
	}

	public void setLogintype(String logintype) {
		this.logintype = logintype;
	}

	public int getCartnum() {
		return cartnum;
	}

	public void setCartnum(int cartnum) {
		this.cartnum = cartnum;
	}

	public int getWaitpay() {
		return waitpay;
	}

	public void setWaitpay(int waitpay) {
		this.waitpay = waitpay;
	}

	public int getWaitsend() {
		return waitsend;
	}

	public void setWaitsend(int waitsend) {
		this.waitsend = waitsend;
	}

	public int getWaitreceive() {
		return waitreceive;
	}

	public void setWaitreceive(int waitreceive) {
		this.waitreceive = waitreceive;
	}

	public int getCardnum() {
		return cardnum;
	}

	public void setCardnum(int cardnum) {
		this.cardnum = cardnum;
	}

	public String getAboutus() {
		return aboutus;
	}

	public void setAboutus(String aboutus) {
		this.aboutus = aboutus;
	}

	public String getRelief() {
		return relief;
	}

	public void setRelief(String relief) {
		this.relief = relief;
	}

	public int getIsphone() {
		return isphone;
	}

	public void setIsphone(int isphone) {
		this.isphone = isphone;
	}

	public String getPhoneno() {
		return phoneno;
	}

	public void setPhoneno(String phoneno) {
		this.phoneno = phoneno;
	}

	public PersonInfoBean() {
	}

	public PersonInfoBean(JSONObject personInfo) {
		// Any exception, such as a missing key or a counter like "3a" that Integer.valueOf
		// rejects, is swallowed. Fields set before it keep their values: a failure at waitsend
		// leaves cartnum and waitpay filled, and waitsend onward at 0 or null.
		try {
			username = personInfo.getString("username");
			logintype = personInfo.getString("logintype");
			cartnum = Integer.valueOf(personInfo.getString("cartnum"));
			waitpay = Integer.valueOf(personInfo.getString("waitpay"));
			waitsend = Integer.valueOf(personInfo.getString("waitsend"));
			waitreceive = Integer.valueOf(personInfo.getString("waitreceive"));
			cardnum = Integer.valueOf(personInfo.getString("cardnum"));
			aboutus = personInfo.getString("aboutus");
			relief = personInfo.getString("relief");
			// isphone is parsed as an int like the counters, so it needs numeric text or the rest
			// of the parse stops.
			isphone = Integer.valueOf(personInfo.getString("isphone"));
			phoneno = personInfo.getString("phoneno");
		} catch (Exception e) {
		}

	}

}
