/*
 * Builds folder records from data.bfolders. Each becomes a MediaMeta of type "folder", owned by
 * the current username from AppInitializer, with mark status "N" and the server's parentId as its
 * folder id.
 */
package com.unicom.wocloud.protocol.response;

import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.model.MediaMeta;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取文件夹列表
 *
 */
public class FolderGetResponse extends Response {
	
	/**
	 * 媒体资源的列表
	 */
	private List<MediaMeta> list = new ArrayList<MediaMeta>();
	
	/** 响应时间毫秒数 */
	private long responseTime;
	
	@Override
	public void decoding(JSONObject jsonObject) {
		
		JSONObject jo;
		try {
			jo = jsonObject.getJSONObject("data");
			/** 响应时间毫秒数 */
			responseTime = jsonObject.getLong("responsetime");
			
			// responsetime is read before the folders, so if it is missing, decoding ends with no
			// folders added.
			if (jo.has("bfolders")) {
				JSONArray jsonArray = jo.getJSONArray("bfolders");

				/** 解析all数据 */
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					
					MediaMeta foldors = new MediaMeta();
					
					// id, parentId and name are required, and one missing stops the loop at that
					// folder while keeping the earlier ones.
					foldors.setId(object.getString("id"));
					foldors.setFolderId(object.getString("parentId"));
					foldors.setName(object.getString("name"));
					// innerSharedStatus is left at the MediaMeta default when it is null or
					// absent.
					if (!object.isNull("innerSharedStatus")) {
						foldors.setInnerSharedStatus(object.getString("innerSharedStatus"));
					}
					
					// A null or absent ftype is stored as "", so these records never carry a null
					// ftype.
					if(object.isNull("ftype"))
					{
						foldors.setFtype("");
					}else{
						foldors.setFtype(object.getString("ftype"));
					}					
					//媒体文件夹
					foldors.setMediatype("folder");
					foldors.setUsername(AppInitializer.username);
					foldors.setMarkStatus("N");
					list.add(foldors);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	public List<MediaMeta> getList() {
		return list;
	}

	public void setList(List<MediaMeta> list) {
		this.list = list;
	}

	public long getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(long responseTime) {
		this.responseTime = responseTime;
	}
	
}
