/*
 * Serializable value object for a friend's face image: it carries the image type, the friend's
 * user ID, thumbnail, preview and raw image addresses, a face ID, a media server address, an
 * upload status and a download flag. It holds no logic of its own: each field has a plain getter
 * and setter, and nothing checks the values or ties them to each other.
 */
package com.unicom.wocloud.model;

import java.io.Serializable;

public class FrdFaceBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 头像类型
	 * */
	private String frdFaceType;
	/**
	 * 用户ID
	 * */
	private String frdId = "";
	/**
	 * Every string field except the face type starts as "", so a caller reading an unset value
	 * gets an empty string rather than null; frdFaceType alone starts as null.
	 */
	private String smallThumbnail = "";
	private String bigThumbnail = "";
	private String previewUrl = "";
	/**
	 * 原图地址
	 * */
	private String rawUrl = "";
	private String faceId = "";
	private String mediaServerUrl = "";
	
	private String uploadStatus = "";

	/**
	 * Starts true, so a newly built bean reads as needing download until a caller sets it false.
	 */
	private boolean needDownload = true;

	public String getFrdFaceType() {
		return frdFaceType;
	}

	public void setFrdFaceType(String frdFaceType) {
		this.frdFaceType = frdFaceType;
	}

	public String getFaceId() {
		return faceId;
	}

	/**
	 * Returns the fixed serialVersionUID, 1, without needing an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public void setFaceId(String faceId) {
		this.faceId = faceId;
	}

	public String getMediaServerUrl() {
		return mediaServerUrl;
	}

	public void setMediaServerUrl(String mediaServerUrl) {
		this.mediaServerUrl = mediaServerUrl;
	}

	public String getUploadStatus() {
		return uploadStatus;
	}

	public void setUploadStatus(String uploadStatus) {
		this.uploadStatus = uploadStatus;
	}

	public boolean isNeedDownload() {
		return needDownload;
	}

	public void setNeedDownload(boolean needDownload) {
		this.needDownload = needDownload;
	}

	public String getSmallThumbnail() {
		return smallThumbnail;
	}

	public void setSmallThumbnail(String smallThumbnail) {
		this.smallThumbnail = smallThumbnail;
	}

	public String getFrdId() {
		return frdId;
	}

	public void setFrdId(String frdId) {
		this.frdId = frdId;
	}

	public String getBigThumbnail() {
		return bigThumbnail;
	}

	public void setBigThumbnail(String bigThumbnail) {
		this.bigThumbnail = bigThumbnail;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public String getRawUrl() {
		return rawUrl;
	}

	public void setRawUrl(String rawUrl) {
		this.rawUrl = rawUrl;
	}

	
}
