/*
 * Parses one message category from a message reply into MessageBean objects; setType names the
 * data key to read and so is required before decoding. For sharedmsgs it also parses each
 * message's content as JSON. From that it collects the shared file ids, a map from file id to
 * message id, and a map from message id to the sharer's nickname. These three collections are
 * created once per object and never cleared here, so repeated decoding keeps adding to them.
 */
package com.unicom.wocloud.protocol.response;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.model.MessageBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageGetResponse extends Response {

	/**
	 * Only assigned when data holds the type key. Otherwise it stays null or keeps the list from
	 * an earlier call.
	 */
	private List<MessageBean> msglist;

	private long responseTime;

	// 暂存分享消息中的fileid
	private List<Integer> fileIdList = new ArrayList<Integer>();

	// 分享出的fileid与消息id的对应关系
	private Map<String, String> msgIdMap = new HashMap<String, String>();

	// 消息id和分享人名的对应表
	private Map<String, String> friendNameMap = new HashMap<String, String>();

	// 消息类型，如 sharedmsgs
	private String type;

	@Override
	public void decoding(JSONObject jsonObject) {
		try {
			JSONObject dataObject = jsonObject.getJSONObject("data");
			responseTime = jsonObject.getLong("responsetime");
			if (dataObject.has(type)) {
				msglist = new ArrayList<MessageBean>();
				JSONArray msgArray = dataObject.getJSONArray(type);
				for (int i = 0; i < msgArray.length(); i++) {
					JSONObject msgObject = msgArray.getJSONObject(i);
					MessageBean msg = new MessageBean();
					msg.setContent(msgObject.getString("content"));							 //消息内容
					msg.setFromsource(msgObject.getString("fromSource"));						 //消息源 
					msg.setId(msgObject.getString("id"));											 //消息ID
					msg.setOpStatus(msgObject.getString("opStatus"));						 //消息操作状态
					msg.setViewStatus(msgObject.getString("viewStatus"));					 //消息查看状态
					if(msgObject.has("category")){
						// category arrives as a string and is converted to int. Messages without
						// it keep the bean's default category.
						msg.setCategore(Integer.parseInt(msgObject.getString("category"))); //消息的类别
					}
					msg.setType(type);
					
					// ct is in seconds and is widened to long before the multiply; for example,
					// 1500000000 becomes 1500000000000 ms, which is then formatted in the default
					// time zone.
					int ct = msgObject.getInt("ct");
					SimpleDateFormat myformat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					long longtime = ct;
					longtime = longtime * 1000;
					String timetext = myformat.format(new Date(longtime));
					msg.setDate(timetext);
					if (type.equals("sharedmsgs")) {
						if (msg.getContent() != null) {
							// content is itself a JSON document. For example,
							// {"data":{"id":["12","15"],"nickname":"n"}} adds 12 and 15 to
							// fileIdList, maps both "12" and "15" to this message's id, and maps
							// the message id to n.
							JSONObject json = new JSONObject(msg.getContent());
							JSONObject cdata = json.getJSONObject("data");
							JSONArray jsarr = cdata.getJSONArray("id");
							String nickname = cdata.getString("nickname"); // 分享人名字
							friendNameMap.put(msg.getId(), nickname);
							// A file id that appears in several messages maps in msgIdMap to the
							// last such message, while fileIdList gets one entry per occurrence.
							for (int j = 0; j < jsarr.length(); j++) {
								String strId = jsarr.getString(j);
								fileIdList.add(Integer.parseInt(strId));
								msgIdMap.put(strId, msg.getId());
							}
						}
					}
					msglist.add(msg);
				}
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public List<MessageBean> getMsglist() {
		return msglist;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setMsglist(List<MessageBean> msglist) {
		this.msglist = msglist;
	}

	public long getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(long responseTime) {
		this.responseTime = responseTime;
	}

	public List<Integer> getFileIdList() {
		return fileIdList;
	}

	public Map<String, String> getMsgIdMap() {
		return msgIdMap;
	}

	public Map<String, String> getFriendNameMap() {
		return friendNameMap;
	}

}
