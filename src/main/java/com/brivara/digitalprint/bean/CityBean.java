/*
 * Holds the city part of an address: province id, city code, name and id. The copying constructor
 * takes all four fields from a UserAddrBean; the empty constructor leaves them null to be filled
 * through setters.
 */
package com.brivara.digitalprint.bean;

/**
 * City part of a user address, copied from UserAddrBean or read from GetCityReq's list.
 */
public class CityBean {
	/**
	 * Links the city to its province, just as cityID in CountyBean links a county to its city.
	 */
	private String proVID;
	private String cityCode;
	private String cityName;
	private String cityID;

	public CityBean(UserAddrBean userAddrBean) {
		this.proVID = userAddrBean.getProVID();
		this.cityCode = userAddrBean.getCityCode();
		this.cityName = userAddrBean.getCityName();
		this.cityID = userAddrBean.getCityID();
	}

	public CityBean() {
	}

	public String getProVID() {
		return proVID;
	}

	public void setProVID(String proVID) {
		this.proVID = proVID;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityID() {
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}
}
