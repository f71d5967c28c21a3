/*
 * Holds the group, user and sync-device ids for an "sns/group" "add" call and reports the tag
 * "groupJoinQR". The three values sit in plain fields with getters and setters, and this class
 * adds no query parameters or body of its own.
 */
package com.unicom.wocloud.request;

/**
 * 通过二维码,加入群聊<br>
 * <p>
 * sns/group/add
 */
public class GroupJoinQRRequest extends BaseRequest {
	public static final String TAG = "groupJoinQR";

	@Override
	public String getTag() {
		return TAG;
	}

	public GroupJoinQRRequest(String groupid, String userid, String syncdeviceid) {
		super("sns/group", "add");
		this.groupid = groupid;
		this.userid = userid;
		this.syncdeviceid = syncdeviceid;
	}

	private String groupid, userid, syncdeviceid;

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getSyncdeviceid() {
		return syncdeviceid;
	}

	public void setSyncdeviceid(String syncdeviceid) {
		this.syncdeviceid = syncdeviceid;
	}

}
