/*
 * Holds a portal address and a download path as two plain strings, each with a getter and setter
 * and no further logic.
 */
package com.unicom.wocloud.obj.config;

public class VersionDownloadUrl {

	private String portalurl;

	private String downloadpath;

	public String getPortalurl() {
		return portalurl;
	}

	public void setPortalurl(String portalurl) {
		this.portalurl = portalurl;
	}

	public String getDownloadpath() {
		return downloadpath;
	}

	public void setDownloadpath(String downloadpath) {
		this.downloadpath = downloadpath;
	}

}
