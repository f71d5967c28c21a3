/*
 * Serializable holder for one user's account profile, quota figures and backup and sync settings.
 * All values are Strings except an int ID. Each field has a plain getter and setter with no
 * validation or conversion, so callers must parse and interpret the values themselves.
 */
package com.unicom.wocloud.model;

import java.io.Serializable;

public class ModelUserConfig  implements Serializable {
	/**
	 * Fixed at 1. Changing it makes Java serialization reject instances written with the old
	 * value, which throws InvalidClassException on read.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive int, so it reads 0 until setID is called, not null like the String fields.
	 */
	private int mID;
	private String mUser_ID;
	private String mUser_Account;
	/**
	 * Stored and returned exactly as set, and this class neither hashes nor masks it.
	 */
	private String mUser_Password;
	private String mUser_NickName;
	private String mUser_Province;
	private String mUser_City;
	private String mUser_Number;
	private String mUser_Email;
	/**
	 * The two activation flags are also Strings, and no meaning is attached to their values here.
	 */
	private String mNumber_Active;
	private String mEmail_Active;

	/**
	 * Accessors in this first group drop the m prefix, as getUser_ID does for mUser_ID, unlike the
	 * group further down that keeps it.
	 */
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
	 * Declared without the m prefix, unlike its neighbours, so its accessors are getPpoe and
	 * setPpoe.
	 */
	private String ppoe;
	
	
	public String getPpoe() {
		return ppoe;
	}

	public void setPpoe(String ppoe) {
		this.ppoe = ppoe;
	}
	
	
	

	/**
	 * Accessors for these six keep the m prefix in their names, so calls must use names such as
	 * getmVip and setmQuota.
	 */
	private String mPpoeActivity;
	private String mCbbs;
	private String mCreateDate;
	/**
	 * mUsedStorage and mQuota are separate from mUsedVolume and mVolume below, and setting one
	 * pair never updates the other.
	 */
	private String mUsedStorage;
	private String mQuota;
	private String mVip;
	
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

	


	// The backup and sync settings and the storage figures kept in user_config
	private String mBack_Encrypt;
	/**
	 * Returned as set. Nothing here links it to mBack_Encrypt or requires it when that flag is on.
	 */
	private String mBack_Encrypt_Password;
	private String mBack_Reduce;
	private String mSynchro_Calendars;
	private String mSynchro_Linkman;
	private String mSynchro_Memo;
	private String mSynchro_Music;
	private String mSynchro_Poto;
	/**
	 * A second photo sync value held beside mSynchro_Poto, and the two are independent fields.
	 */
	private String mSynchro_Poto_Old;
	private String mSynchro_Video;
	private String mSynchro_Wifi;
	private String mUsedVolume;
	private String mVolume;

	/**
	 * This group's accessors drop the m prefix again, as getBack_Encrypt does for mBack_Encrypt.
	 */
	public String getBack_Encrypt() {
		return mBack_Encrypt;
	}

	public void setBack_Encrypt(String pBack_Encrypt) {
		this.mBack_Encrypt = pBack_Encrypt;
	}

	public String getBack_Encrypt_Password() {
		return mBack_Encrypt_Password;
	}

	public void setBack_Encrypt_Password(String pBack_Encrypt_Password) {
		this.mBack_Encrypt_Password = pBack_Encrypt_Password;
	}

	public String getBack_Reduce() {
		return mBack_Reduce;
	}

	public void setBack_Reduce(String pBack_Reduce) {
		this.mBack_Reduce = pBack_Reduce;
	}

	public String getSynchro_Calendars() {
		return mSynchro_Calendars;
	}

	public void setSynchro_Calendars(String pSynchro_Calendars) {
		this.mSynchro_Calendars = pSynchro_Calendars;
	}

	public String getSynchro_Linkman() {
		return mSynchro_Linkman;
	}

	public void setSynchro_Linkman(String pSynchro_Linkman) {
		this.mSynchro_Linkman = pSynchro_Linkman;
	}

	public String getSynchro_Memo() {
		return mSynchro_Memo;
	}

	public void setSynchro_Memo(String pSynchro_Memo) {
		this.mSynchro_Memo = pSynchro_Memo;
	}

	public String getSynchro_Music() {
		return mSynchro_Music;
	}

	public void setSynchro_Music(String pSynchro_Music) {
		this.mSynchro_Music = pSynchro_Music;
	}

	public String getSynchro_Poto() {
		return mSynchro_Poto;
	}

	public void setSynchro_Poto(String pSynchro_Poto) {
		this.mSynchro_Poto = pSynchro_Poto;
	}

	public String getSynchro_Poto_Old() {
		return mSynchro_Poto_Old;
	}

	public void setSynchro_Poto_Old(String pSynchro_Poto_Old) {
		this.mSynchro_Poto_Old = pSynchro_Poto_Old;
	}

	public String getSynchro_Video() {
		return mSynchro_Video;
	}

	public void setSynchro_Video(String pSynchro_Video) {
		this.mSynchro_Video = pSynchro_Video;
	}

	public String getSynchro_Wifi() {
		return mSynchro_Wifi;
	}

	public void setSynchro_Wifi(String pSynchro_Wifi) {
		this.mSynchro_Wifi = pSynchro_Wifi;
	}

	/**
	 * Like mUsedStorage, this is a String, so comparing it with mVolume needs numeric parsing
	 * first. A text comparison would misorder values such as "900" and "1000".
	 */
	public String getUsedVolume() {
		return mUsedVolume;
	}

	public void setUsedVolume(String pUsedVolume) {
		this.mUsedVolume = pUsedVolume;
	}

	public String getVolume() {
		return mVolume;
	}

	public void setVolume(String pVolume) {
		this.mVolume = pVolume;
	}
}
