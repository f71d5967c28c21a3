/*
 * Parses the contact-backup result after the base decoding. Each entry of data.baddressbooks
 * becomes a string map of its fields plus both server URLs, and its file URL is made absolute by
 * prefixing the media server URL. responsetime, data.mediaserverurl and data.portalurl are
 * required, and a JSONException from any of them is caught and leaves the list empty.
 */
package com.unicom.wocloud.protocol.response;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传成功的通讯录响应返回
 * 
 * 
 */
public class ContactBackupResponse extends Response {
	
	/** 通讯录备份返回的数据 */
	private List<Map<String, String>> dataList;
	
	/** 响应时间毫秒数 */
	private String responseTime;
	
	public void decoding(JSONObject jsonObject) {

		super.decoding(jsonObject);

		// A fresh list is made on each call, so decoding again replaces earlier entries rather
		// than appending to them.
		dataList = new ArrayList<Map<String, String>>();
		
		JSONObject jo = null;
		try {
			jo = jsonObject.getJSONObject("data");
			responseTime = jsonObject.getString("responsetime");
			String mediafileserverurl = jo.getString("mediaserverurl");
			String portalserverurl = jo.getString("portalurl");
			/** data里的数据 */
			if (jo.has("baddressbooks")) {

				JSONArray jsonArray = jo.getJSONArray("baddressbooks");
				
				// A missing key in any entry stops the loop there, and only the entries already
				// added are kept.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);

					Map<String, String> map = new HashMap<String, String>();
					map.put("date", object.getString("date"));
					map.put("deviceid", object.getString("deviceid"));
					map.put("encryptStatus", object.getString("encryptStatus"));
					map.put("folderId", object.getString("folderId"));// 文件夹的id
					map.put("id", object.getString("id"));
					map.put("name", object.getString("name"));
					map.put("size", object.getString("size"));
					map.put("uploadStatus", object.getString("uploadStatus"));
					map.put("markStatus", object.getString("markStatus"));
					// With mediaserverurl "S/" and url "b/x.vcf" the stored url is "S/b/x.vcf",
					// since no separator is inserted.
					map.put("url", mediafileserverurl+object.getString("url"));// 原文路径
					
					map.put("mediaserverurl", mediafileserverurl);
					map.put("portalurl", portalserverurl);
					
					dataList.add(map);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public List<Map<String, String>> getDataList() {
		return dataList;
	}

	public void setDataList(List<Map<String, String>> dataList) {
		this.dataList = dataList;
	}

	public String getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(String responseTime) {
		this.responseTime = responseTime;
	}

}
