/*
 * Mutable holder of six independent boolean flags, one for each kind of pull named by its field,
 * each starting false. Every flag has a plain getter and setter. The fields are neither volatile
 * nor read under synchronized, so any ordering between threads must come from the code that shares
 * the instance.
 */
package com.unicom.wocloud.model;

public class Lock {

	/*
	 * 同步联系人
	 * */
	private boolean isPullFriend = false;
	
	/*
	 * 备份
	 * */
	private boolean isPullBackUp = false;
	
	/*
	 * 消息
	 * */
	private boolean isPullMessage = false;
	/*
	 * 小马分享列表
	 * */
	private boolean isPullShareMsg = false;
	/*
	 * 动态消息
	 * */
	private boolean isPullSNSMsg = false;
	/*
	 * 好友分享
	 * */
	private boolean isPullGroupShare = false;

	/**
	 * Accessor names follow the field names with the "is" prefix dropped from the setters; for
	 * example, setPullFriend writes isPullFriend.
	 */
	public boolean isPullGroupShare() {
		return isPullGroupShare;
	}
	public void setPullGroupShare(boolean isPullGroupShare) {
		this.isPullGroupShare = isPullGroupShare;
	}
	public boolean isPullFriend() {
		return isPullFriend;
	}
	public void setPullFriend(boolean isPullFriend) {
		this.isPullFriend = isPullFriend;
	}
	public boolean isPullBackUp() {
		return isPullBackUp;
	}
	public void setPullBackUp(boolean isPullBackUp) {
		this.isPullBackUp = isPullBackUp;
	}
	public boolean isPullMessage() {
		return isPullMessage;
	}
	public void setPullMessage(boolean isPullMessage) {
		this.isPullMessage = isPullMessage;
	}
	public boolean isPullShareMsg() {
		return isPullShareMsg;
	}
	public void setPullShareMsg(boolean isPullShareMsg) {
		this.isPullShareMsg = isPullShareMsg;
	}
	public boolean isPullSNSMsg() {
		return isPullSNSMsg;
	}
	public void setPullSNSMsg(boolean isPullSNSMsg) {
		this.isPullSNSMsg = isPullSNSMsg;
	}
	
	
}
