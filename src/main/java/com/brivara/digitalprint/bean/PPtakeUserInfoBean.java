/*
 * Holds a user's profile fields, filled either through setters or by parsing JSON text in the
 * second constructor.
 */
package com.brivara.digitalprint.bean;

import org.json.JSONObject;

public class PPtakeUserInfoBean {
	/**
	 * No field has an initializer, so each one is null until it is set.
	 */
	private String UserID;
	private String UserName;
	private String RealName;
	private String Email;
	private String Mobile;
	private String OrderNum;
	private String AddrNum;
	private String CartNum;
	private String LoginType;
	private String UserPhoto;

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getOrderNum() {
		return OrderNum;
	}

	public void setOrderNum(String orderNum) {
		OrderNum = orderNum;
	}

	public String getAddrNum() {
		return AddrNum;
	}

	public void setAddrNum(String addrNum) {
		AddrNum = addrNum;
	}

	public String getCartNum() {
		return CartNum;
	}

	public void setCartNum(String cartNum) {
		CartNum = cartNum;
	}

	public String getLoginType() {
		return LoginType;
	}

	public void setLoginType(String loginType) {
		LoginType = loginType;
	}

	public String getUserPhoto() {
		return UserPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		UserPhoto = userPhoto;
	}

	/**
	 * Leaves all fields null.
	 */
	public PPtakeUserInfoBean() {

	}

	public PPtakeUserInfoBean(String userInfo) {
		// Any exception, from malformed JSON text or a missing key, is swallowed without output.
		// Fields read before the failure keep their values, and the rest stay null.
		try {
			JSONObject jo = new JSONObject(userInfo);
			UserID = jo.getString("UserID");
			UserName = jo.getString("UserName");
			RealName = jo.getString("RealName");
			Email = jo.getString("Email");
			Mobile = jo.getString("Mobile");
			OrderNum = jo.getString("OrderNum");
			AddrNum = jo.getString("AddrNum");
			CartNum = jo.getString("CartNum");
			LoginType = jo.getString("LoginType");
			// UserPhoto is the only optional key. When it is absent, the field becomes an empty
			// string instead of the parse failing.
			if (jo.has("UserPhoto")) {
				UserPhoto = jo.getString("UserPhoto");
			} else {
				UserPhoto = "";
			}
		} catch (Exception e) {
		}

	}

}
