/*
 * Sends an SMS backup file to the server through a sync handler. UploadSms must run before upload,
 * because upload relies on sapiSyncHandler and listener, which stay null until UploadSms sets
 * them.
 */
package com.unicom.wocloud.utils;

import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.controller.Controller;
import com.unicom.wocloud.manage.sapi.WoCloudSapiSyncHandler;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.protocol.request.MediaUploadRequest;

/**
 * 
 * 上传手机短信到服务器
 *
 */
public class SmsFileUploader {
	private FileUploader.UploadListener listener;
	private WoCloudSapiSyncHandler sapiSyncHandler;
	private Controller controller;

	/**
	 * Sets the listener and controller, and builds the sync handler that upload sends through
	 * from the global credentials, as FileUploader and FileDownloader do.
	 */
	public void UploadSms(FileUploader.UploadListener listener){
		controller = Controller.getInstance();
		this.listener = listener;
		// Passes no task engine, whereas FileUploader hands its TaskEngine to the handler.
		sapiSyncHandler = new WoCloudSapiSyncHandler(Constants.SERVERIP, AppInitializer.username, AppInitializer.password, null);
		
	}
	
	
	
	/**
	 * Unlike FileUploader.upload, this also sets the encrypt flag and the index, sends no session
	 * id, and returns null rather than an empty string when there is no response.
	 */
	protected String upload(MediaMeta meta, long fromByte) throws Exception {
		String id = null;
		MediaUploadRequest mediaUploadRequest = new MediaUploadRequest();
		mediaUploadRequest.setContentType(meta.getContenttype());
		mediaUploadRequest.setEncryptStatus(meta.getEncryptStatus());
		mediaUploadRequest.setEncrypt(meta.getEncrypt());
		mediaUploadRequest.setFromByte(fromByte);
		mediaUploadRequest.setIndex(meta.getIndex());
		mediaUploadRequest.setId(meta.getId());
		mediaUploadRequest.setMediaName(meta.getName());
		mediaUploadRequest.setPath(meta.getPath());
		mediaUploadRequest.setType(meta.getMediatype());
		mediaUploadRequest.setSize(meta.getSize());
		// A non-numeric size throws NumberFormatException here, and it reaches the caller through
		// the throws clause.
		mediaUploadRequest.setContentLength(Long.valueOf(meta.getSize()));
		mediaUploadRequest.setMeta(meta);
		mediaUploadRequest.encoding();
		JSONObject res = sapiSyncHandler.uploadFile(mediaUploadRequest,
				listener);
		if (res != null) {
			if (!res.has("error")){
				id = res.getString("id");
			}
		}
		return id;
	}

	
}
