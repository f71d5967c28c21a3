/*
 * Plain holder for an ad's click-through link, its version string and its cover images, with one
 * getter and setter per field and no logic.
 */
package com.unicom.wocloud.obj.ad;

/**
 * 广告对象
 */
public class LoadingPageData {

	private String adUrl;// 点击广告后所要打开的链接
	private String version;// 广告的版本号
	// 广告封面照集合
	private Object imgUrls;

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * imgUrls is typed Object, so callers must cast or inspect whatever was stored; this class
	 * never checks or converts its type.
	 */
	public Object getImgUrls() {
		return imgUrls;
	}

	public void setImgUrls(Object imgUrls) {
		this.imgUrls = imgUrls;
	}

}
