/*
 * Plain holder for nine string fields: a friend id and face id, thumbnail, preview, raw and server
 * addresses, upload status and face type. Each field has a getter and setter and nothing else.
 */
package com.unicom.wocloud.obj.group;

public class GroupFriendFace {
	/**
	 * These eight fields start as empty strings, so their getters return "" rather than null
	 * unless set to null.
	 */
	private String frdId = "";
	private String smallThumbnail = "";
	private String bigThumbnail = "";
	private String previewUrl = "";
	private String rawUrl = "";
	private String faceId = "";
	private String mediaServerUrl = "";
	private String uploadStatus = "";
	/**
	 * Unlike the others it has no initializer and reads null until setFrdFaceType is called.
	 */
	private String frdFaceType;
	
	public String getFrdFaceType() {
		return frdFaceType;
	}

	public void setFrdFaceType(String frdFaceType) {
		this.frdFaceType = frdFaceType;
	}

	public String getFaceId() {
		return faceId;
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
