/*
 * Holds one contact record as fifteen plain fields, a Long id and fourteen Strings, with a getter
 * and setter for each field and no logic of its own. Callers fill it through the setters or the
 * full constructor, and nothing checks or converts any value.
 */
package com.unicom.wocloud.database.entity;

public class Contact {

	/**
	 * Boxed Long, so it stays null until a constructor or setId sets it, and any code that unboxes
	 * it must handle that case.
	 */
	private Long id;
	private String mediaserverurl;
	private String portalurl;
	private String deviceid;
	/**
	 * The status fields are free-form Strings, and this class places no limit on which values they
	 * hold.
	 */
	private String encryptStatus;
	private String folderId;
	private String name;
	/**
	 * Kept as a String like every field except id, so any arithmetic on it needs parsing by the
	 * caller.
	 */
	private String size;
	private String uploadStatus;
	private String markStatus;
	private String url;
	private String localStatus;
	private String serverStatus;
	private String date;
	private String userid;

	/**
	 * Leaves every field null, to be filled through the setters.
	 */
	public Contact() {
	}

	/**
	 * Sets only id, and the other fourteen fields stay null.
	 */
	public Contact(Long id) {
		this.id = id;
	}

	/**
	 * Arguments map to fields in declaration order. Since all but id are Strings, swapping two of
	 * them still compiles and silently stores the values in the wrong fields.
	 */
	public Contact(Long id, String mediaserverurl, String portalurl, String deviceid, String encryptStatus,
			String folderId, String name, String size, String uploadStatus, String markStatus, String url,
			String localStatus, String serverStatus, String date, String userid) {
		this.id = id;
		this.mediaserverurl = mediaserverurl;
		this.portalurl = portalurl;
		this.deviceid = deviceid;
		this.encryptStatus = encryptStatus;
		this.folderId = folderId;
		this.name = name;
		this.size = size;
		this.uploadStatus = uploadStatus;
		this.markStatus = markStatus;
		this.url = url;
		this.localStatus = localStatus;
		this.serverStatus = serverStatus;
		this.date = date;
		this.userid = userid;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getMediaserverurl() {
		return mediaserverurl;
	}

	public void setMediaserverurl(String mediaserverurl) {
		this.mediaserverurl = mediaserverurl;
	}

	public String getPortalurl() {
		return portalurl;
	}

	public void setPortalurl(String portalurl) {
		this.portalurl = portalurl;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getEncryptStatus() {
		return encryptStatus;
	}

	public void setEncryptStatus(String encryptStatus) {
		this.encryptStatus = encryptStatus;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getUploadStatus() {
		return uploadStatus;
	}

	public void setUploadStatus(String uploadStatus) {
		this.uploadStatus = uploadStatus;
	}

	public String getMarkStatus() {
		return markStatus;
	}

	public void setMarkStatus(String markStatus) {
		this.markStatus = markStatus;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocalStatus() {
		return localStatus;
	}

	public void setLocalStatus(String localStatus) {
		this.localStatus = localStatus;
	}

	public String getServerStatus() {
		return serverStatus;
	}

	public void setServerStatus(String serverStatus) {
		this.serverStatus = serverStatus;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
