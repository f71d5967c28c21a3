/*
 * Holds the county part of an address: the id of its city, plus the county's own code, name and
 * id. They are either copied from a UserAddrBean or left null by the empty constructor and filled
 * through setters.
 */
package com.brivara.digitalprint.bean;

/**
 * County part of a user address, copied from UserAddrBean or read from GetCountyReq's list.
 */
public class CountyBean {
	/**
	 * The parent city's id, matching the cityID kept in CityBean.
	 */
	private String cityID;
	private String countyCode;
	private String countyName;
	private String countyID;

	public CountyBean(UserAddrBean userAddrBean) {
		this.cityID = userAddrBean.getCityID();
		this.countyCode = userAddrBean.getCountyCode();
		this.countyName = userAddrBean.getCountyName();
		this.countyID = userAddrBean.getCountyID();
	}

	public CountyBean() {
	}

	public String getCityID() {
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public String getCountyCode() {
		return countyCode;
	}

	public void setCountyCode(String countyCode) {
		this.countyCode = countyCode;
	}

	public String getCountyName() {
		return countyName;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}

	public String getCountyID() {
		return countyID;
	}

	public void setCountyID(String countyID) {
		this.countyID = countyID;
	}
}
