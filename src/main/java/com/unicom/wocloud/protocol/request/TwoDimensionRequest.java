/*
 * Encodes an offline download that asks the server to fetch a URL into a folder, as action
 * "off-line-download" on "media/bfile" with body {"data":{"url":...,"folderid":...}}.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

/**
 * 服务器下载二维码信息 请求
 *
 */
public class TwoDimensionRequest extends Request {
	
	//文件的下载地址
	private String url;
	//文件要保存到的文件夹的id
	private String folderid;
	@Override
	public void encoding() {

		name = "media/bfile";
		action = "off-line-download";
		JSONObject data=null;
		try {
			data = new JSONObject();
			data.put("url",url);
			data.put("folderid", folderid);
			
			JSONObject json = new JSONObject();
			json.put("data", data);
			// requestJson is assigned only after both puts succeed, so on JSONException it keeps
			// its previous value.
			requestJson = json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	public String getFolderid() {
		return folderid;
	}
	public void setFolderid(String folderid) {
		this.folderid = folderid;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

}
