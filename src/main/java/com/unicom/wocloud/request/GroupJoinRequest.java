/*
 * Stores the group, user and sync-device ids for "sns/group" "add" and reports the tag
 * "groupJoin". The ids sit in plain fields with getters and setters, and this class adds no
 * parameters or body itself.
 */
package com.unicom.wocloud.request;

public class GroupJoinRequest extends BaseRequest {
	public static final String TAG = "groupJoin";

	@Override
	public String getTag() {
		return TAG;
	}

	public GroupJoinRequest(String groupid, String userid, String syncdeviceid) {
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
