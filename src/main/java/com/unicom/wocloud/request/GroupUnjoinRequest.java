/*
 * Names the group to leave for a call to sns/group with action quit, tagged unjoinGroup.
 */
package com.unicom.wocloud.request;

/**
 * Leaves a group.
 */
public class GroupUnjoinRequest extends BaseRequest {

	private static final String TAG = "unjoinGroup";

	@Override
	public String getTag() {
		return TAG;
	}

	private final String id;

	public GroupUnjoinRequest(String groupId) {
		super("sns/group", "quit");
		id = groupId;
	}

	/** The group left. */
	public String getRequestId() {
		return id;
	}
}
