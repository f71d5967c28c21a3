/*
 * Reads a profile reply into a ModelUserConfig, plus the nickname and two setting flags. The bean
 * is created on the first decoding unless one was supplied through setUserBean, and it is filled
 * in place, so a caller-supplied bean is changed directly. Some values do not come from the reply:
 * the user id comes from setUserid, which must be called before decoding, and the password and
 * account come from AppInitializer.
 */
package com.unicom.wocloud.protocol.response;

import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.model.ModelUserConfig;

public class ProfileResponse extends Response {
	private String userid;
	private String mNickName;
	private String enablePushNotification;
	private String enableMediaConvert;
	private ModelUserConfig userBean;

	@Override
	public void decoding(JSONObject jsonObject) {
		try {
			// The bean is reused across calls and only created when none is set.
			if(userBean == null){
				userBean = new ModelUserConfig();
			}
			 JSONObject dataObject = jsonObject.getJSONObject("data");
			 JSONObject userJson = dataObject.getJSONObject("user");
			 
			 JSONObject genericJson = userJson.getJSONObject("generic");
			 //接下来就是需要的数据
			 String userAccount = genericJson.getString("username");
			 mNickName = genericJson.getString("nickname");
			 String userNumer = genericJson.getString("mobile");
			 String userProvince = genericJson.getString("province");
			 String userCity = genericJson.getString("city");
			 String userMail = genericJson.getString("mail");
			 String userNumberActive = genericJson.getString("mobileActive");
			 String userEmailActive = genericJson.getString("mailActive");
			 
			 
			 // The setting flags are read before any bean setter runs, so a missing generic or
			 // setting key leaves the bean unchanged by this call.
			 JSONObject mSetting = userJson.getJSONObject("setting");
			 enablePushNotification = mSetting.getString("enablePushNotification");
			 enableMediaConvert = mSetting.getString("enableMediaConvert");
			 // userid is never read from the reply. It is whatever setUserid stored, possibly
			 // null.
			 userBean.setUser_ID(userid); 
			 userBean.setUser_Account(userAccount); 
			 userBean.setUser_NickName(mNickName); 
			 userBean.setUser_Number(userNumer); 
			 userBean.setUser_Province(userProvince); 
			 userBean.setUser_City(userCity); 
			 userBean.setUser_Email(userMail); 
			 userBean.setNumber_Active(userNumberActive); 
			 userBean.setEmail_Active(userEmailActive); 
			 userBean.setUser_Password(AppInitializer.password);
			 // This runs after the earlier setUser_Account call, so the bean ends up holding
			 // AppInitializer.username rather than the reply's username.
			 userBean.setUser_Account(AppInitializer.username);
			 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getNickName() {
		return mNickName;
	}

	public ModelUserConfig getUserBean() {
		return userBean;
	}

	public void setUserBean(ModelUserConfig userBean) {
		this.userBean = userBean;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getEnablePushNotification() {
		return enablePushNotification;
	}

	public void setEnablePushNotification(String enablePushNotification) {
		this.enablePushNotification = enablePushNotification;
	}

	public String getEnableMediaConvert() {
		return enableMediaConvert;
	}

	public void setEnableMediaConvert(String enableMediaConvert) {
		this.enableMediaConvert = enableMediaConvert;
	}
}
