/*
 * Turns the wofriends array of a search reply into a list of friend records. Each record takes the
 * userid, mobile and mail values and is marked as a wocloud_user. The list is read back through
 * getFriends after decoding.
 */
package com.unicom.wocloud.protocol.response;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.engine.Engine;
import com.unicom.wocloud.model.FriendBean;

import java.util.ArrayList;
import java.util.List;

public class SearchCloudUserResponse extends Response {
	private Engine engine;
	List<FriendBean> friends;
	@Override
	public void decoding(JSONObject jsonObject) {
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("wofriends");
			
			if (jsonArray != null) {
				// The list is built only here, so getFriends returns null before decoding or if
				// reading the array fails.
				friends = new ArrayList<FriendBean>();
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject1 = jsonArray.getJSONObject(i);
					FriendBean frd = new FriendBean();
					frd.setFrdId(jsonObject1.getString("userid"));
					frd.setMobile(jsonObject1.getString("mobile"));
					frd.setEmail(jsonObject1.getString("mail"));
					frd.setType("wocloud_user");
					friends.add(frd);
				}			
			}
		} catch (JSONException e) {
			// A failure partway through the loop keeps the records added before it.
			e.printStackTrace();
		}  
	}

	public void setEngine(Engine mainEngine) {
		this.engine = mainEngine;
	}
	public List<FriendBean> getFriends() {
		return friends;
	}
}
