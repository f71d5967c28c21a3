/*
 * Updates the user's profile by sending all six fields under data.user.generic with action update.
 * Each value comes from its own setter, and the setters may be called in any order as long as they
 * all come before encoding.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class RequestUpdataUser extends Request {
	private String mUserNickName;
	private String mUserPassword;
	private String mUserProvince;
	private String mUserCity;
	private String mUserNumber;
	private String mUserEmail;
	@Override
	public void encoding() {
		// The parent encoding runs first, and the name, action and requestJson assigned after it
		// take precedence.
		super.encoding(); 
		name = "profile";
		action = "update";
		try {
		JSONObject _Object = new JSONObject();	
		JSONObject _Data = new JSONObject();
		JSONObject _User = new JSONObject();
		JSONObject _Generic = new JSONObject();
		// The keys sent differ from the field names: the number goes under mobile and the email
		// under mail.
		_Generic.put("password", mUserPassword);
		_Generic.put("nickname", mUserNickName);
		_Generic.put("province", mUserProvince);
		_Generic.put("city", mUserCity);
		_Generic.put("mobile", mUserNumber);
		_Generic.put("mail", mUserEmail);
		
		_User.put("generic", _Generic);
		_Data.put("user",_User);
		_Object.put("data", _Data);
		// requestJson is set only once every put above has succeeded. On a JSONException it keeps
		// its previous value.
		requestJson = _Object;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	   }
	public void setUserNickName(String pUserNickName) {
		this.mUserNickName = pUserNickName;
	}
	public void setUserPassword(String pUserPassword) {
		this.mUserPassword = pUserPassword;
	}
	public void setUserProvince(String pUserProvince) {
		this.mUserProvince = pUserProvince;
	}
	public void setUserCity(String pUserCity) {
		this.mUserCity = pUserCity;
	}
	public void setUserNumber(String pUserNumber) {
		this.mUserNumber = pUserNumber;
	}
	public void setUserEmail(String pUserEmail) {
		this.mUserEmail = pUserEmail;
	}
	
	
}
