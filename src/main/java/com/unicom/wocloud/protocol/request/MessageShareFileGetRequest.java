/*
 * Encodes a getmeta request under "outershared" that passes the ids array as one id= parameter
 * holding a JSON object. Only ids feeds encoding. The three maps and the share flag are held so
 * that other code can read them back through the getters.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

import java.util.Map;
import java.util.Vector;

public class MessageShareFileGetRequest extends Request {
	

	private JSONArray ids;			//ID列表
	
	private Map<String,String> msgIdMap;//发送方私信名称和id映射表,私信id为map的key

	/**
	 * Defaults to false, and encoding never reads it.
	 */
	private boolean isFromShare=false;
	private Map<String,String> friendNameMap;	//分享到我 fdoid和 friendname的map
	
	private Map<String,String> timeMap; //分享到我 fdoid和time的map
	
	@Override
	public void encoding() {
		
		name = "outershared";
		action = "getmeta";
		
		
		// params is created only inside this branch. With null ids, encoding leaves params holding
		// whatever it held before the call.
		if(ids != null)
		{
			
			JSONObject jsonObject = new JSONObject();
			
			try {
				// For example, ids ["a","b"] yields the parameter id={"ids":["a","b"]}.
				jsonObject.put("ids", ids);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			params = new Vector<String>();
			
			params.addElement("id="+jsonObject.toString());
			
		}
		
	}

	public JSONArray getIds() {
		return ids;
	}

	public void setIds(JSONArray ids) {
		this.ids = ids;
	}

	public Map<String, String> getMsgIdMap() {
		return msgIdMap;
	}

	public void setMsgIdMap(Map<String, String> msgIdMap) {
		this.msgIdMap = msgIdMap;
	}

	public boolean isFromShare() {
		return isFromShare;
	}

	public void setFromShare(boolean isFromShare) {
		this.isFromShare = isFromShare;
	}

	public Map<String, String> getFriendNameMap() {
		return friendNameMap;
	}

	public void setFriendNameMap(Map<String, String> friendNameMap) {
		this.friendNameMap = friendNameMap;
	}

	public Map<String, String> getTimeMap() {
		return timeMap;
	}

	public void setTimeMap(Map<String, String> timeMap) {
		this.timeMap = timeMap;
	}
	
	

}
