/*
 * Holds three pairs of strings, each an enable status followed by its message, for the group,
 * outshare and vod entries. Unlike the getter-only reply classes, every field here has both a
 * getter and a setter, and the constructor takes all six values. An instance can therefore be
 * built directly and changed after it is read.
 */
package com.evberia.wocloud.android.lib.pojos.medias;

public class GetMoudlesResult {
	private String group_enable_status;
	private String group_message;
	private String outshare_enable_status;
	private String outshare_message;
	private String vod_enable_status;
	private String vod_message;
	
	/**
	 * Arguments follow field order, with each status before its message; all six are Strings, so
	 * swapping two of them still compiles but mixes up the entries.
	 */
	public GetMoudlesResult(String group_enable_status, String group_message,
			String outshare_enable_status, String outshare_message,
			String vod_enable_status, String vod_message) {
		// This only runs Object's constructor and changes no state.
		super();
		this.group_enable_status = group_enable_status;
		this.group_message = group_message;
		this.outshare_enable_status = outshare_enable_status;
		this.outshare_message = outshare_message;
		this.vod_enable_status = vod_enable_status;
		this.vod_message = vod_message;
	}

	public String getGroup_enable_status() {
		return group_enable_status;
	}
	public void setGroup_enable_status(String group_enable_status) {
		this.group_enable_status = group_enable_status;
	}
	public String getGroup_message() {
		return group_message;
	}
	public void setGroup_message(String group_message) {
		this.group_message = group_message;
	}
	public String getOutshare_enable_status() {
		return outshare_enable_status;
	}
	public void setOutshare_enable_status(String outshare_enable_status) {
		this.outshare_enable_status = outshare_enable_status;
	}
	public String getOutshare_message() {
		return outshare_message;
	}
	public void setOutshare_message(String outshare_message) {
		this.outshare_message = outshare_message;
	}
	public String getVod_enable_status() {
		return vod_enable_status;
	}
	public void setVod_enable_status(String vod_enable_status) {
		this.vod_enable_status = vod_enable_status;
	}
	public String getVod_message() {
		return vod_message;
	}
	public void setVod_message(String vod_message) {
		this.vod_message = vod_message;
	}
}
