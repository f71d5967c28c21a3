/*
 * Plain holder for one row of the management-screen list: an icon resource id, a title, an
 * optional count text, an optional time text and an associated AppSyncSource.
 * WocloudManageFragment fills only the icon id and the title, so the other fields stay null there.
 */
package com.unicom.wocloud.fragment;

import com.gallavio.client.source.AppSyncSource;

public class MyWocloudModel {

	/** 
	 * 图标ID
	 */
	private int imgId;
	/**
	 * Text shown as the row title; set from the fragment's titles array.
	 */
	private String titleStr;
	
	/**
	 * 对为‘消息中心’，提示条目的数量
	 */
	private String countStr;
	/**
	 * 对于‘传输管理’，显示最新更新时间
	 */
	private String timeStr;
	/* 
	 * 该条目对应的appsource
	 */
	private AppSyncSource appSource;
	
	public String getTitleStr() {
		return titleStr;
	}
	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
	}
	public int getImgId() {
		return imgId;
	}
	public void setImgId(int imgId) {
		this.imgId = imgId;
	}
	public String getCountStr() {
		return countStr;
	}
	public void setCountStr(String countStr) {
		this.countStr = countStr;
	}
	public String getTimeStr() {
		return timeStr;
	}
	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}
	
	public AppSyncSource getAppSource() {
		return appSource;
	}
	public void setAppSource(AppSyncSource appSource) {
		this.appSource = appSource;
	}
	@Override
	public String toString() {
		// Lists imgId, countStr, timeStr and titleStr but leaves out appSource.
		return "MyWocloudModel [imgId=" + imgId + ", countStr=" + countStr
				+ ", timeStr=" + timeStr + ", titleStr=" + titleStr + "]";
	}
}
