/*
 * Parses a JSON string that describes a group into its name, ID, template ID and bookpage text. It
 * then turns each element of the bookpage array into a PhotoBookBookPageBean stored in bpList.
 */
package com.brivara.digitalprint.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMsg {
	
	private String Groupname;
	private String Id;
	private String Templateid;
	private String bookpage;
	private List<PhotoBookBookPageBean> bpList=new ArrayList<PhotoBookBookPageBean>();
	
	public GroupMsg(String groupmsg){
		super();
		try {
			JSONObject jo=new JSONObject(groupmsg);
			Groupname=jo.getString("Groupname");
			Id=jo.getString("Id");
			Templateid=jo.getString("Templateid");
			bookpage=jo.getString("bookpage");
			// One try covers the whole loop, so a failing element at index j stops parsing and
			// bpList keeps only pages 0 to j-1.
			JSONArray bookpageArray=new JSONArray(bookpage);
			for(int j=0;j<bookpageArray.length();j++){
				PhotoBookBookPageBean ppp=new PhotoBookBookPageBean(bookpageArray.getString(j));
				bpList.add(ppp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	public String getGroupname() {
		return Groupname;
	}
	public void setGroupname(String groupname) {
		Groupname = groupname;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getTemplateid() {
		return Templateid;
	}
	public void setTemplateid(String templateid) {
		Templateid = templateid;
	}
	public String getBookpage() {
		return bookpage;
	}
	/**
	 * Setting bookpage does not rebuild bpList; the two are set independently.
	 */
	public void setBookpage(String bookpage) {
		this.bookpage = bookpage;
	}
	public List<PhotoBookBookPageBean> getBpList() {
		return bpList;
	}
	public void setBpList(List<PhotoBookBookPageBean> bpList) {
		this.bpList = bpList;
	}

}
