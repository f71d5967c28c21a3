/*
 * Turns a user-info reply into a ModelUserConfig bean by reading the fields under
 * data.user.generic. It stores the caller's userid alongside those fields. The no-argument
 * constructor leaves every field null, for callers that fill them through the setters.
 */
package com.unicom.wocloud.response;

import com.unicom.wocloud.model.ModelUserConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoResponse extends BaseResponse {
	private ModelUserConfig userBean;
	private String userid;
	private String mNickName;

	public UserInfoResponse() {
		super();
	}

	public UserInfoResponse(String userid, JSONObject result) {
		super();
		this.userid = userid;
		// When jsonError rejects the reply, userBean stays null and only userid is set.
		if (!jsonError(result)) {
			try {
				if (userBean == null) {
					userBean = new ModelUserConfig();
				}
				// Each of data, user and generic must be present; a missing level throws into the
				// catch below.
				JSONObject data = result.getJSONObject("data");
				JSONObject user = data.getJSONObject("user");
				JSONObject generic = user.getJSONObject("generic");

				// All keys are read before any setter runs. A missing key therefore leaves
				// userBean allocated but empty, and mNickName set only if the throw came after
				// nickname.
				String username = generic.getString("username");
				this.mNickName = generic.getString("nickname");
				String mobile = generic.getString("mobile");
				String province = generic.getString("province");
				String city = generic.getString("city");
				String mail = generic.getString("mail");
				String ppoe = generic.getString("ppoe");
				String mobileActive = generic.getString("mobileActive");
				String mailActive = generic.getString("mailActive");
				// This field is assigned from the userid passed to this constructor.
				userBean.setUser_ID(this.userid);
				userBean.setUser_Account(username);
				userBean.setUser_NickName(this.mNickName);
				userBean.setUser_Number(mobile);
				userBean.setUser_Province(province);
				userBean.setUser_City(city);
				userBean.setUser_Email(mail);
				userBean.setNumber_Active(mobileActive);
				userBean.setEmail_Active(mailActive);
				userBean.setUser_Account(userid);
				userBean.setPpoe(ppoe);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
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

	public String getmNickName() {
		return mNickName;
	}

	public void setmNickName(String mNickName) {
		this.mNickName = mNickName;
	}

}
