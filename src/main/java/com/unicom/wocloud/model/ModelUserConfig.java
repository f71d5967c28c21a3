package com.unicom.wocloud.model;

import java.io.Serializable;

/**
 * Serializable user profile. Changing fields without updating serialVersionUID can break reading
 * back stored instances.
 */
public class ModelUserConfig  implements Serializable {
	private static final long serialVersionUID = 1L;
	private int mID;
	private String mUser_ID;
	private String mUser_Account;
	/**
	 * The password is held as a plain String and is serialized with the rest of the object.
	 */
	private String mUser_Password;
	private String mUser_NickName;
	private String mUser_Province;
	private String mUser_City;
	private String mUser_Number;
	private String mUser_Email;
	private String mNumber_Active;
	private String mEmail_Active;

	public int getID() {
		return mID;
	}

	public void setID(int pID) {
		mID = pID;
	}

	public String getUser_ID() {
		return mUser_ID;
	}

	public void setUser_ID(String pUser_ID) {
		mUser_ID = pUser_ID;
	}

	public String getUser_Account() {
		return mUser_Account;
	}

	public void setUser_Account(String pUser_Account) {
		mUser_Account = pUser_Account;
	}

	public String getUser_Password() {
		return mUser_Password;
	}

	public void setUser_Password(String pUser_Password) {
		mUser_Password = pUser_Password;
	}

	public String getUser_NickName() {
		return mUser_NickName;
	}

	public void setUser_NickName(String pUser_NickName) {
		mUser_NickName = pUser_NickName;
	}

	public String getUser_Province() {
		return mUser_Province;
	}

	public void setUser_Province(String pUser_Province) {
		mUser_Province = pUser_Province;
	}

	public String getUser_City() {
		return mUser_City;
	}

	public void setUser_City(String pUser_City) {
		mUser_City = pUser_City;
	}

	public String getUser_Number() {
		return mUser_Number;
	}

	public void setUser_Number(String pUser_Number) {
		mUser_Number = pUser_Number;
	}

	public String getUser_Email() {
		return mUser_Email;
	}

	public void setUser_Email(String pUser_Email) {
		mUser_Email = pUser_Email;
	}

	public String getNumber_Active() {
		return mNumber_Active;
	}

	public void setNumber_Active(String pNumber_Active) {
		mNumber_Active = pNumber_Active;
	}

	public String getEmail_Active() {
		return mEmail_Active;
	}

	public void setEmail_Active(String pEmail_Active) {
		mEmail_Active = pEmail_Active;
	}

	/**
	 * ppoe and the m-prefixed fields below are all Strings. Storage and quota values must be
	 * parsed by the caller.
	 */
	private String ppoe;
	
	
	public String getPpoe() {
		return ppoe;
	}

	public void setPpoe(String ppoe) {
		this.ppoe = ppoe;
	}
	
	
	

	private String mPpoeActivity;
	private String mCbbs;
	private String mCreateDate;
	private String mUsedStorage;
	private String mQuota;
	private String mVip;
	
	/**
	 * These accessors keep the m prefix in their names, unlike the older getters above.
	 */
	public String getmPpoeActivity() {
		return mPpoeActivity;
	}

	public void setmPpoeActivity(String mPpoeActivity) {
		this.mPpoeActivity = mPpoeActivity;
	}

	public String getmCbbs() {
		return mCbbs;
	}

	public void setmCbbs(String mCbbs) {
		this.mCbbs = mCbbs;
	}

	public String getmCreateDate() {
		return mCreateDate;
	}

	public void setmCreateDate(String mCreateDate) {
		this.mCreateDate = mCreateDate;
	}

	public String getmUsedStorage() {
		return mUsedStorage;
	}

	public void setmUsedStorage(String mUsedStorage) {
		this.mUsedStorage = mUsedStorage;
	}

	public String getmQuota() {
		return mQuota;
	}

	public void setmQuota(String mQuota) {
		this.mQuota = mQuota;
	}

	public String getmVip() {
		return mVip;
	}

	public void setmVip(String mVip) {
		this.mVip = mVip;
	}

	

}
