/*
 * Holds a province's code, name and id, copied from a UserAddrBean or set directly.
 */
package com.brivara.digitalprint.bean;

public class ProvinceBean {
	private String proCode;
	private String proVName;
	private String proVID;
	
	public ProvinceBean(UserAddrBean userAddrBean){
		this.proCode=userAddrBean.getProCode();
		this.proVName=userAddrBean.getProVName();
		this.proVID=userAddrBean.getProVID();
	}
	
	public ProvinceBean(){
		
	}
	public String getProCode() {
		return proCode;
	}
	public void setProCode(String proCode) {
		this.proCode = proCode;
	}
	public String getProVName() {
		return proVName;
	}
	public void setProVName(String proVName) {
		this.proVName = proVName;
	}
	public String getProVID() {
		return proVID;
	}
	public void setProVID(String proVID) {
		this.proVID = proVID;
	}
	
	/**
	 * Joins the three fields with "-", so code "11", name "A" and id "3" give "11-A-3"; a null
	 * field appears as the text "null".
	 */
	public String toProString(){
		String s = null;
		s=this.proCode+"-"+this.proVName+"-"+this.proVID;		
		return s;		
	}
	
}
