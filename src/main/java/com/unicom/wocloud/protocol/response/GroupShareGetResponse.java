/*
 * Turns a group-share listing reply into a list of GroupShareBean objects and keeps the reply's
 * responsetime. decoding builds a fresh list on each call and reads mediaserverurl and portalurl
 * once from data. It copies both into every bean along with that entry's own fields. Callers then
 * read the list and the time through the getters.
 */
package com.unicom.wocloud.protocol.response;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.model.GroupShareBean;

import java.util.ArrayList;
import java.util.List;

public class GroupShareGetResponse extends Response {
	private List<GroupShareBean> mDataList;
	
	private long responseTime;

	@Override
	public void decoding(JSONObject jsonObject) {
		// A new list is made on every call, so a second decoding drops the earlier results. When
		// data has no groupshareds key the list stays empty rather than null.
		mDataList = new ArrayList<GroupShareBean>();
		try {
			JSONObject dataObject = jsonObject.getJSONObject("data");
			// responsetime is read before the two URLs, so if either URL is missing the exception
			// ends parsing with an empty list while responseTime is already set.
			responseTime = jsonObject.getLong("responsetime");
			String mediaserverurl = dataObject.getString("mediaserverurl");
			String portalurl = dataObject.getString("portalurl");
			if(dataObject.has("groupshareds")) {
				 JSONArray jsonArray = dataObject.getJSONArray("groupshareds");
				 for (int i = 0; i < jsonArray.length(); i++) {
					 GroupShareBean bean = new GroupShareBean();
					 // Every key read below is required. If entry i lacks one, the loop stops
					 // there and only entries 0 to i-1 remain in the list.
					 JSONObject groupShareJsonObject = jsonArray.getJSONObject(i);
					 bean.setFileid(groupShareJsonObject.getString("fileid"));
					 bean.setGroupid(groupShareJsonObject.getString("groupid"));
					 bean.setId(groupShareJsonObject.getString("id"));
					 bean.setPermission(groupShareJsonObject.getString("permission"));
					 bean.setDate(groupShareJsonObject.getString("date"));
					 bean.setMediaserverurl(mediaserverurl);
					 bean.setPortalurl(portalurl);
					 bean.setName(groupShareJsonObject.getString("name"));
					 bean.setOwnerName(groupShareJsonObject.getString("ownerName"));
					 bean.setOwnerid(groupShareJsonObject.getString("ownerid"));
					 bean.setSize(groupShareJsonObject.getString("size"));
					 bean.setUrl(groupShareJsonObject.getString("url"));
					 mDataList.add(bean);
				 }
			 }
		 } catch (JSONException e) {
			 e.printStackTrace();
		 }
	}


	public List<GroupShareBean> getmDataList() {
		return mDataList;
	}


	public void setmDataList(List<GroupShareBean> mDataList) {
		this.mDataList = mDataList;
	}


	public long getResponseTime() {
		return responseTime;
	}


	public void setResponseTime(long responseTime) {
		this.responseTime = responseTime;
	}
}
