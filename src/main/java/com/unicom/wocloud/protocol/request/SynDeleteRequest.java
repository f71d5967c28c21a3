/*
 * Encodes a media delete for the resource type and integer ids set beforehand, sending both as
 * query parameters with the response time requested. setType and setIds must run before encoding.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.model.MediaMeta;

import java.util.List;
import java.util.Vector;

/**
 * 删除媒体资源 请求
 * 
 *
 */
public class SynDeleteRequest extends Request {
	
	/**
	 * @param type:媒体资源的类型
	 * @param ids:删除资源的id集合
	 */
	private String type;
	private List<Integer> ids;
	private List<MediaMeta> source;
	@Override
	public void encoding() {

		// The type becomes part of the path, so type "picture" addresses "media/picture".
		name = "media/"+type;
		action = "delete";
		
		JSONArray array=new JSONArray();
		for (Integer integer : ids) {
			array.put(integer);
		}
		//索引数组
		JSONObject id = new JSONObject();
		try {
			//解析成正文的Json字符串
			id.put("ids", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// params is rebuilt on each call, so encoding twice does not duplicate parameters.
		params = new Vector<String>();
		
		// Ids 3 and 5 give id={"ids":[3,5]}, and the ids keep their list order.
		String idParam = "id=" + id.toString().trim();
		params.addElement(idParam);
		
		String responsetime = "responsetime=true";
		params.addElement(responsetime);
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public List<Integer> getIds() {
		return ids;
	}
	public void setIds(List<Integer> ids) {
		this.ids = ids;
	}
	public List<MediaMeta> getSource() {
		return source;
	}
	public void setSource(List<MediaMeta> src) {
		this.source = src;
	}
}
