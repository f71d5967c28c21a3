/*
 * Reads the backup folder ids for devices, videos and pictures from top-level keys, but only when
 * the response has a "success" key; otherwise all three stay "".
 */
package com.unicom.wocloud.protocol.response;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class GetDevicesFolderIdResponse extends Response {

	/** 通讯录设备备份文件夹id */
	private String devicesFolderId = "";
	
	/** 通讯录视频备份文件夹id */
	private String videoFolderId = "";
	
	/** 通讯录图片备份文件夹id */
	private String pictureFolderId = "";

	@Override
	public void decoding(JSONObject jsonObject) {
		
		try {
			
			if (jsonObject.has("success")) {
				// The ids are set in this order, so if a later key is missing, the earlier ones
				// keep the values already read and the rest stay "".
				devicesFolderId = jsonObject.getString("id");
				videoFolderId = jsonObject.getString("bvideo_folder_id"); 
				pictureFolderId = jsonObject.getString("bpicture_folder_id"); 
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/** 返回通讯录设备备份文件夹id */
	public String getDevicesFolderId() {
		return this.devicesFolderId;
	}
	
	/** 返回通讯录视频备份文件夹id */
	public String getVideoFolderId() {
		return this.videoFolderId;
	}
	
	/** 返回通讯录图片备份件夹id */
	public String getPictureFolderId() {
		return this.pictureFolderId;
	}

}
